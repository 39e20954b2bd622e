/*
 * Keeps a client-side copy of the player's items, split into per-group lists of display stacks, in
 * step with the item entities and with server-confirmed item operations. Each UserItem from
 * UserItemFacade is cut into BagItem stacks no larger than its stack size; buildFromEntities
 * rebuilds every list and organize rebuilds one group. Public operations such as move, swap,
 * delete, buy, sell, pouch setting and guild point exchange send an AP command and block until it
 * answers. They return an error result unless the response is OK, and only then apply the same
 * change to the entities and the lists. All callers share the single instance from get() and its
 * bagItems array.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.online.apcommands.guild.ExchangeGpAPCommand;
import com.veldevo.deathland.online.apcommands.item.BuyItemAPCommand;
import com.veldevo.deathland.online.apcommands.item.ItemDumpAPCommand;
import com.veldevo.deathland.online.apcommands.item.ItemMoveAPCommand;
import com.veldevo.deathland.online.apcommands.item.SellItemAPCommand;
import com.veldevo.deathland.online.apcommands.item.SetItemPouchAPCommand;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.ItemMenuUI;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * アイテム（物）全体の管理
 *
 * 装備、持ち物、ベルト、宝箱の内容をUserItemに沿って管理する（Entityのロジック）
 */
public class ItemBag {

	/**
	 * The errorCode lives on the enum constant, so it is shared by every caller; buy, sell and
	 * exchangeGuildPoint set it on ERROR_AP just before returning it, and it keeps the last
	 * failure's code.
	 */
	public enum ItemTransactionResult {
		SUCCESS,
		ERROR_AP;

		/**
		 * Starts at -1; nothing here resets it, and SUCCESS keeps -1 because only ERROR_AP is ever
		 * set.
		 */
		private int errorCode = -1;
		public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
		public int getErrorCode() { return errorCode; }
	}

	/** 個別の上限が無いグループの格納上限 */
	private static final int TOTAL_CAPACITY = 100;


	/**
	 * Created eagerly when the class loads, so get() never returns null.
	 */
	private static ItemBag self = new ItemBag();
	/**
	 * One list per ItemGroup, indexed by ordinal; after resetListIndex each stack's index equals
	 * its position in its list.
	 */
	private ArrayList<BagItem>[] bagItems = null;


	/**
	 * move() maps server error codes 407, 429 and 430 to ERROR_CAPACITY_FULL,
	 * ERROR_WAREHOUSE_NEED_ADDON and ERROR_WAREHOUSE_FULL.
	 */
	public enum ItemMoveResult {
		SUCCESS,
		ERROR_CARRYING_TOO_MANY,
		ERROR_BADPARAM,
		ERROR_AP,
		ERROR_CAPACITY_FULL,
		ERROR_WAREHOUSE_NEED_ADDON,
		ERROR_WAREHOUSE_FULL
	}


	public static ItemBag get() { return self; }


	//========================================
	// Entitiesと同期させる
	//


	private ItemBag() {
		// Sized by every ItemGroup value, so any group can be indexed even though
		// buildFromEntities fills only four of them.
		bagItems = new ArrayList[ItemGroup.values().length];
		for(int i = 0; i < ItemGroup.values().length; ++i) {
			bagItems[i] = new ArrayList<>();
		}
	}

	/**
	 * Call after the entity store has changed by means other than this class, so the stacks match
	 * it again.
	 */
	public void updateWithCurrentEntities() {
		buildFromEntities();
	}

	private void buildFromEntities() {
		// Every list is cleared first, so any group not rebuilt below ends up empty.
		for(int i = 0; i < bagItems.length; ++i) {
			bagItems[i].clear();
		}
		createBagItemList(ItemGroup.INVENTORY);
		createBagItemList(ItemGroup.TREASUREBOX);
		createBagItemList(ItemGroup.BELT);
		createBagItemList(ItemGroup.EQUIPPED);
	}


	private void createBagItemList(ItemGroup group) {
		List<UserItem> userItems = UserItemFacade.get().findByGroup(group);
		// The index runs on across all entities of the group, so indices stay contiguous; counts
		// 25 and 3 with stack size 10 give stacks 10, 10, 5, 3 at indices 0 to 3.
		int index = 0;
		ArrayList<BagItem> list = bagItems[group.ordinal()];
		list.clear();
		for(UserItem it : userItems) {
			index = createBagItemsFor(list, it, index);
		}
	}

