/*
 * Serializable record of where the character logged out, kept separately for the lobby and for
 * everywhere else; LastPositionDataManager saves and loads it.
 */
package com.veldevo.deathland.userdata;

import java.io.Serializable;

public class LastPositionData implements Serializable {
	static final boolean debugLog = true;
	/**
	 * Fixed so that saved files still match this class when they are read back.
	 */
	private static final long serialVersionUID = 2794565902084930973L;
	private static final String CLASS_TAG = LastPositionData.class.getSimpleName();
	private LogOutPositionData lobbyLogOutPositionData;	//ロビーのログアウトデータ
	private LogOutPositionData otherLogOutPositionData;	//ロビー以外のログアウトデータ

	public static void logI(String tag, String msg) {
		// debugLog is a true compile-time constant, so logI always prints to standard output.
		if (debugLog) {
			System.out.println("I[" + tag + "] " + msg);
		}
	}

	public LastPositionData() {
		init();
	}

	/**
	 * Always false; nothing is stored for it.
	 */
	public boolean getC2dmFlg() {
		return false;
	}

	public LogOutPositionData getLobbyLogOutPositionData() {
		return lobbyLogOutPositionData;
	}

	public void setLobbyLogOutPositionData(LogOutPositionData lobbyLogOutPositionData) {
		this.lobbyLogOutPositionData = lobbyLogOutPositionData;
	}

	public LogOutPositionData getOtherLogOutPositionData() {
		return otherLogOutPositionData;
	}

	public void setOtherLogOutPositionData(LogOutPositionData otherLogOutPositionData) {
		this.otherLogOutPositionData = otherLogOutPositionData;
	}


	public void print() {
	}


	/**
	 * Creates any missing sub-record without replacing existing ones. The manager calls this again
	 * after reading a saved object, so an object whose fields came back null still ends up with
	 * both records.
	 */
	public void init() {
		LastPositionData.logI(CLASS_TAG, "call init()!!!");
		if(lobbyLogOutPositionData == null) {
			lobbyLogOutPositionData = new LogOutPositionData();
		}
		if(otherLogOutPositionData == null) {
			otherLogOutPositionData = new LogOutPositionData();
		}
	}

}
