/*
 * Script command that acts out tapping an object to bring up its button UI. runEffect finds the
 * named object in the current area and hands it to objectcontextUI. When that UI reports any
 * buttons, the game UI is pulled out and objectcontextUI is brought in from the callback given to
 * getOut. A missing world, object map, object or button ends the run without showing anything, and
 * the last two cases are logged.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.ui.goldtree.top.ObjectContextUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

import java.util.Map;
import java.util.Set;

/**
 * NKS関数コマンド<br>
 * 他プレイヤーをタップした時に中央下部に表示するボタンのUIを連れてくる動作をナレータイムとしてエミュレートする<br>
 */
public class SHOW_TARGET_COMMAND extends RunningCommandInstant {

	/**
	 * Null until buildFrom runs; runEffect does nothing while it is null.
	 */
	private String objectName = null;

	@Override
	protected void runEffect() {

		if (objectName != null) {

			World world = WorldManager.get().getCurrentWorld();
			if (world != null) {

				Area area = world.getCurrentArea();
				Map<String, AreaObject> objects = area.getObjects();
				if (objects != null) {

					Set<String> keys = objects.keySet();
					// Writes every object key to the log when logging is on, so a failed lookup
					// can be compared with the names that exist.
					for (String key : keys) {

						if (LogUtil.isEnable()) {
							LogUtil.logi(getClass().getSimpleName(), "SHOW_TARGET_COMMAND areaObject key = " + key);
						}
					}
					AreaObject areaObject = objects.get(objectName);
					if (areaObject != null) {

						// 対象オブジェクト設定してボタンが存在するか確認する
						final ObjectContextUI objectContextUI = (ObjectContextUI) OnTheSpotLoadUIManager.get().getUI("objectcontextUI");
						// setObject both assigns the target and reports whether it has any
						// buttons, and the UI is shown only when it returns true.
						boolean isThereAnyButton = objectContextUI.setObject(areaObject);
						if (isThereAnyButton) {

							// ボタンを表示する
							HideNShowUI gameUI = OnTheSpotLoadUIManager.get().getUI("inGameUI");
							// Buttons appear only when the game UI is fully in; in any other state
							// this run shows nothing.
							if (gameUI.isCameIn()) {

								// ゲームUIがCameinしている場合はガタンとUIを引っ込ませた後に表示する
								DeathLand.getContext().getWebView().hideDialog();
								// objectContextUI comes in only when GameUIManager invokes this
								// callback, not during runEffect itself.
								GameUIManager.get().getOut(new Runnable() {

									@Override
									public void run() {

										objectContextUI.updateAndComeIn();
									}
								});

							} else {
								// 一旦ゲームUIがCameOut状態にならなければならない
							}
						} else {
							if (LogUtil.isEnable()) {
								LogUtil.loge(getClass().getSimpleName(), "SHOW_TARGET_COMMAND areaObject [" + objectName + "] not command.");
							}
						}
					} else {
						if (LogUtil.isEnable()) {
							LogUtil.loge(getClass().getSimpleName(), "SHOW_TARGET_COMMAND areaObject [" + objectName + "] is not exist.");
						}
					}
				}
			}
		}
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {

		objectName = functionCall.getIdParameter(0);
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {
	}

	@Override
	public ArgType[] getSignature() {

		return new ArgType[] {
				ArgType.IDREF/*object_name*/
		};
	}
}
