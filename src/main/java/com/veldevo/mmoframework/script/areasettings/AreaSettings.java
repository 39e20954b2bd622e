/*
 * Stores an area's fog and background colour settings. Fog has a colour, minimum and maximum
 * distances and its own on/off flag. The background colour has a separate flag, and toString
 * summarises the whole state.
 */
package com.veldevo.mmoframework.script.areasettings;

import com.veldevo.utils.Vector3F;

public class AreaSettings {

	private boolean fogActive;
	/**
	 * Both colour vectors are final and are changed in place through set, so a reference returned
	 * by a getter reflects later setter calls.
	 */
	private final Vector3F fogColor;
	private boolean backgroundColorActive;
	private final Vector3F backgroundColor;
	private float fogMinDist;
	private float fogMaxDist;

	public AreaSettings() {
		this.fogActive = false;
		this.fogColor = new Vector3F();
		this.backgroundColorActive = false;
		this.backgroundColor = new Vector3F();
	}

	public Vector3F getFogColor() {
		return this.fogColor;
	}

	public Vector3F getBackgroundColor() {
		return this.backgroundColor;
	}

	public float getFogMinDist() {
		return this.fogMinDist;
	}

	public float getFogMaxDist() {
		return this.fogMaxDist;
	}

	/**
	 * Changing the fog colour leaves fogActive alone; setFogActive must be called separately to
	 * switch fog on.
	 */
	public void setFogColor(float r, float g, float b) {
		this.fogColor.set(r, g, b);
	}

	public void setBackgroundColor(float r, float g, float b) {
		// Setting a background colour is the only way to activate it, and nothing in this class
		// clears the flag again.
		this.backgroundColorActive = true;
		this.backgroundColor.set(r, g, b);
	}

	public void setFogMinDist(float fogMinDist) {
		this.fogMinDist = fogMinDist;
	}

	public void setFogMaxDist(float fogMaxDist) {
		this.fogMaxDist = fogMaxDist;
	}

	public void setFogActive(boolean fog) {
		this.fogActive = fog;
	}

	public boolean isFogActive() {
		return this.fogActive;
	}

	public boolean isBackgroundColorActive() {
		return this.backgroundColorActive;
	}

	@Override
	public String toString() {
		// The background colour is printed only when fog is active; with fog off the result is
		// "no_fog" whatever the background holds.
		if (isFogActive()) {
			return "fog_col:" + getFogColor() + ", bg_col:"
					+ getBackgroundColor();
		}
		return "no_fog";
	}

}