	/**
	 * Renumbers stacks from 0 after an insert or removal so each index again matches the list
	 * position.
	 */
	private void resetListIndex(ItemGroup group) {
		int index = 0;
		for(BagItem bagItem : bagItems[group.ordinal()]) {
			bagItem.setIndex(index);
			++index;
		}
	}

	/**
	 * 与えられたUserItemに対しデータ上限（StackNum）以内で繋がっているBagItemの連鎖リストを生成する
	 */
	private int createBagItemsFor(ArrayList<BagItem> list, UserItem userItem, int index) {
		// Splits the entity's count into stacks of at most stackMaxSize; 25 items with stack size
		// 10 give 10, 10 and 5, and the returned index is 3 more than the one passed in. A count
		// of zero or less adds no stack.
		int remainingItems = userItem.getItem_num();
		int stackMaxSize = userItem.getStack_num();

		while (remainingItems > 0) {
			int thisBagItemNum = Math.min(remainingItems, stackMaxSize);
			BagItem newItem = new BagItem(userItem, thisBagItemNum);
			newItem.setIndex(index);
			list.add(newItem);
			index++;
			remainingItems -= thisBagItemNum;
		}
		return index;
	}


	/**
	 * @param index  0はじまり
	 * @return 存在しないとnull
	 */
	public UserItem getItem(ItemGroup group, int index) {
		// Several indices can return the same UserItem when its count spans more than one stack.
		return (index >= 0 && index < bagItems[group.ordinal()].size()) ?
				bagItems[group.ordinal()].get(index).getUserItem() : null;
	}

	public BagItem getBagItem(ItemGroup group, int index) {
		return (index >= 0 && index < bagItems[group.ordinal()].size()) ?
				bagItems[group.ordinal()].get(index) : null;
	}

	/**
	 * Returns the first stack whose entity has that inventory id, or null; later stacks of the
	 * same entity are not reached.
	 */
	public BagItem getBagItemFromItemGroupAndInventoryId(ItemGroup itemGroup, int inventoryId) {
		BagItem userItem = null;
		for (BagItem item : bagItems[itemGroup.ordinal()]) {
			if (item.getUserItem().getInventory_id() == inventoryId) {
				userItem = item;
				break;
			}
		}
		return userItem;
	}



	//========================================
	// サーバ更新込みの移動
	//


	/**
	 * サーバ経由のスワップ
	 */
	public ItemMoveResult swap(BagItem item1, BagItem item2) {
		ItemGroup group1 = item1.getUserItem().getItem_group();
		ItemGroup group2 = item2.getUserItem().getItem_group();
		// A swap within one group is refused before any server call.
		if(group1 == group2) {
			return ItemMoveResult.ERROR_BADPARAM;
		}

		// The command carries both directions at once, item1 from group1 to group2 and item2 back,
		// each with its stack count rather than the entity's whole count.
		ItemMoveAPCommand c = new ItemMoveAPCommand(
				group1, group2, item1.getUserItem().getInventory_id(), item1.getItemNum(),
				group2, group1, item2.getUserItem().getInventory_id(), item2.getItemNum() );
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(c);
		if(c.getResponseType() != WaitingAPCommand.ResponseType.OK) {
			return ItemMoveResult.ERROR_AP;
		}

		// The server issues the inventory ids of both moved entities; they are written locally
		// only after an OK reply.
		swapLocal(group1, group2, item1, item2,
				c.getNewInventoryID1(), c.getNewInventoryID2());

		return ItemMoveResult.SUCCESS;
	}


	private void swapLocal(ItemGroup group1, ItemGroup group2, BagItem item1, BagItem item2, int inventoryId1, int inventoryId2) {

		if(group1 == group2) {
			return;
		}

		// ローカルにも反映
		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag swapLocal() item1. group1=" + group1 + ", name="+item1.getUserItem().getItem().getName() +", num="+item1.getItemNum());
		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag swapLocal() item2. group2=" + group2 + ", name="+item2.getUserItem().getItem().getName() +", num="+item2.getItemNum());
		// Both entity moves are done before either inventory id is set; moveUserItem may merge
		// into an entity already in the destination group.
		UserItem srcToDestResultItem = moveUserItem(item1, group2, item1.getItemNum());
		UserItem destToSrcResultItem = moveUserItem(item2, group1, item2.getItemNum());
		srcToDestResultItem.setInventory_id(inventoryId1);
		destToSrcResultItem.setInventory_id(inventoryId2);
		// Points each stack at its moved entity before organize rebuilds both groups from the
		// entity store.
		item1.setItem(srcToDestResultItem);
		item2.setItem(destToSrcResultItem);

		organize(group1);
		organize(group2);
	}


