package com.veldevo.mmoframework.gl3d.texture;

import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.List;

/**
 * TextTextureのサブクラス。<br>
 * 複数行の文字の画像を作成したい時に使用して下さい。<br>
 * 生成の仕方や決まりはTextTextureと一緒です。<br>
 */
public class TextTextureBox extends TextTexture {

	private static final long serialVersionUID = -3160477678498462513L;

	/**
	 * Stored in the texture; the constructors without an align argument use LEFT.
	 */
	public static enum Align { TOP, LEFT, RIGHT, BOTTOM, TOPLEFT, TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT };

	List<String> textLines;
	int interline;
	int texMaxSize;
	Align align;

	/**
	 * 複数行の文字用テクスチャを生成します。<br>
	 * @see		com.veldevo.mmoframework.gl3d.texture.TextTexture
	 * @param text	テクスチャとして表示したい文字列
	 * @param textSize	テクスチャとして表示したい文字列のサイズ
	 * @param textColor	テクスチャとして表示したい文字列の色
	 * @param shadow	生成する時に影を加える場合、true, ないならfalse
	 *
	 */
	public TextTextureBox(String text, int textSize, int textColor, boolean shadow) {
		// Defaults: no interline, texMaxSize 0, LEFT alignment.
		super(text, textSize, textColor, shadow);
		this.interline = 0;
		this.texMaxSize = 0;
		this.align = Align.LEFT;
	}


	/**
	 * 複数行の文字用テクスチャを生成します。<br>
	 *
	 * @see		com.veldevo.mmoframework.gl3d.texture.TextTexture
	 * @param text	テクスチャとして表示したい文字列
	 * @param textSize	テクスチャとして表示したい文字列のサイズ
	 * @param textColor	テクスチャとして表示したい文字列の色
	 * @param interline	文字列のラインの間のスペース
	 * @param shadow	生成する時に影を加える場合、true, ないならfalse
	 *
	 */
	public TextTextureBox(String text, int textSize, int textColor, int interline, boolean shadow) {
		super(text, textSize, textColor, shadow);
		this.interline = interline;
		this.texMaxSize = 0;
		this.align = Align.LEFT;
	}


	/**
	 * 複数行の文字用テクスチャを生成します。<br>
	 *
	 * @see		com.veldevo.mmoframework.gl3d.texture.TextTexture
	 * @param text			テクスチャとして表示したい文字列
	 * @param textSize		テクスチャとして表示したい文字列のサイズ
	 * @param textColor		テクスチャとして表示したい文字列の色
	 * @param interline		文字列のラインの間のスペース
	 * @param texMaxSize	文字テクスチャの横の最大pixel値
	 * @param shadow		生成する時に影を加える場合、true, ないならfalse
	 *
	 */
	public TextTextureBox(String text, int textSize, int textColor, int interline, int texMaxSize, boolean shadow) {
		super(text, textSize, textColor, shadow);
		this.interline = interline;
		this.texMaxSize = texMaxSize;
		this.align = Align.LEFT;
	}


	/**
	 * 複数行の文字用テクスチャを生成します。<br>
	 * @see		com.veldevo.mmoframework.gl3d.texture.TextTexture
	 * @param text			テクスチャとして表示したい文字列
	 * @param textSize		テクスチャとして表示したい文字列のサイズ
	 * @param textColor		テクスチャとして表示したい文字列の色
	 * @param interline		文字列のラインの間のスペース
	 * @param texMaxSize	文字テクスチャの横の最大pixel値
	 * @param align			文字テクスチャの配置
	 */
	public TextTextureBox(String text, int textSize, int textColor, int interline, int texMaxSize, Align align) {
		// This constructor always builds without shadow.
		super(text, textSize, textColor, false);
		this.interline = interline;
		this.texMaxSize = texMaxSize;
		this.align = align;
	}


	/**
	 * 複数行の文字用テクスチャを生成します。<br>
	 * @see		com.veldevo.mmoframework.gl3d.texture.TextTexture
	 * @param text			テクスチャとして表示したい文字列
	 * @param textSize		テクスチャとして表示したい文字列のサイズ
	 * @param textColor		テクスチャとして表示したい文字列の色
	 * @param interline		文字列のラインの間のスペース
	 * @param texMaxSize	文字テクスチャの横の最大pixel値
	 * @param align			文字テクスチャの配置
	 * @param shadow		生成する時に影を加える場合、true, ないならfalse
	 */
	public TextTextureBox(String text, int textSize, int textColor, int interline, int texMaxSize, Align align, boolean shadow) {
		super(text, textSize, textColor, shadow);
		this.interline = interline;
		this.texMaxSize = texMaxSize;
		this.align = align;
	}


	@Override
	protected void load() {
		/* AutoTextureのテクスチャ生成／破棄は、シングルテクスチャ用メソッドとは異なります。 */
		abstractResId = getNewTileTextureId();

		// textLines stays null until load, so getTextLines returns null before then.
		textLines = TextGenerator.get().getLines(text);

		// The box size covers all lines, so lines must be split before this step.
		info = TextGenerator.get().simulateTextBoxGeneration(textLines, textSize, interline);

		width = info.getWidth();
		height = info.getHeight();

		// The clip is the unrounded text width and the total height of all lines and gaps.
		getClippingRect().set(0, 0, info.getClipWidth(), info.getClipHeight());
		// Registered last, after id, lines and sizes are set, because the call receives this
		// object. Unloading is inherited from TextTexture.
		GL20CallManager.get().registerCall(
				new GL20Calls.LoadAutoTileTextTextureBox(this,
						VirtualManager.get().getDefaultFont()));

		if(LogUtil.isEnable()) LogUtil.logi(TextTextureBox.class.getSimpleName(),
				"loading with text=" + text + ", id = " + abstractResId + ", " + width + ", " + height + ", "
						+ info.getClipWidth() + ", " + info.getClipHeight());
	}


	public List<String> getTextLines() {
		return textLines;
	}


	public int getInterline() {
		return interline;
	}
}
