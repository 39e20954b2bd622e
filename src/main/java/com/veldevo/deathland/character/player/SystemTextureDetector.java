/*
 * Maps a requested character texture file to a recolored copy that follows the player's stored
 * gender, face, hair style and skin and hair HSV values. The setters fill this singleton's shared
 * state, and convertToSystemTextureLoader must run after them. It matches the file name suffix to
 * a body part, resolves a base resource through DownloadManager, and builds or reuses a cached
 * .dlf whose name carries the HSV values. getModelColor packs the same HSV values into an int per
 * part. The static helpers convert face and hair numbers to indices and back.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * システム標準キャラテクスチャを判別
 */
public class SystemTextureDetector {

	private static SystemTextureDetector self = new SystemTextureDetector();
	/**
	 * Suffixes tested in this order against the name with .dlf removed. The index that matches
	 * picks the branch: 0 face, 5 hair, and 1 to 4 skin parts, where the index also enters the
	 * resource id.
	 */
	private static final String[] detectFileNames = {
		"face_head",
		"tops_sktp",
		"bttm_skbt",
		"hand_skhd",
		"foot_skft",
		"head_hair_A",
	};
	private static final String[] partSurfaceList = {
		"head", "sktp", "skbt", "skhd", "skft", "hair_A",
	};

	/**
	 * Appearance state shared by the conversion and color methods. Every field starts at 0 and
	 * changes only through the setters, except that a negative face or hair value is set to 0
	 * outside debug builds.
	 */
	private int gender;
	private int facePattern;
	private int hairStyle;
	private int skinH;
	private int skinS;
	private int skinV;
	private int hairH;
	private int hairS;
	private int hairV;

	private static final int BUFFER_TEX_SIZE = 128;
	/**
	 * Allocated on the first recolor with room for 128 by 128 pixels at 3 bytes each, 49152 bytes,
	 * then reused by both buffer-based recolor methods.
	 */
	private ByteBuffer buffer = null;

	private SystemTextureDetector() {}
	public static final SystemTextureDetector get() { return self; }

	/**
	 * Numbers 901 and above pass through unchanged. 1 to 4 give 0, 1, 0, 1; 5 to 12 pair up, so 5
	 * and 6 give 2 and 12 gives 5; 13 to 900 give 0.
	 */
	public static int adjustFacePattern(int idx) {
		if(idx < 901) {
			if(idx <= 4) {
				idx = (idx - 1) % 2;
			} else if(idx > 12) {
				idx = 0;
			} else {
				idx = (idx - 1) / 2;
			}
		}
		return idx;
	}

	/**
	 * Inverse of adjustFacePattern for a given gender: gender 1 with index 0 gives 3 and index 2
	 * gives 6, and adjustFacePattern maps 3 back to 0 and 6 back to 2.
	 */
	public static int getFacePatternFromIdx(int gender, int idx) {
		return idx < 2 ? (idx + gender * 2 + 1) : (idx * 2 + gender + 1);
	}

	public static int adjustHairStyle(int idx) {
		if(idx < 901) {
			if(idx <= 4) {
				idx = (idx - 1) % 2;
			} else if(idx > 12) {
				idx = 0;
			} else {
				idx = (idx - 1) / 2;
			}
		}
		return idx;
	}

	public static int getHairStyleFromIdx(int gender, int idx) {
		return idx < 2 ? (idx + gender * 2 + 1) : (idx * 2 + gender + 1);
	}

	public void setGender(int gender) {
		this.gender = gender;
		if(LogUtil.isEnable()) {
			LogUtil.logw("SystemTextureDetector", "gender = " + gender);
		}
	}

	public void setFacePattern(int facePattern) {
		this.facePattern = facePattern;
		if(LogUtil.isEnable()) {
			LogUtil.logw("SystemTextureDetector", "facePattern = " + facePattern);
		}
	}

	public void setHairStyle(int hairStyle) {
		this.hairStyle = hairStyle;
		if(LogUtil.isEnable()) {
			LogUtil.logw("SystemTextureDetector", "hairStyle = " + hairStyle);
		}
	}

	public void setSkinHSV(int H, int S, int V) {
		this.skinH = H;
		this.skinS = S;
		this.skinV = V;
		if(LogUtil.isEnable()) {
			LogUtil.logw("SystemTextureDetector", "skinHSV = " + skinH + ", " + skinS + ", " + skinV);
		}
	}

	public void setHairHSV(int H, int S, int V) {
		this.hairH = H;
		this.hairS = S;
		this.hairV = V;
		if(LogUtil.isEnable()) {
			LogUtil.logw("SystemTextureDetector", "hairHSV = " + hairH + ", " + hairS + ", " + hairV);
		}
	}

