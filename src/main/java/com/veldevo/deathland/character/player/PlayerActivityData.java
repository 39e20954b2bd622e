/*
 * Serializable value object for one quest-related activity: its quest id, reward experience and
 * item, a message, the target character's id and name, and an expiry flag. Both constructors fill
 * every field through set, and the copy constructor copies another instance field by field.
 */
package com.veldevo.deathland.character.player;

import java.io.Serializable;

public class PlayerActivityData implements Serializable {

    private long questId;
    private int rewordExp;
    private long rewordItem;
    private String message;
    private long targetCharacterId;
    private String targetCharacterName;
    private boolean expired;

    /**
     * A null source leaves all fields at their defaults: zero ids and reward, null strings and
     * expired false.
     */
    public PlayerActivityData(PlayerActivityData src){
        if(src != null){
            this.set(src.questId, src.rewordExp, src.rewordItem, src.message, src.targetCharacterId, src.targetCharacterName, src.expired);
        }
    }

    public PlayerActivityData(long questId, int rewordExp, long rewordItem, String message, long targetCharacterId, String targetCharacterName, boolean expired) {
        this.set(questId, rewordExp, rewordItem, message, targetCharacterId, targetCharacterName, expired);
    }

    /**
     * Assigns all seven fields at once; apart from the constructors, it is the only way to change
     * expired, which has no setter of its own.
     */
    public void set(long questId, int rewordExp, long rewordItem, String message, long targetCharacterId, String targetCharacterName, boolean expired){
        this.questId = questId;
        this.rewordExp = rewordExp;
        this.rewordItem = rewordItem;
        this.message = message;
        this.targetCharacterId = targetCharacterId;
        this.targetCharacterName = targetCharacterName;
        this.expired = expired;
    }

    public long getQuestId() {
        return questId;
    }

    public void setQuestId(long questId) {
        this.questId = questId;
    }

    public int getRewordExp() {
        return rewordExp;
    }

    public void setRewordExp(int rewordExp) {
        this.rewordExp = rewordExp;
    }

    public long getRewordItem() {
        return rewordItem;
    }

    public void setRewordItem(long rewordItem) {
        this.rewordItem = rewordItem;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTargetCharacterId() {
        return targetCharacterId;
    }

    public void setTargetCharacterId(long targetCharacterId) {
        this.targetCharacterId = targetCharacterId;
    }

    public String getTargetCharacterName() {
        return targetCharacterName;
    }

    public void setTargetCharacterName(String targetCharacterName) {
        this.targetCharacterName = targetCharacterName;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Lists every field on one line; null strings print as "null".
     */
    @Override
    public String toString() {
        return "PlayerActivityData questId=" + questId +
                ", rewordExp=" + rewordExp +
                ", rewordItem=" + rewordItem +
                ", message=" + message +
                ", targetCharacterId=" + targetCharacterId +
                ", targetCharacterName=" + targetCharacterName +
                ", expired=" + expired;
    }
}
