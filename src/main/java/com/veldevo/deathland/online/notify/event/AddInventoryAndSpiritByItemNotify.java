/*
 * Carries the amounts to add to the bag and spirit holdings. Only notify(World) acts: it stores
 * both numbers in UserCharacterManager and then tells the inventory screen and the spirit-result
 * screen to refresh, each only if that screen is currently loaded. The other overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.MakeSpiritResultUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * インベントリと魂の所持数増加通知
 *
 */
public class AddInventoryAndSpiritByItemNotify implements NotifyEvent {

	private int inventoryNum = 0;
	private int	spiritNum = 0;
	
	/**
	 * コンストラクタ
	 * @param inventoryNum 追加するインベントリ所持数
	 * @param spiritNum 追加する魂所持数
	 */
	public AddInventoryAndSpiritByItemNotify(final int inventoryNum,
			final int spiritNum) {
		this.inventoryNum = inventoryNum;
		this.spiritNum = spiritNum;
	}
	
	@Override
	public void notify(final Area area) {
	}

	@Override
	public void notify(final User user) {
	}

	@Override
	public void notify(final PlayerCharacter character) {
	}

	@Override
	public void notify(final EnemyCharacter enemy) {
	}

	@Override
	public void notify(final CharacterView characterView) {
	}

	@Override
	public void notify(final World world) {
		//所持数をグローバルに記録
		UserCharacterManager.get().setHeldBagAddNum(inventoryNum);
		UserCharacterManager.get().setHeldSpiritAddNum(spiritNum);
		
		//インベントリの所持数表示を更新
		final InventoryUI inventoryUI = (InventoryUI)OnTheSpotLoadUIManager.get().getUI("inventoryUI");
		// getUI returns null for a screen that is not loaded; that screen's refresh is then
		// skipped.
		if(inventoryUI != null) {
			inventoryUI.notifyInventoryAddSuccess();
		}
		
		//魂作成結果画面の所持数表示を更新
		final MakeSpiritResultUI makeSpiritResultUI = (MakeSpiritResultUI)OnTheSpotLoadUIManager.get().getUI("makeSpiritResultUI");
		// Handled on its own, so one screen can refresh while the other is absent.
		if(makeSpiritResultUI != null) {
			makeSpiritResultUI.notifyHeldSpiritAddSuccess();
		}
	}
	
	
}
