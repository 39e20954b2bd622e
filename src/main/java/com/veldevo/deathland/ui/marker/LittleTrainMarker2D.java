/*
 * Draws a column of three arrow sprites spaced 20 pixels apart, either at a fixed point or stacked
 * above a component's top edge. The sprites bob vertically, and each one lags the one before by
 * two animation frames, so they move as a wave. update advances the timer and tracks the
 * component, and draw renders the column.
 */
package com.veldevo.deathland.ui.marker;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.utils.HotTimer;

public class LittleTrainMarker2D implements Marker2D {
	
	/**
	 * 
	 *  コンストラクタ。
	 */
	public LittleTrainMarker2D(int x, int y) {
		// With this constructor component stays null, so update never moves the sprites.
		drawX = new int[]{x,x,x};
		drawY = new int[]{y,y-20,y-40};
		timer.set(600, true);
	}
	
	/**
	 *  コンストラクタ。
	 */
	public LittleTrainMarker2D(UIComponent target) {
		// drawX and drawY stay null until the first update, so update must run before draw.
		component = target;
		timer.set(600, true);
	}

	@Override
	public void update() {
		timer.run();
		
		
		if (component != null) {
			int centerPositionX = component.getXPosition() + component.getWidth() / 2;
			int centerPositionY = component.getYPosition() + component.getHeight() / 2;
			int halfHeight = component.getHeight() / 2;

			// The positions are recomputed from the component's top edge on every update, with new
			// arrays each time.
			drawX = new int[]{centerPositionX, centerPositionX, centerPositionX};
			drawY = new int[]{centerPositionY - halfHeight, 
							  centerPositionY - halfHeight - 20, 
							  centerPositionY - halfHeight - 40};
		}
		nowFrame = (int) (timer.getElapsedTimeRatio() * (animOffset.length - 1));
		

	}

	
	/**
	 * 描画処理 
	 */
	@Override
	public void draw() {
		
		TextureUsageInf tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_TUTORIAL_ARROW2);

		for (int i = 0; i < drawX.length; i++) {
			//!< アニメーション遅らせる用のフレーム。
			int delayFrame = nowFrame - i*2;
			delayFrame += animOffset.length;
			delayFrame %= animOffset.length > 0 ? animOffset.length : 1;
			
			// Unlike the circumdator, the pixel offset of -22..0 is applied without VirtualManager
			// scaling, and the pivot is the texture centre.
			SpriteBatch.get().draw2D(tex,
					drawX[i],
					drawY[i] + (animOffset[delayFrame]-11),
					-1000.0f,
					0,
					tex.getClippingRect().width()/2,
					tex.getClippingRect().height()/2,
					1.0f,
					1.0f,
					Align.CENTER);
		}

	}
	
	/*********************************************************************
	*instance
	*********************************************************************/
	
	//!<Y方向に移動させるアニメーションデータ。
	int[] animOffset = { 0, -4, -8, -10, -11, -10, -8, -4, 0, 4, 8, 10, 11, 10, 8, 4 };
	
	//!<現在のアニメーション番号。
	int nowFrame = 0;
	
	//!< 動きタイマー。
	HotTimer timer = new HotTimer();

	//!< 描画位置。
	int[] drawX;	
	int[] drawY;

	UIComponent component;
	
}
