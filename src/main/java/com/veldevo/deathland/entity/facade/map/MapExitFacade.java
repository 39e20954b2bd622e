/*
 * Looks up loaded MapExit records in the inherited sparse array, either by id through getEntity or
 * by scanning every entry and filtering on source map id, destination map id, or both. One shared
 * instance is made when the class initializes and is returned by get.
 */
package com.veldevo.deathland.entity.facade.map;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.map.MapExit;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class MapExitFacade extends SerializableEntityFacade
{
	private static final long serialVersionUID = -7138369859496159521L;
	private static MapExitFacade self = new MapExitFacade(MapExit.class);
	
	protected MapExitFacade(Class<? extends Entity> entityClass)
	{
		super(entityClass);
	}
	
	public static MapExitFacade get()
	{
		return self;
	}

	public MapExit findById(long id)
	{
		return (MapExit)getEntity(id);
	}
	
	/**
	 * Keeps exits whose source map id equals id. The result is a new list in the array's index
	 * order, and it is empty when nothing matches.
	 */
	public ArrayList<MapExit> findByMapId(long id)
	{
		ArrayList<MapExit>	result = new ArrayList<MapExit>();
		LongSparseArray<Entity> sa = this.getSparseArray();
		int size = sa.size();
		MapExit it;
		
		for (int i = 0; i < size; i++) {
			it = (MapExit)sa.valueAt(i);

			if (it.getFrom_map_data_matrix_id() == id)
				result.add(it);
		}

		return result;
	}
	
	public List<MapExit> findByDestinationMap(long mapID)
	{
		ArrayList<MapExit>	result = new ArrayList<MapExit>();
		LongSparseArray<Entity> sa = this.getSparseArray();
		int size = sa.size();
		MapExit it;
		
		for (int i = 0; i < size; i++) {
			it = (MapExit)sa.valueAt(i);

			if (it.getTo_map_data_matrix_id() == mapID)
				result.add(it);
		}

		return result;
	}
	
	/**
	 * Both ids must match, so destMapID 5 with srcMapID 3 keeps an exit from map 3 to map 5 but
	 * not one from 5 to 3.
	 */
	public List<MapExit> findByDestinationAndSrcMap(long destMapID, long srcMapID)
	{
		ArrayList<MapExit>	result = new ArrayList<MapExit>();
		LongSparseArray<Entity> sa = this.getSparseArray();
		int size = sa.size();
		MapExit it;
		
		for (int i = 0; i < size; i++) {
			it = (MapExit)sa.valueAt(i);

			if (it.getTo_map_data_matrix_id() == destMapID && it.getFrom_map_data_matrix_id() == srcMapID)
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
