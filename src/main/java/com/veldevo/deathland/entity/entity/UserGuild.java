package com.veldevo.deathland.entity.entity;

/**
 * A row linking one user to one guild. It has no separate row id of its own.
 */
public class UserGuild implements Entity{
	
	/** serialVersionUID */
	private static final long serialVersionUID = 8000034474079979531L;

	/** ギルドID */
	private long guild_id;
	
	/** ギルド所属ユーザーID */
	private long guild_user_id;
	
	/** リーダーフラグ */
	private int leader_flag;


	/* (非 Javadoc)
	 * @see com.veldevo.deathland.entity.entity.Entity#getId()
	 */
	@Override
	public long getId() {
		// getId and setId read and write guild_id, so every member row of the same guild reports
		// the same id.
		return guild_id;
	}

	/* (非 Javadoc)
	 * @see com.veldevo.deathland.entity.entity.Entity#setId(long)
	 */
	@Override
	public void setId(long id) {
		guild_id = id;
	}
	
	/**
	 * @return guild_user_id
	 */
	public long getGuild_user_id() {
		return guild_user_id;
	}

	/**
	 * @param guild_user_id set guild_user_id
	 */
	public void setGuild_user_id(long guild_user_id) {
		this.guild_user_id = guild_user_id;
	}

	/**
	 * @return leader_flag
	 */
	public int getLeader_flag() {
		return leader_flag;
	}

	/**
	 * @param leader_flag set leader_flag
	 */
	public void setLeader_flag(int leader_flag) {
		this.leader_flag = leader_flag;
	}

	/* (非 Javadoc)
	 * @see com.veldevo.deathland.entity.entity.Entity#getSerialVersionUID()
	 */
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
