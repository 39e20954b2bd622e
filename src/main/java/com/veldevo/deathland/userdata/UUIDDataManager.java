/*
 * Loads and saves the UUIDData through a private app file, uuid.bin in the "uuid" directory. When
 * a ciphered userdata.bin exists on external storage, load() reads it, copies it into the private
 * file and deletes the external one. Otherwise, or if that read fails, it reads the private file,
 * and it creates and saves fresh data when that fails too.
 */
package com.veldevo.deathland.userdata;

import android.content.Context;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.utils.fastcipher.CipheredFileReadable;
import com.veldevo.utils.fastcipher.CipheredFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UUIDDataManager {

	private static final String	CLASS_TAG		= UUIDDataManager.class.getSimpleName();
	private static final String	UUID_FILE	= "userdata.bin";
	public static final String	UUID_PATH	= PlatformFactory
			.get().getExternalStorageDirectory() + SDCardUtil.ROOT_PATH_USERDATA + UUID_FILE;

	private static UUIDDataManager self = new UUIDDataManager();
	public static UUIDDataManager get() {
		return self;
	}

	private UUIDData		uuidData			= null;

	public UUIDData getUUIDData() {
		return this.uuidData;
	}

	public void load() { load(null); }

	public void load(Context context) {
		// A null context falls back to DeathLand.getContext(); save() does the same.
		final Context finalContext = (context == null) ? DeathLand.getContext() : context;

		UUIDData.logI(CLASS_TAG, "call load()");

		boolean success = false;
		File checkFile = new File(UUID_PATH);
		if (checkFile != null && checkFile.exists()) {
			success = CipheredFileUtil.load(UUID_PATH, new CipheredFileReadable() {
				@Override
				public void onRead(InputStream in) throws IOException {
					try {
						ObjectInputStream objectInputStream = new ObjectInputStream(in);
						uuidData = (UUIDData)objectInputStream.readObject();
						uuidData.init();

						// The private copy is written and closed before the external file is
						// deleted, so a failure while writing leaves the external file in place.
						File file = new File(finalContext.getDir("uuid", Context.MODE_PRIVATE), "uuid.bin");
						FileOutputStream fo = new FileOutputStream(file);
						try {
							ObjectOutputStream uo = new ObjectOutputStream(fo);
							uo.writeObject(uuidData);
							uo.flush();
							uo.close();
						} finally {
							fo.close();
						}
						uuidData.print();

						File old_uuid_file = new File(UUID_PATH);

						SDCardUtil.deleteRecursive(old_uuid_file);
						SDCardUtil.createDirectory(old_uuid_file.getParentFile());
					} catch (ClassNotFoundException e) {
						throw new RuntimeException(e);
					}
				}
			});
		}

		// Reached when there is no external file or the ciphered load returned false; after a
		// successful external read this block is skipped.
		if (!success) {
			try {
				File file = new File(finalContext.getDir("uuid", Context.MODE_PRIVATE), "uuid.bin");
				FileInputStream fi = new FileInputStream(file);
				try {
					ObjectInputStream oi = new ObjectInputStream(fi);
					uuidData = (UUIDData)oi.readObject();
					oi.close();
				} finally {
					fi.close();
				}
			} catch (IOException | ClassNotFoundException e) {
				this.initialize();
				this.save(finalContext);
			}
		}
	}

	public void save() { save(null); }

	public void save(Context context) {
		UUIDData.logI(CLASS_TAG, "call save()");

		final Context finalContext = (context == null) ? DeathLand.getContext() : context;

		// Serializes uuidData even when it is null; any failure is printed and swallowed, so
		// callers get no signal.
		try {
			File file = new File(finalContext.getDir("uuid", Context.MODE_PRIVATE), "uuid.bin");
			FileOutputStream fo = new FileOutputStream(file);
			try {
				ObjectOutputStream uo = new ObjectOutputStream(fo);
				uo.writeObject(uuidData);
				uo.flush();
				uo.close();
			} finally {
				fo.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (uuidData != null) { uuidData.print(); }
	}

	private void initialize() {
		try {
			UUIDData.logI(CLASS_TAG, "call initialize()");
			this.uuidData = new UUIDData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.uuidData.print();
	}
}
