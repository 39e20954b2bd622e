/*
 * Plays a centered text reveal on screen through one shared instance, driven once per frame by
 * update() and then draw(). setText() maps each character of a main string and an optional sub
 * string to a glyph index, resets the per-character timers and starts the effect. update() moves
 * each character along its own chain of states, from flickering random glyphs to the real glyph
 * with fading, shrinking overlay copies. It then ends the whole effect through a timer or a jingle
 * callback. draw() reads the same per-character arrays, and isFinished() and isDuringAnimation()
 * report the overall state.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SynthesizerFontEffect {
	private static SynthesizerFontEffect self = new SynthesizerFontEffect();
	public static SynthesizerFontEffect get() {
		return self;
	}

	/**
	 * An index into this table is used directly as a TxtFontSyn.IMGID ordinal in setText() and
	 * draw(), so the order here must match that enum.
	 */
	private static final String[] TEXT_TABLE = {// 登録してある文字イメージ順
		"0"		,"1"		,"2"		,"3"		,"4"		,"5"		,"6"		,"7"		,"8"		,"9"		// 0
		,"A"	,"B"		,"C"		,"D"		,"E"		,"F"		,"G"		,"H"		,"I"		,"J"		// 10
		,"K"	,"L"		,"M"		,"N"		,"O"		,"P"		,"Q"		,"R"		,"S"		,"T"		// 20
		,"U"	,"V"		,"W"		,"X"		,"Y"		,"Z"		,"!"		,"?"		,"合"		,"成"		// 30
		,"功"	,"大"		,"奇"		,"跡"		,"階"		,"級"		,"上"		,"昇"		,"技"		,"術"		// 40
		,"向"	,"条"		,"件"		,"解"		,"除"		,"精"		,"神"		,"侵"		,"食"		,"失"		// 50
		,"敗"	,"物"		,"品"		,"獲"		,"得"		,"作"		,"戦"		,"等"
		};	// 60
	/**
	 * Characters below KANJI_START_INDEX flicker through random indices below 38, and the others
	 * flicker through indices from 38 to the end of the table, so the flicker stays within the
	 * character's own group.
	 */
	private static final int RANDOM_TEXT_NUM = 38;		// 0-9,A-Z,!,? これらは適当な文字を出す
	private static final int KANJI_START_INDEX = 38;	// 38-67 漢字
	private static final int KANJI_TEXT_NUM = TEXT_TABLE.length - KANJI_START_INDEX;
	private static final int NIXIE_TEXT_WIDTH = 50;
	private static final int SPACE_STRING_WIDTH = 24;
	/**
	 * Marks a character that has no entry in TEXT_TABLE; it draws nothing and moves the pen by the
	 * space width.
	 */
	private static final int SPACE_STRING_CODE = -1;
	
	private static final float THIRD_TEXT_SCALE = 0.20f;	// 3番目に表示されるテキストの追加拡大率
	
	// 一文字ごとのステータス
	private static final int TXT_STATE_APPEAR = 0;		// 出現
	private static final int TXT_STATE_RAND = 1;		// ランダム
	private static final int TXT_STATE_SET = 2;			// 入力完了
	private static final int TXT_STATE_SECOND_ADD = 3;	// 2番目に文字を足す
	private static final int TXT_STATE_THIRD_ADD = 4;	// 3番目に文字を足す
	private static final int TXT_STATE_THIRD_ANIME = 5;	// 3番目に文字をアニメーション
	private static final int TXT_STATE_SECOND_ANIME = 6;// 2番目に文字をアニメーション
	/**
	 * update() steps each character through APPEAR, RAND, SET, SECOND_ADD, THIRD_ADD, THIRD_ANIME,
	 * SECOND_ANIME and END, but a SPACE_STRING_CODE character jumps from RAND straight to END;
	 * these values also index SHOW_TEXT_NUM_TBL, so their order matters.
	 */
	private static final int TXT_STATE_END = 7;
	// テキストごとの状態
	private static final int ALL_STATE_SET_ONCE = 0;
	private static final int ALL_STATE_SHOW = 1;
	private static final int ALL_STATE_JINGLE = 2;
	private static final int ALL_STATE_END = 3;
	/**
	 * NONE holds before the first setText() and after reset(); draw() skips it, and
	 * isDuringAnimation() treats NONE and END as idle.
	 */
	private static final int ALL_STATE_NONE = -1;
	
	/**
	 * These frame counts are read from system properties on the first setText() call and are 0
	 * before it.
	 */
	private int RAND_NEXT_SEC = 0;		// ランダム文字表示間隔(フレーム)
	private int RAND_CHANGE_SEC = 0;	// ランダム文字表示時間(フレーム)
	private int SECOND_ADD_SEC = 0;		// 2番目に文字を足すまでの時間(フレーム)
	private int THIRD_ADD_SEC = 0;		// 3番目に文字を足すまでの時間(フレーム)
	private int THIRD_SCALE_SEC = 0;	// 3番目の文字の拡大にかけるフレーム
	private int SECOND_REMOVE_SEC = 0;	// 2番目の文字が消えるまでのフレーム
	private int LAST_SHOW_SEC = 0;		// 完成文字を出現させる時間

	/**
	 * Indexed by a character's TXT_STATE value, this gives how many copies of its glyph draw()
	 * stacks, e.g. 3 in THIRD_ADD: a plain copy, a copy using alpha1, and a copy using alpha2 and
	 * scale.
	 */
	private static final int[] SHOW_TEXT_NUM_TBL = {		// テキスト同時描画数テーブル
		1,1,1,2,3,3,2,1};
	
	public String text = null;
	public String subText = null;
	private int totalStatus = ALL_STATE_NONE;
	/**
	 * drawTextLength counts the leading characters that draw() visits; resultTextLength starts at
	 * 1 and grows as characters reach END, so it exceeds textLength only once all of them have
	 * ended.
	 */
	private int drawTextLength = 0;
	private int resultTextLength = 0;
	
	private Random random = new Random();
	private int textLength = 0;
	private int subTextLength = 0;
	/**
	 * setText() sizes these arrays to textLength, with the sub text characters stored after the
	 * main ones, starting at subTextStartIndex.
	 */
	private int[] textList = null;
	private int[] textRandomList = null;	// 今回表示するランダムな文字
	private HotTimer[] textCounter = null;
	private int[] textState = null;
	private float[] scale = null;
	private float[] alpha1 = null;
	private float[] alpha2 = null;
	private HotTimer lastShowTimer = new HotTimer();
	private boolean showScreenRect = true;	// 背景出力
	private int offsetX = 0;
	private int offsetY = 0;
	private int offsetX2 = 0;
	private int offsetY2 = 0;
	private int subTextStartIndex = 0;
	private int textWidthHalf = 0;
	private int subTextWidthHalf = 0;
	
	private float[] winColor = {0.5f, 0f, 0f, 0f};
	/**
	 * One mutable pair per overlay layer, each wrapped in its own list; draw() overwrites the
	 * pair's value with the current character's alpha before each shaded call.
	 */
	private Pair<Integer, Float> uniformPair1 = new Pair<Integer, Float>(0, 0f);
	private List<Pair<Integer, Float>> uniform1 = new ArrayList<Pair<Integer,Float>>();
	private Pair<Integer, Float> uniformPair2 = new Pair<Integer, Float>(0, 0f);
	private List<Pair<Integer, Float>> uniform2 = new ArrayList<Pair<Integer,Float>>();
	/**
	 * Uniforms for the full-screen fader rect, one pair per winColor entry holding its index and
	 * value.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer,Float>>();
	private Map<String, Integer> textMap = null;
	
	private int additionalLastShow = 0;	// 最終的に文字が表示される時間の調整値
	private boolean playSoundFlg = false;
	private List<SynthesizerOptionData> optionImageList = new ArrayList<SynthesizerOptionData>();
	/**
	 * setText() marks this timer finished, so unless setFinishTimer() is called afterwards the
	 * effect counts as finished and stops drawing as soon as it reaches END.
	 */
	private HotTimer finishTimer = new HotTimer();	// 外部からSynthesizerFontEffectを終了させる場合のタイマー
	private SynthesizerFontEffect() {
		
		uniform1.add(uniformPair1);
		uniform2.add(uniformPair2);
		for(int i = 0; i < winColor.length; ++i) {
			winUniforms.add(new Pair<Integer, Float>(i, winColor[i]));
		}
	}
	
	// 背景に乗せるαをセット
	public void setAlpha(float alpha) {
		// The list is rebuilt so that each pair carries the current winColor values; only the
		// first entry changes.
		winUniforms.clear();
		winColor[0] = alpha;
		for(int i = 0; i < winColor.length; ++i) {
			winUniforms.add(new Pair<Integer, Float>(i, winColor[i]));
		}
	}
	
	// 最終的に文字が表示される時間の調整値をセットします
	public void setAdditionalLastShow(int additionalLastShow) {
		this.additionalLastShow = additionalLastShow;
	}
	
	/**
	 * Only ALL_STATE_SET_ONCE does per-character work; ALL_STATE_SHOW waits on lastShowTimer and
	 * ALL_STATE_JINGLE waits on the jingle callback, and both paths end in setFinish().
	 */
	public void update() {
		
		// This runs in every state, so a timer from setFinishTimer() still counts down after the
		// effect reaches END.
		finishTimer.run();
		
		switch(totalStatus) {
		case ALL_STATE_SET_ONCE:
			{
				// ランダムな番号で特殊文字を出現させる
				for(int i = 0; i < textLength; ++i) {
					if(textList[i] == SPACE_STRING_CODE) {
						continue;
					}
					// The random glyph is rerolled every frame within the character's group, but
					// draw() shows it only while the character is in APPEAR or RAND.
					if(textList[i] < KANJI_START_INDEX) {
						textRandomList[i] = random.nextInt(RANDOM_TEXT_NUM);
					}else {
						textRandomList[i] = random.nextInt(KANJI_TEXT_NUM);
						textRandomList[i] += KANJI_START_INDEX;
					}
				}
				
				for(int i = 0; i< textLength; ++i) {
					textCounter[i].run();
					
					switch(textState[i]) {
					case TXT_STATE_THIRD_ANIME:	// α値を減らしたり拡大する
						// Scale shrinks from 1.2 to 1.0 and alpha2 falls from 1 to 0; at ratio
						// 0.5, scale is 0.2 - 0.1 + 1 = 1.1 and alpha2 is 0.5.
						scale[i] = THIRD_TEXT_SCALE - THIRD_TEXT_SCALE * textCounter[i].getElapsedTimeRatio()+1f;
						alpha2[i] = 1f - textCounter[i].getElapsedTimeRatio();
						break;
					case TXT_STATE_SECOND_ANIME:	// α値を減らしたりするタイミング
						alpha1[i] = 1f - textCounter[i].getElapsedTimeRatio();
						break;
					}
					if(textCounter[i].isFinished()) {
						switch(textState[i]) {
						case TXT_STATE_APPEAR:	// 描画を開始する
							// Start delays never decrease with the index, so characters leave
							// APPEAR in order, and this widens the drawn prefix to include this
							// one.
							drawTextLength = i + 1;
							// リストが-1以外は、ランダムを表示する
							textCounter[i].set(RAND_CHANGE_SEC);
							textState[i] = TXT_STATE_RAND;
							break;
						case TXT_STATE_RAND:
							// A character with no glyph skips every overlay step and counts as
							// done here.
							if(textList[i] != -1) {
								textState[i] = TXT_STATE_SET;
							}
							 else {
								// リストが-1のときは、何も表示しない
								textState[i] = TXT_STATE_END;
								++resultTextLength;
							}
							break;
							
						case TXT_STATE_SET:
							// 重なった2番目の文字が出現するタイミング
							textCounter[i].set(SECOND_ADD_SEC);
							textState[i] = TXT_STATE_SECOND_ADD;
							break;
						case TXT_STATE_SECOND_ADD:
							// 3番目の文字が足されるタイミング
							textCounter[i].set(THIRD_ADD_SEC);
							textState[i] = TXT_STATE_THIRD_ADD;
							break;
						case TXT_STATE_THIRD_ADD:
							// 3番目の文字がアニメーションするタイミング
							textCounter[i].set(THIRD_SCALE_SEC);
							textState[i] = TXT_STATE_THIRD_ANIME;
							break;
						case TXT_STATE_THIRD_ANIME:
							// 2番目の文字がアニメーションするタイミング
							textCounter[i].set(SECOND_REMOVE_SEC);
							textState[i] = TXT_STATE_SECOND_ANIME;
							// 次のために初期化
							scale[i] = 1f;
							alpha2[i] = 0f;
							break;
						case TXT_STATE_SECOND_ANIME:
							// 全ての演算終了
							textState[i] = TXT_STATE_END;
							alpha1[i] = 0f;
							++resultTextLength;
							break;
						}
					}
					
					// This is true only after every character is at END, because the count started
					// at 1; with 3 characters it reaches 4 on the third END.
					if(resultTextLength > textLength) {
						totalStatus = ALL_STATE_SHOW;
						// 音を止める
						if(playSoundFlg) {
							PlatformFactory.get().getSEManager().stop(SoundEffects.COUNT);
							// SEがオフの場合はタイマーで終了させる
							if(OptionsManager.get().getOptions().isEnableSoundSe()) {
								totalStatus = ALL_STATE_JINGLE;
								PlatformFactory.get().getSEManager().playJingle(SoundEffects.SPIRIT_LEVELUP, new Runnable() {
									@Override
									public void run() {
										setFinish();
									}
								});
							}else {
								lastShowTimer.set(LAST_SHOW_SEC + additionalLastShow);
							}
						}else {
							lastShowTimer.set(LAST_SHOW_SEC + additionalLastShow);
						}
						// This leaves the character loop early, because every character is already
						// at END.
						break;
					}
				}
			}
			break;
		case ALL_STATE_SHOW:
			lastShowTimer.run();
			if(lastShowTimer.isFinished()) {
				setFinish();
			}
			break;
		case ALL_STATE_JINGLE:
			// ジングル終了時にsetFinishされる
			break;
		}
	}
	
	
		
	/**
	 * Draws the fader rect, the option images, then each visited character with its stacked
	 * copies; after END it keeps drawing the last frame until finishTimer runs out, since update()
	 * no longer changes the arrays.
	 */
	public void draw() {
		if(textList == null || totalStatus == ALL_STATE_NONE) {
			return;
		}
		if(totalStatus == ALL_STATE_END && finishTimer.isFinished()) {
			return;
		}
		
		if(showScreenRect) {
			SpriteBatch.get().drawRect(ShaderManager.getShaderName("fader", "fader")
									, 0, 0, -1000000.0f
									, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight()
									, winUniforms);
		}
		
		int screenW2 = VirtualManager.get().getScreenWidth() / 2;
		int screenH2 = VirtualManager.get().getScreenHeight() / 2;
		int textWidth = VirtualManager.get().getScaleInt(NIXIE_TEXT_WIDTH);
		int spaceWidth = VirtualManager.get().getScaleInt(SPACE_STRING_WIDTH);
		// For a screen 800 wide and three glyphs of scaled width 50, textWidthHalf is 75, so the
		// centers fall at 350, 400 and 450 and the string spans 325 to 475.
		int drawX = screenW2 - textWidthHalf + textWidth / 2 + VirtualManager.get().getScaleInt(offsetX);	// メイン文字列の原点を左端に揃える
		int drawY = screenH2 + VirtualManager.get().getScaleInt(offsetY);	// 画面の中心に出す
		
		// オプションイメージを表示
		for(int i = 0, len = optionImageList.size();i < len; ++i) {
			SynthesizerOptionData optImgData = optionImageList.get(i);
			if(optImgData.getImage() == null 
					|| optImgData.getImage().getUseTexture() == null) {
				continue;
			}
			
			SpriteBatch.get().draw2D(optImgData.getImage()
								, screenW2 + VirtualManager.get().getScaleInt(optImgData.getOffsetX())
								, screenH2 + VirtualManager.get().getScaleInt(optImgData.getOffsetY())
								, -1000001.0f
								, 0f
								, 0, 0
								, optImgData.getScale()
								, optImgData.getScale()
								, Align.CENTER);
		}
		
	
		String shaderName = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
		
		for(int i = 0; i < drawTextLength; ++i) {
			
			// サブテキストの開始点を変更する
			if(i == subTextStartIndex && subTextStartIndex != 0) {
				drawX = screenW2 - subTextWidthHalf + textWidth / 2 + VirtualManager.get().getScaleInt(offsetX2);	// サブ文字列の原点を左端に揃える
				drawY = screenH2 + VirtualManager.get().getScaleInt(offsetY2);	// 画面の中心に出す
			}
			
			// textRandomList stays -1 for space characters and for every character before the
			// first update() after setText(), so in both cases the pen only advances.
			if(textList[i] == -1 || textRandomList[i] == -1) {
				drawX += spaceWidth;
				continue;
			}
			
			TextureUsageInf texture = null;
			// The random glyph shows while the character still flickers, and the real glyph shows
			// from SET on or once the whole effect has left SET_ONCE.
			if(totalStatus <= ALL_STATE_SET_ONCE && textState[i] <= TXT_STATE_RAND) {
				texture = TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.values()[textRandomList[i]]);
			}else {
				texture = TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.values()[textList[i]]);
			}
			// 同じテキストを上に重ねる
			for(int j = 0; j < SHOW_TEXT_NUM_TBL[textState[i]]; ++j) {
				if(j == 0) {	// 最初はシェーダーを適用しない
					SpriteBatch.get().draw2D(texture
									, drawX, drawY
									, -1000001.0f
									, Align.CENTER);
				}else {
					if(j == 1) {
						// The shared pair is overwritten for each character, so each draw call
						// carries that character's own alpha.
						uniformPair1.setSecond(alpha1[i]);
					}
					else {
						uniformPair2.setSecond(alpha2[i]);
					}
					
					float dstScale;
					if(j == 1) {
						dstScale = 1f;
					}
					else {
						dstScale = scale[i];
					}
					SpriteBatch.get().draw2D(shaderName
									, texture
									, drawX
									, drawY
									, -1000001.0f
									, 0f
									, 0, 0
									, dstScale, dstScale
									, Align.CENTER
									, j == 1 ? uniform1 : uniform2
									);
				}
			}
			drawX += textWidth;
		}
	}

	/**
	 * テキストを入力
	 * @param txt	入力
	 * @param x		X座標オフセット(ゼロが中心)
	 * @param y		Y座標オフセット(ゼロが中心)
	 */
	public void setText(String txt, int x, int y) {
		setText(txt, x, y, null, 0, 0, null, false);
	}
	public void setText(String txt, int x, int y, String subTxt, int x2, int y2) {
		setText(txt, x, y, subTxt, x2, y2, null, false);
	}
	
	/**
	 * エフェクトに使うテキストを初期化します
	 * @param txt			メインテキスト
	 * @param x				メインテキスト表示オフセットX(ゼロが中心)
	 * @param y				メインテキスト表示オフセットY(ゼロが中心)
	 * @param subTxt		サブテキスト
	 * @param x2			サブテキスト表示オフセットX(ゼロが中心)
	 * @param y2			サブテキスト表示オフセットY(ゼロが中心)
	 * @param soundPlay		音を鳴らすときtrue
	 */
	public void setText(String txt, int x, int y, String subTxt, int x2, int y2, boolean soundPlay) {
		setText(txt, x, y, subTxt, x2, y2, null, soundPlay);
	}
	
	/**
	 * エフェクトに使うテキストを初期化します
	 * @param txt			メインテキスト
	 * @param x				メインテキスト表示オフセットX(ゼロが中心)
	 * @param y				メインテキスト表示オフセットY(ゼロが中心)
	 * @param subTxt		サブテキスト
	 * @param x2			サブテキスト表示オフセットX(ゼロが中心)
	 * @param y2			サブテキスト表示オフセットY(ゼロが中心)
	 * @param option		一緒に表示するイメージ
	 * @param soundPlay		音を鳴らすときtrue
	 */
	public void setText(String txt, int x, int y, String subTxt, int x2, int y2
			, List<SynthesizerOptionData> option, boolean soundPlay) {
		// A null or empty main text is ignored, and any running effect keeps its state.
		if(txt == null || txt.length() == 0) {
			return;
		}
		text = txt;
		offsetX = x;
		offsetY = y;
		subText = subTxt;
		offsetX2 = x2;
		offsetY2 = y2;
		playSoundFlg = soundPlay;
		
		// The old option textures are released before the new ones are used, so use() and
		// release() stay paired; when option is null the previous list is kept.
		if(option != null) {
			releaseOptionImage();
			optionImageList.addAll(option);
			for(SynthesizerOptionData data : optionImageList) {
				if(data.getImage() != null 
						&& data.getImage().getUseTexture() != null) {
					data.getImage().getUseTexture().use();
				}
			}
		}
		
		subTextLength = 0;
		if(subText == null || subText.length() == 0) {
			subTextStartIndex = 0;
		}else {
			subTextLength = subText.length();
			// For main text "AB" and sub text "CD", indices 0-1 hold the main text, indices 2-3
			// hold the sub text, and subTextStartIndex is 2.
			subTextStartIndex = txt.length();	// subTextの始まりがこのindexとなる
		}
		
		textLength = txt.length() + subTextLength;
		textList = new int[textLength];
		textRandomList = new int[textLength];
		textCounter = new HotTimer[textLength];
		textState = new int[textLength];
		scale = new float[textLength];
		alpha1 = new float[textLength];
		alpha2 = new float[textLength];

		// Only on the first call: fills textMap, calls use() on each glyph texture and loads the
		// timing properties.
		if(textMap == null) {
			textMap = new HashMap<String, Integer>();
			for(int i=0; i<TEXT_TABLE.length; i++) {
				textMap.put(TEXT_TABLE[i], i);
				
				TextureUsageInf texture = TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.values()[i]);
				texture.getUseTexture().use();
			}
			
			RAND_NEXT_SEC = (int)(SystemPropertyFacade.get().getProperty("synfont_next_sec"));
			RAND_CHANGE_SEC = (int)(SystemPropertyFacade.get().getProperty("synfont_change_sec"));
			SECOND_ADD_SEC = (int)(SystemPropertyFacade.get().getProperty("synfont_2nd_add_sec"));
			THIRD_ADD_SEC = (int)(SystemPropertyFacade.get().getProperty("synfont_3rd_add_sec"));
			THIRD_SCALE_SEC = (int)(SystemPropertyFacade.get().getProperty("synfont_3rd_anime_sec"));
			SECOND_REMOVE_SEC = (int)(SystemPropertyFacade.get().getProperty("synfont_2nd_anime_sec"));
			LAST_SHOW_SEC = (int)(SystemPropertyFacade.get().getProperty("synfont_last_show_sec"));
		}
		final int width = VirtualManager.get().getScaleInt(NIXIE_TEXT_WIDTH);
		final int spaceWidth = VirtualManager.get().getScaleInt(SPACE_STRING_WIDTH);
		
		textWidthHalf = 0;
		subTextWidthHalf = 0;
		
		for(int i=0; i<textLength; i++) {
			
			boolean subFlg = false;
			String checkKey = "";
			// Each character is looked up as a one-character string; one missing from textMap
			// becomes SPACE_STRING_CODE and adds the narrower space width.
			if(i >= subTextStartIndex && subTextStartIndex != 0) {
				subFlg = true;
				checkKey = subText.substring(i - subTextStartIndex, i - subTextStartIndex + 1);
			}else {
				checkKey = text.substring(i, i + 1);
			}
			
			// 対応する文字イメージを判定
			if(textMap.containsKey(checkKey)) {
				textList[i] = textMap.get(checkKey);
				if(subFlg) {
					subTextWidthHalf += width;
				}else {
					textWidthHalf += width;
				}
			}else {
				textList[i] = SPACE_STRING_CODE;
				if(subFlg) {
					subTextWidthHalf += spaceWidth;
				}else {
					textWidthHalf += spaceWidth;
				}
			}
			
			// ランダム番目は空にしておく
			textRandomList[i] = -1;
			
			textCounter[i] = new HotTimer();
			// With RAND_NEXT_SEC 3, characters 0, 1 and 2 get timers of 1, 4 and 7 frames.
			textCounter[i].set(RAND_NEXT_SEC * i + 1);	// 演算開始は少しずつオフセットをかけて行う
			textState[i] = TXT_STATE_APPEAR;
			scale[i] = 1.2f;
			alpha1[i] = 1f;
			alpha2[i] = 1f;
		}
		
		textWidthHalf /= 2;
		subTextWidthHalf /= 2;
		
		totalStatus = ALL_STATE_SET_ONCE;
		
		// draw() starts by visiting the first character, but skips it until update() gives it a
		// random glyph.
		drawTextLength = 1;
		resultTextLength = 1;	// 全文字が終了するとtextLengthを超える
		
		// 初期化しておく
		finishTimer.setFinish();
		
		// The count sound plays only when sound was requested; otherwise it is stopped.
		if(playSoundFlg) {
			PlatformFactory.get().getSEManager().play(SoundEffects.COUNT, true);
		}else {
			PlatformFactory.get().getSEManager().stop(SoundEffects.COUNT);
		}
		
	}
	
	/**
	 * True only once the effect is at END and any timer set by setFinishTimer() has run out.
	 */
	public boolean isFinished() {
		return (totalStatus == ALL_STATE_END && finishTimer.isFinished());
	}
	
	/**
	 * Ends the effect from any state, and is also the jingle callback: releases the option
	 * textures and stops both sounds.
	 */
	public void setFinish() {
		releaseOptionImage();
		totalStatus = ALL_STATE_END;
		PlatformFactory.get().getSEManager().stop(SoundEffects.SPIRIT_LEVELUP);
		PlatformFactory.get().getSEManager().stop(SoundEffects.COUNT);
	}
	
	/**
	 * Same as setFinish(), but only when the character at index has reached END; index must lie
	 * within the arrays from the last setText().
	 */
	public void setFinishAfterMainMessage(int index) {
		if(textState[index] == TXT_STATE_END) {
			releaseOptionImage();
			totalStatus = ALL_STATE_END;
			PlatformFactory.get().getSEManager().stop(SoundEffects.SPIRIT_LEVELUP);
			PlatformFactory.get().getSEManager().stop(SoundEffects.COUNT);
		}
	}
	
	/**
	 * Calls release() for each texture that setText() called use() on, then empties the list.
	 */
	private void releaseOptionImage() {
		for(SynthesizerOptionData data : optionImageList) {
			if(data.getImage() != null 
					&& data.getImage().getUseTexture() != null) {
				data.getImage().getUseTexture().release();
			}
			
		}
		optionImageList.clear();
	}
	
	/**
	 * Returns to idle and restores the background and extra-show defaults; option images and
	 * per-character arrays are left as they are.
	 */
	public void reset() {
		totalStatus = ALL_STATE_NONE;
		showScreenRect = true;
		additionalLastShow = 0;
	}
	
	public void setShowScreenRect(boolean showScreenRect) {
		this.showScreenRect = showScreenRect;
	}
	
	public boolean isDuringAnimation() {
		return (totalStatus != ALL_STATE_NONE && totalStatus != ALL_STATE_END);
	}
	
	/**
	 * Must come after setText(), which marks the finish timer finished; draw() then keeps drawing
	 * after END until update() has run this timer out.
	 */
	public void setFinishTimer(int endTime) {
		finishTimer = new HotTimer();
		finishTimer.set(endTime);
	}
}
