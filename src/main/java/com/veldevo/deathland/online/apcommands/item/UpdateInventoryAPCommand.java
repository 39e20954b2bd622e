/*
 * Sends a UIV request for the local player and the playing character. Each '&'-separated part of
 * the reply is turned into a NotifyEvent by UIVBuilder and gathered in events, which callers read
 * after parsing.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.online.notify.builder.UIVBuilder;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.ArrayList;
import java.util.List;

public class UpdateInventoryAPCommand extends DeathlandWaitingAPCommand {

	/** コマンド */
	private static final String COMMAND = "UIV#";
	/** 応答時のコマンド */
	private static final String RESPONSE_HEAD = "UIV#";

	private final List<NotifyEvent> events = new ArrayList<>();

	/**
	 * コンストラクタ.
	 */
	public UpdateInventoryAPCommand() {
		super();
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId();
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		int responseHeadLength = RESPONSE_HEAD.length();
		// A reply that is only the head, or shorter, counts as failure and leaves events
		// unchanged.
		if (response.length() > responseHeadLength) {
			// The limit of -1 keeps empty trailing parts, so UIV#a&& yields three messages. Parts
			// that the builder turns into null are dropped.
			String[] messages = response.substring(responseHeadLength).split("&", -1);
			UIVBuilder builder = new UIVBuilder();
			for (String message : messages) {
				NotifyEvent event = builder.createNotify(message);
				if (event != null) {
					events.add(event);
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Returns the field itself, so any events added by a later parse show up in the same list.
	 */
	public List<NotifyEvent> getEvents() {
		return events;
	}
}
