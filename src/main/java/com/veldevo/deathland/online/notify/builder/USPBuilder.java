/*
 * Builds NotifySpiritInfo events by filling a new UserSpirit through UserSpiritBuilder. The
 * framework override, which takes aid and uid, returns null once UserSpiritFacade reports spirits
 * loaded, and also when the message has no fields. The public single-argument overload skips both
 * checks and hands the raw string to UserSpiritBuilder.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpiritBuilder;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.online.notify.event.NotifySpiritInfo;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class USPBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "USP";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		NotifySpiritInfo notifySpiritInfo = null;
		// USPが複数飛んでくる場合もあるのでもう読み込んでいるなら何もしない
		if (!UserSpiritFacade.get().isLoaded()) {
			StringScanner scanner = new StringScanner(message, 0, ',');
			if (scanner.hasNext()) {
				UserSpirit spiritEntry = new UserSpirit();
				UserSpiritBuilder.create(spiritEntry, scanner); // 中で Spirit をすでにダウンロードしているかは見ているのでここでは見ない
				notifySpiritInfo = new NotifySpiritInfo(spiritEntry);
			}
		}
		return notifySpiritInfo;
	}



	/**
	 * Unlike the override, this overload checks neither isLoaded nor whether the message has
	 * fields before building the notify.
	 */
	public NotifyEvent createNotify(String message) {
		UserSpirit spiritEntry = new UserSpirit();
		UserSpiritBuilder.create(spiritEntry, message); // 中で Spirit をすでにダウンロードしているかは見ているのでここでは見ない

		return new NotifySpiritInfo(spiritEntry);
	}
}
