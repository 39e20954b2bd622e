/*
 * Keeps a local store of resource files fetched from the server and fetches any that are missing
 * or out of date in comma-separated ID bundles. checkOrDownloadBundle callers walk a list of IDs;
 * checkOrDownloadOnce gathers the entries that need fetching, downloadBundleCore requests them,
 * and saveBundle parses the reply, writes each file and records it in resourceMap. resourceMap is
 * written asynchronously to a ciphered file and read back by loadResourceMap. checkOrDownloadAll
 * reorders every server ID and overlaps downloads and saves across the connection managers using
 * per-manager LoadFlags. Most public methods first block until ServerFileFacade reports its file
 * list as loaded.
 */
package com.veldevo.deathland.online.downloadsystem.download;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.code.MagicCode;
import com.veldevo.deathland.code.MagicResourceSubtype;
import com.veldevo.deathland.code.MagicResourceType;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.file.FileEntry;
import com.veldevo.deathland.entity.facade.file.ServerFileFacade;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.system.DownloadProgressManager;
import com.veldevo.deathland.system.ProgressManager;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ByteArrayReference;
import com.veldevo.utils.ByteSomething;
import com.veldevo.utils.LoadFlag;
import com.veldevo.utils.SafeFileOutputStream;
import com.veldevo.utils.Scanner;
import com.veldevo.utils.fastcipher.CipheredFileReadable;
import com.veldevo.utils.fastcipher.CipheredFileUtil;
import com.veldevo.utils.fastcipher.CipheredFileWriter;
import com.veldevo.utils.fastcipher.FastCipherOutputStream;
import com.google.j2objc.annotations.AutoreleasePool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

public class DownloadManager {

	/**
	 * Every saved file takes this extension in place of its own. deleteAutoGeneratedFile strips it
	 * by length, so the two must stay in step.
	 */
	public static final String RESOURCE_FILE_EXTENSION = ".dlf";
	private static final String RESOURCE_MAP_FILE = "resource_list.bin";
	
	/**
	 * A bundle stops before an entry that would bring the summed zip size to this limit or above.
	 * The first entry of a bundle is always taken, even if it alone is larger.
	 */
	private static final int SINGLE_BUNDLE_MAX_SIZE = 1441792; // this is measured in compressed size
	private static final int SINGLE_BUNDLE_MAX_FILES = 400;
	
	private static final int TMPBUF_SIZE = 65536;
	
	/**
	 * The ID list is appended directly after "id=". This URL is used once a key's first download
	 * is recorded, and by the overloads that take no key.
	 */
	private static final String RESOURCE_DOWNLOAD_URL = CommonURL.getAppUrl(CommonURL.AppUrlType.DL_FILE)
		+ "?zip=1&id=";
	
	/**
	 * Used for keys whose first download is not yet recorded, and by every request of
	 * checkOrDownloadAll.
	 */
	private static String RESOURCE_FIRST_DOWNLOAD_URL = CommonURL.getDL_FILE_FIRST() + "?zip=1&id=";
	
	/**
	 * Maps a script folder name to the extension of files derived from scripts in it. When a
	 * script is saved, files in the same folder named with its base name plus this extension are
	 * deleted.
	 */
	private static final Map<String, String> nksExtMap = new HashMap<String, String>();
	
	static {
		nksExtMap.put("nko", ".nbo");
		nksExtMap.put("nke", ".nbe");
		nksExtMap.put("nkt", ".nbt");
	}
	
	/**
	 * Files with these extensions arrive as zip archives; only the first entry is unpacked and
	 * stored through a plain SafeFileOutputStream. Every other file is stored through
	 * FastCipherOutputStream.
	 */
	private static final Set<String> unzipExtSet = new HashSet<String>();
	static {
		unzipExtSet.add(".ogg");
		unzipExtSet.add(".wav");
		unzipExtSet.add(".caf");
		unzipExtSet.add(".mp3");
		unzipExtSet.add(".ttc");
	}
	
	private static final DownloadManager self = new DownloadManager();
	
	public static DownloadManager get() {
		return self;
	}
	
	/**
	 * Maps resource IDs to saved files. Every access in this class synchronizes on the map object
	 * itself.
	 */
	ResourceMap resourceMap = new ResourceMap();
	
	/**
	 * Serializes reading the map file in loadResourceMap and writing it in the saveResourceMap
	 * thread.
	 */
	private final Object resourceMapFileLock = new Object();
	/**
	 * Guards resourceMapData, the latest serialized snapshot still waiting for a writer thread.
	 */
	private final Object resourceMapDataLock = new Object();
	private ByteArrayOutputStream resourceMapData = null;
 
	/**
	 * Holds which download keys have had their first download recorded; used only under its own
	 * monitor.
	 */
	private FirstDownloadManager firstDLManager = new FirstDownloadManager();
	
	private DownloadManager() {
	}
	
	/**
	 * Copy buffer for the single-bundle path. saveFileResource locks on it, so saves that share it
	 * never interleave.
	 */
	private byte[] sharedTmpbuf = new byte[TMPBUF_SIZE];
	
	/**
	 * Runs with the bitmap size check enabled (skipBMPSizeCheck false).
	 */
	public synchronized FileResource getFileResource(long resourceId) {
		return getFileResource(resourceId, false);
	}
	
