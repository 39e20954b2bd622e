package com.veldevo.deathland.online.downloadsystem.download;

import com.veldevo.deathland.entity.facade.file.ServerFileFacade;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.utils.DevicePropertiesManager;
import com.veldevo.mmoframework.utils.VirtualManager;

import com.veldevo.utils.ByteArrayReference;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;

/**
 * Test helper: makes a file on disk a downloaded resource, so that DownloadManager.getFileResource
 * finds it as it finds a resource from the server file list.
 */
public final class TestFileResources {

	private TestFileResources() {
	}

	/**
	 * Points the external storage at storageDir and returns the file that a resource with this
	 * relative path is read from.
	 */
	public static File register(File storageDir, long resId, String relativePath) {
		final String storagePath = storageDir.getPath();
		VirtualManager.get().setDeviceProperties((DevicePropertiesManager) Proxy.newProxyInstance(
				TestFileResources.class.getClassLoader(), new Class<?>[]{DevicePropertiesManager.class},
				(proxy, method, args) -> method.getName().equals("getExternalStoragePath") ? storagePath : defaultValue(method.getReturnType())));
		// the server file list, in the download format of the master tables
		byte[] list = ("server_file\n1\nid,data_name\nint8,text\n" + resId + "," + new File(relativePath).getName() + "\n").getBytes(StandardCharsets.UTF_8);
		ServerFileFacade files = ServerFileFacade.get();
		files.reset();
		files.parse(new ByteArrayReference(list, 0, list.length));
		files.setLoaded(true);
		ResourceMap map = DownloadManager.get().resourceMap;
		synchronized (map) {
			map.reset();
			map.put(new FileResourceWUsageInfo(new FileResource(resId, "",
					new SDCardFileLoader(SDCardUtil.RESOURCE_PATH + relativePath, true))));
		}
		File file = new File(storagePath + SDCardUtil.RESOURCE_PATH + relativePath);
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * Forgets the registered resources and the storage setting.
	 */
	public static void clear() {
		ServerFileFacade.get().reset();
		ServerFileFacade.get().setLoaded(false);
		ResourceMap map = DownloadManager.get().resourceMap;
		synchronized (map) {
			map.reset();
		}
		VirtualManager.get().setDeviceProperties(null);
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.FALSE;
		} else if (type == int.class) {
			return Integer.valueOf(0);
		} else if (type == long.class) {
			return Long.valueOf(0L);
		} else if (type == float.class) {
			return Float.valueOf(0f);
		}
		return null;
	}
}
