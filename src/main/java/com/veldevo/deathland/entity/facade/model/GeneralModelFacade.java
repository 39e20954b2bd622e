/*
 * Serves GeneralModel records by id and attaches each one's texture list from a cache. onLoad
 * rebuilds the cache by asking CodeMagician for the texture list of each key in the inherited
 * offsetMap, so onLoad must run before findById is called for a present model.
 */
package com.veldevo.deathland.entity.facade.model;

import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.model.GeneralModel;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.List;

public class GeneralModelFacade extends SerializableEntityFacade
{
	private static final long serialVersionUID = 4767994119689053231L;
	private static GeneralModelFacade self = new GeneralModelFacade(GeneralModel.class);
	/**
	 * Maps model id to its texture list. It stays null until onLoad first runs.
	 */
	private LongSparseArray<List<Long>> textureList;
	
	protected GeneralModelFacade(Class<? extends Entity> entityClass)
	{
		super(entityClass);
	}
	
	public static GeneralModelFacade get()
	{
		return self;
	}

	public GeneralModel findById(long id)
	{
		GeneralModel ret = (GeneralModel)getEntity(id);
		
		if (ret == null)
		{
			if (LogUtil.isEnable())
			{
				LogUtil.loge("GeneralModelFacade", "Attempt to retrieve unpresent general model : "+id);
			}
		}
		else
		{
			// The cached list is set again on every lookup. An id loaded without a cache entry
			// gets whatever textureList.get returns for a missing key.
			ret.setTextureList(textureList.get(id));
		}
		
		return ret;
	}
	
	@Override
	public void onLoad()
	{
		buildTextureList();
	}
	
	private void buildTextureList()
	{
		// Caches the texture list of every loaded model, keyed by model id
		textureList = new LongSparseArray<List<Long>>();
		Long key;
		int size = offsetMap.size();
		
		for (int i = 0; i < size; i++)
		{
			key = offsetMap.keyAt(i);
			textureList.append(key, CodeMagician.get().getTextureListOfModel(key));
		}
	}
	
	@Override
	public long getSerialVersionUID()
	{
		return serialVersionUID;
	}
}
