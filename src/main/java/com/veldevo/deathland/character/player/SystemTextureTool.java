/*
 * Shared part of the texture tooling that SystemTextureDetector calls through PlatformFactory. It
 * builds face resource ids and output folder paths, and it writes recolored RGB buffer data as a
 * 565 bitmap saved through CipheredFileUtil. Subclasses supply the folder segment to replace and
 * the buffer allocation.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.util.bitmap.Bitmap565;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.fastcipher.CipheredFileUtil;
import com.veldevo.utils.fastcipher.CipheredFileWriter;

import java.io.File;
import java.nio.ByteBuffer;

public abstract class SystemTextureTool {

	public SystemTextureTool() {}

	public SDCardFileLoader getSystemFacePatternLoader(
			SDCardFileLoader loader, File file, String tex) {
		// Swaps _D_ for _C_ in the texture name, then replaces every occurrence of the platform
		// folder segment with /bmp/.
		final String parentPath = file.getPath()
			.replace(tex, tex.replace("_D_", "_C_"));
		final File newFile = new File(parentPath.replace(getReplaceString(), "/bmp/"));
		return new SDCardFileLoader(newFile);
	}

	public long getFaceResId(boolean enableEquipmentNewerFace, int gender, int facePattern) {
		return (103120601101L + gender * 100000000 + facePattern)
				* 10000 + 2100L;
	}

	/**
	 * Returns a bmp folder next to source: for a/b it gives a/bmp.
	 */
	public File convertFile(File source) {
		final File parent = source.getParentFile();
		return new File(parent, "bmp");
	}

	protected abstract String getReplaceString();

	public abstract ByteBuffer allocateByteBuffer(int capacity);

	public void createChameleonTexture(ByteBuffer buffer, int size, File fileOut) {
		final Bitmap565 bitmap = new Bitmap565(size, size);
		final CipheredFileWriter output = new CipheredFileWriter(bitmap.getData());
		bitmap.convertFrom888(buffer);
		CipheredFileUtil.zipAndSave(fileOut, output);
	}
}
