/*
 * Serves MapMonster records through one shared instance, either by id via getEntity or as all
 * monsters belonging to a map data master id via a full scan.
 */
package com.veldevo.deathland.entity.facade.map;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.map.MapMonster;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;

public class MapMonsterFacade extends SerializableEntityFacade
{
	private static final long serialVersionUID = 3960172478605146226L;
	private static MapMonsterFacade self = new MapMonsterFacade(MapMonster.class);
	
	protected MapMonsterFacade(Class<? extends Entity> entityClass)
	{
		super(entityClass);
	}
	
	public static MapMonsterFacade get()
	{
		return self;
	}

	public MapMonster findById(long id)
	{
		return (MapMonster)getEntity(id);
	}

	public ArrayList<MapMonster> findByMapId(long loadingAreaMstId)
	{
		// Runs before the array is read and sized, so size reflects whatever state this inherited
		// call leaves. findById in this class makes no such call.
		waitUntilLoaded();
		ArrayList<MapMonster>	result = new ArrayList<MapMonster>();
		LongSparseArray<Entity> sa = this.getSparseArray();
		int size = sa.size();
		MapMonster it;
		
		for (int i = 0; i < size; i++) {
			it = (MapMonster)sa.valueAt(i);
			// Compares the passed loadingAreaMstId with each monster's map data master id. An
			// empty list is returned when none match.
			if (it.getMap_data_master_id() == loadingAreaMstId)
				result.add(it);
		}

		return result;
	}
	
	@Override
	public long getSerialVersionUID()
	{
		return serialVersionUID;
	}
}
