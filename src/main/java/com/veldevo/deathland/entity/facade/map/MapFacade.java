/*
 * Returns the single shared store of Map records, looked up by id through the inherited getEntity.
 */
package com.veldevo.deathland.entity.facade.map;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class MapFacade extends SerializableEntityFacade
{
	private static final long serialVersionUID = -6612659933061810217L;
	private static MapFacade self = new MapFacade(Map.class);
	
	protected MapFacade(Class<? extends Entity> entityClass)
	{
		super(entityClass);
	}
	
	public static MapFacade get()
	{
		return self;
	}

	/**
	 * A missing map still returns null to the caller. The error log, written only when LogUtil is
	 * enabled, is the only sign that the id had no loaded data.
	 */
	public Map findById(long id)
	{
		Map ret = (Map)getEntity(id);
		
		if (ret == null)
		{
			if (LogUtil.isEnable())
			{
				LogUtil.loge("MapFacade", "Trying to retrieve unpresent map "+id+".  Forgot to export CSV data?^^");
			}
		}
		
		return ret;
	}
	
	@Override
	public long getSerialVersionUID()
	{
		return serialVersionUID;
	}
}
