/*
 * Room states with display labels that toString returns; get maps a status number to a state by
 * declaration order, so 1 gives INVITE_ONLY.
 */
package com.veldevo.deathland.quest;

public enum RoomState {
    RECRUITING("募集中"),
    INVITE_ONLY("招待限定"),
    FIGHTING("出撃中"),
    CLEAR("作戦完了");

    String name;

    RoomState(String name){
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static RoomState get(int status){
        RoomState[] roomStates = values();
        // Negative numbers, and numbers of 4 or more, map to CLEAR.
        if(status < 0 || status >= roomStates.length){
            return RoomState.CLEAR;
        }
        return roomStates[status];
    }
}
