package com.veldevo.mmoframework.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ARGB colour ints, without the Android graphics classes.
 */
public class Color {
	private static final Map<String, Integer> NAMES = new HashMap<String, Integer>();

	static {
		NAMES.put("black", 0xFF000000);
		NAMES.put("darkgray", 0xFF444444);
		NAMES.put("gray", 0xFF888888);
		NAMES.put("grey", 0xFF888888);
		NAMES.put("lightgray", 0xFFCCCCCC);
		NAMES.put("white", 0xFFFFFFFF);
		NAMES.put("red", 0xFFFF0000);
		NAMES.put("green", 0xFF00FF00);
		NAMES.put("blue", 0xFF0000FF);
		NAMES.put("yellow", 0xFFFFFF00);
		NAMES.put("cyan", 0xFF00FFFF);
		NAMES.put("magenta", 0xFFFF00FF);
		NAMES.put("transparent", 0);
	}

	/** Opaque colour of the three 0-255 components. */
	public static int rgb(int red, int green, int blue) {
		return 0xFF000000 | (red << 16) | (green << 8) | blue;
	}

	/**
	 * Parses "#RRGGBB", "#AARRGGBB" or a colour name (black, white, gray, red, green, blue, ...).
	 *
	 * @throws IllegalArgumentException for anything else
	 */
	public static int parseColor(String colorString) {
		if (colorString.startsWith("#")) {
			long color = Long.parseLong(colorString.substring(1), 16);
			if (colorString.length() == 7) {
				return (int) (color | 0xFF000000L);
			} else if (colorString.length() == 9) {
				return (int) color;
			}
		} else {
			Integer color = NAMES.get(colorString.toLowerCase(Locale.ROOT));
			if (color != null) {
				return color;
			}
		}
		throw new IllegalArgumentException("Unknown color " + colorString);
	}
}