	/**
	 * Returns the input loader when no suffix matches, the hair style is 901 or more, or a needed
	 * source texture is missing. Otherwise it returns a loader for the recolored file, which is
	 * built if it is absent or older than its source.
	 */
	public SDCardFileLoader convertToSystemTextureLoader(SDCardFileLoader inLoader,
			boolean enableEquipmentNewerFace) {
		final SDCardFileLoader loader = inLoader;
		final File file = new File(loader.getPath());
		String tex = file.getName();
		// Drops the last four characters, so the path must end in .dlf: 'x_face_head.dlf' becomes
		// 'x_face_head'.
		tex = tex.substring(0, tex.length() - ".dlf".length());
		// Debug builds only log a negative value and keep it, so it reaches the resource id. Other
		// builds write 0 back into the field.
		if(facePattern < 0) {
			if(BuildManager.get().isDebug()) {
				if(LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "facePattern is less than 0");
				}
			} else {
				facePattern = 0;
			}
		}
		if(hairStyle < 0) {
			if(BuildManager.get().isDebug()) {
				if(LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "hairStyle is less than 0");
				}
			} else {
				hairStyle = 0;
			}
		}
		for(int i = 0; i < detectFileNames.length; i++) {
			if(!tex.endsWith(detectFileNames[i])) {
				continue;
			}
			long resId;
			File parent;
			int textureSize;
			File newFile;
			if(i == 0) {
				if(facePattern >= 901) {
					return PlatformFactory.get().getSystemTextureTool().getSystemFacePatternLoader(loader, file, tex);
				}
				// The resolved resource's name replaces tex. The output goes to the bmp folder
				// that the tool derives, named with the skin values, e.g. H 10, S -20, V 5 gives
				// tex_10_-20_5.dlf.
				resId = PlatformFactory.get().getSystemTextureTool().getFaceResId(enableEquipmentNewerFace,
						gender, facePattern);
				final File file0 = new File(DownloadManager.get().getFileResource(resId, true)
						.getLoader().getPath());
				tex = file0.getName();
				tex = tex.substring(0, tex.length() - ".dlf".length());
				parent = file0.getParentFile();
				newFile = new File(
						PlatformFactory.get().getSystemTextureTool().convertFile(parent),
						tex + "_" + skinH + "_" + skinS + "_" + skinV + ".dlf");
			} else {
				if(i == 5) {
					if(hairStyle >= 901) {
						return loader;
					}
					resId = 103101601001L + gender * 100000000 + hairStyle;
					resId = resId * 10000 + 3000L;
					final File file0 = new File(DownloadManager.get().getFileResource(resId, true).getLoader().getPath());
					tex = file0.getName();
					tex = tex.substring(0, tex.length() - ".dlf".length());
					parent = file0.getParentFile();
					newFile = new File(parent, tex + "_" + hairH + "_" + hairS + "_" + hairV + ".dlf");
				} else {
					// The part index shifts the millions digit, and only i 3 omits the final 1.
					// For gender 0 and i 1 this gives 103102601002, then 1031026010022100 after
					// the scaling below.
					resId = 103101601001L + gender * 100000000 + 1000000 * i + (i == 3 ? 0 : 1);
					resId = resId * 10000 + 2100L;
					final File file0 = new File(DownloadManager.get().getFileResource(resId, true)
							.getLoader().getPath());
					tex = file0.getName();
					tex = tex.substring(0, tex.length() - ".dlf".length());
					parent = file0.getParentFile();
					newFile = new File(
							PlatformFactory.get().getSystemTextureTool().convertFile(parent),
							tex + "_" + skinH + "_" + skinS + "_" + skinV + ".dlf");
				}
			}
			if(LogUtil.isEnable()) {
				LogUtil.logw("SystemTextureDetector", loader.getPath() + " -> " + newFile.getPath());
			}
			// The face output is rebuilt when it is missing or older than either the base or the
			// eyes-and-mouth source, both read from the bmp folder beside the resource folder. The
			// base texture's width sets the output size.
			if(i == 0) {
				final File bmpFolder = new File(parent.getParentFile(), "bmp");
				final File baseFile = new File(bmpFolder, tex + "_N_chameleon.dlf");
				final File upperFile = new File(bmpFolder, tex + "_A_chameleon.dlf");
				if(!SDCardUtil.fileExists(baseFile)) {
					if(LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "face base texture not found: " + baseFile);
					}
					SDCardUtil.deleteRecursive(baseFile);
					return loader;
				} else if(!SDCardUtil.fileExists(upperFile)) {
					if(LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "face eyes-and-mouth texture not found: " + upperFile);
					}
					SDCardUtil.deleteRecursive(upperFile);
					return loader;
				} else {
					textureSize = new SDCardFileLoader(baseFile).getImageWidth();
					final long lastModified = newFile.lastModified();
					if(!SDCardUtil.fileExists(newFile) || (lastModified < baseFile.lastModified())
							|| (lastModified < upperFile.lastModified())) {
						SDCardUtil.deleteRecursive(newFile);
						if(LogUtil.isEnable()) {
							LogUtil.logw("SystemTextureDetector", "file does not exist. creating: "
									+ newFile.getPath());
						}
						createChameleonTextureWBlend(textureSize, baseFile,
								upperFile, newFile, skinH, skinS, skinV);
					}
				}
			} else if(i == 5) {
				final File hairFile = new File(parent, tex + "_chameleon.dlf");
				if(!SDCardUtil.fileExists(hairFile)) {
					if(LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "hair texture not found: " + hairFile);
					}
					SDCardUtil.deleteRecursive(hairFile);
					return loader;
				} else {
					if(!SDCardUtil.fileExists(newFile) || newFile.lastModified() < hairFile.lastModified()) {
						SDCardUtil.deleteRecursive(newFile);
						if(LogUtil.isEnable()) {
							LogUtil.logw("SystemTextureDetector", "file does not exist. creating: "
									+ newFile.getPath());
						}
					createChameleonTextureWAlpha8888(hairFile, newFile, hairH, hairS, hairV);
					}
				}
			} else {
				final File bmpFolder = new File(parent.getParentFile(), "bmp");
				final File skinFile = new File(bmpFolder, tex + "_N_chameleon.dlf");
				if(!SDCardUtil.fileExists(skinFile)) {
					if(LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "skin texture not found: " + skinFile);
					}
					SDCardUtil.deleteRecursive(skinFile);
					return loader;
				} else {
					// The output size comes from the source width, and the output is rebuilt only
					// when it is missing or older than the source.
					textureSize = new SDCardFileLoader(skinFile).getImageWidth();
					if(!SDCardUtil.fileExists(newFile) || newFile.lastModified() < skinFile.lastModified()) {
						SDCardUtil.deleteRecursive(newFile);
						if(LogUtil.isEnable()) {
							LogUtil.logw("SystemTextureDetector", "file does not exist. creating: "
									+ newFile.getPath());
						}
						createChameleonTexture(textureSize, skinFile, newFile, skinH, skinS, skinV);
					}
				}
			}

			return new SDCardFileLoader(newFile);
		}
		return loader;
	}

	/**
	 * Reduces a surface name to its first matching part suffix, e.g. 'body_sktp' to 'sktp'. Names
	 * with no match come back unchanged.
	 */
	public String convertToSystemSurfaceName(String inSurface) {
		for(final String l : partSurfaceList) {
			if(inSurface.endsWith(l)) {
				return l;
			}
		}
		return inSurface;
	}

	/**
	 * Returns 0 unless id divided by 1000000000 is 102 or 103. It then picks the hair or skin HSV
	 * values by the millions and ten-millions digits of id.
	 */
	public int getModelColor(long id) {
		final int item = (int)(id / 100000000 / 10);
		int color = 0x000000;
		if(item != 102 && item != 103)
			return color;

		// Part 1 matches the hair base id built above, 2 to 5 the skin parts for i 1 to 4, and 20
		// the base getFaceResId. For example, 103102601002 has item 103 and part 2.
		final int part = (int)(id / 1000000) % 100;
		switch (part) {
		case 1:
			// Puts H in the millions, S in the thousands and V below, turning a negative S or V
			// into its magnitude plus 100: H 10, S -20, V 5 gives 10120005.
			color = hairH * 1000000
			+ (hairS < 0 ? -hairS + 100 : hairS) * 1000
			+ (hairV < 0 ? -hairV + 100 : hairV);
			break;
		case 20:
		case 2:
		case 3:
		case 4:
		case 5:
			color = skinH * 1000000
			+ (skinS < 0 ? -skinS + 100 : skinS) * 1000
			+ (skinV < 0 ? -skinV + 100 : skinV);
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * GL20Wrap fills the shared buffer from the source with the HSV shift applied. The platform
	 * tool then writes it out as a size-by-size image.
	 */
	private void createChameleonTexture(int size, File fileIn, File fileOut, int addH, int addS, int addV) {
		if(buffer == null) {
			buffer = PlatformFactory.get().getSystemTextureTool().allocateByteBuffer(
					BUFFER_TEX_SIZE * BUFFER_TEX_SIZE * 3);
			buffer.order(ByteOrder.nativeOrder());
		}
		
		GL20Wrap.createChameleonBitmapData(buffer, fileIn.getPath(), addH, addS, addV);
		
		PlatformFactory.get().getSystemTextureTool().createChameleonTexture(buffer, size, fileOut);
	}

	private void createChameleonTextureWAlpha8888(File fileIn, File fileOut, int addH, int addS, int addV) {
		GL20Wrap.createAndSaveChameleonBitmap8888(fileOut.getAbsolutePath(), fileIn.getPath(), addH, addS, addV);
	}

	private void createChameleonTextureWBlend(int size, File fileIn, File fileIn2, File fileOut, int addH, int addS, int addV) {
		if(buffer == null) {
			buffer = PlatformFactory.get().getSystemTextureTool().allocateByteBuffer(BUFFER_TEX_SIZE * BUFFER_TEX_SIZE * 3);
			buffer.order(ByteOrder.nativeOrder());
		}
		
		GL20Wrap.createChameleonBitmapDataWBlend(buffer, fileIn.getPath(), addH, addS, addV,
				fileIn2.getPath());
		
		PlatformFactory.get().getSystemTextureTool().createChameleonTexture(buffer, size, fileOut);
	}
}