	/**
	 * サーバ経由の移動
	 */
	public ItemMoveResult move(ItemGroup group1, ItemGroup group2, BagItem item, int itemNum) {
		// Both checks run before any server call, so a rejected move changes nothing.
		if (group1 == group2) {
			return ItemMoveResult.ERROR_BADPARAM;
		}

		if (item == null) {
			if (LogUtil.isEnable()) LogUtil.loge("ItemBag", "[ERROR] ItemBag.move() item == null.");
			return ItemMoveResult.ERROR_AP;
		}

		ItemMoveAPCommand c = new ItemMoveAPCommand(group1, group2, item.getUserItem().getInventory_id(), itemNum );
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(c);

		if(c.getResponseType() != WaitingAPCommand.ResponseType.OK) {
			// Only these three codes get their own result; any other failure is reported as
			// ERROR_AP.
			if (c.getErrorCode() == 407) {
				return ItemMoveResult.ERROR_CAPACITY_FULL;
			} else if (c.getErrorCode() == 429) {
				return ItemMoveResult.ERROR_WAREHOUSE_NEED_ADDON;
			} else if (c.getErrorCode() == 430) {
				return ItemMoveResult.ERROR_WAREHOUSE_FULL;
			} else {
				return ItemMoveResult.ERROR_AP;
			}
		}

		// The server's first new inventory id becomes the id of the entity in the destination
		// group.
		moveLocal(group1, group2, item, itemNum, c.getNewInventoryID1());

		return ItemMoveResult.SUCCESS;
	}



	/**
	 * ローカル処理のみ実施
	 */
	private void moveLocal(ItemGroup group1, ItemGroup group2, BagItem item, int itemNum, int inventoryId2) {
		if(group1 == group2) {
			return;
		}

		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag moveLocal() " + group1 +" -> " + group2 +", item=" + item.getUserItem().getItem().getName() + ", num="+itemNum + ", inventoryId="+inventoryId2);
		// Adjusts the source entity's count and creates or merges the destination entity.
		UserItem srcToDestResultItem = moveUserItem(item, group2, itemNum);
		srcToDestResultItem.setInventory_id(inventoryId2);
		// addItem regenerates every stack of the destination entity from its total count, so the
		// itemNum given here does not decide the stack sizes.
		BagItem destItem = new BagItem(srcToDestResultItem, itemNum);

		addItem(destItem);

		// The source stack loses the moved amount and leaves its list once empty.
		item.setItemNum(item.getItemNum() - itemNum);
		if(item.getItemNum() <= 0) {
			removeItem(item);
		}
		organize(group1);
		organize(group2);
	}


	/**
	 * Applies the change locally only, with no server command; the caller supplies the inventory
	 * id for the unequipped weapon.
	 */
	public ItemMoveResult equipWeapon(BagItem bagItem, int newInventoryId) {
		if (bagItem == null) {
			BagItem equippedItem = getEquippedWeapon();
			if (findEmptyPlace(ItemGroup.INVENTORY, false) == -1) {
				return ItemMoveResult.ERROR_CARRYING_TOO_MANY;
			}
			moveLocal(ItemGroup.EQUIPPED, ItemGroup.INVENTORY, equippedItem, 1, newInventoryId);
		} else {
			BagItem equippedItem = getEquippedWeapon();
			if (equippedItem != null) {
				// The inventory ids are crossed, so the weapon going into EQUIPPED takes the old
				// weapon's id and the old weapon takes the inventory stack's id.
				swapLocal(ItemGroup.INVENTORY, ItemGroup.EQUIPPED, bagItem, equippedItem, equippedItem.getUserItem().getInventory_id(), bagItem.getUserItem().getInventory_id());
			} else {
				// With nothing equipped, the ordinal of EquipSlot.WEAPON_B is used as the equipped
				// entity's inventory id.
				moveLocal(ItemGroup.INVENTORY, ItemGroup.EQUIPPED, bagItem, 1, EquipSlot.WEAPON_B.ordinal());
			}
		}
		return ItemMoveResult.SUCCESS;
	}


