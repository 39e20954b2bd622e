package com.veldevo.mmoframework.gl3d.mesh;

import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.gl3d.dualthread.LoadSmoother;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A simple mesh, stores its model and related textures.
 * A mesh can consist of several Bo2Parts (sub-meshes).
 */
public class OneLayerMesh extends BaseMesh
{
	/** map of bo2 sub-meshes with their names as key */
	protected Map<String, Bo2SubMesh> subMeshes;
	/** is the mesh loaded? */
	private boolean loaded;
	/** if true, the mesh is created as a forced one-layer mesh */
	private boolean forceOneLayer;
	/** if true, the mesh is created as the player's own character */
	private boolean myCharacter;
	/** the mesh's priority */
	private String priority;
	/** if true, the mesh will be loaded slowly */
	private boolean loadSlowly;

	/**
	 * Setter of myCharacter flag.
	 * @param myCharacter myCharacter flag
	 */
	public void setMyCharacter(boolean myCharacter) {
		this.myCharacter = myCharacter;
	}

	/**
	 * Constructor.
	 * @param modelName the mesh's name
	 */
	public OneLayerMesh(String modelName) 
	{
		super(modelName);

		subMeshes = new HashMap<String, Bo2SubMesh>();
		loaded = false;
		forceOneLayer = false;
		myCharacter = false;
		priority = null;
		loadSlowly = false;
	}
	
	/**
	 * Constructor.
	 * @param modelName the mesh's name
	 * @param forceOneLayer if true, the mesh is created as a forced one-layer mesh
	 */
	public OneLayerMesh(String modelName, boolean forceOneLayer) 
	{
		super(modelName);

		subMeshes = new HashMap<String, Bo2SubMesh>();
		loaded = false;
		this.forceOneLayer = forceOneLayer;
		// priority and loadSlowly keep their default values, null and false.
		myCharacter = false;
	}

	/**
	 * Adds a Bo2Part (sub-mesh) to the mesh.
	 * @param name the sub-mesh's name
	 * @param subMesh the sub-mesh
	 */
	public void addSubMesh(String name, Bo2SubMesh subMesh) 
	{
		// The ID is the current map size, so parts added in order get 0, 1, 2, and so on. It is
		// assigned before the duplicate check; a duplicate name ends the process.
		subMesh.setSubMeshId(subMeshes.size());
		if(subMeshes.containsKey(name))
		{
			if (LogUtil.isEnable()) LogUtil.loge("UNBELIEVABLE ERROR", "Trying to add subMesh with overriding behaviour.  This is SO BAD you could not even imagine.");
			System.exit(1);
		}
		if (LogUtil.isEnable()) LogUtil.logi("OneLayerMeshView", "addingSubMesh: "+subMesh.getSubMeshId());
		subMeshes.put(name, subMesh);
	}

	/**
	 * Performs a hot-swapping mesh part.
	 * If the part being changed has not yet been added, it will be added.
	 * @param name the part's name
	 * @param part the part being added
	 */
	public void changeSubMesh(String name, Bo2SubMesh part)
	{
		boolean addSubMesh = false;
		boolean texturesUsed = false;
		boolean queued = false;
		try
		{
			// A new name is added with the next ID. An existing name passes the old part's ID to
			// the new part, so the native slot is replaced in place.
			if (subMeshes.get(name) == null) 	
			{
				addSubMesh = true;
				addSubMesh(name, part);
			}
			else
				part.setSubMeshId(subMeshes.get(name).getSubMeshId());
			
			// New textures are marked used before the swap is queued. Old ones are released only
			// afterwards, so a texture shared by both parts is never released in between.
			for(Texture tex: part.getTextureList())
				tex.getUseTexture().use();
			texturesUsed = true;
			if(part.isSDCardFile())
			{
				GL20CallManager.get().registerCall(
					new GL20Calls.ChangeMeshBo2PartSDCard(getModelName(),
										   part.getSubMeshId(),
										   part.getPath(),
										   part.getTextureIdList(),
				   						   part.getSurfaceNames(),
				   						   part.isGPUOnly()));
			}
			else
			{
				GL20CallManager.get().registerCall(
					new GL20Calls.ChangeMeshBo2Part(getModelName(),
										   part.getSubMeshId(),
										   part.loadData(),
										   part.getTextureIdList(),
				   						   part.getSurfaceNames(),
				   						   part.isGPUOnly()));
			}
			queued = true;
			// Only a replaced part releases its old textures; the map entry then points to the new
			// part.
			if(!addSubMesh)
			{
				for(Texture tex: getSubMesh(name).getTextureList())
					tex.release();
				
				subMeshes.remove(name);
				subMeshes.put(name, part);
			}
		}
		catch (Exception e)
		{
			// Failures are logged and swallowed. If nothing was queued, an added part leaves the map
			// and the new part's textures are released.
			e.printStackTrace();
			if(LogUtil.isEnable()) LogUtil.loge("OneLayerMesh", "error when setting submesh with name: " + name + ", subMesh = " + (part == null? "null" : part.getPath()));
			if(LogUtil.isEnable()) LogUtil.loge("OneLayerMesh", "subMeshes.get(name) = " + (subMeshes == null? "null" : subMeshes.get(name)));
			if(!queued)
			{
				if(addSubMesh && subMeshes.get(name) == part)
					subMeshes.remove(name);
				if(texturesUsed)
					for(Texture tex: part.getTextureList())
						tex.release();
			}
		}
	}
	
