/*
 * Holds the loaded MapGimmickWallCondition records in the inherited sparse array. It offers lookup
 * by id, or a full scan that collects every condition attached to a given wall id, through one
 * shared instance returned by get.
 */
package com.veldevo.deathland.entity.facade.map;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.map.MapGimmickWallCondition;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;

public class MapGimmickWallConditionFacade extends SerializableEntityFacade
{
	private static final long serialVersionUID = -4725807588478977177L;
	private static MapGimmickWallConditionFacade self = new MapGimmickWallConditionFacade(MapGimmickWallCondition.class);
	
	protected MapGimmickWallConditionFacade(Class<? extends Entity> entityClass)
	{
		super(entityClass);
	}
	
	public static MapGimmickWallConditionFacade get()
	{
		return self;
	}

	public MapGimmickWallCondition findById(long id)
	{
		return (MapGimmickWallCondition)getEntity(id);
	}

	/**
	 * Walks every stored condition, so each call takes time in proportion to the total count. The
	 * list returned is new, is empty if the wall has no conditions, and is ordered by array index.
	 */
	public ArrayList<MapGimmickWallCondition> findByWallId(long wallId)
	{
		ArrayList<MapGimmickWallCondition>	result = new ArrayList<MapGimmickWallCondition>();
		LongSparseArray<Entity> sa = this.getSparseArray();
		int size = sa.size();
		MapGimmickWallCondition it;
		
		for (int i = 0; i < size; i++) {
			it = (MapGimmickWallCondition)sa.valueAt(i);
			
			if (it.getMap_data_gimmick_wall_id() == wallId)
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
