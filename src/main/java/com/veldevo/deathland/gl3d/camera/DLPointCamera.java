/*
 * Builds a shifted source for the follow camera's placement. It uses the followed position plus
 * posOffset and a vertical offsetY, and replaces the X rotation with rotXZAngle, so the orbit
 * bearing is set here rather than by the followed view's facing. Without a followed view it orbits
 * the origin.
 */
package com.veldevo.deathland.gl3d.camera;

import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.utils.Vector3F;

public class DLPointCamera extends DLFollowCamera {

	float rotXZAngle = 0;
	private float offsetY = 0;
	protected Vector3F posOffset = new Vector3F();

	public float getRotXZAngle() {
		return rotXZAngle;
	}

	public void setRotXZAngle(float rotXZAngle) {
		this.rotXZAngle = rotXZAngle;
	}

	public void incrRotXZAngle(float incr) {
		// Wraps into [0, 360) for increments of -360 or more, e.g. 350 + 20 gives 10.
		rotXZAngle = (rotXZAngle + incr + 360) % 360;
	}

	@Override
	public void setFollowView(PreparableView followView, float distance, float yAngle, boolean checkCollision) {
		super.setFollowView(followView, distance, yAngle, checkCollision);
		posOffset.set(0, 0, 0);
		// Every full follow setup clears the position offset and restores the default height of
		// 2.9.
		offsetY = DEFAULT_OFFSET_Y;
	}

	@Override
	protected void updateCameraPosRot() {
		Vector3F tmpPos = new Vector3F();
		Vector3F tmpRot = new Vector3F();
		if (following != null) {
			tmpPos.set(following.getPosition());
			tmpPos.add(posOffset);
			tmpRot.set(following.getRotation());
		} else {
			tmpPos.set(0, 0, 0);
			tmpRot.set(0, 0, 0);
		}
		tmpRot.setX(rotXZAngle);

		tmpPos.add(0, offsetY, 0);

		updatePosRotCore(tmpPos, tmpRot);
	}

	/**
	 * Returns the live vector, so callers change the offset in place.
	 */
	public Vector3F getPosOffset() {
		return posOffset;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

}
