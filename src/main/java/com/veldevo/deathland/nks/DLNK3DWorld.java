/*
 * Script 3D world whose constructor hands the given listener and a shared camera factory to
 * NK3DWorld; the factory's create returns a DLNKCamera for the world it receives.
 */
package com.veldevo.deathland.nks;

import com.veldevo.nks.engine.nks3d.NK3DListener;
import com.veldevo.nks.engine.nks3d.NK3DWorld;
import com.veldevo.nks.engine.nks3d.NKCamera;

public class DLNK3DWorld extends NK3DWorld {
	private static CameraFactory cameraFactory = new CameraFactory() {
		@Override
		protected NKCamera create(NK3DWorld world) {
			return new DLNKCamera(world);
		}
	};
	public DLNK3DWorld(NK3DListener listener) {
		super(listener, cameraFactory);
	}

}
