/*
 * Lets callers fetch loaded MapObject records by id or gather every object whose map data master
 * id matches, all through the single instance returned by get.
 */
package com.veldevo.deathland.entity.facade.map;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.map.MapObject;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;

public class MapObjectFacade extends SerializableEntityFacade
{
	private static final long serialVersionUID = -4222353672276686842L;
	private static MapObjectFacade self = new MapObjectFacade(MapObject.class);
	
	protected MapObjectFacade(Class<? extends Entity> entityClass)
	{
		super(entityClass);
	}
	public static MapObjectFacade get()
	{
		return self;
	}

	public MapObject findById(long id)
	{
		return (MapObject)getEntity(id);
	}
	
	/**
	 * Scans all entries on each call and casts each to MapObject. Results keep the array's index
	 * order, and the list is empty, not null, when Id matches nothing.
	 */
	public ArrayList<MapObject> findByMapMstId(long Id)
	{
		ArrayList<MapObject>	result = new ArrayList<MapObject>();
		LongSparseArray<Entity> sa = this.getSparseArray();
		int size = sa.size();
		MapObject it;
		
		for (int i = 0; i < size; i++) {
			it = (MapObject)sa.valueAt(i);
			
			if (it.getMap_data_master_id() == Id)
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
