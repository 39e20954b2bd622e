/*
 * Holds one downloaded resource: its numeric id, its CRC string and a loader for its file path,
 * and can rebuild such a record from a data stream.
 */
package com.veldevo.deathland.online.downloadsystem.download;

import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;

import java.io.DataInputStream;
import java.io.IOException;

public class FileResource {
	long resID;
	SDCardFileLoader loader;
	String crc;
	
	public FileResource(long resID, String crc, SDCardFileLoader loader) {
		this.resID = resID;
		this.crc = crc;
		this.loader = loader;
	}
	
	public String getCRC() {
		return crc;
	}
	
	public long getResID() {
		return resID;
	}
	
	public SDCardFileLoader getLoader() {
		return loader;
	}

	/**
	 * Reads a long id, then a UTF crc, then a UTF path. The path goes to the loader as read,
	 * whereas ResourceMap adds the resource directory prefix to its stored paths.
	 */
	public static FileResource deserialize(DataInputStream dis) throws IOException {
		long resID = dis.readLong();
		String crc = dis.readUTF();
		String path = dis.readUTF();
		SDCardFileLoader loader = new SDCardFileLoader(path);
		return new FileResource(resID, crc, loader);
	}
	
	@Override
	public String toString() {
		return getResID() + "[" + getLoader().getPath() + "]";
	}
}
