/*
 * Collects destroyed-item entries in a singleton list, shows them in the destroyed-item list UI
 * and commits them to the server. On success it removes the committed entries and reloads the
 * inventory. addDestroyItem appends only while that UI is hidden. checkAndUpdate hands the list to
 * the UI. Either commitDestroyItem overload sends log ids and, when the server answers OK, removes
 * those entries and calls syncInventory. Both server calls block until answered.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.online.apcommands.item.ItemDestroyAPCommand;
import com.veldevo.deathland.online.apcommands.item.UpdateInventoryAPCommand;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.DestroyedItemListUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DestroyItemManager {

	private static DestroyItemManager self = new DestroyItemManager();

	/**
	 * Shared with the UI: checkAndUpdate passes this same list object, and getDestroyList exposes
	 * it.
	 */
	private List<DestroyItemData> destroyList = new ArrayList<>();
	/**
	 * Lazily cached on the first addDestroyItem call and reused after that.
	 */
	private DestroyedItemListUI refDestroyedItemListUI = null;

	public static DestroyItemManager get() {
		return self;
	}

	/**
	 * 破壊したアイテムを追加する
	 *
	 * @param logId
	 */
	public void addDestroyItem(final long logId, final long itemMasterId, final long strength) {
		if (refDestroyedItemListUI == null) {
			refDestroyedItemListUI = (DestroyedItemListUI) OnTheSpotLoadUIManager.get().getUI("destroyedItemListUI");
		}

		// Master ids with no master item are silently ignored.
		final Item item = ItemFacade.get().findById(itemMasterId);

		if (item != null) {
			// New entries are accepted only while the list UI is neither shown nor coming in, so
			// the list does not change under the displayed screen.
			if (!refDestroyedItemListUI.isCameIn() && !refDestroyedItemListUI.isComingIn()) {
				// The item's type number is used as an ordinal into ItemType; for example, type 2
				// maps to ItemType.values()[2].
				final DestroyItemData destroyItem = new DestroyItemData(logId, item, ItemType.values()[(int) item.getItem_type()], strength);
				// 有りえないけどデータが存在したら追加しない
				boolean addFlg = true;
				for (final DestroyItemData desItem : destroyList) {
					if (desItem.getLogId() == logId && desItem.getItem().equals(item) && desItem.getStrength() == strength) {
						addFlg = false;
						break;
					}
				}
				if (addFlg) {
					destroyList.add(destroyItem);
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.logi("DestroyItemManager", "DestroyItemManager addDestroyItem() destroyedItemListUI is cameIn.");
				}
			}
		}
	}

	/**
	 * Removes at most the first entry with the given log id.
	 */
	public void removeDestoryItem(final long logId) {
		int delIdx = -1;
		final int len = destroyList.size();
		for (int i = 0; i < len; i++) {
			if (destroyList.get(i).getLogId() == logId) {
				// 一致したアイテムがあったとき
				delIdx = i;
				break;
			}
		}
		// 一致したアイテムがあったとき
		if (delIdx != -1) {
			destroyList.remove(delIdx);
		}
	}

	public void clearList() {
		destroyList.clear();
	}

	/**
	 * 必要であれば破壊アイテムリストUIを表示させる
	 */
	public void checkAndUpdate() {
		if (isDestroyListExist()) {
			final DestroyedItemListUI destroyedItemListUI = (DestroyedItemListUI) OnTheSpotLoadUIManager.get().getUI("destroyedItemListUI");
			if (destroyedItemListUI != null) {
				destroyedItemListUI.setList(destroyList);
				destroyedItemListUI.updateAndComeIn(null);
			}
		}
	}

	/**
	 * 破壊アイテムをサーバーに登録する
	 */
	public void commitDestroyItem(final ItemType itemType) {
		// Sends only the log ids whose item type matches, with partial removal, so entries of
		// other types stay queued.
		if (isDestroyListExist()) {
			final List<Long> itemIdList = new ArrayList<>();
			for (final DestroyItemData data : destroyList) {
				if (data.getItemType() == itemType) {
					itemIdList.add(data.getLogId());
				}
			}

			if (itemIdList.size() != 0) {
				sendDestroyAPCommand(itemIdList, false);
			}
		}
	}

	/**
	 * Sends every queued log id and, on success, clears the whole list.
	 */
	public void commitDestroyItem() {
		if (isDestroyListExist()) {
			final List<Long> itemIdList = new ArrayList<>();
			for (final DestroyItemData data : destroyList) {
				itemIdList.add(data.getLogId());
			}

			if (itemIdList.size() != 0) {
				sendDestroyAPCommand(itemIdList, true);
			}
		}
	}

	/**
	 * On a non-OK answer nothing is removed and the inventory is not reloaded, so the entries
	 * remain for a later commit.
	 */
	private void sendDestroyAPCommand(final List<Long> itemIdList, boolean allRemove) {
		final ItemDestroyAPCommand apcommand = new ItemDestroyAPCommand(itemIdList);
		if (apcommand != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(apcommand);
			if (apcommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				// 送信したアイテムをリストから削除
				if (allRemove) {
					clearList();
				} else {
					// Matches are gathered first and removed afterwards, because removing from
					// destroyList while iterating it would throw ConcurrentModificationException.
					final List<DestroyItemData> delTmpList = new ArrayList<>();
					for (final DestroyItemData data : destroyList) {
						final int len = itemIdList.size();
						for (int i = 0; i < len; i++) {
							if (data.getLogId() == itemIdList.get(i)) {
								delTmpList.add(data);
								break;
							}
						}
					}
					if (delTmpList.size() != 0) {
						destroyList.removeAll(delTmpList);
					}
				}
				syncInventory();
			}
		}
	}

	/**
	 * デバッグ用 破壊したアイテムのIDリストを出力する
	 *
	 */
	public void dumpDestroyListInfo() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(this.getClass().getSimpleName(), "DestroyItemManager dumpDestroyListInfo() --------------");
		}
		for (final DestroyItemData data : destroyList) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(this.getClass().getSimpleName(), "dumpDestroyListInfo() ID:" + data.getLogId() + ":" + data.getItem().getName());
			}
		}
	}

	public List<DestroyItemData> getDestroyList() {
		return destroyList;
	}

	public boolean isDestroyListExist() {
		return destroyList.size() != 0;
	}

	/**
	 * Wipes all local user items and rebuilds them from the returned notify events against the
	 * current world, then refreshes ItemBag. The progress dialog is hidden on both the OK path and
	 * the failure path.
	 */
	private void syncInventory() {
		DLDialogDisplayer.get().showProgressDialog("uivAfterSellError", "Now loading...", "データを読み込み中です。しばらくお待ちください。");

		// 保有アイテムを更新
		final UpdateInventoryAPCommand command = new UpdateInventoryAPCommand();
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			UserItemFacade.get().removeAll();
			final World world = WorldManager.get().getCurrentWorld();

			for (final NotifyEvent event : command.getEvents()) {
				event.notify(world);
			}

			ItemBag.get().updateWithCurrentEntities();
			DLDialogDisplayer.get().hideProgressDialog("uivAfterSellError");
		} else {
			DLDialogDisplayer.get().hideProgressDialog("uivAfterSellError");
		}
	}

}
