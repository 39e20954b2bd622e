/*
 * Process-wide registry of worlds by id plus the current world, reached through the eagerly
 * created instance returned by get().
 */
package com.veldevo.mmoframework.area;

import java.util.HashMap;
import java.util.Map;

public class WorldManager {
	private static WorldManager self = new WorldManager();

	public static WorldManager get() {
		return self;
	}

	private Map<String, World> worlds = new HashMap<String, World>();

	private World currentWorld;

	public void addWorld(String id, World world) {
		// Builds the world's hierarchy before the world becomes findable by id.
		world.onCreateHierarchy();

		worlds.put(id, world);
	}

	public World getWorld(String id) {
		return worlds.get(id);
	}
	
	public void setCurrentWorld(World world){
		currentWorld = world;
	}
	
	public World getCurrentWorld(){
		return currentWorld;
	}
}
