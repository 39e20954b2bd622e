/*
 * Loads an ETC-compressed texture, either from a file path on the SD card or from an in-memory
 * byte array. The actual GL upload is queued with GL20CallManager under a new texture id. The byte
 * path parses a big-endian size header and rejects bad sizes before queuing. gpuOnly picks between
 * the two call variants. When a check fails, only a log line is written and nothing is queued.
 */
package com.veldevo.mmoframework.gl3d.texture;

import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;

import java.io.File;

public class TextureETC extends Texture {

	private static final long serialVersionUID = 6577644637541924145L;

	/* ETCテクスチャのサイズ */
	private int width;
	/**
	 * Only the byte-array branch of load assigns these, so for SD-card textures getWidth and
	 * getHeight return zero.
	 */
	private int height;

	public TextureETC(ResourceLoader textureRes, TextureCreationInfo creationInfo) {
		super(textureRes, creationInfo);
	}
	
	@Override
	protected void load() {
		// SD-card resources are checked only for existing and being a regular file. Their bytes
		// are not parsed here, so the size checks below apply only to the byte-array branch.
		if (texRes instanceof SDCardFileLoader) {
			// テクスチャリソースがSD取得
			// テクスチャのファイルパス
			File etcSDCardTexture = new File(texRes.getPath());
			if (!etcSDCardTexture.exists()) {
				// ファイルが存在しない場合はこちらに処理が流れる
				if(LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "path does not exist");
				
			} else if (!etcSDCardTexture.isFile()) {
				// パスがファイルでない場合はこちらに処理が流れる
				if(LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "path is not a file");
			} else {
				// ファイルが存在する場合はこちらに処理が流れる
				// ネイティブリソースIDを取得
				nativeResId = getNewTextureId();
				if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "load ETC texture "
					    + nativeResId + ": " + texRes.getPath());
				
				// gpuOnly queues the call that discards texture data from main memory; otherwise
				// the KeepOriginal variant gets the same path and flags.
				if (gpuOnly) {
					// メインメモリからテクスチャデータを破棄する場合
					// SDカードのファイルパスからETCテクスチャを読み込む
					GL20CallManager.get().registerCall(
							new GL20Calls.LoadTextureSDCardETC(nativeResId, texRes.getPath(),
					    		creationInfo.isUseAlpha(), creationInfo.isClampToEdge(),
					    		creationInfo.getBlendMode(), creationInfo.isMipMap()));
				} else {
					// SDカードのファイルパスからETCテクスチャを読み込む
					GL20CallManager.get().registerCall(
							new GL20Calls.LoadTextureSDCardETCKeepOriginal(nativeResId, texRes.getPath(),
					    		creationInfo.isUseAlpha(), creationInfo.isClampToEdge(),
					    		creationInfo.getBlendMode(), creationInfo.isMipMap()));
				}
				if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "loaded with id = " + nativeResId);
			}
		} else {
			// ファイルのバイトデータを取得
			byte[] etcBinaryTexture = texRes.getByteData();
			
			if(creationInfo.isUseAlpha()) {
				if(LogUtil.isEnable()) LogUtil.logv(getClass().getSimpleName(), "Alpha on ETC texture is not supported... treating as RGB texture");
			}
			// 24 bytes covers the header fields read next.
			if(etcBinaryTexture.length>=24) {
				// 幅をファイルのバイトデータから取得
				width = (etcBinaryTexture[12] & 0x000000FF)*256 + (etcBinaryTexture[13] & 0x000000FF);
				// 高さをファイルのバイトデータから取得
				height = (etcBinaryTexture[14] & 0x000000FF)*256 + (etcBinaryTexture[15] & 0x000000FF);
				
				// Width and height are big-endian 16-bit values at offsets 12 and 14; for example,
				// bytes 0x01,0x00 give 256. Only square power-of-two sizes from 4 to 2048 pass.
				// The data must then hold 16 bytes plus half a byte per pixel, so 256x256 needs 16
				// + 32768 = 32784 bytes.
				if(width < 4 || width > 2048 || width != height || !isPowerOfTwo(width)){
					// サイズが小さすぎる場合、大きすぎる場合、正方形でない場合、２のべき乗でない場合はこちらに処理が流れる
					if(LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "TEXTURE SIZE MUST BE POWER OF 2!!!!!!! : " + width + ", " +height);
				} else if ( etcBinaryTexture.length >= 16 + width*height/2) {
					// サイズが正しい場合はこちらに処理が流れる
					nativeResId = getNewTextureId();
					if (gpuOnly) {
						// メインメモリからテクスチャデータを破棄する場合
						// ETCテクスチャをバイトデータから登録
						GL20CallManager.get().registerCall(new GL20Calls.LoadTextureETC(nativeResId, etcBinaryTexture,
						    	creationInfo.isUseAlpha(), creationInfo.isClampToEdge(),
						    	creationInfo.getBlendMode(), creationInfo.isMipMap()));
						
					} else {
						// ETCテクスチャをバイトデータから登録
						GL20CallManager.get().registerCall(new GL20Calls.LoadTextureETCKeepOriginal(nativeResId, etcBinaryTexture,
						    	creationInfo.isUseAlpha(), creationInfo.isClampToEdge(),
						    	creationInfo.getBlendMode(), creationInfo.isMipMap()));
						
					}
					if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "loaded with id = " + nativeResId + ", width = " + width + ", height " + height);
				} else if(LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "header info does not match file size");
			} else if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "file size is too small");
		}
		
	}

	@Override
	public int getWidth() {
		return width;
	}
	@Override
	public int getHeight() {
		return height;
	}
}
