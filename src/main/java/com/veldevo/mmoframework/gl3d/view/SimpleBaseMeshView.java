/*
 * Draws one BaseMesh with the view's position, rotation and scale, adding an explicit matrix when
 * one is set. onPrepare and onDisprepare pair use and release on the mesh and on the render
 * settings' MRF.
 */
package com.veldevo.mmoframework.gl3d.view;

import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.Matrix4F;

public class SimpleBaseMeshView extends PreparableView {
	
	private BaseMesh mesh; 
	/**
	 * While this is null, onDraw calls the mesh.draw overload without a matrix; setting it back to
	 * null restores that path.
	 */
	protected Matrix4F mat = null;
	protected RenderSettings renderSettings;
	
	protected boolean clipping;

	public SimpleBaseMeshView(BaseMesh mesh, RenderSettings renderSettings) {
		this.mesh = mesh;
		this.renderSettings = renderSettings;
		// The two-argument constructor turns clipping on.
		clipping = true;
	}
	
	public SimpleBaseMeshView(BaseMesh mesh, RenderSettings renderSettings, boolean clipping) {
		this.mesh = mesh;
		this.renderSettings = renderSettings;
		this.clipping = clipping;
	}

	public void setMatrix(Matrix4F mat) {
		this.mat = mat;
	}
	public BaseMesh getMesh() {
		return mesh;
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onDraw() {
		if( mesh != null ) {
			if(mat != null) {
				mesh.draw(renderSettings, getPosition(), getRotation(), getScale(), mat, clipping);
			} else {
				mesh.draw(renderSettings, getPosition(), getRotation(), getScale(), clipping);
			}
		}
	}

	@Override
	public void onPrepare() {
		if( mesh != null ) mesh.use();
		// Unlike mesh, renderSettings is dereferenced here and in onDisprepare without a null
		// check, so it must be non-null.
		if (renderSettings.getUseMrf() != null) renderSettings.getUseMrf().use();
	}

	@Override
	public void onDisprepare() {
		if( mesh != null ) mesh.release();
		if (renderSettings.getUseMrf() != null) renderSettings.getUseMrf().release();
	}

	public RenderSettings getRenderSettings() {
		return renderSettings;
	}
	
	public void setClipping(boolean clipping) {
		this.clipping = clipping;
	}
	
	@Override
	protected void onSetVisible(boolean visible) {
	}
}
