/*
 * Builds render meshes, textures and collision data from general model master records, turning
 * each file id into a ResourceLoader through DownloadManager. Each public create method builds a
 * string key and returns the cached object when one exists. Otherwise it calls a private load
 * method and caches only a non-null result, so a failed load is tried again on the next call.
 * meshMap holds simple and multilayer meshes, and partsMap holds Bo2 sub-meshes. Collisions and
 * the textures from makeTexture are built anew on each call.
 */
package com.veldevo.deathland.mesh;

import com.veldevo.deathland.character.player.SystemTextureDetector;
import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.code.MagicTextureType;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.model.GeneralModel;
import com.veldevo.deathland.entity.facade.model.GeneralModelFacade;
import com.veldevo.deathland.gl3d.DLMultiLayerMesh;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.mesh.Bo2MeshMultilayer;
import com.veldevo.mmoframework.gl3d.mesh.Bo2SubMesh;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeshFactory{


	/**
	 * Eagerly created shared instance; both caches live on it and are never cleared here.
	 */
	private static MeshFactory self = new MeshFactory();
	public static MeshFactory get(){return self;}

	/**
	 * Keyed by header plus model id. The default simple, single-part simple and multilayer paths
	 * all use "__GMID_"+id, so they share one entry, and each casts it to its own type.
	 */
	private HashMap<String, BaseMesh> meshMap = new HashMap<String, BaseMesh>();
	/**
	 * Keyed by model id, model color and an optional "_better_face" suffix.
	 */
	private HashMap<String, Bo2SubMesh> partsMap = new HashMap<String, Bo2SubMesh>();

	public Bo2SubMesh createBo2PartMeshByGeneralModelId(long generalModelId) {
		return createBo2PartMeshByGeneralModelId(generalModelId, false);
	}

	public Bo2SubMesh createBo2PartMeshByGeneralModelId(long generalModelId,
			boolean betterFace) {
		// The color from SystemTextureDetector is part of the key, so one model in two colors
		// gives two cached parts. For example, id 42 gives "__GMID_42_" followed by the color,
		// plus "_better_face" when betterFace is set.
		String key = "__GMID_"+generalModelId+"_"+SystemTextureDetector.get().getModelColor(generalModelId);
		if (betterFace) {
			key += "_better_face";
		}
		
		Bo2SubMesh newPart;
		if (partsMap.containsKey(key)) {
			newPart = partsMap.get(key);
		} else {
			// Loads with gpuOnly false, unlike the one-argument private overload, which passes
			// true.
			newPart = loadBo2PartMesh(generalModelId, betterFace, false);
			if(newPart == null){
				newPart = null;
			}else{
				partsMap.put(key, newPart);
			}
		}
		return newPart;
	}
	
	public SimpleMesh createSimpleMeshByGeneralModelId(long generalModelId) {
		// The default header makes this key identical to the one used by the multilayer and
		// single-part methods for the same id.
		return createSimpleMeshByGeneralModelId(generalModelId, "__GMID_");
	}
	
	public SimpleMesh createSimpleMeshByGeneralModelId(long generalModelId, String header) {
		String key = header+generalModelId;
		
		SimpleMesh newMesh;
		if (meshMap.containsKey(key)) {
			newMesh = (SimpleMesh) meshMap.get(key);
		} else {
			newMesh = loadSimpleMesh(generalModelId, key);
			if(newMesh == null){
				newMesh = null;
			}else{
				meshMap.put(key, newMesh);
			}
		}
		
		return newMesh;
	}
	
	public SimpleMesh createSimpleMeshByGeneralModelIdAsSingleBo2Part(long generalModelId) {
		String key = "__GMID_"+generalModelId;
		SimpleMesh newMesh;
		if (meshMap.containsKey(key)) {
			if(LogUtil.isEnable()) LogUtil.logd(MeshFactory.class.getSimpleName(), "createSimpleMeshByGeneralModelIdAsSingleBo2Part: return cache:"+ key);
			newMesh = (SimpleMesh) meshMap.get(key);
		} else {
		    // Loads the part with betterFace false and gpuOnly true, then wraps it in a SimpleMesh
		    // named by the cache key.
		    Bo2SubMesh newPart = loadBo2PartMesh(generalModelId);
		    if(newPart == null){
		    	newMesh = null;
		    }else{
		    	newMesh = new SimpleMesh(key, newPart);
		    	meshMap.put(key, newMesh);
		    }
		}
		return newMesh;
	}
	
	public DLMultiLayerMesh createMultilayerMeshByGeneralModelId(long generalModelId) {
		String key = "__GMID_"+generalModelId;
		DLMultiLayerMesh newMesh;
		if (meshMap.containsKey(key)) {
			newMesh = (DLMultiLayerMesh) meshMap.get(key);
		} else {
			newMesh = loadMultilayerMesh(generalModelId, key);
			if(newMesh == null){
				newMesh = null;
			}else{
				meshMap.put(key, newMesh);
			}
		}

		return newMesh;
	}

	/**
	 * Shortcut for a non-better-face, GPU-only part.
	 */
	private Bo2SubMesh loadBo2PartMesh(long generalModelId) {
		return loadBo2PartMesh(generalModelId, false, true);
	}

	/**
	 * Gives null for an unknown model, an empty texture list, or any missing texture or model
	 * resource. Otherwise it builds one Texture per texture id in list order, with a matching list
	 * of surface names.
	 */
	private Bo2SubMesh loadBo2PartMesh(long generalModelId,
				boolean betterFace, boolean gpuOnly) {
		GeneralModel generalModelMst = GeneralModelFacade.get().findById(generalModelId);

		Bo2SubMesh subMesh;
		if(generalModelMst == null) {
			subMesh = null;
		} else {
			List<Long> textures = generalModelMst.getTextureList();
			if (textures.isEmpty()) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("MeshFactory", "No textures set for bo2 part: "+generalModelId+".  If this is an old form code, blame the character ^^");
				}
				subMesh = null;
			} else {
				ArrayList<Texture> texList = new ArrayList<Texture>();
				ArrayList<String> surfaceNames = new ArrayList<String>();

				// The prefix taken from the model file name. getTextureFileName uses it to rename
				// each surface.
				String abb = getAbbreviation(generalModelMst.getFile_model_id());

				for (Long texResID : textures) {
					FileResource texRes = DownloadManager.get().getFileResource(texResID);
					// One missing texture aborts the whole part, and the textures already built in
					// this loop are dropped.
					if(texRes == null) return null;

					ResourceLoader textureLoader = texRes.getLoader();

					///////// replace with system texture if needed
					if (textureLoader instanceof SDCardFileLoader) {
						// A loader from the SD card may be swapped for a system texture loader,
						// and betterFace is passed on to that choice.
						textureLoader = SystemTextureDetector.get().convertToSystemTextureLoader((SDCardFileLoader) textureLoader, betterFace);
					}
					///////// end of replace with system texture if needed


					MagicTextureType type = CodeMagician.get().getMagicTextureType(texRes);

					//////// check for legacy texture
					if (type == MagicTextureType.COMPRESSED && ((SDCardFileLoader)textureLoader).getRelativePath().contains("bmp/")) {
						type = MagicTextureType.BMP_NONE_ALPHA;
					}
					////////// end of check for legacy texture

					Texture texture;
					// COMPRESSED goes through the platform factory. Every other type becomes a
					// plain Texture, with alpha only for BMP_ALPHA.
					switch (type) {
						case COMPRESSED:
							texture = PlatformFactory.get().makeCompressedTexture(textureLoader, new TextureCreationInfo(false));
							break;
						case BMP_ALPHA:
							texture = new Texture(textureLoader, new TextureCreationInfo(true));
							break;
						case BMP_NONE_ALPHA:
							texture = new Texture(textureLoader, new TextureCreationInfo(false));
							break;
						default:
							texture = new Texture(textureLoader, new TextureCreationInfo(type == MagicTextureType.BMP_ALPHA));
							break;
					}
					// The same gpuOnly flag is set on each texture and on the finished sub-mesh.
					texture.setGPUOnly(gpuOnly);
					texList.add(texture);

					String surfaceName = getTextureFileName(texRes, abb);
					surfaceNames.add(surfaceName);
				}

				FileResource fileRes = DownloadManager.get().getFileResource(generalModelMst.getFile_model_id(), true);
				if(fileRes == null) return null;

				ResourceLoader modelLoader = fileRes.getLoader();

				if(surfaceNames.isEmpty()) {
					surfaceNames = null;
				}

				// texList and surfaceNames are filled in step, so index i of each refers to the
				// same texture id.
				subMesh = new Bo2SubMesh(modelLoader, texList, surfaceNames);
				subMesh.setGPUOnly(gpuOnly);
			}
		}

		return subMesh;
	}

	
	/**
	 * Takes the model file's base name and cuts it to the abbreviation length of its type. For
	 * example, with length 3, "models/abcdef.bin" gives "abc". A shorter name is kept whole. The
	 * result is null when the resource or its loader is missing.
	 */
	private String getAbbreviation(long modelResourceId) {
		FileResource fileRes = DownloadManager.get().getFileResource(modelResourceId, true);
		String abb;
		if(fileRes == null || fileRes.getLoader() == null) {
			abb = null;
		} else {
			String abb1 = fileRes.getLoader().getPath();
			int abbLength = CodeMagician.get().getMagicType(modelResourceId).getModelAbbLength();
			abb = abb1.substring(abb1.lastIndexOf('/') +1, abb1.lastIndexOf('.'));
			if(abb.length()>=abbLength){
				abb = abb.substring(0, abbLength);
			}
		}

		return abb;
	}
	
	/**
	 * Uses only the first texture id and logs an error when there are more. A model with no
	 * textures still gets a mesh with a null texture.
	 */
	private SimpleMesh loadSimpleMesh(long generalModelId, String modelName) {
		GeneralModel generalModelMst = GeneralModelFacade.get().findById(generalModelId);
		 SimpleMesh mesh;
	    if(generalModelMst == null){
	    	mesh = null;
	    }else{
	    	List<Long> textures = generalModelMst.getTextureList();
	    	if (textures.size() > 1 && LogUtil.isEnable()) {
				LogUtil.loge(
						"MeshFactory",
						"Simple Mesh does not support multiple texture references.  Probably you should change this to a Multilayer mesh?");
			}
			Texture texture = null;
			if (textures.size() > 0) {
				// A missing texture file ends the load with null, so nothing is cached.
				FileResource textureFile = DownloadManager.get().getFileResource(textures.get(0));
				if(textureFile == null){
					if(LogUtil.isEnable()) LogUtil.loge("MeshFactory", "Texture resource "+textures.get(0)+" not present.  Probably bad fetch algorythm?");
					return null;
				}
				texture = makeTexture(textureFile);
			} else {
				if(LogUtil.isEnable()) LogUtil.loge("MeshFactory.loadSimpleMesh", "no texture for model: " + generalModelMst.getId());
			}

			mesh = new SimpleMesh(modelName, DownloadManager.get().getFileResource(generalModelMst.getFile_model_id(), true).getLoader(), texture); 
		}

		return mesh;
	}
	
	/**
	 * Returns null for an unknown model, a model file id of 0, or a missing model or texture
	 * resource. An exception while loading the model is printed and also gives null.
	 */
	private DLMultiLayerMesh loadMultilayerMesh(long generalModelId, String modelName) {
		GeneralModel generalModelMst = GeneralModelFacade.get().findById(generalModelId);

		DLMultiLayerMesh newMesh;
		if(generalModelMst == null){
			newMesh = null;
		}else{
			long modelFileResId = generalModelMst.getFile_model_id();
			if(modelFileResId == 0L){
				if (LogUtil.isEnable()) {
					LogUtil.loge("MeshFactory", "Trying to load bo2AreaMesh by a model with model_id = 0: gmModelID="+generalModelId);
				}
				newMesh = null;
			}else{
				// The mesh is created before loading, but every failure below returns null, so a
				// partly filled mesh is dropped and never cached.
				newMesh = new  DLMultiLayerMesh(modelName);
				String abb = getAbbreviation(modelFileResId);

				try {
					FileResource modelRes = DownloadManager.get().getFileResource(modelFileResId, true);
					if(modelRes == null){
						return null;
					}
					// An exception from parsing the model file is printed and turned into null by
					// the catch below.
					newMesh.loadModel(new Bo2MeshMultilayer(modelRes.getLoader()));
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

				List<Long> textures = generalModelMst.getTextureList();
				// Each texture is registered under the surface name built with the model
				// abbreviation. Any missing texture makes the whole mesh null.
				for(Long texID : textures){
					FileResource tex = DownloadManager.get().getFileResource(texID);
					if(tex == null){
						if(LogUtil.isEnable()) LogUtil.loge("MeshFactory", "Texture resource "+texID+" not present.  Probably bad fetch algorythm?");
						return null;
					}
					String surfaceName = getTextureFileName(tex, abb);
					newMesh.addTexture(surfaceName, makeTexture(tex));
				}
			}
		}
		

		return newMesh;
	}


	/**
	 * Leaves forCamera false, so the regular collision file is used.
	 */
	public AreaCollision createAreaCollisionByGeneralModelId(long generalModelId, boolean useSquareboard) {
		return createAreaCollisionByGeneralModelId(generalModelId, useSquareboard, false);
	}

	/**
	 * Gives null for an unknown model, a collision id of 0, a camera collision the server does not
	 * list, or any exception while loading. The result is never cached.
	 */
	public AreaCollision createAreaCollisionByGeneralModelId(long generalModelId, boolean useSquareboard, boolean forCamera) {
		GeneralModel generalModelMst = GeneralModelFacade.get().findById(generalModelId);

		AreaCollision collision;
		if(generalModelMst == null){
			collision = null;
		}else{
			long collisionFileResId = generalModelMst.getFile_collision_id();
			if(collisionFileResId == 0L){
				if(LogUtil.isEnable()) LogUtil.loge("MeshFactory", "Trying to load bo2Collision by a model with collision_id = 0: gmModelID="+generalModelId);
				collision = null;
			}else{
				if (forCamera) {
					// In camera mode the derived camera collision id replaces the model's
					// collision id and must be on the server list.
					collisionFileResId = CodeMagician.get().collisionToCameraCollision(collisionFileResId);
					if(!DownloadManager.get().isInServerList(collisionFileResId)){
						return null;
					}
				}

				try {
					FileResource collRes = DownloadManager.get().getFileResource(collisionFileResId, true);
					FileResource squareboard = null;
					if (!forCamera) {
						// The square-box id is derived from the collision id. It is used only when
						// useSquareboard is set and the server lists it, and camera collisions
						// never get one.
						long squareboardID = CodeMagician.get().collisionToSquareBox(collisionFileResId);
						if (useSquareboard && DownloadManager.get().isInServerList(squareboardID)) {
							squareboard = DownloadManager.get().getFileResource(squareboardID, true);
						}
					}
					// If getFileResource gave null for the collision, calling getLoader throws.
					// The catch then makes the result null.
					collision = new AreaCollision(collRes.getLoader(), squareboard == null ? null
							: squareboard.getLoader());
				} catch (Exception e) {
					e.printStackTrace();
					collision = null;
				}
			}
		}

		return collision;
	}

	/**
	 * Takes the texture's base file name. If no system surface name replaces it, the first
	 * abb.length() characters are overwritten with abb. For example, "xxxx_body" with abb "ab12"
	 * becomes "ab12_body", and names shorter than abb stay unchanged.
	 */
	private String getTextureFileName(FileResource texRes, String abb) {
		String origFileName;
		String path = texRes.getLoader().getPath();
		origFileName = path.substring(path.lastIndexOf('/')+1, path.lastIndexOf('.'));

		String filename = SystemTextureDetector.get().convertToSystemSurfaceName(origFileName);
		// identity check: only prefix the abbreviation when no system surface name was substituted
		if(origFileName == filename && abb != null){
			if(filename.length()>=abb.length()){
				filename = abb + filename.substring(abb.length());
			}
		}

		return filename;
	}

	/**
	 * Picks the texture kind from the resource type alone, with no system-texture swap and no
	 * "bmp/" legacy check, unlike loadBo2PartMesh. A new Texture is returned on each call.
	 */
	public Texture makeTexture(FileResource texRes) {
		ResourceLoader resLoader = texRes.getLoader();

		MagicTextureType type = CodeMagician.get().getMagicTextureType(texRes);

		if (type == MagicTextureType.COMPRESSED) {
			return PlatformFactory.get().makeCompressedTexture(resLoader, new TextureCreationInfo(false));
		} else {
			return new Texture(resLoader, new TextureCreationInfo(type == MagicTextureType.BMP_ALPHA));
		}
	}
}
