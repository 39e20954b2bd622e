/*
 * Holds one world's listing entry: id, priority and name, plus either a status or player counts,
 * depending on which constructor built it.
 */
package com.veldevo.deathland.online.login;

public class WorldInfo {

	private int worldInfoID;
	private int priority;
	private String name;
	private int curPlayers;
	private int maxPlayers;
	private WorldStatus worldStatus;

	/**
	 * Leaves curPlayers and maxPlayers at 0.
	 */
	public WorldInfo(int worldInfoID, int priority, String name, WorldStatus worldStatus) {
		this.worldInfoID = worldInfoID;
		this.priority = priority;
		this.name = name;
		this.worldStatus = worldStatus;
	}

	/**
	 * Leaves worldStatus null, so getWorldStatus returns null for entries built this way.
	 */
	public WorldInfo(int worldInfoID, int priority, String name, int curPlayers, int maxPlayers) {
		this.worldInfoID = worldInfoID;
		this.priority = priority;
		this.name = name;
		this.curPlayers = curPlayers;
		this.maxPlayers = maxPlayers;
	}

	public int getWorldInfoID() {
		return worldInfoID;
	}

	public int getPriority() {
		return priority;
	}

	public String getName() {
		return name;
	}

	public WorldStatus getWorldStatus() {
		return worldStatus;
	}

	public int getCurPlayers() {
		return curPlayers;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

}
