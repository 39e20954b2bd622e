/*
 * Registry of named off-screen textures, shared through the static get() instance. Entries are
 * stored, looked up and removed by name. removeTexture only drops the map entry.
 * releaseAllTextures queues a GL unload call for each stored texture's native id and then empties
 * the map.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.gl3d.texture.Texture;

import java.util.HashMap;

public class OffscreenTextureManager {
	private static OffscreenTextureManager self = new OffscreenTextureManager();
	
	/**
	 * A plain HashMap. Storing under an existing name replaces the old texture, which
	 * releaseAllTextures can then no longer reach.
	 */
	private HashMap<String, Texture> offscreenTextures = new HashMap<String, Texture>();
	
	public static OffscreenTextureManager get() {
		return self;
	}
	
	public Texture getTexture(String offscreenTexture) {
		return offscreenTextures.get(offscreenTexture);
	}
	
	public void setTexture(String offscreenTexture, Texture texture) {
		offscreenTextures.put(offscreenTexture, texture);
	}
	
	public boolean contains(String offscreenTexture) {
		return offscreenTextures.containsKey(offscreenTexture);
	}
	
	public void removeTexture(String offscreenTexture) {
		offscreenTextures.remove(offscreenTexture);
	}
	
	public void releaseAllTextures() {
		Texture texture;
		
		for (Texture objectStaus : offscreenTextures.values()) {
			texture = objectStaus;
			// The unload is queued through GL20CallManager, not run directly here.
			GL20CallManager.get().registerCall(new GL20Calls.UnloadTexture(texture.getNativeResId()), true);
		}
		offscreenTextures.clear();
	}
}
