/*
 * Keeps a distance-to-target value that callers set directly; the getter returns whatever was last
 * set, starting at 0.
 */
package com.veldevo.deathland.gl3d.camera;

import com.veldevo.mmoframework.gl3d.camera.DefaultCamera;

public class DLEventCamera extends DefaultCamera {
	
	private float distanceToTarget = 0;
	
	public void setDistanceToTarget(float d) {
		distanceToTarget = d;
	}

	protected float getDistanceToTarget() {
		return distanceToTarget;
	}

}