	//==========================================================================================
	// 指定した個数だけデータ抹消
	//

	public ItemMoveResult delete(BagItem item, int selectedNumber) {

		if (item == null) {
			if (LogUtil.isEnable()) LogUtil.loge("ItemBag", "[ERROR] ItemBag.delete() item == null.");
			return ItemMoveResult.ERROR_AP;
		}

		ItemGroup itemGroup = item.getUserItem().getItem_group();
		// Sends the group, inventory id, master item id and count; local data changes only after
		// an OK reply.
		ItemDumpAPCommand c = new ItemDumpAPCommand(itemGroup, item.getUserItem().getInventory_id(), item.getUserItem().getItem().getId(), selectedNumber);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(c);

		if (c.getResponseType() != WaitingAPCommand.ResponseType.OK) {
			return ItemMoveResult.ERROR_AP;
		}

		return deleteManual(item, selectedNumber);
	}

	/**
	 * Removes a count from one stack with no server call, choosing among three cases by comparing
	 * it with the entity total and the stack count.
	 */
	public ItemMoveResult deleteManual(BagItem item, int selectedNumber) {
		ItemGroup itemGroup = item.getUserItem().getItem_group();
		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag deleteManual() group=" + item.getUserItem().getItem_group() +", item=" + item.getUserItem().getItem().getName() +", num=" + item.getItemNum() +", delnum=" + selectedNumber);
		// Case A applies when the count equals the whole entity; it is tested first, so a
		// single-stack entity always takes this path.
		if (selectedNumber == item.getUserItem().getItem_num()) {
			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag.delete Case:A");
			deleteUserItem(item.getUserItem());
			item.setItemNum(0);
			removeItem(item);
			organize(itemGroup);
		} else if (selectedNumber == item.getItemNum()) {
			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag.delete Case:B");
			item.getUserItem().setItem_num(item.getUserItem().getItem_num() - selectedNumber);
			item.setItemNum(0);
			removeItem(item);
		} else {
			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag.delete Case:C num=" + item.getItemNum() +" - " + selectedNumber);
			item.getUserItem().setItem_num(item.getUserItem().getItem_num() - selectedNumber);
			item.setItemNum(item.getItemNum() - selectedNumber);
			organize(itemGroup);
		}
		return ItemMoveResult.SUCCESS;
	}

	/**
	 * Deletes whole entities with no server call, pairing groups and ids by position; index
	 * advances with i, and ids not found are skipped, so the result is always SUCCESS.
	 */
	public ItemMoveResult deleteManual(List<ItemGroup> itemGroups, List<Long> itemIds) {
		int index = 0;
		int len = itemGroups.size();
		for (int i = 0; i < len; ++i) {
			ItemGroup itemGroup = itemGroups.get(index);
			long itemId = itemIds.get(index);
			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag deleteManual() group=" + itemGroup +", itemId=" + itemId);
			// This local list hides the field of the same name; it is the live list of the
			// singleton for that group.
			List<BagItem> bagItems = get().getItemListByGroup(itemGroup);
			BagItem bagItem = null;

			for (BagItem item : bagItems) {
				// The long id is compared with the entity's inventory id, and the first match is
				// taken.
				if (itemId == item.getUserItem().getInventory_id()) {
					bagItem = item;
					break;
				}
			}
			if (bagItem != null) {
				// The entity goes whatever its count, and organize drops its other stacks from the
				// list.
				deleteUserItem(bagItem.getUserItem());
				bagItem.setItemNum(0);
				removeItem(bagItem);
				organize(itemGroup);
			}
			++index;
		}
		return ItemMoveResult.SUCCESS;
	}

	//==========================================================================================
	// サーバーで消費されたアイテムの個数をローカルに反映する
	//

