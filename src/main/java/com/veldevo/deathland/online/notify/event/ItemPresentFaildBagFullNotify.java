/*
 * Carries the details of a present item that was not delivered because the bag was full. When
 * notify(World) is called it shows those details through the information notify UI. Every other
 * overload, including notify(Area), does nothing, so the notice has an effect only when it is sent
 * to a world.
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

public class ItemPresentFaildBagFullNotify implements NotifyEvent {

	private int inventoryId = 0;
	private int itemNum = 0;
	private int durability = 0;
	private long strengthValue = 0;
	private long reservation01 =0;
	private long reservation02 =0;
	private long reservation03 =0;
	private long reservation04 =0;
	private long reservation05 =0;
	private long reservation06 =0;
	private ItemGroup itemGroup;

	public ItemPresentFaildBagFullNotify(int group, int inventoryId, int itemNum, int durability, long strengthValue, long reservation01, long reservation02, long reservation03, long reservation04, long reservation05, long reservation06)
	{
		// group indexes ItemGroup.values(), so it depends on the enum's declaration order; an
		// index outside the range throws ArrayIndexOutOfBoundsException in the constructor.
		itemGroup = ItemGroup.values()[ group ];
		this.inventoryId = inventoryId;
		this.itemNum = itemNum;
		this.durability = durability;
		this.strengthValue = strengthValue;
		this.reservation01 = reservation01;
		this.reservation02 = reservation02;
		this.reservation03 = reservation03;
		this.reservation04 = reservation04;
		this.reservation05 = reservation05;
		this.reservation06 = reservation06;
	}

	@Override
	public void notify(Area area) {
	}

	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter character) {
	}

	@Override
	public void notify(EnemyCharacter enemy) {
	}

	@Override
	public void notify(CharacterView characterView){
	}

	@Override
	public void notify(World world) {

		// The UI is looked up by name; if it is not loaded the notice is dropped without any
		// message.
		InformationNotifyUI informationNotifyUI = (InformationNotifyUI)OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
		if(informationNotifyUI == null)
		{
			return;
		}
		// All stored values are passed through unchanged, and the UI call takes over presenting
		// them.
		informationNotifyUI.setPresentItemFailedBagFullAndComeIn(itemGroup, inventoryId, itemNum, durability, strengthValue, reservation01, reservation02, reservation03, reservation04, reservation05, reservation06);
	}
}
