package com.veldevo.deathland.community;

/**
 * State kept separately for each direction in ItemPresentManager; clearSend and clearRecv return
 * it to NONE.
 */
public enum ItemPresentStatus {
	NONE,			//処理なしの状態
	SENDING,		//送信シーケンス実行中
	RECEIVING,		//受信シーケンス実行中
}
