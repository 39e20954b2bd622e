/*
 * Collects the ids of every downloadable file that a general model refers to, and can pass them to
 * the download manager as one bundle. checkOrDownloadAllResources creates a fresh set, fills it
 * through fetchAllResources and hands it to checkOrDownloadBundle with false. fetchAllResources
 * looks the model up in the master table. It adds the model, collision, shadow, mrf and settings
 * file ids when they are nonzero, the two ids derived from the collision id only when the server
 * lists them, and every texture id. The output is a Set, so an id reached twice is stored once.
 */
package com.veldevo.deathland.mesh;

import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.entity.entity.model.GeneralModel;
import com.veldevo.deathland.entity.facade.model.GeneralModelFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GeneralModelResourceFetcher {

	/**
	 * Eagerly created shared instance that get() returns; the class keeps no state of its own.
	 */
	private static GeneralModelResourceFetcher self = new GeneralModelResourceFetcher();
	public static GeneralModelResourceFetcher get(){return self;}

	public void checkOrDownloadAllResources(long modelID) {
		HashSet<Long> resourceIds = new HashSet<Long>();
		// The set is new on each call, so the bundle holds only this model's ids. An unknown model
		// leaves it empty.
		fetchAllResources(modelID, resourceIds);
		DownloadManager.get().checkOrDownloadBundle(resourceIds, false);
	}
	
	public void fetchAllResources(long generalModelId,
			Set<Long> resourceIdsUpdating) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("GeneralModelResourceFecther",  "Fetching resources for model: " + generalModelId);
		}

		GeneralModel model = GeneralModelFacade.get().findById(generalModelId);
		// An id missing from the master table is logged and skipped. Callers passing a shared set
		// keep the ids gathered so far.
		if (model == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("GeneralModelResourceBundler", "Trying to get resource list of model with master id = "+generalModelId+" (not in master table)");
			}
			return;
		}
		
		//hodoi bo2model
		long modelID = model.getFile_model_id();
		// A file id of 0 means the model has no such file, so it is never added.
		if(modelID != 0) resourceIdsUpdating.add(modelID);
		
		//hodoi bo2collision
		long collisionModelID = model.getFile_collision_id();
		if(collisionModelID != 0) resourceIdsUpdating.add(collisionModelID);
		
		//hodoi quad bo2collision
		if(collisionModelID != 0){
			// The square-box id is computed from the collision id, and it is added only if the
			// server list has it, because not every collision file has this companion.
			long collisionQuarMemID = CodeMagician.get().collisionToSquareBox(collisionModelID);
			if(DownloadManager.get().isInServerList(collisionQuarMemID)) resourceIdsUpdating.add(collisionQuarMemID);
		}//hodoi quad bo2collision
		
		//hodoi bo2camera colission
		if(collisionModelID != 0){
			// The camera collision id is derived in the same way and is also filtered by the
			// server list.
			long cameraCollisionId = CodeMagician.get().collisionToCameraCollision(collisionModelID);
			if(DownloadManager.get().isInServerList(cameraCollisionId)) resourceIdsUpdating.add(cameraCollisionId);
		}//hodoi bo2camera colission

		//hodoi bo2modelshadow
		long shadowModelID = model.getFile_model_shadow_id();
		if(shadowModelID != 0) resourceIdsUpdating.add(shadowModelID);

		//hodoi mrf
		long mrfID = model.getFile_mrf_id();
		if(mrfID != 0) resourceIdsUpdating.add(mrfID);

		//hodoi jsonsonfigfile
		long settingsFileID = model.getFile_setting_id();
		if(settingsFileID != 0) resourceIdsUpdating.add(settingsFileID);

		//hodoi cac texture.
		List<Long> texList = model.getTextureList();
		// Texture ids are added without the zero check used for the single file fields above.
		for(Long tex : texList){
			resourceIdsUpdating.add(tex);
		}//hodoi cac texture
	}
}
