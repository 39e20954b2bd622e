package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.utils.Rectangle;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed-width console font for the loading console, in two asset textures: letters and digits,
 * and the other printable characters. Like TxtConsoleBG it loads from asset paths itself.
 *
 * Glyphs are 8x14 cells laid out like the other font atlases: ten per row in the order of the
 * character strings below, starting at 1 with a 2-pixel gap, so x runs 1, 11, 21, ... and y runs
 * 1, 17, 33, .... A character found in neither string is drawn as '?'.
 */
public class TxtFontConsole {
	private static final TxtFontConsole instance = new TxtFontConsole();

	private static final String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	/** '\r' is the block cursor. */
	private static final String OTHERS = " !\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~\r";

	private static final int CHAR_WIDTH = 8;
	private static final int CHAR_HEIGHT = 14;
	private static final int COLUMNS = 10;

	private Texture alphanumericTexture;
	private Texture othersTexture;
	private final Map<Character, TextureUsageInf> usageInfos = new HashMap<Character, TextureUsageInf>();

	private TxtFontConsole() {
	}

	public static TxtFontConsole get() {
		return instance;
	}

	/**
	 * Glyph cell of the index-th character of an atlas.
	 */
	private static Rectangle getClippingRect(int index) {
		return new Rectangle(1 + (index % COLUMNS) * (CHAR_WIDTH + 2), 1 + (index / COLUMNS) * (CHAR_HEIGHT + 2), CHAR_WIDTH, CHAR_HEIGHT);
	}

	/**
	 * Only the first call after construction or release loads; later calls are ignored.
	 */
	public synchronized void init(final String alphanumericPath, final String othersPath) {
		if (alphanumericTexture != null) {
			return;
		}
		alphanumericTexture = new Texture(new AssetsFileLoader(alphanumericPath, true).toSDCardFileLoader(), new TextureCreationInfo(true));
		othersTexture = new Texture(new AssetsFileLoader(othersPath, true).toSDCardFileLoader(), new TextureCreationInfo(true));
		alphanumericTexture.use();
		othersTexture.use();
		for (int i = 0; i < ALPHANUMERIC.length(); i++) {
			usageInfos.put(Character.valueOf(ALPHANUMERIC.charAt(i)), new TextureUsageInf(alphanumericTexture, getClippingRect(i)));
		}
		for (int i = 0; i < OTHERS.length(); i++) {
			usageInfos.put(Character.valueOf(OTHERS.charAt(i)), new TextureUsageInf(othersTexture, getClippingRect(i)));
		}
	}

	/**
	 * Null until init has run.
	 */
	public TextureUsageInf getUsageInfo(final char character) {
		TextureUsageInf info = usageInfos.get(Character.valueOf(character));
		return info != null ? info : usageInfos.get(Character.valueOf('?'));
	}

	public synchronized void release() {
		if (alphanumericTexture != null) {
			alphanumericTexture.release();
			othersTexture.release();
			alphanumericTexture = null;
			othersTexture = null;
			usageInfos.clear();
		}
	}
}
