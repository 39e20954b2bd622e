/*
 * A touchable sphere in the world: a centre, a radius and the kind of target.
 */
package com.veldevo.deathland.ui.touchtarget;

import com.veldevo.utils.Vector3F;

public interface TouchTarget
{
	public enum TouchTargetType {
		TARGET_USER,
		TARGET_ENEMY,
		TARGET_OBJECT,
	}

	public Vector3F getPosition();

	public float getRadius();

	public TouchTargetType getTargetType();
	
}
