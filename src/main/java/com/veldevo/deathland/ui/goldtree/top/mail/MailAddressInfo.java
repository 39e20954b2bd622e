/*
 * Value set only by the constructor, which stores both arguments as given, including a null user
 * name. No setters follow.
 */
package com.veldevo.deathland.ui.goldtree.top.mail;

import java.io.Serializable;

/**
 * <pre>
 * メールの宛先(キャラクターIDとユーザー名)
 * </pre>
 */
public class MailAddressInfo implements Serializable {

	/** 宛先のキャラクターID */
	private long characterId;

	/** 宛先のユーザー名 */
	private String userName;

	public MailAddressInfo(long characterId, String userName) {
		this.characterId = characterId;
		this.userName = userName;
	}

	public long getCharacterId() {
		return characterId;
	}

	public String getUserName() {
		return userName;
	}
}
