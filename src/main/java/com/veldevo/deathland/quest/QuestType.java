package com.veldevo.deathland.quest;

/**
 * Declaration order fixes ordinal values, and reordering changes ordinal() results.
 */
public enum QuestType {
    EVENT_AND_DAY,  // イベントクエスト・デイリークエスト
    NORMAL,         // ノーマルクエスト
    RAID,           // レイド
    MULTI,          // 協力マルチ
    NONE,           // 非選択
}
