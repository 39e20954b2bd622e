/*
 * Base texture resource that turns a loader, or a bare size, into a queued GL20 load call. load()
 * draws a fresh native id from a synchronized static counter. loadTexture() then picks one of five
 * calls: an empty texture of the cached size, a path-based load when the loader is an
 * SDCardFileLoader, or a byte-array load otherwise, the last two using the KeepOriginal variant
 * when gpuOnly is false. unload() queues UnloadTexture for the current id and then clears it to
 * -1. Width and height come from a lazily filled cache, and each load resets the full clipping
 * rectangle from them.
 */
package com.veldevo.mmoframework.gl3d.texture;

import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.gl3d.dualthread.MethodCall;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.Rectangle;
import com.veldevo.utils.ResourceLoader;

import java.io.Serializable;

/**
 * テクスチャーを管理する処理群です。<br>
 * load()でGPUへの読み込みコールを、unload()で解放コールを登録します。<br>
 */
public class Texture extends UsableResource implements TextureUsageInfGettable, Serializable {

	private static final long serialVersionUID = 5193318657050036765L;

	/**
	 * Reset to the full width and height at each loadTexture; SystemTexture sets it in its
	 * constructor instead.
	 */
	protected Rectangle fullClippingRect = new Rectangle();

	/**
	 * Shared by every Texture subclass; only getNewTextureId touches it.
	 */
	private static int textureIdCnt = 0;

	/** このテクスチャはEmptyか */
	boolean empty;

	/** GPUに送った後、元データを保持しないか */
	boolean gpuOnly;

	/** GL20コールの登録時に渡すオフスクリーン指定 */
	boolean offscreenCall;

	/** load（、unload）するときの情報 */
	protected TextureCreationInfo creationInfo;

	/** 読み込むためのデータ */
	protected ResourceLoader texRes;

	/** ネイティブ側のテクスチャId */
	protected int nativeResId;


	/** サイズのキャッシュ（-1は未取得）
	 * @see		getWidth()
	 * @see		getHeight()
	 */
	int sizeCacheW;
	/**
	 * -1 in either size means the size has not been read yet; getWidth and getHeight decide when
	 * the loader is asked.
	 */
	int sizeCacheH;

	/**
	 * Leaves texRes and creationInfo null. loadTexture reads both, so a subclass using this
	 * constructor has to set them or override load.
	 */
	protected Texture() {
		super();
		sizeCacheW = -1;
		sizeCacheH = -1;
		empty = false;
		gpuOnly = true;
		offscreenCall = false;
	}

	/**
	 * コンストラクタ<br>
	 * @param loader
	 * @param texCreationInfo
	 */
	public Texture(ResourceLoader loader,
			TextureCreationInfo texCreationInfo) {

		// Sizes start as -1 and are read from the loader on first request.
		this.texRes = loader;
		this.creationInfo = texCreationInfo;

		sizeCacheW = -1;
		sizeCacheH = -1;
		empty = false;
		gpuOnly = true;
		offscreenCall = false;
	}

	/**
	 * コンストラクタ<br>
	 * @param loader
	 * @param width				データファイルの幅
	 * @param height			データファイルの高さ
	 * @param texCreationInfo
	 */
	public Texture(ResourceLoader loader, int width, int height,
			TextureCreationInfo texCreationInfo) {

		// The given sizes replace the -1 marks, so getWidth and getHeight return them without
		// asking the loader.
		this(loader, texCreationInfo);

		sizeCacheW = width;
		sizeCacheH = height;
	}

	/**
	 * Marks the texture empty with no loader, so loading creates an empty GPU texture of exactly
	 * this size.
	 */
	public Texture(int texWidth, int texHeight,
			TextureCreationInfo texCreationInfo) {

		texRes = null;

		this.creationInfo = texCreationInfo;
		this.empty = true;
		gpuOnly = true;
		offscreenCall = false;

		sizeCacheW = texWidth;
		sizeCacheH = texHeight;
	}


	/**
	 * GL20コールの登録時にオフスクリーン指定をするか設定する。<br>
	 * デフォルトはfalse
	 *
	 * @param offscreenCall
	 */
	public void setOffscreenCall(boolean offscreenCall) {
		this.offscreenCall = offscreenCall;
	}



	/**
	 * GPUに送った後、CPU側に元データを保持しないか設定する。<br>
	 * デフォルトはtrue
	 *
	 * @param gpuOnly true:元データを保持しない false:GPUに送って、元データも保持する
	 */
	public void setGPUOnly(boolean gpuOnly) {
		this.gpuOnly = gpuOnly;
	}





