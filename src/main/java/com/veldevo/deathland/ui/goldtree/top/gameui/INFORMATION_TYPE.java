package com.veldevo.deathland.ui.goldtree.top.gameui;

/**
 * {@link InformationNotifyUI}で表示可能な情報のタイプ。
 */
public enum INFORMATION_TYPE {

	/**
	 * 何も表示しない状態。
	 */
	NONE,

	/**
	 * 誰かからの協力申請。
	 */
	INVITATION,

	/**
	 * 協力申請が不許可にされた。
	 */
	INVITATION_DISAGREE,

	/**
	 * ギルド参加申請。
	 */
	INVITATION_GUILD_JOIN,

	/**
	 * プレゼント受け取りの通知。
	 */
	PRESENT_ITEM_RECV,

	/**
	 * プレゼントの受け取り成功報告。
	 */
	PRESENT_ITEM_SUCCESS,

	/**
	 * プレゼントの受け取り失敗。カバンの空きが足りない。
	 */
	PRESENT_ITEM_FAILED_BAG_FULL,

	/**
	 * プレゼントの受け取り失敗。受け取りが拒否された。
	 */
	PRESENT_ITEM_FAILED_DENIAL,

	/**
	 * プレゼントの受け取り失敗。
	 */
	PRESENT_ITEM_FAILED,

	/**
	 * 新しいメールが来た。
	 */
	NEW_MAIL,

	/**
	 * GMメッセージ。
	 */
	GM_MESSAGE,

	/**
	 * メール型クエスト。
	 */
	MAIL_QUEST,

	/**
	 * ログインボーナス。
	 */
	LOGIN_BONUS,

	/**
	 * アップデートインフォメーション。
	 */
	UPDATE_INFORMATION,

	/**
	 * フリーレイド。
	 */
	FREE_RAID,

}
