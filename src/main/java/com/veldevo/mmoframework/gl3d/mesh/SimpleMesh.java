package com.veldevo.mmoframework.gl3d.mesh;

import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.utils.ResourceLoader;

import java.util.ArrayList;

/**
 * A more user-friendly one-layer mesh.
 */
public class SimpleMesh extends OneLayerMesh
{
	/** the mesh's sub-mesh map key */
	private static final String SUBMESH_NAME = "the_only_part";
	
	/**
	 * Constructor
	 * @param modelName the mesh's name.
	 * @param part the mesh's sub-mesh
	 */
	public SimpleMesh(String modelName, Bo2SubMesh part) 
	{
		super(modelName);
		// Every constructor stores its single part under one fixed key. Adding another part under
		// that key ends the process; changeSubMesh swaps it instead.
		addSubMesh(SUBMESH_NAME, part);
	}

	/**
	 * Constructor
	 * @param modelName the mesh's name
	 * @param bo2Resource the mesh's sub-mesh loader 
	 * @param texture the mesh's texture 
	 */
	public SimpleMesh(String modelName, ResourceLoader bo2Resource, Texture texture) 
	{
		super(modelName);
		// The single texture goes into a one-element list; surface names stay null.
		ArrayList<Texture> textures = new ArrayList<Texture>();
		textures.add(texture);
		Bo2SubMesh subMesh = new Bo2SubMesh(bo2Resource, textures );
		addSubMesh(SUBMESH_NAME, subMesh);
	}
	
	/**
	 * Constructor
	 * @param modelName the mesh's name
	 * @param bo2Resource the mesh's sub-mesh loader 
	 * @param texture the mesh's texture 
	 * @param forceOneLayer if true, the mesh is created as a forced one-layer mesh
	 * @param isMyCharacter if true, the mesh is created as the player's own character
	 */
	public SimpleMesh(String modelName, ResourceLoader bo2Resource, Texture texture, boolean forceOneLayer, boolean isMyCharacter)
	{
		super(modelName, forceOneLayer);
		// Both flags take effect only when finalizeHierarchy queues the create call.
		setMyCharacter(isMyCharacter);
		ArrayList<Texture> textures = new ArrayList<Texture>();
		textures.add(texture);
		Bo2SubMesh subMesh = new Bo2SubMesh(bo2Resource, textures);
		addSubMesh(SUBMESH_NAME, subMesh);
	}

	/**
	 * Constructor
	 * @param modelName the mesh's name
	 * @param bo2Resource the mesh's sub-mesh loader
	 * @param textures textures of the mesh
	 * @param surfaceNames the mesh's surface names
	 */
	public SimpleMesh(String modelName, ResourceLoader bo2Resource,
			ArrayList<Texture> textures, ArrayList<String> surfaceNames) 
	{
		super(modelName);
		Bo2SubMesh subMesh = new Bo2SubMesh(bo2Resource, textures, surfaceNames);
		addSubMesh(SUBMESH_NAME, subMesh);
	}

	/**
	 * Simple setter of priority.
	 * @param priority priority of the mesh.
	 */
	@Override
	public void setPriority(String priority)
	{
		// Only delegates to OneLayerMesh.
		super.setPriority(priority);
	}
}
