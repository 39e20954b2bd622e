/*
 * Deserializes a SquareBoard from a resource's input stream through one shared instance. A failure
 * to open, read or resolve the class is printed and yields null instead of throwing.
 */
package com.veldevo.astar.collision;

import com.veldevo.utils.ResourceLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SquareBoardLoader {

	private static SquareBoardLoader self = new SquareBoardLoader();
	
	public static SquareBoardLoader get() {
		return self;
	}
	
	public SquareBoard loadSQB(ResourceLoader sqbResource) {
		SquareBoard sqb = null;
		InputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			inputStream = sqbResource.openInputStream();
			objectInputStream = new ObjectInputStream(inputStream);
			sqb = (SquareBoard) objectInputStream.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Closing the object stream also closes the stream it wraps, so the raw stream is
			// closed directly only when wrapping it failed.
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				} else if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sqb;
	}
}