	public void use(int inventoryID, int itemNum, ItemGroup itemGroup) {
		// The first stack carrying the inventory id is adjusted and the group is then rebuilt; the
		// labelled break ends the search after it.
		outer:
		for (BagItem it : getItemListByGroup(itemGroup)) {
			if (it.getUserItem().getInventory_id() != inventoryID) {
				continue;
			}
			// itemNum is the entity's new total after use, not the amount used; a total of 25 in
			// stacks 10, 10, 5 and a reply of 22 give a difference of 3, so the first stack drops
			// to 7 before organize turns the stacks into 10, 10, 2.
			int itemDiff = it.getUserItem().getItem_num()  - itemNum;
			it.getUserItem().setItem_num(itemNum);
			it.setItemNum(it.getItemNum() - itemDiff);
			// The entity leaves the store only when its total reaches zero.
			if(it.getUserItem().getItem_num() <= 0) {
				deleteUserItem(it.getUserItem());
			}
			if(it.getItemNum() <= 0) {
				removeItem(it);
				resetListIndex(itemGroup);
			}
			// Rebuilds the group from the entity store, so stack sizes follow the new total
			// whichever stack was found first.
			organize(itemGroup);
			break outer;
		}
	}



	//==========================================================================================
	// 指定したアイテムをサーバーから購入して持ち物に加える
	//

	public ItemTransactionResult buy(String shopCode, ItemGroup itemGroup, long itemID, int itemNum) {
		BuyItemAPCommand c = new BuyItemAPCommand(shopCode, itemGroup, itemID, itemNum);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(c);
		if(c.getResponseType() != WaitingAPCommand.ResponseType.OK) {
			// Stores the code on the shared ERROR_AP constant for the caller to read.
			ItemTransactionResult.ERROR_AP.setErrorCode(c.getErrorCode());
			return ItemTransactionResult.ERROR_AP;
		}

		// The reply's item count is the entity's total after purchase, so an existing entity gains
		// only the difference.
		int itemsToAdd = c.getItem_num();

		/* 購入後は個数アップ */
		UserItem userItem = UserItemFacade.get().findByGroupAndIventoryId(itemGroup, c.getInventory_id());
		if (userItem != null) {
			itemsToAdd = c.getItem_num() - userItem.getItem_num();
			userItem.setItem_num(c.getItem_num());
		} else {

			userItem = new UserItem();
			userItem.setInventory_id(c.getInventory_id());

			// A new entity takes its group from the server's ordinal, not from the itemGroup
			// argument.
			userItem.setItem_group(ItemGroup.values()[c.getItem_group()]);
			userItem.setItem(c.getItem_master_id());
			userItem.setItem_type(c.getItem_type());
			userItem.setSet_user_spirit(c.getSet_user_spirit());
			userItem.setStack_num(c.getStack_count());
			userItem.setItem_num(c.getItem_num());

			UserItemFacade.get().addItem(userItem);
		}


		// addItem rebuilds this entity's stacks from its total, so itemsToAdd does not change the
		// list.
		BagItem newBagItem = new BagItem(userItem, itemsToAdd);
		addItem(newBagItem);
		// Money is lowered locally by the paid amount rather than read back from the server.
		UserMoneyManager.get().setMoney(UserMoneyManager.get().getMoney() - c.getPayedMoney());
		return ItemTransactionResult.SUCCESS;
	}



	//==========================================================================================
	// 報酬として得たアイテムを追加する
	//

	public ItemTransactionResult gainNewItem(UserItem newItem) {
		// Adds a reward with no server call, merging into an entity of the same group and
		// inventory id when one exists.
		int itemsToAdd = newItem.getItem_num();

		/* 既にあれば個数アップ */
		UserItem userItem = UserItemFacade.get().findByGroupAndIventoryId(newItem.getItem_group(), newItem.getInventory_id());
		if (userItem != null) {
			userItem.setItem_num(userItem.getItem_num() + itemsToAdd);
		} else {
			UserItemFacade.get().addItem(newItem);
			userItem = newItem;
		}


		BagItem newBagItem = new BagItem(userItem, itemsToAdd);
		addItem(newBagItem);
		// Refreshes the item menu UI only for belt items, and only when that UI is loaded.
		updateInGameUiForBeltItems(newItem.getItem_group());
		return ItemTransactionResult.SUCCESS;
	}

	//==========================================================================================
	// 指定したアイテムをサーバーで売却して持ち物から減らす
	//

