package com.veldevo.mmoframework.gl3d.mesh;

import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.utils.Vector3F;

/**
 * A simple collision mesh.
 * It is based on one of Bo2SubMesh's instances.
 * @see Bo2SubMesh
 */
public class CollisionMesh extends UsableResource {
	/** the mesh's native ID counter */
	private static int nativeID = 0;
	/** the mesh's name */
	private String name;
	/** the mesh's sub-mesh */
	private Bo2SubMesh mesh;

	/**
	 * Getter of the mesh's name.
	 * @return mesh's name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Constructor.
	 * @param mesh the mesh used to create collision mesh.
	 */
	public CollisionMesh(Bo2SubMesh mesh) {
		// The static counter gives each instance a distinct name, which keys every native
		// collision call. For example, the first two instances are colMesh0 and colMesh1.
		this.name = "colMesh" + nativeID++;
		this.mesh = mesh;
	}
	
	/**
	 * Judges if the transition from given position to desired position is correct.
	 * If the transition is inadequate, the result is adjusted to avoid the problems.
	 * 
	 * @param x1 x-position from which the body wants to move
	 * @param y1 y-position from which the body wants to move
	 * @param z1 z-position from which the body wants to move
	 * @param x2 desired x-position
	 * @param y2 desired y-position
	 * @param z2 desired z-position
	 * @param outHeight output of the adjustment
	 * @return was the transition legal?
	 */
	public boolean judgeAndAdjust(float x1, float y1, float z1, float x2,
			float y2, float z2, Vector3F outHeight) {
		// Queries go to the native mesh that load() registered under this name.
		return GL20Wrap.collisionMeshJudgeAndAdjust(name, x1, y1, z1, x2, y2, z2, outHeight);
	}

	
	/**
	 * Returns a floor height at given position.
	 * @param x x-position of the point
	 * @param y y-position of the point
	 * @param z z-position of the point
	 * @return floor height under the point
	 */
	public float getHeight(float x, float y, float z) {
		return GL20Wrap.collisionGetHeight(name, x, y, z);
	}

	/**
	 * Gets 3D coordinates from 2D touch point (of the screen).
	 * @param x x-position of the screen touch
	 * @param y y-position of the screen touch
	 * @param outCoords stores the resulting coordinates
	 * @return was the result obtainable?
	 */
	public boolean rayTrace(int x, int y, Vector3F outCoords) {
		return GL20Wrap.rayTraceFloor(name, x, y, outCoords);
	}

	@Override
	protected void load() {
		// SD-card meshes are passed by path for the native side to read; other meshes are read
		// into memory here.
		if (mesh.isSDCardFile()) {
			GL20Wrap.loadCollisionMeshSDCard(name, mesh.getPath());
		} else {
			try {
				GL20Wrap.loadCollisionMesh(name, mesh.loadData());
			} catch (Exception e) {
				// A load failure is only printed and never reaches the caller.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void unload() {
		GL20Wrap.unloadCollisionMesh(name);
	}
}
