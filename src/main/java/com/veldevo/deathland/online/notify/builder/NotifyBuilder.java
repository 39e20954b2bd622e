/*
 * Contract for every notify parser: getCommand names the command a builder handles, and addEvents
 * appends the events parsed from subCommands and messages to the given list.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

/**
 * サーバーから受け取った通知のParsing処理を行う基底NotifyBuilderクラス
 *
 */
public abstract class NotifyBuilder {
	public abstract String getCommand();
	public abstract void addEvents(List<NotifyEvent> events, int aid, int uid, String[] subCommands, String[] messages);
}
