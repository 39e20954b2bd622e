/*
 * Lists the guild recruiting styles. Each has an integer code from toInteger, 0 to 3 in
 * declaration order, and a Japanese label from toString.
 */
package com.veldevo.deathland.character.guild;

public enum GuildPolicy {
//-----------------------------------------------------------------------------------------------------
	MATTARRI(0, "まったり"),
	GATTSURI(1, "がっつり"),
	BEGINNER(2, "初心者募集"),
	NOT_RECRUITING(3, "応募不可");
//-----------------------------------------------------------------------------------------------------
	private final int value;
	private final String name;


	/**
	 * コンストラクタ
	 */
	private GuildPolicy(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int toInteger() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}
}
