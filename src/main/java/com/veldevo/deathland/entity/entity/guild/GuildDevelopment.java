/*
 * Stores one guild development row as a mutable bean: an id, a development type and level, a guild
 * point amount, a float rate and a guild level. Each accessor pair reads or writes one field with
 * no checks, so callers keep level, points and rate consistent.
 */
package com.veldevo.deathland.entity.entity.guild;

import com.veldevo.deathland.entity.entity.Entity;

public class GuildDevelopment implements Entity {
	private static final long serialVersionUID = -7177627481200931828L;
	private long id;

	private int   development_type;
	private int   level;
	/**
	 * guild_point is a long while the other counters are int, so point amounts beyond the int
	 * range fit.
	 */
	private long  guild_point;
	private float up_rate;
	private int   release_guild_level;

	@Override
	public long getId() {
		return this.id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public int getDevelopment_type() {
		return this.development_type;
	}

	public void setDevelopment_type(int development_type) {
		this.development_type = development_type;
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getGuild_point() {
		return this.guild_point;
	}

	public void setGuild_point(long guild_point) {
		this.guild_point = guild_point;
	}

	public float getUp_rate() {
		return this.up_rate;
	}

	public void setUp_rate(float up_rate) {
		this.up_rate = up_rate;
	}

	public int getRelease_guild_level() {
		return this.release_guild_level;
	}

	public void setRelease_guild_level(int release_guild_level) {
		this.release_guild_level = release_guild_level;
	}

	@Override
	public long getSerialVersionUID() {
		return 0L;
	}
}
