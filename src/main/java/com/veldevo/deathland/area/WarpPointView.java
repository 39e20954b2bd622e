/*
 * Draws a warp point by moving the supplied mesh to this view's position and rotation and drawing
 * it on each frame. The prepare, disprepare and visibility hooks do no work because the mesh is
 * handed in ready to draw.
 */
package com.veldevo.deathland.area;

import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;

public class WarpPointView extends PreparableView {


	/**
	 * The transform is copied onto this mesh just before each draw, so one mesh instance can be
	 * drawn for several views.
	 */
	SimpleBaseMeshView warpEffect;

	public WarpPointView(SimpleBaseMeshView warpEffect) {
		this.warpEffect = warpEffect;
	}



	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.veldevo.mmoframework.gl3d.view.PreparableView#onDisprepare()
	 */
	@Override
	public void onDisprepare() {
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.veldevo.mmoframework.gl3d.view.PreparableView#onDraw()
	 */
	@Override
	public void onDraw() {
		warpEffect.setPosition(getPosition());
		warpEffect.setRotation(getRotation());
		warpEffect.draw();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.veldevo.mmoframework.gl3d.view.PreparableView#onPrepare()
	 */
	@Override
	public void onPrepare() {
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.veldevo.mmoframework.gl3d.view.PreparableView#onSetVisible(
	 * boolean)
	 */
	@Override
	protected void onSetVisible(boolean visible) {
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.veldevo.mmoframework.gl3d.view.PreparableView#onUpdate()
	 */
	@Override
	public void onUpdate() {
		// Re-applies the current rotation through the three-component setter, passing X, Y and Z
		// unchanged.
		setRotation(getRotation().getX(), getRotation().getY(), getRotation().getZ());

	}



}
