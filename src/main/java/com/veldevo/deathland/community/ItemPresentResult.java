package com.veldevo.deathland.community;

/**
 * Outcome of a present exchange; the failure values say whether the receiver or the sender side
 * caused it.
 */
public enum ItemPresentResult {
	SUCCESS,				//成功

	FAILED,					//失敗

	FAILED_RECEIVER_FULL,	//受信者 インベントリ上限
	FAILED_RECEIVER_DENIAL,	//受信者 受け取り拒否
	
	FAILED_SENDER_FULL,		//送信者 インベントリ容量不足
	FAILED_SENDER_DENIAL,	//送信者 スキルテクシンタイムボーナス設定不整合

}
