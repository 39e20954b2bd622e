/*
 * Gives one shared instance, from get, that finds loaded MapGimmickWall records by id or collects
 * all walls whose map data master id equals a given map id.
 */
package com.veldevo.deathland.entity.facade.map;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.map.MapGimmickWall;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;

public class MapGimmickWallFacade extends SerializableEntityFacade
{
	private static final long serialVersionUID = -4725807588478977177L;
	private static MapGimmickWallFacade self = new MapGimmickWallFacade(MapGimmickWall.class);
	
	protected MapGimmickWallFacade(Class<? extends Entity> entityClass)
	{
		super(entityClass);
	}
	
	public static MapGimmickWallFacade get()
	{
		return self;
	}

	public MapGimmickWall findById(long id)
	{
		return (MapGimmickWall)getEntity(id);
	}

	/**
	 * Casts every value to MapGimmickWall and compares its map data master id. A new list comes
	 * back, empty when no wall matches.
	 */
	public ArrayList<MapGimmickWall> findByMapId(long mapId)
	{
		ArrayList<MapGimmickWall>	result = new ArrayList<MapGimmickWall>();
		LongSparseArray<Entity> sa = this.getSparseArray();
		int size = sa.size();
		MapGimmickWall it;
		
		for (int i = 0; i < size; i++) {
			it = (MapGimmickWall)sa.valueAt(i);
			
			if (it.getMap_data_master_id() == mapId)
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
