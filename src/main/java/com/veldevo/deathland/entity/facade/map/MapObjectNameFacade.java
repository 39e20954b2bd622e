/*
 * Exposes one shared instance that returns loaded MapObjectName records by id through the
 * inherited getEntity, cast to the concrete type.
 */
package com.veldevo.deathland.entity.facade.map;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.map.MapObjectName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class MapObjectNameFacade extends SerializableEntityFacade
{
	private static final long serialVersionUID = -4898176392101135014L;
	private static MapObjectNameFacade self = new MapObjectNameFacade(MapObjectName.class);
	
	protected MapObjectNameFacade(Class<? extends Entity> entityClass)
	{
		super(entityClass);
	}
	
	public static MapObjectNameFacade get()
	{
		return self;
	}

	/**
	 * No null check is made here, so whatever getEntity returns for an unknown id reaches the
	 * caller unchanged.
	 */
	public MapObjectName findById(long id)
	{
		return (MapObjectName)getEntity(id);
	}

	@Override
	public long getSerialVersionUID()
	{
		return serialVersionUID;
	}
}
