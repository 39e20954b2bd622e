/*
 * Abstract HTTP client that the platform factory supplies per index, for up to MANAGERS_NUM
 * managers. The queued doGet and doPost return a connection ID, which callers pass to
 * waitUntilDone, isDone and the result getters. The Instant methods instead block and return the
 * response body as a string.
 */
package com.veldevo.deathland.online.connection;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.system.DownloadProgressManager;
import com.veldevo.utils.ByteSomething;

public abstract class HttpConnectionManager {
	public static final int MANAGERS_NUM = 3;
	
	public static HttpConnectionManager get() {
		return get(0);
	}
	
	public static HttpConnectionManager get(int i) {
		return PlatformFactory.get().getHttpConnectionManager(i);
	}
	
	/**
	 * 0x180000 is 1,572,864 bytes, or 1.5 MiB.
	 */
	public static final int BUFFER_SIZE = 0x180000;
	
	protected abstract int doGet(String url, DownloadProgressManager dlProg);
	public abstract int doPost(String url, String postData);
	
	public abstract boolean isConnecting(int connectionID);
	public abstract void unlock();
	public abstract boolean isDone(int connectionID);
	public abstract void waitUntilDone(int connectionID);
	public abstract ByteSomething getResultBytes(int connectionID);
	public abstract String getResultString(int connectionID);
	
	/**
	 * Returns the ID, not the data; the result is read afterwards with that ID through
	 * getResultBytes or getResultString.
	 */
	public int doGetAndWait(String url, DownloadProgressManager dlProg) {
		int connectionID = doGet(url, dlProg);
		waitUntilDone(connectionID);
		return connectionID;
	}
	
	public int doPostAndWait(String url, String postData) {
		int connectionID = doPost(url, postData);
		waitUntilDone(connectionID);
		return connectionID;
	}
	
	public abstract String doGetAndGetStringInstant(String url);
	public abstract String doPostAndGetStringInstant(String url, String postData);
	
	public abstract String doGetAndGetStringInstant(String url, String basicUserName, String basicPassWord);
	public abstract String doPostAndGetStringInstant(String url, String postData, String basicUserName, String basicPassWord);
	
	/**
	 * Index of this manager among the platform's managers; the Android GET path passes it on to
	 * each connection.
	 */
	protected final int connectionManagerIndex;
	protected HttpConnectionManager(int connectionManagerIndex) {
		this.connectionManagerIndex = connectionManagerIndex;
	}
	
	public abstract void setEnabled(boolean enabled);
}
