/*
 * Turns a message into a single ItemBoostNotify. The second message element is split on '$', and
 * the resulting field array is handed to the event as is. The first element is not read, so the
 * message array must have at least two elements.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.ItemBoostNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class BSTBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "BST";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int requestaid,
			int requestuid, String[] subCommand, String[] message) {
		// The '$' must be escaped because String.split takes a regular expression, where an
		// unescaped '$' matches end of input instead of the character.
		String[] param = message[1].split("\\$");
		if (param != null && 1 <= param.length) {
			events.add(new ItemBoostNotify(param));

		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "dollar split failed at BSTBuilder with message: " + message[1]);
			}
		}

	}

}
