/*
 * ETC cube map whose load, once the first loader is an SDCardFileLoader and all six files exist,
 * takes a fresh native id and queues one LoadTextureCubeETCSDCard call with the six paths.
 */
package com.veldevo.mmoframework.gl3d.texture;

import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;

/**
 * ETC形式の6枚の画像からなるキューブマップテクスチャです。<br>
 * SDカード上のファイルのみ対応します。<br>
 */
public class TextureCubeETC extends TextureCube {


	/**
	 * コンストラクタ<br>
	 * @param texRes
	 * @param texCreationInfo
	 */
	public TextureCubeETC(ResourceLoader[] texRes, TextureCreationInfo texCreationInfo ) {
		super(texRes, texCreationInfo);
	}


	/**
	 * @throws UnsupportedOperationException
	 */
	@Override
	protected void load() {
		if (texRes instanceof SDCardFileLoader == false) {
			throw new UnsupportedOperationException("non-SDCard file loader unsupported");
		}

		String[] paths = new String[6];
		// When a file is missing, checkFiles has already logged it, and load returns without a
		// call, leaving nativeResId unchanged.
		if (checkFiles(textureResList, paths)) {

			nativeResId = getNewTextureId();

			// Alpha and mipmap are forced off and clamping on, so only the blend mode comes from
			// creationInfo. The call is registered without the offscreenCall setting.
			GL20CallManager.get().registerCall(
					new GL20Calls.LoadTextureCubeETCSDCard(
							nativeResId, paths, false /* アルファ未使用 */, true /* 基本、ClampToEdge*/,
							creationInfo.getBlendMode(),
							false /* mipmapなし */));

			if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "loaded with id = " + nativeResId);
		}
	}
}
