/*
 * Cube map texture built from six loaders, the first of which also serves as the base class
 * loader. Its load checks that the first loader is an SDCardFileLoader and that all six paths name
 * existing regular files. If they do, it throws UnsupportedOperationException, as only
 * TextureCubeETC queues a load call; if a file is missing, it only logs and returns.
 */
package com.veldevo.mmoframework.gl3d.texture;

import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;

import java.io.File;

/**
 * 6枚の画像からなるキューブマップテクスチャです。<br>
 * SDカード上のファイルのみ対応します。<br>
 */
public class TextureCube extends Texture {

	protected ResourceLoader[] textureResList;

	/**
	 * コンストラクタ
	 */
	public TextureCube(ResourceLoader[] textureResList, TextureCreationInfo texCreationInfo
			) {
		// super runs before the length check, so the first loader becomes texRes, and an empty
		// array fails on index 0 rather than with the six-texture message.
		super(textureResList[0], texCreationInfo);

		this.textureResList = textureResList;

		if (textureResList.length != 6)	throw new RuntimeException("exactly 6 textures are needed to create a cube map");
	}


	/**
	 * @throws UnsupportedOperationException
	 */
	@Override
	protected void load() {
		// Only texRes, the first loader, is type-checked; the other five are used only for their
		// paths.
		if (texRes instanceof SDCardFileLoader == false) {
			throw new UnsupportedOperationException("non-SDCard file loader unsupported");
		}

		String[] paths = new String[6];
		if (checkFiles(textureResList, paths)) {
			/* ETCフォーマット以外のキューブマップは未対応 */
			throw new UnsupportedOperationException("non-ETC cube map not yet supported");
		}
	}



	protected boolean checkFiles(ResourceLoader[] texRes, String[] paths) {

		/** まず、すべてのファイルが存在するか確認する */
		boolean checkSum = true;
		// Stops at the first missing or non-file path, so paths is filled only up to that entry;
		// true means all six are regular files.
		for (int i = 0; i < 6 && checkSum; i++) {
			paths[i] = texRes[i].getPath();
			File etc = new File(paths[i]);
			if (etc.exists() == false) {
				if(LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "path does not exist: " + paths[i]);
				checkSum = false;
			} else if (etc.isFile() == false) {
				if(LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "path is not a file: " + paths[i]);
				checkSum = false;
			}
		}

		return checkSum;
	}
}
