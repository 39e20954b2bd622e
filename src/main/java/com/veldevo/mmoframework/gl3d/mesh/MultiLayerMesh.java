package com.veldevo.mmoframework.gl3d.mesh;

import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A multilayer mesh. Multilayer means that each model's surface can be assigned with individual texture.
 */
public class MultiLayerMesh extends BaseMesh {
	/** model data holder */
	public Bo2MeshMultilayer model;
	/** map of mesh's textures */
	public Map<String, Texture> textures;
	/** is the current mesh loaded? */
	private boolean loaded;
	
	/**
	 * Constructor
	 * @param modelName the mesh model's name
	 */
	public MultiLayerMesh(String modelName)	{
		super(modelName);
		textures = new HashMap<String, Texture>();
		loaded = false;
	}

	/**
	 * Queues the native build in a fixed order: create, load model, add the surface textures,
	 * commit. loadModel must have set a model first, because model is read without a null check.
	 */
	public void finalizeHierarchy() 
	{
		GL20CallManager.get().registerCall(new GL20Calls.CreateMeshMultilayer(getModelName()));
		
		if (model.isSDCardFile()) {
			GL20CallManager.get().registerCall(
					new GL20Calls.LoadMultilayerModelSDCard(getModelName(),
							model.getPath()));
		} else {
			GL20CallManager.get().registerCall(
					new GL20Calls.LoadMultilayerModel(getModelName(),
							model.loadData()));
		}
		
		Iterator<Map.Entry<String, Texture>> it = textures.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<String, Texture> el = it.next();
			// Each texture is marked used before its native ID is queued; unload releases it
			// again.
			el.getValue().use();
			GL20CallManager
					.get()
					.registerCall(
							new GL20Calls.AddTexture(getModelName(), el.getKey(),
									el.getValue().getNativeResId(), el.getValue()
											.isUseAlpha()));
		}

		GL20CallManager.get().registerCall(new GL20Calls.CommitMesh(getModelName()));
	}

	/**
	 * Adds the mesh's texture.
	 * @param surfaceTgt the texture's surface name.
	 * @param texture the texture to be added.
	 */
	public void addTexture(String surfaceTgt, Texture texture) {
		// A second texture for the same surface name replaces the first.
		textures.put(surfaceTgt, texture);
	}

	/**
	 * Sets the mesh's model. Only one model can be set.
	 * @param model bo2 data of the model
	 * @throws Exception
	 * */
	public void loadModel(Bo2MeshMultilayer model) throws Exception 
	{
		// Only the first model is kept; later ones are logged and ignored.
		if (this.model != null) 
		{
			if (LogUtil.isEnable()) 
			{
				LogUtil.loge("MultilayerMesh", "A multilayer mesh can contain only one Bo2Model!");
			}
		} 
		else 
		{
			this.model = model;
		}
	}

	@Override
	public void load() 
	{
		// Repeated load calls do nothing until unload clears the flag.
		if(!loaded)
		{
			finalizeHierarchy();
			loaded = true;
		}
	}

	@Override
	public void unload() 
	{
		// Unload does not check loaded; each texture is released once per call.
		Iterator<Map.Entry<String, Texture>> it = textures.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Texture> el = it.next();
			el.getValue().release();
		}
		GL20CallManager.get().registerCall(new GL20Calls.UnloadMesh(getModelName()));
		loaded = false;
	}

	public boolean isLoaded()
	{
		return loaded;
	}
}
