/*
 * Lists the guild roles with the integer codes that GuildManager stores in leaderFlag; toString
 * returns the Japanese label.
 */
package com.veldevo.deathland.character.guild;

public enum GuildMemberFlag {
//-----------------------------------------------------------------------------------------------------
	MEMBER(0, "メンバー"),
	LEADER(1, "リーダー"),
	SUB_LEADER(2, "サブリーダー"),
	RESERVED_1(3, "予約"),
	RESERVED_2(4, "予約"),
	RESERVED_3(5, "予約"),
	RESERVED_4(6, "予約"),
	RESERVED_5(7, "予約"),
	RESERVED_6(8, "予約"),
	RESERVED_7(9, "予約"),
	/**
	 * Each code equals the entry's position, which GuildMember.setMemberflag relies on when it
	 * indexes values().
	 */
	WAITING_APPROVAL(10, "申請待ち");
//-----------------------------------------------------------------------------------------------------
	private final int value;
	private final String name;


	/**
	 * コンストラクタ
	 */
	private GuildMemberFlag(int value, String name) {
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
