/*
 * Caches MrfResource objects by their loader's unique identifier, so one file always gives one
 * shared instance. The model-id overload looks up the master record and fetches the mrf file
 * through DownloadManager. It then hands that file's loader to the loader overload, which creates
 * and stores the resource on first use.
 */
package com.veldevo.deathland.mesh;

import com.veldevo.deathland.entity.entity.model.GeneralModel;
import com.veldevo.deathland.entity.facade.model.GeneralModelFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.ResourceLoader;

import java.util.HashMap;

public class MrfFactory {
	
	private static MrfFactory self = new MrfFactory();
	public static MrfFactory get(){return self;}
	
	/**
	 * Package-visible cache keyed by getUniqueIdentifier. Entries are never removed.
	 */
	HashMap<String, MrfResource> mrfMap = new HashMap<String, MrfResource>();
	public MrfResource createMrfResource(ResourceLoader loader) {
		MrfResource newMrf;
		
		if (mrfMap.containsKey(loader.getUniqueIdentifier())) {
			newMrf = mrfMap.get(loader.getUniqueIdentifier());
		} else {
			newMrf = new MrfResource(loader);
			mrfMap.put(loader.getUniqueIdentifier(), newMrf);
		}
		
		return newMrf;
	}

	/**
	 * Gives null when the model is unknown, its mrf id is 0, or the file resource is missing. Only
	 * the first two cases are logged.
	 */
	public MrfResource createMrfResource(long modelMasterId) {
		MrfResource resource = null;
		GeneralModel model = GeneralModelFacade.get().findById(modelMasterId);
		if(model == null) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("MrfFactory", "model not found: "+modelMasterId);
			}
		} else {
			long mrf_id = model.getFile_mrf_id();
			if (mrf_id != 0) {
				FileResource mrfRes = DownloadManager.get().getFileResource(mrf_id, true);
				if (mrfRes != null) {
					if (LogUtil.isEnable()) {
						LogUtil.logi("MrfFactory", "Creating mrf "+mrfRes.getLoader().getPath());
					}
					// Goes through the shared instance, so the result is stored in its mrfMap.
					resource =get().createMrfResource(mrfRes.getLoader());
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.logw("MrfFactory", "No MRF file for model "+modelMasterId);
				}
			}
		}
		
		return resource;
	}
}
