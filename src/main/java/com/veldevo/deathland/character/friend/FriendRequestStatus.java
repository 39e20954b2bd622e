/*
 * Lists the friend request states, each pairing an integer code with a display label.
 */
package com.veldevo.deathland.character.friend;

public enum FriendRequestStatus {
    NONE(0,"無し"),
    FRIEND(1,"フレンド"),
    REQUESTED(2,"申請中"),
    REQUEST_RECEIVED(3,"申請受信中");
    private final int value;
    private final String name;
    private FriendRequestStatus(int value, String name){
        this.value = value;
        this.name = name;
    }
    public int toInteger(){
           return this.value;
    }
    @Override
    public String toString(){
        // Returns the label, not the constant name.
        return this.name;
    }
    /**
     * Indexes by ordinal rather than by the value field, so codes outside 0 to 3 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static FriendRequestStatus valueOf(int param){
        return FriendRequestStatus.values()[param];
    }
}
