/*
 * Holds one row of guild level data: the contribution needed to reach the next level, the caps on
 * guild items, members and sub-leaders, and the member count a level-up requires. Every field is
 * read and written through plain accessors with no checks. Ranges, and how one level's values
 * relate to the next, are left to whatever code loads and uses these rows.
 */
package com.veldevo.deathland.entity.entity.level;

import com.veldevo.deathland.entity.entity.Entity;

public class GuildLevel implements Entity {

	private static final long serialVersionUID = -6680388878960581207L;

	/** ID */
	private long id;
	/** ギルドレベル */
	private int level;
	/** 次のレベルに必要な貢献度 */
	private long next_exp;
	/** 保有ギルド所持数の上限 */
	private int limit_guild_item;
	/** ギルドメンバの上限 */
	private int limit_guild_member;
	/** サブリーダの上限 */
	private int limit_sub_leader;
	/** レベルアップに必要なギルドメンバ数 */
	private int condition_member_num;

	@Override
	public long getSerialVersionUID() {
		return 0L;
	}

	@Override
	public long getId() {
		return id;
	}

	/**
	 * The level number is a separate field from the entity ID, and nothing here keeps the two in
	 * step.
	 */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public long getNext_exp() {
		return next_exp;
	}

	public void setNext_exp(long next_exp) {
		this.next_exp = next_exp;
	}

	public int getLimit_guild_item() {
		return limit_guild_item;
	}

	public void setLimit_guild_item(int limit_guild_item) {
		this.limit_guild_item = limit_guild_item;
	}

	public int getLimit_guild_member() {
		return limit_guild_member;
	}

	public void setLimit_guild_member(int limit_guild_member) {
		this.limit_guild_member = limit_guild_member;
	}

	public int getLimit_sub_leader() {
		return limit_sub_leader;
	}

	public void setLimit_sub_leader(int limit_sub_leader) {
		this.limit_sub_leader = limit_sub_leader;
	}

	/**
	 * Stored next to next_exp as a second level-up condition; this class only holds the number and
	 * never compares it with a guild's actual member count.
	 */
	public int getCondition_member_num() {
		return condition_member_num;
	}

	public void setCondition_member_num(int condition_member_num) {
		this.condition_member_num = condition_member_num;
	}
}
