/*
 * Persists the set of completed first-download keys to a ciphered file under external storage.
 * load reads the file into a FirstDownloadData. If the file is absent or cannot be read, load
 * starts an empty record and writes it out at once. isDownloaded and setDownloaded need load to
 * have run first. setDownloaded changes only the in-memory record until save is called.
 */
package com.veldevo.deathland.online.downloadsystem.download;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.fastcipher.CipheredFileReadable;
import com.veldevo.utils.fastcipher.CipheredFileUtil;
import com.veldevo.utils.fastcipher.CipheredFileWritable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.TreeSet;

class FirstDownloadManager {
	private static final String FIRST_DOWNLOAD_FILE = "first_download.bin";
	
	/**
	 * Built once, at class load, from the platform storage root plus the resource directory.
	 */
	public static final String FIRST_DOWNLOAD_PATH 
			= PlatformFactory.get().getExternalStorageDirectory() + SDCardUtil.RESOURCE_PATH + FIRST_DOWNLOAD_FILE;

	/** load()またはinitialize()を呼ぶとnon-null */
	private FirstDownloadData data = null;
	
	void load() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), getClass().getSimpleName() + ".load()");
		}
		final File file = new File(FIRST_DOWNLOAD_PATH);
		// When the file is missing, any leftover entry at the path is removed and the parent
		// directory is created before an empty record is saved.
		if (!SDCardUtil.fileExists(file)) {
			SDCardUtil.deleteRecursive(file);
			SDCardUtil.createDirectory(file.getParentFile());
			initialize();
			save();
		} else {
			final boolean success = CipheredFileUtil.load(file, new CipheredFileReadable() {
				@Override
				public void onRead(InputStream is) throws IOException {
					try {
						// Resolution is limited to FirstDownloadData and TreeSet. Any other class
						// named in the stream raises InvalidClassException instead of being
						// loaded.
						ObjectInputStream ois = new ObjectInputStream(is) {
							@Override
							protected Class<?> resolveClass(ObjectStreamClass desc)
									throws IOException, ClassNotFoundException {
								final String name = desc.getName();
								if (!name.equals(FirstDownloadData.class.getName())
										&& !name.equals(TreeSet.class.getName())) {
									throw new InvalidClassException(name, "unexpected class");
								}
								return super.resolveClass(desc);
							}
						};
						data = (FirstDownloadData) ois.readObject();
						// init supplies an empty set if the stored object came back without one.
						data.init();
						data.print();
					} catch (ClassNotFoundException e) {
						throw new RuntimeException(e);
					}
				}
			});
			// On a failed read the stored keys are discarded: an empty record is created and
			// written over the file.
			if (!success) {
				initialize();
				save();
			}
		}
	}
	
	void save() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), getClass().getSimpleName() + ".save()");
		}
		// Writes the whole record in one object. data.print afterwards needs data to be non-null,
		// so load must run before save.
		final boolean success = CipheredFileUtil.zipAndSave(FIRST_DOWNLOAD_PATH, new CipheredFileWritable() {
			@Override
			public void onWrite(OutputStream os) throws IOException {
				ObjectOutputStream oos = new ObjectOutputStream(os);
				oos.writeObject(data);
			}
		});
		if (success) {
			data.print();
		}
	}
	
	private void initialize() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), getClass().getSimpleName() + ".initialize()");
		}
		data = new FirstDownloadData();
	}

	boolean isDownloaded(String key) {
		return data.isDownloaded(key);
	}
	
	void setDownloaded(String key) {
		data.setDownloaded(key);
	}
}
