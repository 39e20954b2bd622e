package com.veldevo.mmoframework.gl3d.texture;

import java.io.Serializable;

/**
 * Sizes of a text texture before it is generated: the texture size, the part the text covers
 * (the clip) and the stride of the tile texture it is drawn into.
 */
public class TextTextureInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int width;
	private final int height;
	private final int clipWidth;
	private final int clipHeight;
	private final int stride;

	public TextTextureInfo(int width, int height, int clipWidth, int clipHeight, int stride) {
		this.width = width;
		this.height = height;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		this.stride = stride;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public int getStride() {
		return stride;
	}
}
