/*
 * Singleton lookup over the UserCharacter entities in the shared EntityFacade store: findByUser
 * scans every stored entry for one owning user's id, and findById casts a direct id lookup.
 */
package com.veldevo.deathland.entity.facade.user;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.EntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class CharacterFacade extends EntityFacade{

	private static CharacterFacade self = new CharacterFacade();
	public static CharacterFacade get(){
		return self;
	}
	
	public List<UserCharacter> findByUser(long id){
		List<UserCharacter> result = new ArrayList<UserCharacter>();
		LongSparseArray<Entity> sa = getSparseArray();
		final int size = sa.size();
		for(int i = 0; i < size; i++){
			// Every entry is cast to UserCharacter, so the store behind this facade must hold only
			// characters; matches are returned in the array's index order.
			UserCharacter it = (UserCharacter)sa.valueAt(i);
			if(it.getUser().getId()==id){
				result.add(it);
			}
		}
		return result;
	}

	public UserCharacter findById(long id) {
		return (UserCharacter)super.getEntity(id);
	}
}
