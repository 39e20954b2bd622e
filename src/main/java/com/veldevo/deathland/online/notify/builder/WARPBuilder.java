/*
 * Parses messages[0] of a "WARP" message as three comma fields and adds one WarpComeWithMeNotice.
 * The fields are the mmo id, the character id and the warp id, the last read as a long.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.WarpComeWithMeNotice;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

import java.util.List;

public class WARPBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "WARP";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {
		  StringScanner ss = new StringScanner(messages[0],
	        		0, ',');
	        // The three reads must stay in this order to match the field layout.
	        int mmoId = ss.nextInt();
	        int characterId = ss.nextInt();
	        long warpId = ss.nextLong();

		events.add(new WarpComeWithMeNotice(mmoId, characterId, warpId));
	}
}
