/*
 * Draws the mesh through the base view. When the view was built with afterImage on and a mesh is
 * present, it then runs the mesh's after-image pass with the same render settings, matrix and
 * clipping flag.
 */
package com.veldevo.deathland.gl3d.view;

import com.veldevo.deathland.gl3d.DLMultiLayerMesh;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;

public class DLMultiLayerMeshView extends SimpleBaseMeshView {
	
	private boolean afterImage = false;
	
	/**
	 * This constructor leaves afterImage off.
	 */
	public DLMultiLayerMeshView(DLMultiLayerMesh mesh, RenderSettings renderSettings) {
		super(mesh, renderSettings);
	}

	public DLMultiLayerMeshView(DLMultiLayerMesh mesh, RenderSettings renderSettings, boolean clipping, boolean afterImage) {
		super(mesh, renderSettings, clipping);
		this.afterImage = afterImage;
	}

	@Override
	public void onDraw() {
		super.onDraw();
		if(afterImage && getMesh() != null) {
			((DLMultiLayerMesh) getMesh()).drawAfterImage(renderSettings, mat, clipping);
		}
	}
}
