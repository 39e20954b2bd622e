package com.veldevo.deathland.quest;

/**
 * プレイヤーの加入状態 ステータス
 *
 */
public enum JOIN_STATUS {

	/**
	 * Declaration order fixes the ordinals, from 0 for NONE to 4 for DUMMY_PLAYER.
	 */
	NONE,						// なし
	INVITATION,					// 招待中
	JOIN,						// 加入
	DISAGREE_WAIT,				//　加入拒否（待機中）
	DUMMY_PLAYER,				//　ダミープレイヤー

}
