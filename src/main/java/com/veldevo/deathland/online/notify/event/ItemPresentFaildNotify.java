/*
 * Carries the details of an item gift that could not be delivered and, when dispatched to the
 * world, hands them to the information notification UI so the player sees the failure. The
 * constructor stores the item group, inventory id, count, durability, strength value and six
 * reserve values. Only notify(World) reads them, and every other notify overload does nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class ItemPresentFaildNotify implements NotifyEvent {

	// インベントリID
	private int inventoryId = 0;

	// 個数
	private int itemNum = 0;
	
	// 耐久値
	private int durability = 0;

	// 強化値
	private long strengthValue = 0;
	
	// アイテムグループ
	private ItemGroup itemGroup;

	// 予備
	private long reservation01 = 0;
	private long reservation02 = 0;
	private long reservation03 = 0;
	private long reservation04 = 0;
	private long reservation05 = 0;
	private long reservation06 = 0;

	public ItemPresentFaildNotify(int aItemGroup,int aInventoryId,int aItemNum,int aDurability,long aPower,long aReservation01,long aReservation02,
			long aReservation03,long aReservation04,long aReservation05,long aReservation06) {

		// The group arrives as an enum ordinal and is converted once here, so it must lie within
		// ItemGroup.values(). If the enum had five constants, a value of 5 would throw
		// ArrayIndexOutOfBoundsException while the event is being built, not when it is shown.
		itemGroup = ItemGroup.values()[aItemGroup];

		inventoryId = aInventoryId;

		itemNum = aItemNum;

		durability = aDurability;

		// aPower is kept as the strength value and is passed to the UI in that slot.
		strengthValue = aPower;

		reservation01 = aReservation01;

		reservation02 = aReservation02;

		reservation03 = aReservation03;

		reservation04 = aReservation04;

		reservation05 = aReservation05;

		reservation06 = aReservation06;
	}

	@Override
	public void notify(Area notifiable) {

	}

	@Override
	public void notify(User notifiable) {

	}

	@Override
	public void notify(PlayerCharacter player) {

	}

	@Override
	public void notify(EnemyCharacter enemy) {

	}

	@Override
	public void notify(CharacterView view) {

	}

	@Override
	public void notify(World world) {

		// The UI is fetched by its registered key and cast. When the manager returns null, the
		// failure is not shown and nothing else happens.
		InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");

		if (informationNotifyUI != null) {

			// 贈り物の失敗を表示します
			informationNotifyUI.setPresentItemFailedAndComeIn(itemGroup, inventoryId, itemNum, durability, strengthValue, reservation01, reservation02, reservation03, reservation04, reservation05, reservation06);

		}
	}

}
