package com.veldevo.deathland.facebook;

/**
 *  友だちの種別
 */
public enum ChoiceFriendType {
	/**
	 * Passed to requestFriendList to choose which friends are listed.
	 */
	ALL,					// 全員
	INSTALLED,				// デスランドをインストールしている人のみ
	NOT_INSTALLED,			// デスランドをインストールしていない人のみ
	INVITE_REQUEST,			// 招待コード登録
}
