/*
 * Lists the user's spirits, lets the user pick one and sends it on to the evolution screen.
 * updateAndComeIn records which screen opened this one, then rebuilds the list under a progress
 * dialog and shows the screen. setup fills the list from SpiritUtil, applies the LEVEL_HIGH sort
 * and lays out the panel. Action strings route to the base class's sort, info and selection
 * helpers. A down-touch outside every child component leaves the screen and reopens the screen
 * stored in backScene.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.PrayerPlaceTopUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.List;

public class SelectEvolutionSpiritUI  extends SelectBaseSpiritUI {
	/**
	 * Static, so every instance of this screen shares one background effect; onUpdate advances it
	 * and onDraw draws it.
	 */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(1);

	/** 呼び出し元のシーン */
	private String backScene = "";

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean ret = true;
		// The empty branch means sortButtonAction has already handled a sort button, so ret stays
		// true.
		if(sortButtonAction(actionComponent)){

		}else if(actionComponent.action.equals("checkButtonAction")){
			if(null != selectedSpirit) {
				// A trans_id of 0 is treated as having no evolution target, so only an information
				// dialog is shown and no screen change happens.
				if(selectedSpirit.getSpirit().getSpirit().getTrans_id()==0){
					//進化先データなし
					StandardDialogDisplayer.get().showInformationDialog("\u9032\u5316\u3067\u304d\u307e\u305b\u3093\u3002", true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {}
					});
				}else{
					// The evolution screen is opened from inside the runnable given to
					// getOutAndRun rather than directly, so the switch happens as this screen
					// leaves.
					getOutAndRun(new Runnable() {
						@Override
						public void run() {
							SpiritEvolutionUI evolution = (SpiritEvolutionUI) OnTheSpotLoadUIManager.get().getUI("spiritEvolutionUI");
							if(null != evolution){
								evolution.updateAndComeIn(selectedSpirit.getSpirit(),true);
							}
						}
					});
				}
			}

		}else if(actionComponent.action.equals("watchButtonAction")){
			// Passes this screen's name so the spirit info screen can come back here.
			showSpiritInfo("selectEvolutionSpiritUI");

		}else if(actionComponent.action.startsWith(SPIRIT_ACTION_KEY)){
			// List rows built by addSpirit carry actions like "spiritAction3", so any action with
			// that prefix is a row tap.
			spiritSelectAction(actionComponent.action);

		}else{
			// Returning false tells the caller that this screen did not handle the action.
			ret = false;
		}
		return ret;
	}

	public void updateAndComeIn(String backScene) {
		// The reload marker keeps the previously stored caller, so a reload still returns to the
		// original screen.
		if(!backScene.equals("selectEvolutionSpiritUI_reload")){
			this.backScene = backScene;
		}
		// The same dialog key is used to hide the dialog once the screen has come in.
		VirtualManager.get().getDialogDisplayer().showProgressDialog("selectBaseSpiritDialog", "Loading", "Please wait...");

		unlockSize();

		setup();

		lockSize();
		comeIn();
		VirtualManager.get().getDialogDisplayer().hideProgressDialog("selectBaseSpiritDialog");
	}

	private void setup(){
		// 初期値設定
		setSpiritInfoVisible(false,false);

		//所有スピリット表示
		userHaveSpiritList.clear();

		List<UserSpirit> spiritList = SpiritUtil.getStandbySpirits(true,true);	//所持スピリット取得
		for (UserSpirit sp : spiritList) {
			userHaveSpiritList.add(new UserHaveSpiritInfo(sp, "", false));
		}
		updateSpiritTable(true);	//スピリットをテーブルに登録して表示

		//ソートモードを変更
		sortMode = SpiritSort.SortType.NONE;
		// Forcing sortMode to NONE first puts the mode in a known state, so every setup ends in
		// LEVEL_HIGH order.
		changeSortMode(SpiritSort.SortType.LEVEL_HIGH);

		// recalculatePosition runs between unlockSize and lockSize so that the new table contents
		// can resize the layout.
		unlockSize();
		recalculatePosition();
		lockSize();

		setupAfter();
	}

	//----------------------------------------------------------------------
	// リスナ関数群
	//----------------------------------------------------------------------
	@Override
	public void onUpdate() {
		bgEffect.update();
	}

	@Override
	public void onDraw() {
		bgEffect.draw();
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Only down events count, and only when they land outside every child component.
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
			if(UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this) == false) {
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						if(backScene.equals("prayerPlaceTopUI")){
							//1個前のシーンに戻る(祭事場トップ)
							PrayerPlaceTopUI prayer = (PrayerPlaceTopUI)OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
							if(prayer != null){
								prayer.comeIn();
							}
						}else if(backScene.equals("synthesizeSpiritUI")){
							//1個前のシーンに戻る(スピリット合成/合成台から)
							SynthesizeSpiritUI.updateSynthesizeStatusAndComeIn(null);
						}else{
							//それ以外は祭事場トップに戻す
							PrayerPlaceTopUI prayer = (PrayerPlaceTopUI)OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
							if( prayer != null){
								prayer.comeIn();
							}
						}
					}
				});
			}
		}
	}
}