	public ItemTransactionResult sell(List<ItemToSell> sellItems, int type, List<Long> unnecessaryList) {

		SellItemAPCommand c = new SellItemAPCommand(sellItems, type, unnecessaryList);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(c);

		if(c.getResponseType() != WaitingAPCommand.ResponseType.OK) {
			ItemTransactionResult.ERROR_AP.setErrorCode(c.getErrorCode());
			return ItemTransactionResult.ERROR_AP;
		}

		// Entity counts are what this loop leaves behind, since buildFromEntities at the end
		// regenerates every stack from them.
		for (ItemToSell item : sellItems) {
			BagItem bagItem = item.getBagItem();
			UserItem userItem = bagItem.getUserItem();
			userItem.setItem_num(userItem.getItem_num() - item.getSellNum());
			if (userItem.getItem_num() <= 0) {
				deleteUserItem(userItem);
			}
			bagItem.setItemNum(bagItem.getItemNum()-item.getSellNum());
			if (bagItem.getItemNum() <= 0) {
				removeItem(bagItem);
			}
		}
		// Money is raised locally by the amount the server reports.
		UserMoneyManager.get().setMoney(UserMoneyManager.get().getMoney() + c.getGainedMoney());
		buildFromEntities();
		return ItemTransactionResult.SUCCESS;
	}



	//==========================================================================================
	// アイテム移動
	//

