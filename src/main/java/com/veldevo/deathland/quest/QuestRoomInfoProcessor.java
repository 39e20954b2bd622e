/*
 * Callback taking a single QuestRoomInfo to act on.
 */
package com.veldevo.deathland.quest;

public interface QuestRoomInfoProcessor {
    void process(QuestRoomInfo questRoomInfo);
}
