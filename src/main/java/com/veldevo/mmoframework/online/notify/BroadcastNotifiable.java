/*
 * Something that accepts a NotifyEvent broadcast to it.
 */
package com.veldevo.mmoframework.online.notify;

public interface BroadcastNotifiable {
	void accept(NotifyEvent notify);
}
