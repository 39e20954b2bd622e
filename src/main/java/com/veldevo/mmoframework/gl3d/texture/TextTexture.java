/*
 * Single-line text texture whose pixels come from a queued GL20 call rather than an image file.
 * The constructor only records text, size, colour and shadow. load() takes a fresh id from this
 * class's own static counter, asks TextGenerator to predict sizes, and copies them into width,
 * height and the clipping rectangle. It then registers LoadAutoTileTextTexture with the default
 * font, and unload() registers UnloadAutoTileTexture for the same object.
 */
package com.veldevo.mmoframework.gl3d.texture;

import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Rectangle;

import java.io.Serializable;

/***
 * 文字の画像を自動で生成する文字専用のテクスチャクラスです。<br>
 * 文字テクスチャに関する情報はこのクラスで管理します。
 */
public class TextTexture extends AutoTileTexture implements Serializable {

	private Rectangle fullClippingRect = new Rectangle();

	/**
	 * This counter is separate from Texture's, so a tile id and a native texture id can hold the
	 * same number.
	 */
	private static int textureIdCnt = 0;

	protected int textSize;
	protected int textColor;
	protected boolean shadow;
	protected String text;

	/** 表示する対象の数 */
	protected int users;
	protected TextTextureInfo info;
	/** 横幅 */
	protected int width;
	/** 縦幅 */
	protected int height;
	/** 文字テクスチャを識別するId */
	protected int abstractResId = -1;

	/**
	 * 1行の文字用テクスチャを生成します。<br>
	 * @see		com.veldevo.mmoframework.gl3d.texture.TextTextureBox
	 * @param text	テクスチャとして表示したい文字列
	 * @param textSize	テクスチャとして表示したい文字列のサイズ
	 * @param textColor	テクスチャとして表示したい文字列の色
	 * @param shadow	生成する時に影を加える場合、true, ないならfalse
	 *
	 */
	public TextTexture(String text, int textSize, int textColor, boolean shadow) {
		super();
		this.text = text;
		this.textSize = textSize;
		this.textColor = textColor;
		this.shadow = shadow;
	}

	@Override
	protected void load() {
		/* AutoTextureのテクスチャ生成／破棄は、シングルテクスチャ用メソッドとは異なります。 */
		abstractResId = getNewTileTextureId();

		// The id, sizes and clip are all set before registerCall hands this object to the queued
		// call.
		info = TextGenerator.get().simulateTextGeneration(text, textSize);
		// The clip covers the measured text, while width and height are the 32-pixel-rounded
		// texture: a 70 pixel string at size 24 gives a 70 by 24 clip inside a 96 by 32 texture.
		getClippingRect().set(0, 0, info.getClipWidth(), info.getClipHeight());
		width = info.getWidth();
		height = info.getHeight();

		GL20CallManager.get().registerCall(
				new GL20Calls.LoadAutoTileTextTexture(this, VirtualManager.get().getDefaultFont()));
	}

	/**
	 * Only queues the release. abstractResId, info and the sizes keep their last values, and the
	 * next load takes a new id.
	 */
	@Override
	protected void unload() {
		/* AutoTextureのテクスチャ生成／破棄は、シングルテクスチャ用メソッドとは異なります。 */
		GL20CallManager.get().registerCall(
				new GL20Calls.UnloadAutoTileTexture(this));
	}

	@Override
	public int getWidth() {
		return width;
	}
	@Override
	public int getHeight() {
		return height;
	}


	public Rectangle getClippingRect() {
		return fullClippingRect;
	}


	/**
	 * Synchronized so concurrent loads never get the same id; the first id is 0 and ids are not
	 * reused.
	 */
	public static synchronized int getNewTileTextureId(){
		return 	textureIdCnt++;
	}


	@Override
	public int getAbstractResId() {
		return abstractResId;
	}

	/**
	 * info is assigned only in load, so this needs load to have run first.
	 */
	@Override
	public int getStride(){
		return info.getStride();
	}

	public String getText() {
		return text;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}

}
