/*
 * Chooses the world for the next login. In a debug release it fetches the world list and, on
 * success, shows a single-choice dialog whose buttons and cancel set
 * gameScenario.debugWorldSelectEnded once the player finishes, leaving the chosen world in
 * LoginManager. When no dialog is shown, because the build is not a debug release or the fetch or
 * parse failed, it sets the default world and starts the world info update right away. The caller
 * shares state through two flags on GameScenario.
 */
package com.veldevo.deathland.scenario;

import android.content.DialogInterface;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.MoveType;
import com.veldevo.deathland.util.dialog.DLDialogBuilder;
import com.veldevo.deathland.util.dialog.DLDialogListener;
import com.veldevo.mmoframework.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DLGameScenarioWorldSelect {

	public static void selectWorld(final GameScenario gameScenario){
		if(BuildManager.get().isDebugRelease()){
			//デバッグ用サーバ選択ダイアログ
			String response = HttpConnectionManager.get().doGetAndGetStringInstant(CommonURL.getAppUrl(CommonURL.AppUrlType.GET_WORLD_INFO));
			try {
				if(LogUtil.isEnable()) {
					LogUtil.logi(gameScenario.getClass().getSimpleName(), "response: " + response);
				}

				// The reply must hold an integer "ret" code; a missing key or malformed JSON
				// throws and lands in the catch, which takes the default path below.
				JSONObject result = new JSONObject(response);
				DLErrorCode retErrorCode = DLErrorCode.parse(result.getInt("ret"));
				if(DLErrorCode.isError(retErrorCode)) {
					if(LogUtil.isEnable()) {
						LogUtil.logi(gameScenario.getClass().getSimpleName(), CommonURL.getAppUrl(CommonURL.AppUrlType.GET_WORLD_INFO)+" failed with result: "+retErrorCode);
					}
					gameScenario.debugSelectingWorld = false;
				}else{
					JSONArray arr = result.getJSONArray("datas");
					// items and infoIds are parallel arrays indexed by the dialog's which, so
					// tapping the second entry with infoIds {101, 205} stores 205.
					final String[] items = gameScenario.getWorldNames(arr);
					final int[] infoIds = gameScenario.getWorldInfoIds(arr);

					DialogInterface.OnClickListener onYesClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gameScenario.debugWorldSelectEnded = true;
						}
					};
					// The second button and cancelling both discard any tapped entry by resetting
					// to the default world.
					DialogInterface.OnClickListener onNoClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginManager.get().setNextWorldInfoIdToDefault();
							gameScenario.debugWorldSelectEnded = true;
						}
					};
					DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							LoginManager.get().setNextWorldInfoIdToDefault();
							gameScenario.debugWorldSelectEnded = true;
						}
					};
					DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginManager.get().setNextWorldInfoId(infoIds[which]);
						}
					};
					gameScenario.debugSelectingWorld = true;	//ログインループに入る前にこの変数を立てておく。
					DLDialogBuilder.get().showDialogWSingleChoiceItems("ログインワールド選択", items, "ログイン", "自動選択", new DLDialogListener(onYesClickListener, onNoClickListener, onCancelListener, onItemClickListener), false);
				}
			}catch(Exception e) {
				e.printStackTrace();
				gameScenario.debugSelectingWorld = false;
			}
		}
		// In a debug release this reads the value just set; otherwise it reads whatever the field
		// already held, and only false leads to the default world and the update.
		if(!gameScenario.debugSelectingWorld) {
			//選択ダイアログを表示しなかった場合(非デバッグ、もしくはエラー時)
			LoginManager.get().setNextWorldInfoIdToDefault();
			LoginManager.get().updateWorldInfoStart(MoveType.FIRST_TIME);	//次のキャラ選択シナリオで使用するゲームサーバアドレス取得
		}
	}
	
}
