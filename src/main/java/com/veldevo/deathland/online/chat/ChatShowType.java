/*
 * Sets where a system message appears; receiveSysMessage compares by ordinal, so the constant
 * order matters.
 */
package com.veldevo.deathland.online.chat;

public enum ChatShowType {
	CHAT_ONLY,
	TOAST_ONLY,
	CHAT_TOAST
}
