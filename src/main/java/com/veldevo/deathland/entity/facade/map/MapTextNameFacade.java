/*
 * Provides one shared instance that returns loaded MapTextName records by id through the inherited
 * getEntity.
 */
package com.veldevo.deathland.entity.facade.map;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.map.MapTextName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class MapTextNameFacade extends SerializableEntityFacade
{
	private static final long serialVersionUID = 3739228056006973293L;
	private static MapTextNameFacade self = new MapTextNameFacade(MapTextName.class);
	
	protected MapTextNameFacade(Class<? extends Entity> entityClass)
	{
		super(entityClass);
	}
	
	public static MapTextNameFacade get()
	{
		return self;
	}

	/**
	 * The long name is used directly as the entity key. Nothing is checked, so a missing record
	 * yields whatever getEntity returns.
	 */
	public MapTextName findById(long name)
	{
		return (MapTextName)getEntity(name);
	}
	
	@Override
	public long getSerialVersionUID()
	{
		return serialVersionUID;
	}
}
