/*
 * Serializable holder for a character id, user name, message and quest id, with no behaviour
 * beyond copying, accessors and toString.
 */
package com.veldevo.deathland.quest;

import java.io.Serializable;

public class UtsusemiRentalData implements Serializable {
	private long characterId;
	private String userName;
	private String sendMessage;
	private long questId;



	/**
	 * The defaults use empty strings rather than null, so an object built this way can be passed
	 * to the copy constructor.
	 */
	public UtsusemiRentalData() {
		characterId = 0;
		userName = "";
		sendMessage = "";
		questId = 0;
	}

	/**
	 * Strings are copied with new String, so a null user name or message throws
	 * NullPointerException; the setters, by contrast, store whatever reference they get.
	 */
	public UtsusemiRentalData(long characterId, String userName, String sendMessage, long questId) {
		this.characterId = characterId;
		this.userName = new String(userName);
		this.sendMessage = new String(sendMessage);
		this.questId = questId;
	}

	/**
	 * Copies field by field and throws NullPointerException if src or either of its strings is
	 * null.
	 */
	public UtsusemiRentalData(final UtsusemiRentalData src) {
		characterId = src.characterId;
		userName = new String(src.userName);
		sendMessage = new String(src.sendMessage);
		questId = src.questId;
	}

	//	 --------------------------------------------------------
	//	 getter/setter
	//	 --------------------------------------------------------

	public long getCharacterId() {
		return characterId;
	}
	public void setCharacterId(long characterId) {
		this.characterId = characterId;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSendMessage() {
		return sendMessage;
	}
	public void setSendMessage(String sendMessage) {
		this.sendMessage = sendMessage;
	}

	public long getQuestId() {
		return questId;
	}
	public void setQuestId(long questId) {
		this.questId = questId;
	}


	@Override
	public String toString() {
		return "UtsusemiRentalData characterId=" + characterId + ", userName=" + userName + ", sendMessage=" + sendMessage + ", questId=" + questId;
	}



}
