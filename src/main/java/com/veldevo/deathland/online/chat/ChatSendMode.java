/*
 * Maps each send mode to its selector text. fromText returns the first mode with equal text, or
 * WIDE_AREA when the text is unmatched or null.
 */
package com.veldevo.deathland.online.chat;

/**
 * チャットの送信モードを明示的に指定するためのenum
 */
public enum ChatSendMode { 
	
	NEAR_AREA("nearChat"),
	WIDE_AREA("wideChat"),
	GUILD_ONLY("guildChat"),
	COMMENT("commentChat"),
	PRIVATE("privateChat"),
	DAMAGE("damageLog");
	
	private String modeText = "";
	
	ChatSendMode(String s) {
		modeText = s;
	}
	
	public String getModeText() {
		return modeText;
	}
	
	public static ChatSendMode fromText(String s) {
		
		ChatSendMode[] chatMode = ChatSendMode.values();
				
		for (ChatSendMode cs : chatMode) {
			
			if (cs.getModeText().equals(s)) {
				return cs;
			}
		}
		
		return WIDE_AREA;
	}
}