	protected void loadTexture() throws UnsupportedOperationException {
		MethodCall call;
		// Computed first because a loader-backed getWidth may read the image size once and cache
		// it.
		fullClippingRect.set(0, 0, getWidth(), getHeight());
		// The empty flag is checked before the loader kind.
		if (empty) {
			call = new GL20Calls.LoadEmptyTexture(
					nativeResId, 0, sizeCacheW, sizeCacheH,
					creationInfo.isUseAlpha(), creationInfo.isClampToEdge(), creationInfo.getBlendMode(),
					creationInfo.isMipMap());
		} else {
			// SDCardFileLoader sources are loaded by path; any other loader hands over its bytes
			// from getByteData here.
			if (texRes instanceof SDCardFileLoader) {
				if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "load texture " + nativeResId + ": " + texRes.getPath());
				// gpuOnly true, the default, picks the call without KeepOriginal.
				if (gpuOnly) {
					call = new GL20Calls.LoadTextureSDCard(
							nativeResId, texRes.getPath(),
							creationInfo.isUseAlpha(), creationInfo.isClampToEdge(), creationInfo.getBlendMode(),
							creationInfo.isMipMap());
				} else {
					call = new GL20Calls.LoadTextureSDCardKeepOriginal(
							nativeResId, texRes.getPath(),
							creationInfo.isUseAlpha(), creationInfo.isClampToEdge(), creationInfo.getBlendMode(),
							creationInfo.isMipMap());
				}
			} else {
				if (gpuOnly) {
					call = new GL20Calls.LoadTexture(
							nativeResId, texRes.getByteData(),
							creationInfo.isUseAlpha(), creationInfo.isClampToEdge(), creationInfo.getBlendMode(),
							creationInfo.isMipMap());
				} else {
					call = new GL20Calls.LoadTextureKeepOriginal(
							nativeResId, texRes.getByteData(),
							creationInfo.isUseAlpha(), creationInfo.isClampToEdge(), creationInfo.getBlendMode(),
							creationInfo.isMipMap());
				}
			}
		}
		// Every branch assigns call, and offscreenCall goes with the registration.
		GL20CallManager.get().registerCall(call, offscreenCall);
	}

	public boolean isUseAlpha() {
		return creationInfo.isUseAlpha();
	}

	/**
	 * With a loader, -1 means unread: the first call asks the loader and caches the result, so a
	 * 256 wide image is read once and then returned from the cache. Without a loader, an empty
	 * texture returns its constructor width and any other texture returns 0.
	 */
	public int getWidth() {
		if (texRes != null) {
			if (sizeCacheW == -1)	sizeCacheW = texRes.getImageWidth();
			return sizeCacheW;
		} else {
			if (empty) {
				return sizeCacheW;
			} else {
				return 0;
			}
		}
	}

	public int getHeight() {
		if (texRes != null) {
			if (sizeCacheH == -1)	sizeCacheH = texRes.getImageHeight();
			return sizeCacheH;
		} else {
			if (empty) {
				return sizeCacheH;
			} else {
				return 0;
			}
		}
	}


	@Override
	protected void load() {
		// Each load draws a new id, so a reloaded texture gets a different nativeResId.
		this.nativeResId = getNewTextureId();
		loadTexture();
	}

	@Override
	protected void unload() {
		// The call is built with the current id before the id is cleared to -1, so this order must
		// stay.
		GL20CallManager.get().registerCall(new GL20Calls.UnloadTexture(nativeResId), offscreenCall);
		nativeResId = -1;
	}


	public int getNativeResId() {
		return nativeResId;
	}


	/**
	 * Compares objSize with 1, 2, 4 and so on until a power equals or exceeds it: 8 gives true, 6
	 * stops at 8 and gives false, and 0 or any negative gives false at once because 2^0 = 1 is
	 * already larger.
	 */
	public static boolean isPowerOfTwo(int objSize) {
		int i = 0;
		while (true) {
			if (Math.pow(2, i) == objSize) {
				return true;
			} else if (Math.pow(2, i) > objSize) {
				return false;
			}
			i++;
		}
	}

	@Override
	public Texture getUseTexture() {
		return this;
	}

	/**
	 * @return テクスチャ全体の矩形
	 */
	@Override
	public Rectangle getClippingRect() {
		return fullClippingRect;
	}

	/**
	 * Synchronized so ids stay unique across threads; numbering starts at 0.
	 */
	public static synchronized int getNewTextureId(){
		return 	textureIdCnt++;
	}
}
