/*
 * Passes a boost item's effect on to the drop-related screens and can bring the drop boost screen
 * back into view. Both methods look up their screens by name through OnTheSpotLoadUIManager and
 * skip any screen that is not loaded.
 */
package com.veldevo.deathland.userdata.boostitem;

import com.veldevo.deathland.entity.entity.skill.SkillDetailType;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.DropBoostUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.DropInfoUI;

/**
 * Boostアイテム使用時の処理をする
 *
 */
public class BoostItemManager {
	/** シングルトン用 */
	private static BoostItemManager self = new BoostItemManager();
	/**
	 * インスタンスの取得
	 */
	public static BoostItemManager get() {
		return self;
	}
	
	/**
	 * Boostアイテムの使用時の数値を更新
	 * @param boostType ブーストタイプ
	 * @param time 持続時間
	 * @param magnification 倍率
	 */
	public void setBoostItem(int boostType, int time, int magnification){
		DropInfoUI dropInfoUI = (DropInfoUI) OnTheSpotLoadUIManager.get().getUI("dropInfoUI");
		// ドロップブーストスキル
		if(dropInfoUI != null && boostType == SkillDetailType.DROP_BOOST.getIndex()){
			dropInfoUI.setDropBoostInfo(time);
		}

		DropBoostUI dbu = (DropBoostUI)OnTheSpotLoadUIManager.get().getUI("dropBoostUI");
		// ドロップブーストスキル
		if(dbu != null && boostType == SkillDetailType.DROP_BOOST.getIndex()){
			dbu.setDropBoostInfo(time, magnification);
		}
	}
	
	/**
	 * ドロップブーストのUIに切替
	 */
	public void comeInDropBoostUI(){
		DropBoostUI dropBoostUI = (DropBoostUI)OnTheSpotLoadUIManager.get().getUI("dropBoostUI");
		// The screen slides in only while isTimerAllFinish reports false.
		if(dropBoostUI != null && !dropBoostUI.isTimerAllFinish()) dropBoostUI.updateAndComeIn();
	}

}