	/**
	 * Getter of sub-mesh stored in the mesh internal list.
	 * @param name the sub-mesh's name
	 * @return the sub-mesh
	 */
	public Bo2SubMesh getSubMesh(String name)
	{
		return subMeshes.get(name);
	}

	
	/**
	 * Finalizes the model's hierarchical structure, creates mesh and injects subMeshes into it.
	 * @throws Exception
	 */
	public void finalizeHierarchy() throws Exception
	{
		// forceOneLayer takes precedence and carries myCharacter along; myCharacter alone picks
		// its own create call.
		if(forceOneLayer) GL20CallManager.get().registerCall(new GL20Calls.CreateMeshForceOneLayer(getModelName(), myCharacter));
		else if(myCharacter) GL20CallManager.get().registerCall(new GL20Calls.CreateMeshMyCharacter(getModelName()));
		else GL20CallManager.get().registerCall(new GL20Calls.CreateMesh(getModelName()));
		
		// HashMap values have no order, so the parts are sorted by ascending ID. This queues them
		// in the order they were added.
		List<Bo2SubMesh> meshList = new ArrayList<Bo2SubMesh>(subMeshes.values());
		Collections.sort(meshList, new Comparator<Bo2SubMesh>()
		{
			@Override
			public int compare(Bo2SubMesh arg0, Bo2SubMesh arg1) 
			{
				return (arg0.getSubMeshId() < arg1.getSubMeshId())? -1 : 
					((arg0.getSubMeshId()==arg1.getSubMeshId())? 0 : 1);
			}
		});
		
		Iterator<Bo2SubMesh> meshIt = meshList.iterator();
		Bo2SubMesh mesh;
		while (meshIt.hasNext()) 
		{
			mesh = meshIt.next();
			if (LogUtil.isEnable()) LogUtil.logv("OneLayerMeshView", "adding part of ID "+mesh.getSubMeshId());
			for(Texture tex: mesh.getTextureList())
			{
				
				tex.use();
				// loadSlowly adds a pause after each texture, after each part and after the
				// commit.
				if(loadSlowly)
					LoadSmoother.waitAfterLoad();
			}
			if (LogUtil.isEnable()) LogUtil.logv("OneLayerMeshView", "Adding subMesh to model " + getModelName() + ", surfaces:" + mesh.getSurfaceNames());
			if(mesh.isSDCardFile())
			{
				GL20CallManager.get().registerCall(
					new GL20Calls.AddMeshBo2PartSDCard(getModelName(),
										   mesh.getSubMeshId(),
										   mesh.getPath(),
										   mesh.getTextureIdList(),
				   						   mesh.getSurfaceNames(),
				   						   mesh.isGPUOnly()));
				
			}
			else
			{
				GL20CallManager.get().registerCall(
					new GL20Calls.AddMeshBo2Part(getModelName(),
										   mesh.getSubMeshId(),
										   mesh.loadData(),
										   mesh.getTextureIdList(),
				   						   mesh.getSurfaceNames(),
				   						   mesh.isGPUOnly()));
				
			}
			
			if(loadSlowly)
				LoadSmoother.waitAfterLoad();
		}
		// A non-null priority selects the prioritised commit.
		if(priority != null)
			GL20CallManager.get().registerCall(new GL20Calls.CommitMeshWithPriority(getModelName(), priority));
		else
			GL20CallManager.get().registerCall(new GL20Calls.CommitMesh(getModelName()));
		
		if(loadSlowly)
			LoadSmoother.waitAfterLoad();
	}

	@Override
	public void load()
	{
		
		if(!loaded)
		{
			try 
			{
				finalizeHierarchy();
				loaded = true;
			}
			catch (Exception e)
			{
				if (LogUtil.isEnable()) LogUtil.loge("OneLayerMeshView", "error loading mesh...");
				e.printStackTrace();
				// loaded stays false, so a later load() retries the whole build.
				loaded = false;
			}
		}
	}

	@Override
	public void unload() 
	{
		if (LogUtil.isEnable()) LogUtil.logi("OneLayerMesh", "Unloading model resource: " + getModelName());
		// The unload is queued first; then every part's textures are released, whether or not the
		// mesh was loaded.
		GL20CallManager.get().registerCall(new GL20Calls.UnloadMesh(getModelName()));
		loaded = false;

		List<Bo2SubMesh> meshList = new ArrayList<Bo2SubMesh>(subMeshes.values());
		Iterator<Bo2SubMesh> meshIt;
		Bo2SubMesh mesh;

		meshIt = meshList.iterator();
		while (meshIt.hasNext()) 
		{
			mesh = meshIt.next();
			for(Texture tex: mesh.getTextureList())
				tex.release();
		}
	}
	
	/**
	 * Setter of loading priority.
	 * @param priority mesh's priority.
	 */
	public void setPriority(String priority)
	{
		this.priority = priority;
	}
	
	/**
	 * Setter of loadSlowly flag. 
	 * @param loadSlowly loadSlowly flag
	 */
	public void setLoadSlowly(boolean loadSlowly)
	{
		this.loadSlowly = loadSlowly;
	}
}
