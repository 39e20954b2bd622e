/*
 * Login move destinations whose int value is the ordinal; fromValue maps any unknown value, such
 * as 99, to LOBBY.
 */
package com.veldevo.deathland.online.login;

/**
 * ログイン時のゲーム移動タイプ
 */
public enum MoveType {
	LOBBY,
	FIRST_TIME,
	WAIT_ROOM,
	DUNGEON,
	SWITCH_WORLD,
	FROM_AP;

	public int getValue(){
		return this.ordinal();
	}

	public static MoveType fromValue(int value){
		for(MoveType moveType: values()){
			if(moveType.getValue() == value){
				return moveType;
			}
		}
		return LOBBY;
	}
}
