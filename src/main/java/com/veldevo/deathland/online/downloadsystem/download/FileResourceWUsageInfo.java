/*
 * Wraps a FileResource with a load count and the time of its last load. ResourceMap packs these
 * values into its byte buffer and rebuilds the wrapper on lookup.
 */
package com.veldevo.deathland.online.downloadsystem.download;

import com.veldevo.mmoframework.utils.LogUtil;

import java.io.DataInputStream;
import java.io.IOException;

class FileResourceWUsageInfo {
	private FileResource fileResource;
	int timesLoaded;
	long lastLoadTime;
	
	/**
	 * A new record starts with a load count of zero and a last load time of zero.
	 */
	public FileResourceWUsageInfo(FileResource fileResource) {
		this.fileResource = fileResource;
		timesLoaded = 0;
		lastLoadTime = 0;
	}
	
	private FileResourceWUsageInfo(FileResource fileResource, int timesLoaded, long lastLoadTime) {
		this.fileResource = fileResource;
		this.timesLoaded = timesLoaded;
		this.lastLoadTime = lastLoadTime;
	}
	
	/**
	 * Callers invoke this once per load: it bumps the count and stamps the current wall-clock time
	 * in milliseconds.
	 */
	public void declareLoad() {
		timesLoaded++;
		lastLoadTime = System.currentTimeMillis();
	}
	
	public FileResource getFileResource() {
		return fileResource;
	}

	public int getTimesLoaded() {
		return timesLoaded;
	}

	public long getLastLoadTime() {
		return lastLoadTime;
	}

	/**
	 * The stream must carry an int count and a long time, followed by the nested FileResource
	 * fields. The full order is int, long, long, UTF, UTF.
	 */
	public static FileResourceWUsageInfo deserialize(DataInputStream dis) throws IOException {
		int timesLoaded = dis.readInt();
		long lastLoadTime = dis.readLong();
		FileResource fileResource = FileResource.deserialize(dis);
		return new FileResourceWUsageInfo(fileResource, timesLoaded, lastLoadTime);
	}
	
	/**
	 * Logs under an empty tag, and only when logging is enabled.
	 */
	public void printTrace() {
		if (LogUtil.isEnable()) {
			LogUtil.logi("", fileResource.resID + ": " + fileResource.getLoader().getPath());
		}
	}
}
