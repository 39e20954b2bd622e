package com.veldevo.mmoframework.gl3d.mesh;

import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;

import java.util.ArrayList;

/**
 * The class represents mesh within bo2 file.
 */
public class Bo2SubMesh
{
	/** is the resource used by GPU only? (no in-game collision functionality) */
	private boolean gpuOnly = true;
	/** loader used for loading the resource */
	private ResourceLoader bo2Res = null;
	/** the mesh's textures */
	private ArrayList<Texture> texture = null;
	/** the mesh's sub-mesh ID */
	private int subMeshId;
	/** the mesh's surface names */
	private ArrayList<String> surfaceNames = null;

	/**
	 * Constructor.
	 * @param bo2Resource loader to be used to load the resource
	 * @param texture textures of the mesh
	 */
	public Bo2SubMesh(ResourceLoader bo2Resource, ArrayList<Texture> texture) {
		bo2Res = bo2Resource;
		this.texture = texture;
		this.surfaceNames = null;
		// The given lists are stored as they are, so trimming shrinks the caller's list objects
		// too.
		trimLists();
	}
	
	/**
	 * Constructor
	 * @param bo2Resource loader used to load the resource
	 * @param texture textures for the mesh
	 * @param surfaceNames surface names to be brought in the mesh
	 */
	public Bo2SubMesh(ResourceLoader bo2Resource, ArrayList<Texture> texture, ArrayList<String> surfaceNames)
	{
		bo2Res = bo2Resource;
		this.texture = texture;
		this.surfaceNames = surfaceNames;	
		trimLists();
		if(LogUtil.isEnable())
		{
			LogUtil.logi("hoge", "hoge2" + " " + texture);
		}
	}

	/**
	 * Trims the internal lists of textures and surface names.
	 */
	private void trimLists() 
	{
		// Either list may be null; each one is trimmed only when present.
		if (texture != null) {
			texture.trimToSize();
		}
		if (surfaceNames != null) {
			surfaceNames.trimToSize();
		}
	}

	/**
	 * Sets the mesh as GPU-only. 
	 * Data used by GPU-only meshes will be unloaded from the RAM, saving the RAM space.
	 * However, you will not be able to do any collision checks.
	 * 
	 * @param state is the resource GPU-only? (no collision checks/meaning, no data on RAM)
	 */
	public void setGPUOnly(boolean state) {
		// Defaults to true. The flag is only stored here; OneLayerMesh passes it along with each
		// add or change call.
		gpuOnly = state;
	}

	/**
	 * Can the resource be GPU-only? (no collision checks/meaning, no data on RAM)
	 * @return is the resouce GPU-only?
	 */
	boolean isGPUOnly() {
		return gpuOnly;
	}
	
	/**
	 * Releases the resource. Not supported.
	 */
	public void release() 
	{
		// Always throws; sub-mesh resources are released through their owning mesh.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Getter of the mesh textures.
	 * @return textures of the mesh
	 */
	public ArrayList<Texture> getTextureList()
	{
		return texture;
	}
	
	/**
	 * Getter of IDs of the mesh textures.
	 * @return textures' IDs
	 */
	public ArrayList<Integer> getTextureIdList()
	{
		ArrayList<Integer> retList = new ArrayList<Integer>();

		// Requires a non-null texture list. The IDs come out in the same order as the texture
		// list.
		for(Texture tex: texture)
		{
			retList.add(tex.getNativeResId());
		}
		return retList;
	}
	
	/**
	 * Getter of the submesh ID.
	 * @return submesh ID
	 */
	public int getSubMeshId() {
		// Stays 0 until set; OneLayerMesh assigns it when the part is added or swapped in.
		return subMeshId;
	}
	
	/**
	 * Setter of the submesh ID.
	 * @param subMeshId submesh ID
	 */
	public void setSubMeshId(int subMeshId) {
		this.subMeshId = subMeshId;
	}
	
	/**
	 * Loads mesh data with loader.
	 * @return loaded data
	 * @throws Exception
	 */
	public byte[] loadData() throws Exception
	{
		return (bo2Res != null) ? bo2Res.getByteData() : null;
	}

	/**
	 * Getter of the resource path.
	 * @return resource path
	 */
	public String getPath() {
		return (bo2Res != null) ? bo2Res.getPath() : null;
	}

	/**
	 * Is this resource stored on SDCard?
	 * @return is the data on SDCard?
	 */
	public boolean isSDCardFile() {
		// A null loader gives false here, the same as a loader that is not an SD-card loader.
		return (bo2Res != null) ? (bo2Res instanceof SDCardFileLoader) : false;
	}

	/**
	 * Getter of the surface names.
	 * @return surface names
	 */
	public ArrayList<String> getSurfaceNames() {
		return surfaceNames;
	}

	/**
	 * Setter of the surface names.
	 * @param surfaceNames the surface names.
	 */
	public void setSurfaceNames(ArrayList<String> surfaceNames) {
		this.surfaceNames = surfaceNames;
	}
}