	/**
	 * When the ID is absent from the map, one bundle download is made for it alone and the lookup
	 * is repeated. The method returns null if the entry is still absent, for example because the
	 * ID is not on the server or the download was aborted.
	 */
	public synchronized FileResource getFileResource(long resourceId, boolean skipBMPSizeCheck) {
		waitUntilFileListLoaded();
		
		FileResourceWUsageInfo resource;
		
		synchronized (resourceMap) {	
			resource = resourceMap.get(resourceId, true, skipBMPSizeCheck);
		}
		
		FileResource result;
		
		if (resource == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("Download Manager", "trying to access unpresent resource " + resourceId + ".  Did you download it?");
			}
			
			// The counter becomes 1 after the first pass, so the body runs a single time.
			int tmpCount = 0;
			while (tmpCount == 0) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("Download Manager", "trying to download unpresent resource! : " + resourceId);
				}
				List<Long> tmpList = Arrays.asList(resourceId);
				TreeSet<Long> tmpSet = new TreeSet<Long>(tmpList);
				// Uses the key-less overload: the regular URL, no progress manager, and the whole
				// run under this object's monitor, which this synchronized method already holds.
				checkOrDownloadBundle(tmpSet, false);
				tmpCount++;
			}
			
			synchronized(resourceMap) {
				resource = resourceMap.get(resourceId, true, skipBMPSizeCheck);
				
				if (resource == null) {
					result = null;
				} else {
					result = resource.getFileResource();
				}
			}
		} else {
			result = resource.getFileResource();
		}
		
		return result;
	}
	
	public List<Long> getAllResourcesStartingWithID(String headID) {
		waitUntilFileListLoaded();
		
		return ServerFileFacade.get().getAllResourcesStartingWithID(headID);
	}
	
	public FileEntry[] getAllFileEntriesStartingWithID(String headID) {
		waitUntilFileListLoaded();
		return ServerFileFacade.get().getAllFileEntriesStartingWithID(headID);
	}
	public FileEntry[] getAllFileEntriesStartingWithIDNoRedirect(String headID) {
		waitUntilFileListLoaded();
		return ServerFileFacade.get().getAllFileEntriesStartingWithIDNoRedirect(headID);
	}
	
	
	/**
	 * Must run before the first-download checks in checkOrDownloadBundle, which read the state
	 * loaded here.
	 */
	public void init() {
		synchronized (firstDLManager) {
			firstDLManager.load();
		}
	}
	
	/**
	 * Serializes the map into memory under its lock, then hands the snapshot to a new writer
	 * thread. If several saves happen before a writer runs, each newer snapshot replaces the older
	 * one. Writers that find no snapshot return, so only the newest state reaches the file.
	 */
	private void saveResourceMap() {
		final String filePath = VirtualManager.get().getExternalStoragePath() + SDCardUtil.RESOURCE_PATH + RESOURCE_MAP_FILE;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try {
			synchronized (resourceMap) {
				resourceMap.writeToStream(baos);	
			}
			
			baos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (java.io.IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}
		
		synchronized (resourceMapDataLock) {
			resourceMapData = baos;
		}
		
		// The writer takes the file lock before the data lock. A load in progress therefore holds
		// off the write, but not the queuing of newer snapshots.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (resourceMapFileLock) {
					ByteArrayOutputStream baos;
					synchronized (resourceMapDataLock) {
						if (resourceMapData == null) {
							return;
						}
						baos = resourceMapData;
						resourceMapData = null;
					}
					
					CipheredFileUtil.zipAndSave(filePath, new CipheredFileWriter(baos.toByteArray()));
				}
			}
		}).start();
	}
	
	/**
	 * Always starts from an empty map. A missing file or a failed decode leaves the map empty and
	 * writes an empty map file. progressManager may be null; otherwise it advances by steps on
	 * both paths.
	 */
	public void loadResourceMap(ProgressManager progressManager, int steps) {
		final String filePath = VirtualManager.get().getExternalStoragePath() + SDCardUtil.RESOURCE_PATH + RESOURCE_MAP_FILE;
		File file = new File(filePath);
		
		synchronized (resourceMap) {
			resourceMap.reset();
		}
		
		if (!SDCardUtil.fileExists(file)) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "resource map file data not present");
			}
			
			if (progressManager != null) {
				progressManager.incrementProgressBy(steps, "load resource map");
			}
			
			SDCardUtil.deleteRecursive(file);
			saveResourceMap();
		} else {
			boolean success;
			
			synchronized (resourceMapFileLock) {
				success = CipheredFileUtil.load(file, new CipheredFileReadable() {
					@Override
					public void onRead(InputStream is) throws IOException {
						try {
							synchronized (resourceMap) {
								resourceMap.deserialize(is);
							}
						} catch (ClassCastException e) {
							// Deserialization errors are rethrown unchecked because onRead only
							// declares IOException.
							throw new RuntimeException(e);
						} catch (ClassNotFoundException e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
			
			if (!success) {
				SDCardUtil.deleteRecursive(file);
				
				// saveResourceMap locks resourceMap again; this works because the lock is
				// reentrant and held by the same thread.
				synchronized (resourceMap) {
					resourceMap.reset();
					saveResourceMap();
				}
			}
			
			if (progressManager != null) {
				progressManager.incrementProgressBy(steps, "load resource map");
			}
		}

		
	}

	
	public boolean existsInServer(long resId) {
		waitUntilFileListLoaded();
		return (ServerFileFacade.get().findById(resId, false) != null);
	}
	
	/**
	 * Polls every 50 ms with no timeout. Interrupts are logged and ignored, so the caller blocks
	 * until the list is loaded.
	 */
	private void waitUntilFileListLoaded() {
		if (!ServerFileFacade.get().isLoaded()) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "waiting for file list to be loaded");
			}
			
			do {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!ServerFileFacade.get().isLoaded());
			
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "done waiting for file list to be loaded");
			}
		}
	}
	
	/**
	 * A sleep of 0 makes the whole run hold this object's monitor.
	 */
	public void checkOrDownloadBundle(String key, TreeSet<Long> resourceIds, boolean showDialog) {
		checkOrDownloadBundle(key, resourceIds, showDialog, 0);
	}
	
	/**
	 * sleepMillis selects locking and pacing. 0 locks the whole run. A positive value locks each
	 * bundle separately and pauses that long between bundles. A negative value takes no lock at
	 * all; -1 means no pause and, for example, -500 means a 500 ms pause.
	 */
	public void checkOrDownloadBundle(String key, TreeSet<Long> resourceIds, boolean showDialog, long sleepMillis) {		
		// On the first call for a key the first-download URL is used, and the key is then marked
		// done and saved once every ID is up to date.
		if (isFirstDownloadDone(key)) {
			checkOrDownloadBundleCore(RESOURCE_DOWNLOAD_URL, resourceIds, null, sleepMillis);
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "first download: " + key);
			}
			
			checkOrDownloadBundleCore(RESOURCE_FIRST_DOWNLOAD_URL, resourceIds, null, sleepMillis);
			// allUpdated rechecks every ID. If any is still missing or stale, for example after an
			// aborted download, the key stays unrecorded and the next call uses the first-download
			// URL again.
			if (allUpdated(resourceIds)) {
				setFirstDownloadDone(key);
			}
		}
	}
	
	/**
	 * Same key handling as above, but reports to progressManager and always runs the whole
	 * download under this object's monitor.
	 */
	public void checkOrDownloadBundle(String key, TreeSet<Long> resourceIds, DownloadProgressManager progressManager) {
		if (isFirstDownloadDone(key)) {
			checkOrDownloadBundleCore(RESOURCE_DOWNLOAD_URL, resourceIds, progressManager, 0);
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "first download: " + key);
			}
			
			checkOrDownloadBundleCore(RESOURCE_FIRST_DOWNLOAD_URL, resourceIds, progressManager, 0);
			if (allUpdated(resourceIds)) {
				setFirstDownloadDone(key);
			}
		}
	}

	/**
	 * Regular URL, no progress reporting, whole run under this object's monitor.
	 */
	public void checkOrDownloadBundle(Set<Long> resourceIds, boolean showDialog) {
		checkOrDownloadBundleCore(RESOURCE_DOWNLOAD_URL, resourceIds, null, 0);
	}
	
	public void checkOrDownloadBundle(Set<Long> resourceIds, boolean showDialog, DownloadProgressManager progressManager) {
		checkOrDownloadBundleCore(RESOURCE_DOWNLOAD_URL, resourceIds, progressManager, 0);
	}
	
	private void checkOrDownloadBundleCore(String url, Set<Long> resourceIds, DownloadProgressManager progressManager, long sleepMillis) {
		// make sure download does not run in parallel!!
		if (sleepMillis != 0) {
			// With a non-zero sleep, locking is left to checkOrDownloadBundleCore2Loop, which
			// decides per bundle.
			checkOrDownloadBundleCore2(url, resourceIds, progressManager, sleepMillis);
		} else {
			synchronized(this) {
				checkOrDownloadBundleCore2(url, resourceIds, progressManager, 0);
			}
		}
	}
	
	private void checkOrDownloadBundleCore2(String url, Set<Long> resourceIds, DownloadProgressManager progressManager, long sleepMillis) {
		waitUntilFileListLoaded();
		
		// first check and identify whether files are already downloaded
		// if not, download them all in a bundle
		// (at most 400 resources per request)
		
		final Long[] sortedIDs = new Long[resourceIds.size()];
		
		boolean skipSync;
		if (sleepMillis < 0) {
			skipSync = true;
		} else {
			skipSync = false;
		}
		
		if (skipSync) {
			if (sleepMillis == -1) {
				sleepMillis = 0;
			} else {
				sleepMillis = -sleepMillis;
			}
		}
		
		resourceIds.toArray(sortedIDs);
		
		// A one-element array so the loop method can advance the shared offset.
		int[] index = {0};
		do {
			checkOrDownloadBundleCore2Loop(skipSync, index, url, sortedIDs, progressManager, sleepMillis);
			
			// -1 means a bundle download was aborted. The method then returns without running the
			// post-save script check.
			if (index[0] < 0) {
				return;
			}
			
			if (DeathLand.getContext().isFinishing()) {
				return;
			}
		} while (index[0] < sortedIDs.length);
		
		{
			// Runs only after every bundle has been fetched and saved.
			checkAfterSaveResources(sortedIDs);
		}
	}
	
	/**
	 * Fetches one bundle from index[0] onward, under this object's monitor unless skipSync is set.
	 * The pause is skipped after a failure or when the app is finishing.
	 */
	@AutoreleasePool
	private void checkOrDownloadBundleCore2Loop(boolean skipSync, int[] index,
			String url, Long[] sortedIDs,
			DownloadProgressManager progressManager, long sleepMillis) {

		if (skipSync) {
			index[0] = checkOrDownloadOnce(url, sortedIDs, index[0], progressManager, 0, null, null, null, sharedTmpbuf);
		} else {
			synchronized(this) {
				index[0] = checkOrDownloadOnce(url, sortedIDs, index[0], progressManager, 0, null, null, null, sharedTmpbuf);
			}
		}
		
		if (index[0] < 0) {
			return;
		}
		
		if (DeathLand.getContext().isFinishing()) {
			return;
		}
		
		if (sleepMillis > 0) {
			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	
	}
	
	/**
	 * Returns the offset at which the next bundle should start. When downloadDoneFlag is null, it
	 * downloads and saves before returning and returns -1 on an aborted download. With a flag, it
	 * only starts a download thread. IDs that need no download still advance the offset. Example:
	 * offsets 3, 4 and 5 need files of 500000, 600000 and 400000 zipped bytes. The totals reach
	 * 500000 and 1100000, then 1500000 would reach the limit, so IDs 3 and 4 are requested and 5
	 * is returned.
	 */
	private int checkOrDownloadOnce(
			String url, Long[] sortedIDs, int offset,
			DownloadProgressManager progressManager,
			int connectionManagerIndex,
			LoadFlag downloadDoneFlag,
			LoadFlag saveDoneFlag,
			byte[] saveBuffer,
			byte[] tmpbuf) {
		// This manager's previous download is still running. The offset is returned unchanged so
		// the caller can try another manager.
		if (downloadDoneFlag != null && !downloadDoneFlag.isLoaded()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return offset;
		}
		
		StringBuilder sb = new StringBuilder();
		int totalSize = 0;
		int totalCount = 0;
		
		for (; offset < sortedIDs.length && totalCount < SINGLE_BUNDLE_MAX_FILES; offset++) {
			FileEntry fileEntry = getUnupdatedFileEntry(sortedIDs[offset]);
			
			if (fileEntry != null) {
				
				if (sb.length() > 0 && totalSize + fileEntry.getData_size_zip() >= SINGLE_BUNDLE_MAX_SIZE) {
					break;
				}
				
				sb.append(fileEntry.getId())
					.append(",");
				
				totalSize += fileEntry.getData_size_zip();
				
				totalCount++;
			}
		}
		
		// An empty list can only occur when the scan reached the end of the array, so the returned
		// offset equals sortedIDs.length.
		if (sb.length() <= 0) {
			return offset;
		}
		
		// Drops the trailing comma, e.g. "A,B," becomes "A,B".
		final String params = sb.substring(0, sb.length() - 1);
		
		if (downloadDoneFlag != null) {
			// Cleared before the thread starts, so a later visit to this manager waits; the thread
			// sets it again once the download has finished. The boolean from downloadBundleCore is
			// not consulted here, and the returned offset moves past the bundle either way.
			downloadDoneFlag.setLoaded(false);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					downloadBundleCore(url, params, progressManager, connectionManagerIndex, saveDoneFlag, saveBuffer, tmpbuf);
					downloadDoneFlag.setLoaded(true);
				}
			}).start();
		} else {
			// Synchronous mode always uses manager 0 and passes no save buffer, so saveBundle
			// allocates one.
			if (!downloadBundleCore(url, params, progressManager, 0, null, null, tmpbuf)) {
				return -1;
			}
		}
		
		return offset;
	}
	
	/**
	 * Returns the server entry only when it needs downloading. That means it is on the server, its
	 * ID lies in [10^15, 10^16), the stored copy is absent or not up to date, and checkExtension
	 * allows it. Otherwise, or on any exception, it returns null.
	 */
	private FileEntry getUnupdatedFileEntry(long resourceID) {
		try {
			
			FileEntry fileEntry = ServerFileFacade.get().findById(resourceID);
			
			if (fileEntry == null) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("DownloadManager", "Attempt to download resource file with id "
							+ resourceID + " which is not present in server list. Forgot to upload the resource? Will not download.");
				}
	    	} else if (fileEntry.getId() < 1000000000000000L || fileEntry.getId() >= 10000000000000000L) {
	    		if (LogUtil.isEnable()) {
					LogUtil.loge("DownloadManager", "resource ID " + fileEntry.getId() + " is invalid. Will not download.");
				}
	    		fileEntry = null;
	    	} else {
			
	    		FileResourceWUsageInfo fileResource;
	    		
	    		synchronized (resourceMap) {
	    			fileResource = resourceMap.get(fileEntry.getId(), false, true);
				}
				
	    		if (fileResource == null || !ServerFileFacade.get().isFileUpToDate(fileResource.getFileResource())) {
	    			if (!checkExtension(fileEntry.getId())) {
	    				fileEntry = null;
	    			}
	    		} else {
	    			fileEntry = null;
	    		}
			}
			
			
			
			return fileEntry;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Also true for IDs absent from the server, IDs outside the valid range, and lookups that
	 * threw. An ID can count as updated without ever being stored.
	 */
	public boolean isUpdated(long resourceID) {
		return getUnupdatedFileEntry(resourceID) == null;
	}
	
	private boolean allUpdated(Set<Long> resourceIds) {
		for (Long id : resourceIds) {
			if (!isUpdated(id)) {
				return false;
			}
		}
		return true;
	}
	
	// Types 60 and 61 are skipped when their BBM counterpart is on the server.
	private boolean checkExtension(long resID) {
		// The hundreds and thousands digits give the type, e.g. an ID ending in 6005 gives 6005 /
		// 100 = 60.
		int fileType = (int)((resID % 10000) / 100);
		if (fileType == 60) {
			if (isInServerList(CodeMagician.get().bsToBBM(resID))) {
				return false;
			}
		} else if (fileType == 61) {
			if (isInServerList(CodeMagician.get().binToBBM(resID))) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Makes a blocking GET on the chosen connection manager, then either saves inline or hands the
	 * save to a thread. Both paths reach connectionManager.unlock(): here when aborted, and in
	 * saveBundle after the result bytes are copied.
	 */
	private boolean downloadBundleCore(String url, final String params, DownloadProgressManager progressManager,
				final int connectionManagerIndex,
				final LoadFlag saveDoneFlag,
				final byte[] saveBuffer,
				byte[] tmpbuf) {
		long timenow = System.currentTimeMillis();
		
		if (BuildManager.get().isStandard_log() && LogUtil.isEnable()) {
			LogUtil.logv(getClass().getSimpleName(), "requesting: " + params);
		}
		
		final HttpConnectionManager connectionManager = HttpConnectionManager.get(connectionManagerIndex);
		final int connectionID = connectionManager.doGetAndWait(url + params, progressManager);
		
		// An unfinished connection unlocks the manager, returns false and saves nothing.
		if (!connectionManager.isDone(connectionID)) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "download aborted!!!");
			}
			connectionManager.unlock();
			return false;
		}
		
		{
			long dt = System.currentTimeMillis() - timenow;
			if (BuildManager.get().isStandard_log() &&
					dt != 0 && LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "Download time: " + dt);
			}
		}
		
		// saveBuffer and tmpbuf belong to this manager, so the previous save on it must finish
		// before they are reused. The save then runs on its own thread, while the caller's thread
		// marks the download done and lets this manager take the next request.
		if (saveDoneFlag != null) {
			while (!saveDoneFlag.isLoaded()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			saveDoneFlag.setLoaded(false);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					saveBundle(connectionID, connectionManager, saveBuffer, tmpbuf);
					saveDoneFlag.setLoaded(true);
				}
			}).start();
		} else {
			saveBundle(connectionID, connectionManager, saveBuffer, tmpbuf);
		}

		
		return true;
	}
	
	/**
	 * &#x30c0;&#x30a6;&#x30f3;&#x30ed;&#x30fc;&#x30c9;&#x30fb;&#x30d0;&#x30a6;&#x30f3;&#x30c9;&#x30eb;&#x306e;&#x30c7;&#x30a3;&#x30b9;&#x30af;&#x4fdd;&#x5b58;
	 */
	private void saveBundle(int connectionID, HttpConnectionManager connectionManager, byte[] saveBuffer, byte[] tmpbuf) {
		// Copies the reply into its own buffer, then parses comma-separated fields in this order:
		// file count, one ignored long, then count IDs, count sizes, count CRC strings, count
		// filenames, and finally count byte blocks of the listed sizes.
		ByteArrayReference buff = (ByteArrayReference)connectionManager.getResultBytes(connectionID);
		
		// A larger array is allocated for this call only; the caller's array is not replaced.
		if (saveBuffer == null || saveBuffer.length < buff.getLength()) {
			saveBuffer = new byte[buff.getLength()];
		}
		
		Arrays.fill(saveBuffer, (byte)0);
		
		System.arraycopy(buff.getParentBuffer(), 0, saveBuffer, 0, buff.getLength());
		
		// Safe to unlock here because everything after this reads only saveBuffer.
		connectionManager.unlock();
		
		Scanner scanner = PlatformFactory.get().makeByteScanner(new ByteArrayReference(saveBuffer, 0, buff.getLength()), ',');
		
		int numFiles = scanner.nextInt();
		
		scanner.nextLong();
		
		if (BuildManager.get().isStandard_log()) {
		}
		
		ArrayList<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < numFiles; i++) {
			ids.add(scanner.nextLong());
		}
		
		if (BuildManager.get().isStandard_log() && LogUtil.isEnable()) {
			LogUtil.logv(getClass().getSimpleName(), "Downloaded ids = " + ids);
		}
		
		ArrayList<Long> sizes = new ArrayList<Long>();
		for (int i = 0; i < numFiles; i++) {
			sizes.add(scanner.nextLong());
		}
		
		if (BuildManager.get().isStandard_log() && LogUtil.isEnable()) {
			LogUtil.logv(getClass().getSimpleName(), "Downloaded sizes = " + sizes);
		}
		
		// Used only for the log line below.
		int totSize = 0;
		for (int i = 0; i < numFiles; i++) {
			totSize += sizes.get(i);
		}
		
		if (BuildManager.get().isStandard_log() && LogUtil.isEnable()) {
			LogUtil.logv(getClass().getSimpleName(), "Downloaded total size= " + totSize);
		}
		
		ArrayList<String> crcs = new ArrayList<String>();
		for (int i = 0; i < numFiles; i++) {
			crcs.add(scanner.nextString());
		}
		
		if (BuildManager.get().isStandard_log() && LogUtil.isEnable()) {
			LogUtil.logv(getClass().getSimpleName(), "Downloaded crcs = " + crcs);
		}
		
		ArrayList<String> filenames = new ArrayList<String>();
		for (int i = 0; i < numFiles; i++) {
			filenames.add(scanner.nextString());
		}
		
		if (BuildManager.get().isStandard_log() && LogUtil.isEnable()) {
			LogUtil.logv(getClass().getSimpleName(), "Downloaded filenames = " + filenames);
		}
		
		FileResourceWUsageInfo[] fileResources = new FileResourceWUsageInfo[numFiles];
		
		// Old entries are removed before any write. An ID whose file fails to save therefore ends
		// up absent, and later checks treat it as needing download.
		synchronized (resourceMap) {
			for (int i = 0; i < numFiles; i++) {
				resourceMap.delete(ids.get(i));
			}
		}
		
		for (int i = 0; i < numFiles; i++) {
			String filename = filenames.get(i);
			// The byte block is read before the save is attempted. A failed save still consumes
			// its bytes, so later files keep their positions.
			SDCardFileLoader loader = saveFileResource(filename,
					scanner.nextByteBuffer(sizes.get(i).intValue()), tmpbuf);
			if (loader == null) {
				continue;
			}
			FileResource fileResource = new FileResource(ids.get(i), crcs.get(i), loader);
			fileResources[i] = new FileResourceWUsageInfo(fileResource);
		}
		
		synchronized (resourceMap) {
			for (int i = 0; i < numFiles; i++) {
				if (fileResources[i] != null) {
					resourceMap.put(fileResources[i]);
				}
			}
			
			// The map file is written only when this is the instance returned by
			// HttpConnectionManager.get() with no argument. Bundles saved on other managers change
			// only the in-memory map.
			if (connectionManager == HttpConnectionManager.get()) {
				saveResourceMap();
			}
		}
		
	}
	
	/**
	 * Counter giving each temporary file a distinct suffix, even across save threads.
	 */
	private long tmpExt = 0;
	private final Object tmpExtLock = new Object();
	
	private long getTmpExt() {
		synchronized (tmpExtLock) {
			return tmpExt++;
		}
	}
	
	/**
	 * The result includes the dot, e.g. "/ogg/a.b.ogg" gives ".ogg"; it is null when there is no
	 * dot.
	 */
	private static final String getExt(String filename) {
		int dotIdx = filename.lastIndexOf(".");
		return dotIdx < 0? null: filename.substring(dotIdx);
	}
	
	/**
	 * Expects names like "/bmp/foo.png", which gives parentName "bmp", directory RESOURCE_PATH +
	 * "bmp" and file "foo.dlf". The data is written to a temporary file and then moved into place.
	 * Returns a loader for the stored path, or null on any IOException. A name with no '/' or no
	 * dot in its last segment throws StringIndexOutOfBoundsException, which is not caught here.
	 */
	private SDCardFileLoader saveFileResource(String filename, ByteSomething byteSomething, byte[] tmpbuf) {
		synchronized (tmpbuf) {
			SafeFileOutputStream output = null;
			
			try {
				final int lastSlash = filename.lastIndexOf('/');
				
				final String parentName = filename.substring(1, lastSlash);
				final String path = SDCardUtil.RESOURCE_PATH + parentName;
				final String origFnamePath = filename.substring(lastSlash + 1);
				final String fnamePath = origFnamePath.substring(0, origFnamePath.lastIndexOf(".")) + RESOURCE_FILE_EXTENSION;
				
				File resourceRoot = new File(VirtualManager.get().getExternalStoragePath() + SDCardUtil.RESOURCE_PATH);
				File root = new File(VirtualManager.get().getExternalStoragePath() + path);
				File newFile = new File(root, fnamePath);
				
				// Canonical paths resolve "..", so a name that would land outside the resource
				// root is rejected and yields null.
				if (!isInsideDirectory(resourceRoot, newFile)) {
					throw new IOException("resource path is outside the resource folder: " + filename);
				}
				
				SDCardUtil.createDirectory(root);
				
				// Derived files are deleted before the new data is written.
				deleteAutoGeneratedFile(root, parentName, newFile, fnamePath);
				
				InputStream input;
				
				String ext = getExt(filename);
				
				if (ext != null && unzipExtSet.contains(ext)) {
					ZipInputStream zis = new ZipInputStream(PlatformFactory.get().makeByteInputStream(byteSomething));
					// Only the first archive entry is read; any further entries are ignored.
					zis.getNextEntry();
					input = zis;
					output = new SafeFileOutputStream(newFile, ".tmp" + getTmpExt());
				} else {
					input = PlatformFactory.get().makeByteInputStream(byteSomething);
					output = new FastCipherOutputStream(newFile, ".tmp" + getTmpExt(), byteSomething.getLength());
				}
				
				for (int bytesRead; (bytesRead = input.read(tmpbuf)) >= 0;) {
					output.write(tmpbuf, 0, bytesRead);
				}
				
				output.flush();
				
				output.close();
				
				// Moves the temporary file into place after close. output is set to null next so
				// the finally block does not close it twice.
				output.copyFromTmp();
				
				output = null;
				
				return new SDCardFileLoader(path + "/" + fnamePath, true);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			return null;
		}
	}
	
	/**
	 * The separator is appended so that a sibling such as "/res2/x" does not match base "/res".
	 * The base directory itself does not count as inside.
	 */
	private static boolean isInsideDirectory(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
	
	/**
	 * For script folders, deletes files whose names start with the new file's base name plus the
	 * mapped extension, e.g. saving "abc.dlf" under nko removes "abc.nbo...". For bmp and pkm,
	 * names matching the pattern delete every file starting with the base name except "_chameleon"
	 * ones. That includes the previous copy of the file about to be written.
	 */
	private void deleteAutoGeneratedFile(File parent, String parentName, File newFile, final String newFileName) {
		if (nksExtMap.containsKey(parentName)) {
			final String compare = newFileName.substring(0,
					newFileName.length() - RESOURCE_FILE_EXTENSION.length()) + nksExtMap.get(parentName);
			final File[] files = parent.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.startsWith(compare);
				}
			});
			
			if (files != null && files.length > 0) {
				for (File file : files) {
					SDCardUtil.deleteRecursive(file);
					
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), "deleted auto generated nks file: " + file.getName());
					}
				}
			}
		} else if (parentName.equals("bmp") || parentName.equals("pkm")) {
			if (newFileName.length() > DeathlandConstantResources.CHECK_DF_LENGTH &&
					Pattern.matches("df_d[mf]_C_co_",
					newFileName.substring(0, DeathlandConstantResources.CHECK_DF_LENGTH))) {
				final String compare = newFileName.substring(0,
						newFileName.length() - RESOURCE_FILE_EXTENSION.length());
				File[] files = parent.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename.startsWith(compare) && !filename.contains("_chameleon");
					}
				});
				
				if (files == null) {
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "deleted auto generated files is null.");
					}
				} else {
					for (File file: files) {
						SDCardUtil.deleteRecursive(file);
					}
				}
			}
		}
	}
	
	/**
	 * Walks the IDs in order and stops at the first one missing from the map, so later IDs are not
	 * examined. Each stored script in an nko, nke or nkt folder is loaded on its own thread with
	 * the matching suffix and its CRC.
	 */
	private void checkAfterSaveResources(Long[] resIDs) {
		waitUntilFileListLoaded();
		for (long resID: resIDs) {
			FileResourceWUsageInfo fileInfo;
			
			synchronized (resourceMap) {
				fileInfo = resourceMap.get(resID, true, true);
			}
			
			if (fileInfo == null) {
				break;
			}
			
			final FileResource fileResource = fileInfo.getFileResource();
			final SDCardFileLoader loader = fileResource.getLoader();
			
			if (loader.getPath().contains("/nko/")) {
				runOnNewThread(new Runnable() {
					@Override
					public void run() {
						try {
							Area.loadScript(loader, ".nbo_" + fileResource.getCRC(), true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else if (loader.getPath().contains("/nke/")) {
				runOnNewThread(new Runnable() {
					@Override
					public void run() {
						try {
							Area.loadScript(loader, ".nbe_" + fileResource.getCRC(), true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else if (loader.getPath().contains("/nkt/")) {
				runOnNewThread(new Runnable() {
					@Override
					public void run() {
						try {
							Area.loadScript(loader, ".nbt_" + fileResource.getCRC(), true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
		}
	}
	
	/**
	 * Starts a new unpooled thread for each runnable.
	 */
	private void runOnNewThread(Runnable runnable) {
		(new Thread(runnable)).start();
	}
	
	/**
	 * The map file is rewritten after the removal.
	 */
	public void removeFileResource(long resourceId) {
		synchronized (resourceMap) {
			resourceMap.delete(resourceId);
			saveResourceMap();
		}
	}

	public boolean isInServerList(long resID) {
		return existsInServer(resID);
	}
	
	public List<Long> getAllResourcesOfSubType(MagicResourceType type, MagicResourceSubtype subtype) {
		waitUntilFileListLoaded();
		
		return ServerFileFacade.get().getAllResourcesOfSubType(type, subtype);
	}
	
	FileEntry getFileEntry(long resId) {
		waitUntilFileListLoaded();
		return ServerFileFacade.get().findById(resId);
	}
	
	/**
	 * Progress of the current checkOrDownloadAll run: the last manager index used, the offset
	 * reached in the ID array, and the progress steps already reported.
	 */
	private int tmpAllManagerIndex;
	private int tmpAllDownloaded;
	private int tmpAllSteps;
	
	/**
	 * Takes sections of the server's sorted ID array at the map, spirit, enemy and player start
	 * indices. Each index must lie after the previous one and inside the array, or false is
	 * returned. Example: length 100 with starts 10, 30, 50, 70 gives 30 + 10 + 20 = 60 IDs: 70–99,
	 * then 0–9, then 30–49. On success it waits for every pending download and save before
	 * returning true.
	 */
	public boolean checkOrDownloadAll(ProgressManager progressManager,
			DownloadProgressManager downloadProgressManager, int loadSteps) {
		waitUntilFileListLoaded();
		
		if (DeathLand.getContext().isFinishing()) {
			return false;
		}
		
		final Long[] sortedIDs = ServerFileFacade.get().getSortedResourceIds();
		
		int mapStart = ServerFileFacade.get().getIndexInAllResources(MagicCode.MAP, 0);
		
		if (mapStart < 0 || mapStart >= sortedIDs.length) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "DOWNLOAD ALL ERROR! mapStart = " + mapStart + ", sorted IDs length = " + sortedIDs.length);
			}
			return false;
		}
		
		int spiritStart = ServerFileFacade.get().getIndexInAllResources(MagicCode.SPIRIT, mapStart);
		
		if (spiritStart <= mapStart || spiritStart >= sortedIDs.length) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "DOWNLOAD ALL ERROR! spiritStart = " + spiritStart + ", sorted IDs length = " + sortedIDs.length);
			}
			return false;
		}
		
		int enemyStart = ServerFileFacade.get().getIndexInAllResources(MagicCode.ENEMY, spiritStart);
		
		if (enemyStart <= spiritStart || enemyStart >= sortedIDs.length) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "DOWNLOAD ALL ERROR! enemyStart = " + enemyStart + ", sorted IDs length = " + sortedIDs.length);
			}
			return false;
		}
		
		int playerStart = ServerFileFacade.get().getIndexInAllResources(MagicCode.PLAYER, enemyStart);
		
		if (playerStart <= enemyStart || playerStart >= sortedIDs.length) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "DOWNLOAD ALL ERROR! playerStart = " + playerStart + ", sorted IDs length = " + sortedIDs.length);
			}
			return false;
		}
		
		Long[] newSortedIDs = new Long[enemyStart - spiritStart + mapStart + (sortedIDs.length - playerStart)];
		
		int dstOffset = 0;
		System.arraycopy(sortedIDs, playerStart, newSortedIDs, dstOffset, sortedIDs.length - playerStart);
		dstOffset += sortedIDs.length - playerStart;
		
		System.arraycopy(sortedIDs, 0, newSortedIDs, dstOffset, mapStart);
		dstOffset += mapStart;
		
		System.arraycopy(sortedIDs, spiritStart, newSortedIDs, dstOffset, enemyStart - spiritStart);
		
		// Each manager gets its own flags and buffers, so its download and save can overlap with
		// those of the other managers. Flags start as done so the first request on each manager
		// proceeds.
		LoadFlag[] downloadDoneFlags = new LoadFlag[HttpConnectionManager.MANAGERS_NUM];
		LoadFlag[] saveDoneFlags = new LoadFlag[HttpConnectionManager.MANAGERS_NUM];
		byte[][] saveBuffer = new byte[HttpConnectionManager.MANAGERS_NUM][];
		byte[][] tmpbuf = new byte[HttpConnectionManager.MANAGERS_NUM][];
		for (int i = 0; i < HttpConnectionManager.MANAGERS_NUM; i++) {
			downloadDoneFlags[i] = new LoadFlag();
			downloadDoneFlags[i].setLoaded(true);
			
			saveDoneFlags[i] = new LoadFlag();
			saveDoneFlags[i].setLoaded(true);
			
			saveBuffer[i] = new byte[HttpConnectionManager.BUFFER_SIZE];
			
			tmpbuf[i] = new byte[TMPBUF_SIZE];
		}
		
		// On false, for example when the app is finishing, threads already started are not waited
		// for.
		if (checkOrDownloadAllCore(progressManager, downloadProgressManager, loadSteps, newSortedIDs,
				downloadDoneFlags, saveDoneFlags, saveBuffer, tmpbuf)) {
			for (int i = 0; i < HttpConnectionManager.MANAGERS_NUM; i++) {
				while (!downloadDoneFlags[i].isLoaded()) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			for (int i = 0; i < HttpConnectionManager.MANAGERS_NUM; i++) {
				while (!saveDoneFlags[i].isLoaded()) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * The index starts at 2 so the first increment in the loop moves it on to the next manager.
	 * Pipelined calls to checkOrDownloadOnce never return -1, so the loop ends only on reaching
	 * the end of the array or when the app is finishing.
	 */
	private boolean checkOrDownloadAllCore(ProgressManager progressManager,
					DownloadProgressManager downloadProgressManager, int loadSteps, Long[] sortedIDs,
					LoadFlag[] downloadDoneFlags, LoadFlag[] saveDoneFlags,
					byte[][] saveBuffer, byte[][] tmpbuf) {
		boolean result = false;
		
		tmpAllManagerIndex = 2;
		tmpAllDownloaded = 0;
		tmpAllSteps = 0;
		
		while (tmpAllDownloaded >= 0) {
			if (DeathLand.getContext().isFinishing()) {
				result = false;
				break;
			}

			checkOrDownloadAllCoreLoop(progressManager, downloadProgressManager, loadSteps,
					sortedIDs, downloadDoneFlags, saveDoneFlags, saveBuffer, tmpbuf);
			
			if (tmpAllDownloaded >= sortedIDs.length) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	@AutoreleasePool
	private void checkOrDownloadAllCoreLoop(ProgressManager progressManager,
			DownloadProgressManager downloadProgressManager, int loadSteps, Long[] sortedIDs,
			LoadFlag[] downloadDoneFlags, LoadFlag[] saveDoneFlags,
			byte[][] saveBuffer, byte[][] tmpbuf) {
		// Steps follow the dispatched offset, not finished saves. Example: with 20 load steps, 60
		// IDs and offset 15, newSteps is 5; if 3 were already reported, progress advances by 2.
		// progressManager is used without a null check whenever the steps advance.
		int newSteps = tmpAllDownloaded * loadSteps / sortedIDs.length;
		
		if (tmpAllSteps < newSteps) {
			final int delta = newSteps - tmpAllSteps;
			progressManager.incrementProgressBy(delta,
				"all resource download " + tmpAllSteps + " -> " + newSteps
			);
			
			tmpAllSteps = newSteps;
			
			if (tmpAllDownloaded >= sortedIDs.length) {
				return;
			}
		}
		
		// round-robin over the three connection managers
		tmpAllManagerIndex = (tmpAllManagerIndex + 1) % HttpConnectionManager.MANAGERS_NUM;
		
		// If this manager is still busy, the offset comes back unchanged and the next pass tries
		// the next manager.
		tmpAllDownloaded = checkOrDownloadOnce(RESOURCE_FIRST_DOWNLOAD_URL, sortedIDs, tmpAllDownloaded,
				downloadProgressManager, tmpAllManagerIndex, downloadDoneFlags[tmpAllManagerIndex], saveDoneFlags[tmpAllManagerIndex],
				saveBuffer[tmpAllManagerIndex], tmpbuf[tmpAllManagerIndex]);
	}

	public boolean isFirstDownloadDone(String key) {
		synchronized (firstDLManager) {
			return firstDLManager.isDownloaded(key);
		}
	}
	
	/**
	 * The recorded state is saved immediately, so it survives a restart.
	 */
	public void setFirstDownloadDone(String key) {
		synchronized (firstDLManager) {
			firstDLManager.setDownloaded(key);
			
			firstDLManager.save();
		}
	}
	
}
