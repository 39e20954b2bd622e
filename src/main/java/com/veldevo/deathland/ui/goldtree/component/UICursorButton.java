/*
 * A button that also draws a cursor sprite centred on itself and slides it back and forth.
 * onXmlPropertiesSet fills in defaults, builds cursorTexture and starts a 250 ms timer. onUpdate
 * moves cursorX across a 16-unit span on each leg, flips direction when the timer ends, and pauses
 * while the button is highlighted. onDraw then draws the sprite through drawCursorImage. A button
 * given a syncCursor copies that button's offset and direction instead of running its own, and
 * pauses or restarts that button's timer based on its own highlight state. A direction of -1
 * mirrors both the offset and the sprite.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;

/**
 * カーソル付きボタン
 * 
 */
public class UICursorButton extends UIButtonEx {

	/** カーソル画像移動幅 */
	private static final float CURSOR_MOVE_LENGTH = 16.0f;
	private static final float CURSOR_MOVE_LENGTH_HALF = CURSOR_MOVE_LENGTH / 2.0f;
	/** カーソルアニメ間隔 */
	private static final int CURSOR_ANIME_INTERVAL = 250;
	
	/** カーソル画像リソースID */
	public String cursorImageDef = null;
	
	/** カーソルテクスチャ */
	protected UITextureInf cursorTexture = null;
	
	/** カーソル現在の移動幅 */
	private int cursorX = 0;
	/** カーソルアニメーションタイマー */
	private HotTimer cursorTimer = new HotTimer();
	/** カーソルの移動方向フラグ */
	private boolean cursorDirFlg = false;
	/** カーソルの移動方向 */
	private int direction = 1;
	
	/** 同期カーソル */
	private transient UICursorButton syncCursor = null;
	
	@Override
	public int getWidth() {
		if( isCalculateSize() == false){
			return 0;
		}
		// When the base size is zero or less, falls back to the cursor texture's clip size times
		// the VirtualManager scale, so a button with an empty image still takes the cursor's size.
		int w = super.getWidth();
		if( w <= 0 ) {
			if ( cursorTexture != null) {
				w = (int)( cursorTexture.getClippingRectWidth() * VirtualManager.get().getScaleFloat(getScaleX()) );
			}
		}
		return w;
	}
	
	@Override
	public int getHeight() {
		if( isCalculateSize() == false){
			return 0;
		}
		int h = super.getHeight();
		if( h <= 0 ) {
			if ( cursorTexture != null) {
				h = (int)( cursorTexture.getClippingRectHeight() * VirtualManager.get().getScaleFloat(getScaleY()) );
			}
		}
		return h;
	}
	
	@Override
	protected void onUnload() {
		super.onUnload();
		if (cursorTexture != null) {
			cursorTexture.release();
		}

	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		if (cursorTexture != null) {
			cursorTexture.load();
		}
	}
	
