/*
 * Provides a single shared instance that fetches loaded MapTextMessage records by id through the
 * inherited getEntity.
 */
package com.veldevo.deathland.entity.facade.map;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.map.MapTextMessage;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class MapTextMessageFacade extends SerializableEntityFacade
{
	private static final long serialVersionUID = -3388441456349245829L;
	private static MapTextMessageFacade self = new MapTextMessageFacade(MapTextMessage.class);
	
	protected MapTextMessageFacade(Class<? extends Entity> entityClass)
	{
		super(entityClass);
	}
	
	public static MapTextMessageFacade get()
	{
		return self;
	}

	/**
	 * name is the numeric key passed straight to getEntity. The result is cast without a check, so
	 * an unknown id comes back as whatever getEntity returns.
	 */
	public MapTextMessage findById(long name)
	{
		return (MapTextMessage)getEntity(name);
	}
	
	@Override
	public long getSerialVersionUID()
	{
		return serialVersionUID;
	}
}
