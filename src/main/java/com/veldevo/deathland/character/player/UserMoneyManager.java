/*
 * Gets and sets the money of the local user's current character and refreshes the displays that
 * show it. The value lives on the character object, not in this singleton, so every call reads
 * through UserFacade at that moment.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.SynthesizePredictionUI;
import com.veldevo.deathland.ui.goldtree.top.weapon.MaterialPowerUpUI;
import com.veldevo.deathland.ui.goldtree.top.weapon.WeaponPowerUpUI;

public class UserMoneyManager {
	/** インスタンス */
	private static UserMoneyManager self = new UserMoneyManager();
	
	/** 
	 * @return インスタンス 
	 */
	public  static UserMoneyManager get() {
		return self;
	}

	/**
	 * ユーザーの現在の所持ドラクマ設定
	 * 
	 * @param money 所持ドラクマ
	 */
	public void setMoney(long money) {
		UserFacade.get().getLocalUser().getUsingCharacter().setMoney(money);
	}
	
	/**
	 * ユーザーの現在の所持ドラクマ取得
	 * @return 所持ドラクマ
	 */
	public long getMoney() {
		return UserFacade.get().getLocalUser().getUsingCharacter().getMoney();
	}
	
	/**
	 * ユーザーの所持ドラクマ更新(UIに表示)
	 */
	public void updateUI() {
		//所持ドラクマ表示
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		// UIs come from OnTheSpotLoadUIManager and may be null. The money info display updates
		// whenever it is present, and the other three only once isCameIn is true.
		if(moneyInfoUI != null) {
			moneyInfoUI.updateYen();
		}
		WeaponPowerUpUI weaponPowerUpUI = (WeaponPowerUpUI) OnTheSpotLoadUIManager.get().getUI("weaponPowerUpUI");
		if(weaponPowerUpUI != null && weaponPowerUpUI.isCameIn()) {
			weaponPowerUpUI.updateYen();
		}
		MaterialPowerUpUI materialPowerUpUI = (MaterialPowerUpUI) OnTheSpotLoadUIManager.get().getUI("materialPowerUpUI");
		if(materialPowerUpUI != null && materialPowerUpUI.isCameIn()) {
			materialPowerUpUI.updateYen();
		}
		SynthesizePredictionUI	synPreUI = (SynthesizePredictionUI)	OnTheSpotLoadUIManager.get().getUI("synthesizePredictionUI");
		if(synPreUI != null && synPreUI.isCameIn()) {
			synPreUI.updateYen();
		}
	}
}