	@Override
	protected void onXmlPropertiesSet(final UIParser parser) {
		if (imageDef == null) {
			imageDef = "";
		}
		if (highImageDef == null) {
			highImageDef = "";
		}
		// ボタンのデフォルト画像
		if( cursorImageDef == null){
			cursorImageDef = "InterfaceBase.IMG_ID_BACK_CURSOR";
		}
		super.onXmlPropertiesSet(parser);
		
		// テクスチャをセット
		if (cursorImageDef != null) {
			// Built after the super call, from the same parser, so the cursor texture is made once
			// per properties pass.
			cursorTexture = new UITextureInf(parser.parseTextureUsage(cursorImageDef));
		}
		
		// カーソルタイマーセット
		cursorTimer.set(CURSOR_ANIME_INTERVAL);
		
		// 方向により表示画像を変える
		if( action.equals("right") ){
			// ボタンの登録されたアクションが「右方向の動作をする場合」，画像のX座標の値を反転する
			direction = -1;
		}
	}
	
	
	@Override
	protected void onUpdate() {
		super.onUpdate();
		
		// With a sync source set, this button never advances its own timer; it only mirrors the
		// source's cursorX and cursorDirFlg.
		if( syncCursor != null ){
			if( syncCursor.cursorTimer != null &&
				syncCursor.cursorTimer.isUnset() == false ){
				// カーソル座標で同期
				if( getButtonStatus() == BUTTON_EX_STATUS.HIGHLIGHT) {
					// アニメを停止
					if( syncCursor.cursorTimer.isPause() == false ){
						syncCursor.cursorTimer.pause();
					}
				} else {
					// アニメを再開
					if( syncCursor.cursorTimer.isPause() == true ){
						syncCursor.cursorTimer.restart();
					}
				}
				
				// 同じアニメにするように同期
				cursorX = syncCursor.cursorX;
				cursorDirFlg = syncCursor.cursorDirFlg;
			}
		} else {
			// カーソルアニメーション
			if( cursorTimer != null &&
					cursorTimer.isUnset() == false ){
				if( getButtonStatus() == BUTTON_EX_STATUS.HIGHLIGHT) {
					// アニメを停止
					if( cursorTimer.isPause() == false ){
						cursorTimer.pause();
					}
				} else {
					// アニメを再開
					if( cursorTimer.isPause() == true ){
						// The frame that resumes a paused timer does not advance it, and movement
						// starts again on the next update.
						cursorTimer.restart();
					} else {
						cursorTimer.run();
						
						if( cursorDirFlg == true ){
							// Traced values for cursorDirFlg true: ratio 0 gives -8, 0.5 gives 0
							// and 1 gives 8; the other branch runs from 8 to -8. The cast
							// truncates toward zero, so a ratio of 0.3 gives -3.2, which becomes
							// -3.
							cursorX = (int)(cursorTimer.getElapsedTimeRatio() * CURSOR_MOVE_LENGTH - CURSOR_MOVE_LENGTH_HALF);
						} else {
							cursorX = (int)(CURSOR_MOVE_LENGTH - cursorTimer.getElapsedTimeRatio() * CURSOR_MOVE_LENGTH - CURSOR_MOVE_LENGTH_HALF);
						}
						if(cursorTimer.isFinished() == true){
							cursorTimer.set(CURSOR_ANIME_INTERVAL);
							cursorDirFlg = !cursorDirFlg;
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onDraw() {
		super.onDraw();
		
		// カーソル画像描画
		if (cursorImageDef != null && cursorTexture != null) {
			// 中央描画
			drawCursorImage(cursorTexture.getTextureUsageInf(), (cursorX - 6 )*direction, 0, -0.1f);
		}
	}
	
	/**
	 * 画像を描画します
	 * @param tex 描画するテクスチャ
	 * @param offsetX X座標補正値
	 * @param offsetY Y座標補正値
	 * @param offsetZ Z座標補正値
	 */
	private void drawCursorImage(final TextureUsageInf tex, final int offsetX, final int offsetY, final float offsetZ) {
		
		// A negative direction gives a negative X scale, which mirrors the sprite to match the
		// flipped offset.
		float scaleX = getScaleX() * direction;
		// 中央描画
		if (useShader.length() <= 0) {
			if( isClippingRequired() == true) {
				SpriteBatch.get().draw2D(
						GoldTree.get().getClipSpriteShaderName(),
						tex,
						getXPosition() + (getWidth() / 2) + offsetX,
						getYPosition() + (getHeight() / 2),
						zValue - offsetZ,
						getRotAngle(),
						scaleX,
						getScaleY(),
						Align.CENTER,
						getParent().getClippingUniforms());
			} else {
				SpriteBatch.get().draw2D(
						tex,
						getXPosition() + (getWidth() / 2) + offsetX,
						getYPosition() + (getHeight() / 2),
						zValue - offsetZ,
						getRotAngle(),
						scaleX,
						getScaleY(),
						Align.CENTER);
			}
		} else {
			SpriteBatch.get().draw2D(
					useShader,
					tex,
					getXPosition() + (getWidth() / 2) + offsetX,
					getYPosition() + (getHeight() / 2),
					zValue - offsetZ,
					getRotAngle(),
					scaleX,
					getScaleY(),
					Align.CENTER,
					myUniforms);
		}
	}
	
	
	// GET/SET/METHOD
	
	/**
	 * 同期カーソルをセット
	 * @param cursor 同期カーソル
	 */
	public void setSyncCursor(UICursorButton cursor ) {
		syncCursor = cursor;
	}
}
