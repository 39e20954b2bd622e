/*
 * Draws a skill name as a centred row of glyph sprites that grow in one after another and then
 * stay up for a second. setText maps each character to a glyph code through the skill word map,
 * makes one ScaleAnime per character and starts the first. update steps the state machine
 * SCALEING, SHOW, END, NONE, and draw renders only in SCALEING and SHOW. setText, update and draw
 * are synchronized.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.entity.facade.skill.SkillWordFacade;
import com.veldevo.deathland.resource.texturedata.TxtFontSkill;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

import java.util.Map;

public class SkillFontEffect {
	/**
	 * Marks a character with no entry in the word map; it is not drawn, but moves the pen by the
	 * space width.
	 */
	private static final int SPACE_STRING_CODE = -1;
	/**
	 * Widths are virtual units, converted with VirtualManager.getScaleInt at draw time.
	 */
	private static final int NIXIE_TEXT_WIDTH = 50;
	private static final int SPACE_STRING_WIDTH = 24;
	
	/** テキスト */
	private String text = null;
	
	/** スキルフォントエフェクトを表示する座標 */
	private Vector3F position;
	
	/** 表示するテキストのマップ */
	private Map<String, Integer> textMap;
	
	/** テキストの長さ */
	private int textLength;
	
	/** 表示するテキストのリスト */
	private int[] textList;
	
	/** 文字ごとの拡大・縮小アニメ */
	private ScaleAnime[] scaleAnimes;

	/** テキストを表示するXY座標 */
	private int startDrawX;
	/**
	 * Added to the position's Y and, unlike the widths, not scaled.
	 */
	private int startDrawY = -80;
	
	/** アニメーションのステータス */
	private AnimeState animeState;
	private enum AnimeState {
		/** なし */
		NONE,
		/** 拡大・縮小アニメ中 */
		SCALEING,
		/** 表示中 */
		SHOW,
		/** 終了 */
		END,
	}
	
	/**
	 * Holds the text for 1000 ms after the last glyph finishes growing; it is set in setText and
	 * only run in SHOW.
	 */
	private HotTimer showTimer;
	
	/** 拡大・縮小アニメのクラス */
	public class ScaleAnime{
		/** 縮小アニメのミリ秒 */
		private static final int SCALE_TIME = 300;
		/** 縮小アニメ用タイマー */
		private HotTimer timer;
		/** 現在のスケール */
		private float scale;
		/** スケールアニメ中か */
		private boolean scaling;

		/**
		 * コンストラクタ
		 */
		public ScaleAnime() {
			// The 300 ms timer runs only after scaleStart, so a glyph that has not started keeps
			// scale 0.
			timer = new HotTimer();
			timer.set(SCALE_TIME);
			scale = 0.0f;
			scaling = false;
		}
		
		/**
		 * アニメ表示のアップデート
		 */
		public void update() {
			if(timer.isFinished() == false) {
				if(scaling == true) {
					timer.run();
					// Scale is 1 minus the remaining fraction; 120 ms left of 300 gives 0.4, so
					// scale is 0.6.
					scale = 1.0f - getRecastTimeLeftPercent();
				}
			}
		}
		
		/** 
		 * 縮小アニメの残り時間
		 * @return 残り時間(縮小アニメ前は終了状態)
		 */
		public float getRecastTimeLeftPercent() {
			if (timer != null) {
				// An unset timer on a started animation counts as finished.
				if (timer.isUnset() == true && scaling == true) {
					return 0.0f;
				}
				// Remaining fraction of the animation; 180 ms left gives 0.6.
				return (float) timer.getRemainingMillis() / (float) SCALE_TIME;
			}
			return 1.0f;
		}

		/**
		 * 現在のスケールの取得
		 * @return 現在のスケール
		 */
		public float getScale() {
			return scale;
		}

		/**
		 * 拡大・縮小を始める
		 */
		public void scaleStart() {
			scaling = true;
		}
		
		/**
		 * 表示のスケールが再生されているか
		 * @return 再生されていれば true,そうでなければ false
		 */
		public boolean isScaling() {
			return scaling;
		}
	}
	
	/**
	 * コンストラクタ
	 */
	public SkillFontEffect() {
		text = null;
		position = new Vector3F();
		textList = null;
		scaleAnimes = null;
		textMap = null;
		textLength = 0;
		startDrawX = 0;
		animeState = AnimeState.NONE;
		showTimer = new HotTimer();
	}
	
	/**
	 * 表示するテキストの設定
	 * @param txt 表示するテキスト
	 */
	public synchronized void setText(String txt) {
		text = txt;

		// txt must be non-null and non-empty: null throws here and an empty string throws at
		// scaleAnimes[0] below.
		textLength = txt.length();
		textList = new int[textLength];
		scaleAnimes = new ScaleAnime[textLength];
		
		if(textMap == null) {
			// The map is fetched once and reused by later setText calls.
			textMap = SkillWordFacade.get().getMap();
		}
		
		for(int i = 0; i< textLength; i++) {
			// 1文字ずつチェックして表示する画像を変える
			String checkKey = text.substring(i, i+1);
			if (textMap.containsKey(checkKey)) {
				textList[i] = textMap.get(checkKey);
			} else {
				textList[i] = SPACE_STRING_CODE;
			}
			scaleAnimes[i] = new ScaleAnime();
		}
		
		// 最初の文字だけアニメ開始
		animeState = AnimeState.SCALEING;
		scaleAnimes[0].scaleStart();
		// Set now but run only after the state reaches SHOW.
		showTimer.set(1000);
	}
	
	/**
	 * 表示のアップデート
	 */
	public synchronized void update() {
		switch (animeState) {
		case SCALEING:
			// 拡大・縮小を表示中
			int len = textLength;
			for (int i = 0; i < len; i++) {
				scaleAnimes[i].update();
				// 現在のスケールアニメ終了60%で次のアニメーション開始
				if (i < textLength-1 && scaleAnimes[i].getRecastTimeLeftPercent() < 0.6f && scaleAnimes[i+1].isScaling() == false) {
					scaleAnimes[i+1].scaleStart();
				}
				// SHOW begins only when the last glyph's remaining fraction is exactly 0.
				if (scaleAnimes[textLength - 1].getRecastTimeLeftPercent() == 0.0f) {
					animeState = AnimeState.SHOW;
				}
			}
			break;
		case SHOW:
			// 表示中
			showTimer.run();
			if (showTimer.isFinished() == true) {
				animeState = AnimeState.END;
			}
			break;
		case END:
			// 終了
			animeState = AnimeState.NONE;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 表示
	 */
	public synchronized void draw() {
		if (animeState != AnimeState.NONE && animeState != AnimeState.END) {
			/** 数字１文字の幅 */
			int nixieWidth = VirtualManager.get().getScaleInt(NIXIE_TEXT_WIDTH);
			/** スペース一文字の幅 */
			int spaceWidth = VirtualManager.get().getScaleInt(SPACE_STRING_WIDTH);
			
			// 最初の文字を描く位置を求める
			if(textLength % 2 == 0) {
				//文字数が偶数の場合
				startDrawX = (nixieWidth / 2) + (((textLength / 2) - 1) * nixieWidth);
			} else {
				// Centres the row on position X. With an even count of 4 and width 50 the offset
				// is 25 + 50 = 75, so glyph centres sit at -75, -25, 25 and 75; with an odd count
				// of 3 the offset is 50, giving -50, 0 and 50.
				startDrawX = ((int) Math.floor(textLength / 2)) * nixieWidth;
			}
			
			/** 表示するXフレーム */
			float drawX = position.getX() - startDrawX;
			/** 表示するYフレーム */
			float drawY = position.getY() + startDrawY;
			for(int i = 0; i<textLength; i++) {
				// The code is used as an ordinal of TxtFontSkill.IMGID, and each glyph is drawn
				// centred at its own ScaleAnime's scale.
				if(textList[i] != SPACE_STRING_CODE) {
					// TextureUsageInfからテクスチャを取り出し
					UITextureInf texture = new UITextureInf(TxtFontSkill.getUsageInfo(TxtFontSkill.IMGID.values()[textList[i]]));
					// 描画
					SpriteBatch.get().draw2D(
							texture.getTextureUsageInf(), (int) drawX, (int) drawY, 1.0E9f, 0.0f,
							0, 0, scaleAnimes[i].getScale(), scaleAnimes[i].getScale(), Align.CENTER);
					// Xのフレームを次に移す
					drawX += nixieWidth;
				} else {
					// スペース文字の場合はX軸だけ足す
					drawX += spaceWidth;
				}
			}
		}
	}
	/**
	 * 描画するポジションの設定
	 * @param x X座標
	 * @param y Y座標
	 * @param z Z座標
	 */
	public void setDrawPosition(float x, float y, float z) {
		// draw reads only X and Y.
		position.setX(x);
		position.setY(y);
		position.setZ(z);
	}

	/**
	 * 終了状態にする
	 */
	public void setEnd() {
		// Stops drawing at once; the next update turns END into NONE.
		animeState = AnimeState.END;
	}

}