	private UserItem moveUserItem(BagItem item, ItemGroup toGroup, int moveNum) {

		//移動後アイテムが存在するかを確認する。
		UserItem srcUserItemInDest = findUserItemOf(item.getUserItem(), toGroup);
		// Not found, or the item cannot stack: a copy of the source entity is added to the
		// destination group with the moved count.
		if(srcUserItemInDest == null) {
			// 無いため新しく作る
			srcUserItemInDest = new UserItem();
			srcUserItemInDest.copyFrom(item.getUserItem());
			srcUserItemInDest.setItem_group(toGroup);
			srcUserItemInDest.setItem_num(moveNum);
			UserItemFacade.get().addItem(srcUserItemInDest);
			// Moving the whole count removes the source entity; otherwise the source keeps the
			// rest.
			if (moveNum == item.getUserItem().getItem_num()) {
				deleteUserItem(item.getUserItem());
			} else {
				item.getUserItem().setItem_num(item.getUserItem().getItem_num() - moveNum);
			}
			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "moveUserItem() new srcUserItemInDest.itemNum="+srcUserItemInDest.getItem_num()+", item.itemNum="+item.getUserItem().getItem_num());
		} else {
			// 既にあるので更新
			srcUserItemInDest.setItem_num(srcUserItemInDest.getItem_num() + moveNum);
			item.getUserItem().setItem_num(item.getUserItem().getItem_num() - moveNum);
			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "moveUserItem() update srcUserItemInDest.itemNum="+srcUserItemInDest.getItem_num()+", item.itemNum="+item.getUserItem().getItem_num());
			if(item.getUserItem().getItem_num() <= 0) {
				deleteUserItem(item.getUserItem());
			}
		}

		return srcUserItemInDest;
	}

	/**
	 * Removes the entity from the store only; the caller must also remove its stacks or call
	 * organize.
	 */
	private void deleteUserItem(UserItem item) {
		UserItemFacade.get().remove(item);
	}

	private UserItem findUserItemOf(UserItem item, ItemGroup group2) {
		// スタックできないアイテムはまとめない
		if(item.getStack_num() == 1) {
			return null;
		}
		// 同じやつを探す
		for(BagItem it : bagItems[group2.ordinal()]) {
			// Master items are compared with ==, so only the same object counts as a match.
			if(it.getUserItem().getItem() == item.getItem()) {
				return it.getUserItem();
			}
		}
		return null;
	}




	//==========================================================================================
	// 複数リスト管理
	//


	public List<BagItem> getItemListByGroup(ItemGroup group) {
		// Returns the live list rather than a copy, so changes by callers alter the bag.
		return bagItems[group.ordinal()];
	}

	/**
	 * Replaces every stack of the entity, matched by reference, with stacks regenerated from its
	 * total count; the entity's stacks end up at the end of the list.
	 */
	private void addItem(BagItem newBagItem) {
		ItemGroup group = newBagItem.getUserItem().getItem_group();
		List<BagItem> deleteList = new ArrayList<>();
		for(BagItem bag : bagItems[group.ordinal()]) {
			if(bag.getUserItem() == newBagItem.getUserItem()) {
				deleteList.add(bag);
			}
		}
		if(deleteList.size() != 0) {
			bagItems[group.ordinal()].removeAll(deleteList);
		}

		List<BagItem> addList = createBagItem(newBagItem.getUserItem());
		if(addList.size() != 0) {
			bagItems[group.ordinal()].addAll(addList);
		}
		resetListIndex(group);
	}

	/**
	 * Splits like createBagItemsFor but leaves indices unset; addItem renumbers afterwards.
	 */
	private List<BagItem> createBagItem(UserItem it) {
		List<BagItem> list = new ArrayList<>();

		int remainingItems = it.getItem_num();
		int stackMaxSize = it.getStack_num();
		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "createBagItem() remainingItems="+remainingItems +", stackMaxSize="+stackMaxSize);
		while (remainingItems > 0) {
			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "createBagItem() remainingItems="+remainingItems);
			int thisBagItemNum = Math.min(remainingItems, stackMaxSize);
			BagItem newItem = new BagItem(it, thisBagItemNum);
			list.add(newItem);
			remainingItems -= thisBagItemNum;
		}
		return list;
	}

	/**
	 * The group is read from the stack's entity, so the stack must still point at an entity of the
	 * group whose list holds it.
	 */
	private void removeItem(BagItem item) {
		ItemGroup group = item.getUserItem().getItem_group();

		bagItems[group.ordinal()].remove(item);
		resetListIndex(group);
	}

	/**
	 * Regenerates the group's stacks from the entity store; when the stack count is unchanged the
	 * existing BagItem objects are kept and updated in place, so references held by callers stay
	 * in the list.
	 */
	private void organize(ItemGroup group) {

		List<UserItem> userItems = UserItemFacade.get().findByGroup(group);
		int index = 0;
		ArrayList<BagItem> templist = new ArrayList<>();
		for(UserItem it : userItems) {
			index = createBagItemsFor(templist, it, index);
		}

		ArrayList<BagItem> dstList = bagItems[group.ordinal()];
		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag.organize() " + group + " templist.size()=" + templist.size() + ", dstList.size()=" + dstList.size());
		if(templist.size() == dstList.size()) {
			int len = templist.size();
			for(int i = 0; i < len; ++i) {
				dstList.get(i).update(templist.get(i));
			}
		} else {
			// When the count differs, the list contents are replaced and old BagItem objects leave
			// the list.
			dstList.clear();
			dstList.addAll(templist);
		}
	}

	/**
	 * 加えられる空きがあるか、そのインデックスを返す
	 * (一つ増やした状態でリミットを超えるかチェックする)
	 * @param checkLimit リミットチェックをするかどうか
	 * @return インデックス (満杯なら-1)
	 */
	public int findEmptyPlace(ItemGroup group, boolean checkLimit) {
		// Without a limit check the result is the list size, the next free index, and never -1.
		int listSize = bagItems[group.ordinal()].size();
		if (checkLimit) {
			// Inventory uses the held-bag maximum, the treasure box the warehouse maximum, and
			// other groups TOTAL_CAPACITY; with a maximum of 30, a list of 30 stacks gives -1 and
			// a list of 29 gives 29.
			int limit = TOTAL_CAPACITY;
			if (group == ItemGroup.INVENTORY) {
				limit = UserCharacterManager.get().getHeldBagMax();
			} else if (group == ItemGroup.TREASUREBOX) {
				limit = UserCharacterManager.get().getWarehouseMax();
			}
			listSize = listSize >= limit ? -1 : listSize;
		}
		return listSize;
	}

	/**
	 * Counts stacks, not items.
	 */
	public int getItemNum(ItemGroup group) {
		return bagItems[group.ordinal()].size();
	}

	public BagItem getEquippedWeapon() {
		for (BagItem item : bagItems[ItemGroup.EQUIPPED.ordinal()]) {
			// Returns the first equipped stack whose item type equals the WEAPON ordinal.
			if (item.getUserItem().getItem_type() == ItemType.WEAPON.ordinal()) {
				return item;
			}
		}
		return null;
	}


	/**
	 * The return value tells whether a refresh was made; gainNewItem does not use it.
	 */
	private boolean updateInGameUiForBeltItems(ItemGroup itemGroup) {
		if (ItemGroup.BELT == itemGroup) {

			ItemMenuUI itemMenuUI = (ItemMenuUI)OnTheSpotLoadUIManager.get().getUI("itemMenuUI");
			if (itemMenuUI != null) {
				itemMenuUI.updateWithCurrentEntities();
				return true;
			}
		}
		return false;
	}

	public ItemMoveResult setItemPouch(int pouchInventoryId, BagItem bagItem) {
		return setItemPouch(pouchInventoryId, bagItem, null);
	}


	public ItemMoveResult setItemPouch(int pouchInventoryId, BagItem bagItem, BagItem pouchBagItem) {
		UserItem userItem = bagItem.getUserItem();
		// -1 is sent when no item already sits in the pouch.
		int swapInventoryId = -1;
		if (pouchBagItem != null) {
			swapInventoryId = pouchBagItem.getUserItem().getInventory_id();
		}

		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag.setItemPouch Pouch" + pouchInventoryId + " < " + bagItem.getUserItem().getItem().getName() + "x" + bagItem.getItemNum() + ", inventoryId:" + bagItem.getUserItem().getInventory_id());
		SetItemPouchAPCommand command = new SetItemPouchAPCommand(pouchInventoryId,
				userItem.getItem_group(),
				userItem.getInventory_id(), bagItem.getItemNum(),
				swapInventoryId);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

		if (command.getResponseType() != WaitingAPCommand.ResponseType.OK) {
			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag.setItemPouch Pouch" + pouchInventoryId + " error.");
			return ItemMoveResult.ERROR_AP;
		}
		// The source stack leaves its list before its entity changes, while its group is still the
		// source group.
		removeItem(bagItem);
		// The pouch's previous contents go back to the inventory only when both the server and the
		// caller report them, using the server's inventory id.
		if (command.isSwapItemExist() && pouchBagItem != null) {
			moveLocal(ItemGroup.BELT, ItemGroup.INVENTORY, pouchBagItem, pouchBagItem.getItemNum(), command.getInventoryId());
		}

		// A separate belt entity is created with the pouch inventory id and the stack's count; it
		// is not merged with existing belt entities.
		UserItem pouchUserItem = new UserItem();
		pouchUserItem.copyFrom(bagItem.getUserItem());
		pouchUserItem.setItem_group(ItemGroup.BELT);
		pouchUserItem.setItem_num(bagItem.getItemNum());
		pouchUserItem.setInventory_id(pouchInventoryId);
		UserItemFacade.get().addItem(pouchUserItem);
		// The source entity loses the stack's count and leaves the store once nothing remains.
		bagItem.getUserItem().setItem_num(bagItem.getUserItem().getItem_num() - bagItem.getItemNum());
		if(bagItem.getUserItem().getItem_num() <= 0) {
			deleteUserItem(bagItem.getUserItem());
		}

		// Adds the belt stacks, then both affected groups are rebuilt from the entity store.
		BagItem newBagItem = new BagItem(pouchUserItem, bagItem.getItemNum());
		addItem(newBagItem);
		organize(ItemGroup.BELT);
		organize(ItemGroup.INVENTORY);
		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ItemBag.setItemPouch Pouch" + pouchInventoryId + " success.");
		return ItemMoveResult.SUCCESS;
	}


	//==========================================================================================
	// 指定したアイテムをサーバーでギルドポイントと交換して持ち物から減らす
	//

	public ItemTransactionResult exchangeGuildPoint(List<ItemToSell> sellItems) {

		ExchangeGpAPCommand c = new ExchangeGpAPCommand(sellItems);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(c);

		if(c.getResponseType() != WaitingAPCommand.ResponseType.OK) {
			ItemTransactionResult.ERROR_AP.setErrorCode(c.getErrorCode());
			return ItemTransactionResult.ERROR_AP;
		}

		// Only the entity counts last, since buildFromEntities at the end regenerates every stack.
		for (ItemToSell item : sellItems) {
			BagItem bagItem = item.getBagItem();
			UserItem userItem = bagItem.getUserItem();
			userItem.setItem_num(userItem.getItem_num() - item.getSellNum());
			if (userItem.getItem_num() <= 0) {
				deleteUserItem(userItem);
			}
			bagItem.setItemNum(bagItem.getItemNum()-item.getSellNum());
			if (bagItem.getItemNum() <= 0) {
				removeItem(bagItem);
			}
		}
		// Sets the guild point total to the server's value rather than adding a difference.
		GuildManager.get().setMineGuildPoint(c.getTotalGp());
		buildFromEntities();
		return ItemTransactionResult.SUCCESS;
	}

}
