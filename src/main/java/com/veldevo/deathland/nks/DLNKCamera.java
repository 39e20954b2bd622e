/*
 * Script camera that, whenever its focus is set, first stores the new focus through the base class
 * and then reports it to BuildManager's debug focus info.
 */
package com.veldevo.deathland.nks;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.nks.engine.nks3d.NK3DWorld;
import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.utils.Vector3F;

public class DLNKCamera extends NKCamera {

	public DLNKCamera(NK3DWorld world) {
		super(world);
	}
	@Override
	public void setFocusPosition(Vector3F focusPosition) {
		super.setFocusPosition(focusPosition);
		BuildManager.get().updateDebugInfoFocus(focusPosition);
	}
}
