/*
 * Base for builders whose messages are independent: addEvents calls onAddEvents, then createNotify
 * once per message in order, adds each non-null result, and finally calls onFinished.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public abstract class MultiNotifyBuilder extends NotifyBuilder {

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid, String[] subCommands, String[] messages) {
		onAddEvents();
		for (String msg : messages) {
			NotifyEvent evt = createNotify(msg, aid, uid);
			if (evt != null) {
				events.add(evt);
			}
		}
		onFinished(events);
	}

	void onAddEvents(){
	}

	/**
	 * onFinished receives the caller's whole events list, including events added before this
	 * builder ran, not only this builder's own.
	 */
	void onFinished(List<NotifyEvent> events){
	}

	abstract NotifyEvent createNotify(String message, int aid, int uid);
}
