/*
 * Singleton that remembers where one downloaded font file lives: fetchAllResources queues its
 * fixed resource ID, and load records the path of that file's loader.
 */
package com.veldevo.deathland.system.resource;

import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;

import java.util.Set;

public class DLFont {
	private static final DLFont instance = new DLFont();
	
	private String path;
	private boolean loaded = false;
	
	private DLFont() {
	}
	
	public static DLFont get() {
		return instance;
	}
	
	public void fetchAllResources(Set<Long> resourceIdsUpdating) {
		resourceIdsUpdating.add(9000000000003600L);
	}
	
	public void load() {
		// If no file resource comes back, loaded stays false, so the next call tries again and
		// getPath keeps returning null until then.
		if ( !loaded ) {
			FileResource fd = DownloadManager.get().getFileResource(9000000000003600L, true);
			if ( fd != null ) {
				path = fd.getLoader().getPath();
				loaded = true;
			}
		}
	}
	
	public String getPath() {
		return path;
	}
}
