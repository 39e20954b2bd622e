/*
 * Names the screen that opened the web dialog; None when idle.
 */
package com.veldevo.deathland.webview;

public enum DialogWebViewCalledByType {

	None,

	MailMenuUI,

	InformationNotifyUI,

	FriendList
}
