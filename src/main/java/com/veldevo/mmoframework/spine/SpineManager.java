/*
 * A process-wide singleton that keeps keyed Spine animations with their positions, textures by
 * resource id, a shared shader name and an optional sound player. Callers register animations
 * under keys, and adding under an existing key replaces the entry. Each frame they call update or
 * constantUpdate and then draw, which scales by screen height over 480 and can offset an entry to
 * the screen centre. isFinishedAll reports when every non-looping entry has run past its length.
 */
package com.veldevo.mmoframework.spine;

import com.veldevo.mmoframework.effect.SEPlayable;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpineManager {
	private static final SpineManager self = new SpineManager();

	public static SpineManager get() {
		return self;
	}

	/**
	 * Removing an entry only drops it from this map; it never calls stop or unload on the
	 * animation.
	 */
	private final Map<String, SpineAnimationInfo> animationMap = new HashMap<String, SpineAnimationInfo>();
	private final Map<Long, Texture> textureMap = new HashMap<Long, Texture>();
	private String shader = null;
	private SEPlayable sePlayer = null;

	private SpineManager() {
	}

	public void setShader(String shader) {
		this.shader = shader;
	}

	public void addCenter(String key, SpineAnimation animation, float x,
			float y, float z) {
		animationMap.put(key, new SpineAnimationInfo(key, animation, x, y, z,
				true));
	}

	public void add(String key, SpineAnimation animation, float x, float y,
			float z) {
		animationMap.put(key, new SpineAnimationInfo(key, animation, x, y, z,
				false));
	}

	public void remove(String key) {
		animationMap.remove(key);
	}

	public void removeAllByPrefix(String prefix) {
		// Removing through the iterator lets entries go during the walk without a
		// ConcurrentModificationException.
		Iterator<String> i = animationMap.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();
			if (key.startsWith(prefix)) {
				i.remove();
			}
		}
	}

	public SpineAnimation getAnimation(String key) {
		SpineAnimationInfo animationInfo = animationMap.get(key);
		return animationInfo != null ? animationInfo.animation : null;
	}

	public void update(long nowNs) {
		for (SpineAnimationInfo a : animationMap.values()) {
			a.animation.update(nowNs);
		}
	}

	public void constantUpdate() {
		for (SpineAnimationInfo a : animationMap.values()) {
			a.animation.constantUpdate();
		}
	}

	public void draw() {
		VirtualManager vm = VirtualManager.get();
		// Positions assume a 480-unit-high layout; a 720-pixel-high screen gives a scale of 1.5 on
		// both axes.
		float scale = vm.getScreenHeight() / 480f;
		float cx = vm.getScreenWidthHalf();
		float cy = vm.getScreenHeightHalf();
		for (SpineAnimationInfo a : animationMap.values()) {
			// Centre-drawn entries treat x and y as offsets from the screen centre rather than
			// absolute coordinates.
			if (a.useCenterDraw) {
				a.animation.draw(shader, a.x + cx, a.y + cy, a.z, scale, scale);
			} else {
				a.animation.draw(shader, a.x, a.y, a.z, scale, scale);
			}
		}
	}

	public void addTexture(long texResID, Texture texture) {
		// Any texture already stored under this id is released before the new one is held, so each
		// map entry keeps one use.
		removeTexture(texResID);
		texture.use();
		textureMap.put(texResID, texture);
	}

	public Texture getTexture(long texResID) {
		return textureMap.get(texResID);
	}

	public void removeTexture(long texResID) {
		Texture old = textureMap.remove(texResID);
		if (old != null) {
			old.release();
		}
	}

	/**
	 * An immutable record of one registered animation, its draw position and whether that position
	 * is centre-relative.
	 */
	private static class SpineAnimationInfo {
		private final String key;
		private final SpineAnimation animation;
		private final float x;
		private final float y;
		private final float z;
		private final boolean useCenterDraw;

		private SpineAnimationInfo(String key, SpineAnimation animation,
				float x, float y, float z, boolean useCenterDraw) {
			super();
			this.key = key;
			this.animation = animation;
			this.x = x;
			this.y = y;
			this.z = z;
			this.useCenterDraw = useCenterDraw;
		}
	}

	public void setSePlayer(SEPlayable sePlayer) {
		this.sePlayer = sePlayer;
	}

	/**
	 * Does nothing when no player has been set through setSePlayer.
	 */
	public static void playSE(String soundName) {
		if (get().sePlayer != null) {
			get().sePlayer.playSE(soundName);
			return;
		}
	}

	/**
	 * Looping entries never block the result, and an empty map returns true.
	 */
	public boolean isFinishedAll(long nowNs) {
		for (SpineAnimationInfo a : animationMap.values()) {
			if (!a.animation.isLoop() && !a.animation.isFinished(nowNs)) {
				return false;
			}
		}
		return true;
	}
}
