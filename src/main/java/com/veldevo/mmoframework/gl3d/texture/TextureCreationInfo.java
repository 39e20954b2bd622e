/*
 * Mutable set of four load options (alpha use, clamp to edge, blend mode and mipmapping) that
 * Texture reads each time it builds a GL20 load call. Constructors leave unspecified flags false
 * and, when no blend mode is given, derive it from useAlpha.
 */
package com.veldevo.mmoframework.gl3d.texture;

import java.io.Serializable;

/**
 * Textureの生成時の情報をまとめたものです。<br>
 * 後で同じ情報のテクスチャを生成する時に使います。<br>
 * Hashableではありません。
 */
public class TextureCreationInfo
implements
Serializable {
	private static final long serialVersionUID = -1957926293588164262L;

	protected boolean useAlpha;

	protected boolean clampToEdge;

	protected int blendMode;

	/** MipMapをするようにするか */
	protected boolean mipMap;

	public TextureCreationInfo() {
		useAlpha = false;
		clampToEdge = false;
		blendMode = TextureBlendMode.NONE;
		mipMap = false;
	}

	public TextureCreationInfo(boolean useAlpha) {
		this.useAlpha = useAlpha;
		this.clampToEdge = false;
		// For example, new TextureCreationInfo(true) gives ALPHA_BLEND (2) with clamp and mipmap
		// off, and false gives NONE (0).
		blendMode = useAlpha ? TextureBlendMode.ALPHA_BLEND : TextureBlendMode.NONE;
		mipMap = false;
	}

	public TextureCreationInfo(boolean useAlpha, boolean clampToEdge) {
		this.useAlpha = useAlpha;
		this.clampToEdge = clampToEdge;
		blendMode = useAlpha ? TextureBlendMode.ALPHA_BLEND : TextureBlendMode.NONE;
		mipMap = false;
	}

	public TextureCreationInfo(boolean useAlpha, boolean clampToEdge, boolean mipMap) {
		this.useAlpha = useAlpha;
		this.clampToEdge = clampToEdge;
		blendMode = useAlpha ? TextureBlendMode.ALPHA_BLEND : TextureBlendMode.NONE;
		this.mipMap = mipMap;
	}

	/**
	 * A given blendMode is stored as is, without being compared to useAlpha or to the
	 * TextureBlendMode range, so false together with ALPHA_BLEND is kept.
	 */
	public TextureCreationInfo(boolean useAlpha, int blendMode) {
		this.useAlpha = useAlpha;
		this.clampToEdge = false;
		this.blendMode = blendMode;
		mipMap = false;
	}

	public TextureCreationInfo(boolean useAlpha, int blendMode, boolean mipMap) {
		this.useAlpha = useAlpha;
		this.clampToEdge = false;
		this.blendMode = blendMode;
		this.mipMap = mipMap;
	}

	public TextureCreationInfo(boolean useAlpha, boolean clampToEdge, int blendMode) {
		this.useAlpha = useAlpha;
		this.clampToEdge = clampToEdge;
		this.blendMode = blendMode;
		mipMap = false;
	}

	public TextureCreationInfo(boolean useAlpha, boolean clampToEdge, int blendMode, boolean mipMap) {
		this.useAlpha = useAlpha;
		this.clampToEdge = clampToEdge;
		this.blendMode = blendMode;
		this.mipMap = mipMap;
	}

	/**
	 * Setters change the object in place. Texture keeps the reference, so a change affects the
	 * next load of every texture built with this instance.
	 */
	public void setUseAlpha(boolean useAlpha) {
		this.useAlpha = useAlpha;
	}

	public void setClampToEdge(boolean clampToEdge) {
		this.clampToEdge = clampToEdge;
	}

	public void setBlendMode(int blendMode) {
		this.blendMode = blendMode;
	}

	public void setMipMap(boolean mipMap) {
		this.mipMap = mipMap;
	}


	public boolean isUseAlpha() {
		return useAlpha;
	}

	public boolean isClampToEdge() {
		return clampToEdge;
	}

	public int getBlendMode() {
		return blendMode;
	}

	public boolean isMipMap() {
		return mipMap;
	}
}
