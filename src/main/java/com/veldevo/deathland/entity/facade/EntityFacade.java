/*
 * Keeps entities keyed by their long id in a sparse array whose use is gated by a load flag.
 * getEntity and getSparseArray block until the flag is set, while addEntity, removeEntity and
 * clearEntityMap block until it is cleared, so the map is filled while unloaded and then opened
 * for reading with setLoaded(true).
 */
package com.veldevo.deathland.entity.facade;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.LoadFlag;

public class EntityFacade {
	
	protected final LongSparseArray<Entity> entityMap = new LongSparseArray<Entity>();
	protected LoadFlag loadFlag = new LoadFlag();
	
	public void setLoaded(boolean loaded) {
		loadFlag.setLoaded(loaded);
		
		if(LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(),
					"entity facade " + this.hashCode() + 
					(loaded ? " may now be used" : " is now blocked"));
		}
	}
	
	public boolean isLoaded() {
		return loadFlag.isLoaded();
	}
	
	public void reset() {
		setLoaded(false);
		// Clearing the flag first makes any read that starts after this point wait instead of
		// seeing the map while it is emptied.
		entityMap.clear();
	}
	
	public void clearEntityMap() {
		if(LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "clearEntityMap");
		}
		
		waitUntilUnloaded();
		entityMap.clear();
	}
	
	protected void waitUntilLoaded() {
		if(!isLoaded()) {
			if(LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(),
						"waiting for entity facade " + this.hashCode() + " to be loaded");
			}
			// Polls every 50 ms with no timeout; an interrupt is only printed, so this returns
			// once another thread has called setLoaded(true).
			do {
				try {
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!isLoaded());
			
			if(LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(),
						"done waiting for entity facade " + this.hashCode() + " to be loaded");
			}
		}
	}
	
	protected void waitUntilUnloaded() {
		if(isLoaded()) {
			if(LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(),
						"waiting for entity facade " + this.hashCode() + " to be unloaded");
			}
			// Same polling as waitUntilLoaded, but it ends once setLoaded(false) has been called.
			do {
				try {
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (isLoaded());
			
			if(LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(),
						"done waiting for entity facade " + this.hashCode() + " to be unloaded");
			}
		}
	}
	
	protected Entity getEntity(long entity) {
		waitUntilLoaded();
		return entityMap.get(entity);
	}
	
	public void addEntity(Entity entity) {
		waitUntilUnloaded();
		entityMap.put(entity.getId(), entity);
	}
	
	public void removeEntity(Entity entity) {
		waitUntilUnloaded();
		entityMap.remove(entity.getId());
	}
	
	public LongSparseArray<Entity> getSparseArray() {
		waitUntilLoaded();
		// Returns the live map, not a copy, so callers see later changes to it.
		return entityMap;
	}
	
	public void onLoad() {
	}
}
