/*
 * Describes a knock-back as a destination X/Z point with a stun time in milliseconds. The start
 * point is set separately and defaults to 0; the distance getters subtract it from the
 * destination, e.g. start 2 and destination 5 give 3.
 */
package com.veldevo.deathland.skill;

public class KnockBack {
	private float startX;
	private float startZ;
	private final float x;
	private final float z;
	private final int stunMillis;
	
	
	public KnockBack(float x, float z, int stunMillis) {
		this.x          = x;
		this.z          = z;
		this.stunMillis = stunMillis;
	}
	
	
	public float getX() {
		return x;
	}
	
	
	public float getZ() {
		return z;
	}
	
	
	public int getStunMillis() {
		return stunMillis;
	}

	
	public float getStartX() {
		return startX;
	}

	
	public float getStartZ() {
		return startZ;
	}
	
	
	public void setStartX(float startX) {
		this.startX = startX;
	}
	
	
	public void setStartZ(float startZ) {
		this.startZ = startZ;
	}
	
	
	public float getDistanceX() {
		return x - startX;
	}

	
	public float getDistanceZ() {
		return z - startZ;
	}
}
