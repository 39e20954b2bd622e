/*
 * Fixed numeric binary ID for each distribution channel, read through getValue.
 */
package com.veldevo.deathland.online.login;

/**
 * 配信先ごとのバイナリID
 */
enum DLBinaryID{
	GOOGLEPLAY(1),		//GooglePlay版
	APPSTORE(6);

	private int value;

	private DLBinaryID(int value) {
		this.value = value;
	}

	/**
	 * 値を返す
	 */
	int getValue(){
		return this.value;
	}
}
