/*
 * Turns "UIV" messages into item events that carry UserItem objects, and resets the local item
 * store first. The same area-transition test gates both the onAddEvents reset and the per-string
 * creation. Outside a reconnect, and while the area is not both ready and started, the item store
 * is emptied and each string becomes a NotifyItemInfo. Otherwise nothing is cleared and null is
 * returned instead of an event.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.online.notify.event.NotifyItemInfo;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.AreaTransitionMode;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

public class UIVBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "UIV";
	}

	// AreaTransitionMode.RECONNECT 以外で、かつ
	// エリアが準備・開始済み（isAreaReady() && isAreaStarted()）でない場合だけ
	// clearメソッドを実行する
	@Override
	void onAddEvents() {
		// The test is evaluated afresh on each call, so the clearing and the per-message creation
		// each read the AreaTransitionManager state at the moment they run.
		if (AreaTransitionManager.get().getMode() != AreaTransitionMode.RECONNECT
				&& (!AreaTransitionManager.get().isAreaReady() || !AreaTransitionManager.get().isAreaStarted())) {
			UserItemFacade.get().removeAll();
		} else {
			if (LogUtil.isEnable()) LogUtil.logi("UIVBuilder", "UIV RECONNECT skip. removeAll");
		}
	}

	// AreaTransitionMode.RECONNECT 以外で、かつ
	// エリアが準備・開始済み（isAreaReady() && isAreaStarted()）でない場合だけ
	// notify を作成する
	@Override
	NotifyEvent createNotify(String str, int aid, int uid) {
		if (AreaTransitionManager.get().getMode() != AreaTransitionMode.RECONNECT
				&& (!AreaTransitionManager.get().isAreaReady() || !AreaTransitionManager.get().isAreaStarted())) {
			// This delegates to the public overload, which does the actual parsing.
			return createNotify(str);
		} else {
			if (LogUtil.isEnable()) LogUtil.logi("UIVBuilder", "UIV RECONNECT skip. message=" + str);
			// Returning null is the skip signal, so the items already held stay untouched during a
			// reconnect or in a running area.
			return null;
		}
	}

	/**
	 * This public overload always builds an event and applies no area-transition check.
	 */
	public NotifyEvent createNotify(String str) {
		NotifyEvent event = null;
		UserItem userItem = new UserItem();
		UserItem.createUserItem(userItem,str);
		// 倉庫アイテムフラグをセット
		boolean guildItem = userItem.getwInventoryId()!=0L;
		userItem.setGuildItem(guildItem);

		event = new NotifyItemInfo(userItem);
		return event;
	}
}
