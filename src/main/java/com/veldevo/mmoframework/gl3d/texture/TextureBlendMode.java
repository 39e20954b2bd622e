/*
 * Groups the integer blend mode codes 0 to 9 that TextureCreationInfo stores and Texture passes to
 * each GL20 load call; the private constructor keeps it from being instantiated.
 */
package com.veldevo.mmoframework.gl3d.texture;

import java.io.Serializable;

public class TextureBlendMode implements Serializable {

	private static final long serialVersionUID = 519932573766686836L;

	public final static int NONE = 0;

	public final static int DONOTHING = 1;

	public final static int ALPHA_BLEND = 2;

	public final static int ADD = 3;

	public final static int ADDNALPHA = 4;

	public final static int MULTIPLY = 5;

	public final static int NEGATION = 6;

	public final static int SCREEN = 7;

	/** Subtract RGB values */
	public final static int SUBTRACT = 8;

	public final static int SUBTRACTNALPHA = 9;

	private TextureBlendMode() {
	}
}
