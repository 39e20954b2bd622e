/*
 * Answer sent for an item present as its integer: CONSENT sends 1 and DENIAL sends 3.
 */
package com.veldevo.deathland.online.apcommands.present;

public enum ItemRecvAnswer {

	// 0 は　responseCodeで成功でも未定義

	/** 受取許可 */
	CONSENT	(1),

	/** 受取拒否 */
	DENIAL	(3);


	private final int value;

	private ItemRecvAnswer(int value) {
		this.value = value;
	}

	public int toInteger() {
		return value;
	}

}
