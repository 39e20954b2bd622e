/*
 * Sphere-shaped touch target for an area object, always of the object kind, centred on the
 * object's view position raised by a fixed vertical offset.
 */
package com.veldevo.deathland.ui.touchtarget;

import com.veldevo.deathland.area.DLAreaObject;
import com.veldevo.utils.Vector3F;

public class AreaObjectSphereTouchTarget implements TouchTarget {

	private TouchTargetType type;
	
	private float offY;
	
	private float radius;
	
	private Vector3F objectPosition;
	
	private Vector3F adjustedPosition = new Vector3F();
	
	private DLAreaObject object;
	
	public AreaObjectSphereTouchTarget(DLAreaObject tgt, float off, float r) {
		object = tgt;
		offY = off;
		radius = r;
		type = TouchTargetType.TARGET_OBJECT;
		objectPosition = object.getContentView().getPosition();
	}
	
	@Override
	public Vector3F getPosition() {
		// The same vector is refilled and returned on every call, so callers that keep a position
		// across calls must copy it.
		adjustedPosition.set(objectPosition.getX(), objectPosition.getY() + offY, objectPosition.getZ());
		return adjustedPosition;
	}

	@Override
	public float getRadius() {
		return radius;
	}

	@Override
	public TouchTargetType getTargetType() {
		return type;
	}
	
	public DLAreaObject getAreaObject() {
		return object;
	}

}
