/*
 * Singleton facade for User entities that also holds the local user; reading it blocks until the
 * base facade reports loaded, and setting it blocks until it reports unloaded.
 */
package com.veldevo.deathland.entity.facade.user;

import com.veldevo.deathland.entity.entity.user.User;
import com.veldevo.deathland.entity.facade.EntityFacade;

public class UserFacade extends EntityFacade{

	private static UserFacade self = new UserFacade();
	public static UserFacade get(){
		return self;
	}
	
	User localUser;
	
	public User getLocalUser(){
		super.waitUntilLoaded();
		return localUser;
	}
	
	public void setLocalUser(User user){
		super.waitUntilUnloaded();
		localUser = user;
	}

	public User finbById(long id) {
		return (User)super.getEntity(id);
	}
	
}
