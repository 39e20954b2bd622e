/*
 * Lists the conditions that complete an adventure quest: defeating any target enemy, defeating a
 * specific enemy, collecting a specific item, or finishing a guild battle.
 */
package com.veldevo.deathland.entity.enumerations;

public enum QuestTargetType {
	// REM:名前は自由だが、上にコメントかDB側に備考欄かを記述すること

	/** 冒険クエスト：討伐クエスト用。いずれかのクエストの討伐対象を倒した際に達成する。BoardIdは空にすること。 */
	ALL_ENEMY_DESTROYED, // 全ての敵を倒す

	/** 冒険クエスト：指定マップ周回、または指定エネミー打破クエスト用。 */
	SPECIFIC_ID_OF_ENEMY_DESTROYED, // クエストで指定したIDの敵を倒す

	/** 冒険クエスト：回収クエスト用。 */
	SPECIFIC_ID_OF_ITEM_COLLECTED, // クエストで指定したIDのアイテムをドロップする

	/** 冒険クエスト用。ギルドクエストを最後まで達成した場合 */
	FINISH_GUILD_BATTLE,
}
