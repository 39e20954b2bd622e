/*
 * Serializable singleton facade over Warehouse entities. It looks warehouses up by id and logs
 * misses, searches linearly by rank, and caches the rank of the last stored entry on first use.
 */
package com.veldevo.deathland.entity.facade.warehouse;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.warehouse.Warehouse;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

public class WarehouseFacade extends SerializableEntityFacade{
	private static final long serialVersionUID = -2724374026089517266L;
	
	private static WarehouseFacade self = new WarehouseFacade(Warehouse.class);
	
	/**
	 * The value -1 marks the cache as not yet filled; getMaxRank replaces it on the first call and
	 * nothing here resets it.
	 */
	private int maxRank = -1;
	
	protected WarehouseFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}
	
	public static WarehouseFacade get(){
		return self;
	}

	public Warehouse findBy(long id) {
		Warehouse ret = (Warehouse)super.getEntity(id);
		if(ret == null){
			if(LogUtil.isEnable())LogUtil.logi("WarehouseFacade", "WarehouseFacade not found: "+id);
		}
		return ret;
	}
	
	public Warehouse findByWarehouse_rank(int rank){
		LongSparseArray<Entity> list = getSparseArray();
		Warehouse warehouse;
		final int len = list.size();
		for(int i = 0; i < len; i++){
			warehouse = (Warehouse)list.valueAt(i);
			// The first match in index order wins, so with two warehouses of rank 3 the lower
			// index is returned; null when none matches.
			if(warehouse.getWarehouse_rank() == rank){
				return warehouse;
			}
		}
		return null;
	}
	
	public int getMaxRank(){
		if(maxRank == -1){
			LongSparseArray<Entity> list = getSparseArray();
			// The rank is taken from the entry at the highest index rather than found by scanning,
			// so the stored order must put the top rank last.
			Warehouse entity = (Warehouse)list.valueAt(list.size() - 1);
			maxRank = entity.getWarehouse_rank();
		}
		return maxRank;		
	}

	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
