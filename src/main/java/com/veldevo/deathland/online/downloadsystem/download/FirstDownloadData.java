/*
 * A serializable record of which first-download keys are done, held as a sorted set of strings
 * that FirstDownloadManager saves and restores.
 */
package com.veldevo.deathland.online.downloadsystem.download;

import com.veldevo.mmoframework.utils.LogUtil;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

class FirstDownloadData implements Serializable {
	/**
	 * A fixed serial version lets saved files be read after compatible class changes. Changing the
	 * value makes earlier saved files fail to deserialize.
	 */
	private static final long serialVersionUID = 2837331139396226872L;

	private Set<String> downloadedSet;
	
	FirstDownloadData() {
		init();
	}
	
	/** デシリアライズ後にも呼び出し、未初期化のフィールドを補う。 */
	void init() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "initializing " + getClass().getSimpleName());
		}
		// The null check keeps an existing set, so calling init again, or after deserialization,
		// never drops recorded keys.
		if (downloadedSet == null) {
			downloadedSet = new TreeSet<String>();
		}
	}
	
	boolean isDownloaded(String key) {
		return downloadedSet.contains(key);
	}
	
	/**
	 * Adding a key that is already present changes nothing, because a set holds each key once.
	 */
	void setDownloaded(String key) {
		downloadedSet.add(key);
	}
	
	void print() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "first download: " + downloadedSet);
		}
	}
}
