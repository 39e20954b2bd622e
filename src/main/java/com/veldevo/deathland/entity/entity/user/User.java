package com.veldevo.deathland.entity.entity.user;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * The local user as UserFacade holds it: its name and the character it is playing with.
 */
public class User implements Entity {
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;

	/**
	 * このユーザーが使用中のキャラクター
	 */
	private UserCharacter usingCharacter;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UserCharacter getUsingCharacter() {
		return usingCharacter;
	}

	/**
	 * 使用するキャラクターをセットし、そのキャラクターの User をこのユーザに指定する
	 */
	public void setUsingCharacter(UserCharacter character) {
		this.usingCharacter = character;
		if (character != null) {
			character.setUser(this);
		}
	}
}
