/*
 * Loads and saves the app's single LastPositionData in a ciphered file under external storage.
 * load must run before getLastPositionData returns anything but null. It reads the file through an
 * ObjectInputStream limited by isAllowedClass, and on a missing file or a failed read it creates
 * defaults and writes them at once. save writes whatever positionData currently holds.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.utils.Vector3F;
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

public class LastPositionDataManager {
	private static final String POSTION_FILE = "position.bin";			//ログアウト時の位置情報
	private static final String CLASS_TAG = LastPositionDataManager.class.getSimpleName();
	/**
	 * Built once when the class loads, from the platform's external storage directory,
	 * SDCardUtil.ROOT_PATH and the file name.
	 */
	public static final String POSTION_PATH = PlatformFactory.get().getExternalStorageDirectory() + SDCardUtil.ROOT_PATH + POSTION_FILE;

	private static LastPositionDataManager self = new LastPositionDataManager();
	public static LastPositionDataManager get() {
		return self;
	}

	private LastPositionData positionData = null;

	public LastPositionData getLastPositionData() {
		return positionData;
	}


	public void load() {
		LastPositionData.logI(CLASS_TAG, "call load()");
		File file = new File(POSTION_PATH);
		// A missing file leads to a fresh default record that is written straight away, so later
		// loads find a file.
		if (!SDCardUtil.fileExists(file)) {
			SDCardUtil.deleteRecursive(file);
			initialize();
			save();	//初期データのセーブ
		} else {
			boolean result = CipheredFileUtil.load(POSTION_PATH, new CipheredFileReadable() {
				@Override
				public void onRead(InputStream is) throws IOException {
					try {
						ObjectInputStream ois = new ObjectInputStream(is) {
							@Override
							protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
								// Each class named in the stream is checked before it is resolved,
								// and a rejected name stops the read with InvalidClassException.
								String name = desc.getName();
								if (!isAllowedClass(name)) {
									throw new InvalidClassException(name, "Unexpected class in position data");
								}
								return super.resolveClass(desc);
							}
						};
						positionData = (LastPositionData) ois.readObject();
						// Fills any null sub-record of the object just read.
						positionData.init();	//初期化
						positionData.print();
					} catch (ClassNotFoundException e) {
						throw new RuntimeException(e);
					}
				}
			});

			// A failed ciphered read is handled the same way as a missing file.
			if (result == false) {
				// 読み込みに失敗したので、新規で作成します
				initialize();
				save();
			}
		}
	}

	public void save() {
		LastPositionData.logI(CLASS_TAG, "call save()");
		CipheredFileUtil.zipAndSave(POSTION_PATH, new CipheredFileWritable() {
			@Override
			public void onWrite(OutputStream os) throws IOException {
				ObjectOutputStream oos = new ObjectOutputStream(os);
				oos.writeObject(positionData);
			}
		});
		if (positionData != null) {
			positionData.print();
		}
	}

	/**
	 * Besides the three named classes, accepts only two-character names that start with '[', which
	 * in Java's naming are one-dimensional primitive arrays such as "[F" for float[]. Object
	 * arrays such as "[Ljava.lang.String;" are longer and are rejected.
	 */
	private static boolean isAllowedClass(String name) {
		return LastPositionData.class.getName().equals(name)
				|| LogOutPositionData.class.getName().equals(name)
				|| Vector3F.class.getName().equals(name)
				|| (name.length() == 2 && name.charAt(0) == '[');
	}

	private void initialize() {
		try {
			LastPositionData.logI(CLASS_TAG, "call initialize()");
			// The constructor already runs init(), so both sub-records exist after this.
			positionData = new LastPositionData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		positionData.print();
	}
}
