/*
 * Stores an opaque RGB colour as one packed int.
 */
package myjava.myawt;

import java.io.Serializable;

/**
 * Opaque RGB colour, without java.awt.
 */
public class Color implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final Color WHITE = new Color(255, 255, 255);
	public static final Color YELLOW = new Color(255, 255, 0);
	public static final Color GREEN = new Color(0, 255, 0);
	public static final Color BLUE = new Color(0, 0, 255);

	/** 0xAARRGGBB */
	private final int value;

	public Color(int r, int g, int b) {
		// Each channel keeps only its low 8 bits, so 256 gives 0 and -1 gives 255. Alpha is always
		// 0xFF.
		value = 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	}
}
