package com.veldevo.mmoframework.gl3d.mesh;

/**
 * Simple enum containing all the possible mesh rendering states.
 * Meshes can be rendered with cut-in cameras.
 */
public enum MeshRenderMode {
	/** default drawing of the mesh */
	Default,
	/** mesh should be drawn also in cut-in camera */
	WithCutin,
	/** mesh should be drawn only in cut-in camera */
	CutinOnly;
	
	/**
	 * The value is the ordinal: Default 0, WithCutin 1, CutinOnly 2. Reordering or inserting
	 * constants changes these numbers.
	 */
	public int getValue()
	{
		return ordinal();
	}
}
