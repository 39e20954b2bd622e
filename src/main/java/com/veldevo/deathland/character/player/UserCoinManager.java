/*
 * Singleton holding coin figures for the session and refreshing the on-screen coin displays. The
 * counts are plain fields set by callers. updateUI does not read them; it asks each UI found by
 * name to refresh its coin display.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.RescueKitUI;
import com.veldevo.deathland.ui.goldtree.top.weapon.MaterialPowerUpUI;
import com.veldevo.deathland.ui.goldtree.top.weapon.WeaponPowerUpUI;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;

public class UserCoinManager {
	/** インスタンス */
	private static UserCoinManager self = new UserCoinManager();
	/** 現在のコイン */
	private long currentCoin = 0;
	/** 加算金額 */
	private long addedCoin = -1;
	/** 購入したコイン */
	private long billingCoin = -1;
	/** 購入済みかどうか */
	private boolean haveBilling = false;
	
	/** 
	 * @return インスタンス 
	 */
	public static UserCoinManager get() {
		return self;
	}

	public long getCurrentCoin() {
		return currentCoin;
	}
	
	public void setCurrentCoin(long currentCoin) {
		this.currentCoin = currentCoin;
	}
	
	/**
	 * コインを更新する
	 */
	public void updateUI() {
		//コイン表示を更新
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI) GoldTree.get().getUI("moneyInfoUI");
		// Each UI is looked up by name in GoldTree and may be absent. The money info display
		// refreshes whenever it is present, and the other three only while isCameIn is true.
		if(moneyInfoUI != null) {
			moneyInfoUI.updateCoin();
		}
		WeaponPowerUpUI weaponPowerUpUI = (WeaponPowerUpUI) GoldTree.get().getUI("weaponPowerUpUI");
		if(weaponPowerUpUI != null && weaponPowerUpUI.isCameIn()) {
			weaponPowerUpUI.updateCoin();
		}
		MaterialPowerUpUI materialPowerUpUI = (MaterialPowerUpUI) GoldTree.get().getUI("materialPowerUpUI");
		if(materialPowerUpUI != null && materialPowerUpUI.isCameIn()) {
			materialPowerUpUI.updateCoin();
		}
		RescueKitUI rescueKitUI = (RescueKitUI) GoldTree.get().getUI("rescueKitUI");
		if(rescueKitUI != null && rescueKitUI.isCameIn()) {
			rescueKitUI.updateCoin();
		}
	}

	/**
	 * Starts at -1, as does billingCoin, while currentCoin starts at 0.
	 */
	public long getAddedCoin() {
		return addedCoin;
	}

	public void setAddedCoin(long addedCoin) {
		this.addedCoin = addedCoin;
	}

	public long getBillingCoin() {
		return billingCoin;
	}

	public void setBillingCoin(long billingCoin) {
		this.billingCoin = billingCoin;
	}

	public boolean isHaveBilling() {
		return haveBilling;
	}

	public void setHaveBilling(boolean haveBilling) {
		this.haveBilling = haveBilling;
	}
}
