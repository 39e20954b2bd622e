/*
 * Draws a SpriteMultiMesh at the view's position, rotation and scale, passing reducesize,
 * priority, the render settings array and the yawPitchRoll and frustum flags. When built from a
 * single RenderSettings, onPrepare and onDisprepare also call use and release on that entry's MRF
 * and animation. When built from an array, they only call use and release on the mesh.
 */
package com.veldevo.mmoframework.gl3d.view;

import com.veldevo.mmoframework.gl3d.sprite.SpriteMultiMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.Vector3F;

public class SpriteMultiMeshView extends PreparableView {
	private SpriteMultiMesh multiMesh;
	private RenderSettings[] renderSettings;
	
	private float reducesize;
	private int priority;
	
	private boolean yawPitchRoll;
	private boolean frustum;

	/**
	 * True only for the single-settings constructor, and setRenderSettings leaves it unchanged. It
	 * decides whether onPrepare and onDisprepare touch renderSettings[0].
	 */
	private boolean common;
	/**
	 * Wraps the single setting in a one-element array, so onDraw always passes an array.
	 */
	public SpriteMultiMeshView(SpriteMultiMesh multiMesh, RenderSettings renderSettings) {
		RenderSettings[] addRenderSettings = new RenderSettings[1];
		addRenderSettings[0] = renderSettings;
		this.multiMesh = multiMesh;
		this.renderSettings = addRenderSettings;
		// Both constructors default reducesize to 5.0f and priority to 0; yawPitchRoll and frustum
		// start false.
		this.reducesize = 5.0f;
		this.priority = 0;
		this.common = true;
	}
	
	public SpriteMultiMeshView(SpriteMultiMesh multiMesh, RenderSettings[] renderSettings) {
		this.multiMesh = multiMesh;
		this.renderSettings = renderSettings;
		this.reducesize = 5.0f;
		this.priority = 0;
		this.common = false;
	}
	
	public void setRenderSettings(RenderSettings[] renderSettings) {
		this.renderSettings = renderSettings;
	}
	

	public void setYawPitchRoll(boolean yawPitchRoll) {
		this.yawPitchRoll = yawPitchRoll;
	}
	
	public void setFrustum(boolean frustum){
		this.frustum = frustum;
	}
	
	public void setReduceSize(float reducesize){
		this.reducesize = reducesize;
	}
	
	public void setPriority(int priority){
		this.priority = priority;
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onDraw() {
		if( multiMesh != null ) {
			Vector3F vec;
			vec = this.getPosition();
			// x and y are rounded to integers, so 10.5f becomes 11 and -10.5f becomes -10. z keeps
			// its fraction.
			int x = Math.round(vec.getX());
			int y = Math.round(vec.getY());
			float z = vec.getZ();
			vec = this.getRotation();
			float degreeX = vec.getX();
			float degreeY = vec.getY();
			float degreeZ = vec.getZ();
			vec = this.getScale();
			float scaleX = vec.getX();
			float scaleY = vec.getY();
			float scaleZ = vec.getZ();
			multiMesh.draw(x, y, z, degreeX, degreeY, degreeZ, scaleX, scaleY, scaleZ, reducesize, priority, renderSettings, yawPitchRoll, frustum);
		}
	}

	@Override
	public void onPrepare() {
		if( multiMesh != null ) {
			multiMesh.use();
		}
		// Only the MRF and the animation are null-checked, so renderSettings[0] itself must be
		// non-null.
		if (common) {
			if (renderSettings[0].getUseMrf() != null) 
				renderSettings[0].getUseMrf().use();
			if (renderSettings[0].getAnimation() != null) 
				renderSettings[0].getAnimation().use();
		}
	}

	@Override
	public void onDisprepare() {
		if( multiMesh != null ) {
			multiMesh.release();
		}
		// This mirrors onPrepare, releasing whatever that method used from the same element.
		if(common){
			if (renderSettings[0].getUseMrf() != null) 
				renderSettings[0].getUseMrf().release();
			if (renderSettings[0].getAnimation() != null)
				renderSettings[0].getAnimation().release();
		}
		
	}
	@Override
	protected void onSetVisible(boolean visible) {
	}
}
