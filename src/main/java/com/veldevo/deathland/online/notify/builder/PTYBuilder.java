/*
 * Turns "PTY" notifications into party events by branching on the first sub-command. ODRCV yields
 * an OverdoseRecoverNotify, DOWN a PlayerDownNotify and BD a BotDeathNotify. Each event is
 * appended to the caller's list only when its parser returns non-null, and any other sub-command
 * adds nothing. DOWN and BD read "mmoId,charaId" from the first message line, while ODRCV reads a
 * three-field record from the second line.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.notify.event.BotDeathNotify;
import com.veldevo.deathland.online.notify.event.OverdoseRecoverNotify;
import com.veldevo.deathland.online.notify.event.PlayerDownNotify;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class PTYBuilder extends NotifyBuilder {
	@Override
	public String getCommand() {
		return "PTY";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {
		// subCommands must hold at least one entry, or indexing throws here.
		String cmdType = subCommands[0];

		if (cmdType.equals("ODRCV")) {
			NotifyEvent notifyEvent = parsePTY_ODRCV(messages, aid, uid);
			if (notifyEvent != null) {
				events.add(notifyEvent);
			}

		} else if (cmdType.equals("DOWN")) {
			NotifyEvent notifyEvent = parsePTY_DOWN(messages, aid, uid);
			if (notifyEvent != null) {
				events.add(notifyEvent);
			}

		} else if (cmdType.equals("BD")) {
			NotifyEvent notifyEvent = parsePTY_BD(messages);
			if (notifyEvent != null) {
				events.add(notifyEvent);
			}
		}

	}

	/**
	 * Returns null when the second line is missing, when it has fewer than three comma fields, or
	 * when the overdose limit check rejects it; field 1 must parse as an int.
	 */
	private NotifyEvent parsePTY_ODRCV(String[] messages, int aid, int uid) {
		NotifyEvent notify = null;

		if (messages.length >= 2) {

			String[] recoverInfo = messages[1].split(",");

			if (recoverInfo.length >= 3) {
				int param = Integer.parseInt(recoverInfo[1]);
				// Only the exact text "1" counts as true; "0", an empty field or any other value
				// gives false.
				boolean limitOver = recoverInfo[2].equals("1");

				// The url-decoded name is used only for this log line and is not passed to the
				// event.
				if (BuildManager.get().isStandard_log()) {
					String userName = DLNetUtil.urlDecode(recoverInfo[0]);
					{
						if (LogUtil.isEnable()) {

							LogUtil.logi(getClass().getSimpleName(),
									"PTY#ODRCV# name=" + userName + ", param="
											+ param + ", limitOver="
											+ limitOver);
						}
					}

				}

				// Example: when OverdoseManager reports over limit, "name,5,0" gives null but
				// "name,5,1" still yields an event; when not over limit, either flag passes.
				if (!OverdoseManager.get().isOverLimit() || limitOver) {
					notify = new OverdoseRecoverNotify(param, limitOver);
				}
			}

		}

		return notify;

	}

	/**
	 * Expects messages[0] as "mmoId,charaId": "12,3456" gives mmoId 12 and charaId 3456L, while a
	 * missing field or non-numeric text throws instead of returning null.
	 */
	private NotifyEvent parsePTY_DOWN(String[] messages, int aid, int uid) {

		String[] userInfo = messages[0].split(",");

		int mmoId = Integer.parseInt(userInfo[0]);
		long charaId = Long.parseLong(userInfo[1]);
		
		return new PlayerDownNotify(mmoId, charaId);

	}
	
	/**
	 * Reads the same "mmoId,charaId" layout as the DOWN branch but produces a BotDeathNotify.
	 */
	private NotifyEvent parsePTY_BD(String[] messages) {
		NotifyEvent ret;
		String[] userInfo = messages[0].split(",");
		
		int mmoId = Integer.parseInt(userInfo[0]);
		long charaId = Long.parseLong(userInfo[1]);
		
		ret = new BotDeathNotify(mmoId, charaId);
		return ret;
	}

}
