/*
 * Draws four arrow sprites around a UI component at the middles of its sides, each rotated by its
 * own angle and bobbing along one axis. update re-reads the component's bounds, so the arrows
 * follow it as it moves. update also picks the animation frame from a repeating timer, and draw
 * applies that frame scaled through VirtualManager.
 */
package com.veldevo.deathland.ui.marker;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;

/**
 * 対象コンポーネントの周囲4方向に矢印を表示するマーカー。
 */
public class CircumdatorMarker2D implements Marker2D {

	/*********************************************************************
	 * instance
	 *********************************************************************/
	//!<4方向の描画x-yポジション。
	int[] drawX = new int[4];
	/**
	 * Index 0 is the centre x at centre y plus halfHeight, index 1 the left edge, index 2 centre y
	 * minus halfHeight, and index 3 the right edge.
	 */
	int[] drawY = new int[4];
	
	//!< 4方向それぞれの向き。
	float[] angle = new float[]{180,270,0,90};
	
	//!<XY方向に移動させるアニメーションデータ。
	int[] animOffset = { 0, -4, -8, -10, -11, -10, -8, -4, 0, 4, 8, 10, 11, 10, 8, 4 };
	
	//!<現在のアニメーション番号。
	int nowFrame = 0;
	
	HotTimer timer = new HotTimer();
	
	UIComponent component;
	
	/**
	 * Unit direction for each arrow; exactly one of x or y is non-zero, so each arrow moves along
	 * a single axis.
	 */
	float offsetX[] = new float[]{0,1, 0, -1};
	float offsetY[] = new float[]{-1,0, 1, 0};
	
	/**
	 *  コンストラクタ。
	 */
	public CircumdatorMarker2D(UIComponent target) {
		component = target;
		timer.set(600, true);
	}

	@Override
	public void update() {
		timer.run();
		
		// The elapsed ratio times 15 gives the frame index; for example a ratio of 0.5 gives
		// (int)7.5 = 7, offset -4.
		nowFrame = (int) (timer.getElapsedTimeRatio() * (animOffset.length - 1));
		
		//!< 4つ頂点情報の更新。
		int halfWidth = component.getWidth() / 2;
		int halfHeight = component.getHeight() / 2;
		
		int centerPositionX = component.getXPosition() + halfWidth;
		int centerPositionY = component.getYPosition() + halfHeight;
		
		//!< 中心から4方向の位置をセット。
		drawX[0] = centerPositionX;
		drawX[1] = centerPositionX - halfWidth;
		drawX[2] = centerPositionX;
		drawX[3] = centerPositionX + halfWidth;

		drawY[0] = centerPositionY + halfHeight;
		drawY[1] = centerPositionY;
		drawY[2] = centerPositionY - halfHeight;
		drawY[3] = centerPositionY;
	}

	
	/**
	 * 描画処理 
	 */
	@Override
	public void draw() {
		
		TextureUsageInf tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_TUTORIAL_ARROW2);

		for (int i = 0; i < drawX.length; i++) {
			// Subtracting 11 maps the offsets to -22..0, so each arrow moves only against its
			// direction; at frame 4 (-11), arrow 1 shifts x by -22 before scaling.
			SpriteBatch.get().draw2D(tex,
					drawX[i] + VirtualManager.get().getScaleInt((int)(offsetX[i]*(animOffset[nowFrame]-11))),
					drawY[i] + VirtualManager.get().getScaleInt((int)(offsetY[i]*(animOffset[nowFrame]-11))),
					-1000.0f,
					angle[i],
					0, 0,
					1.0f,
					1.0f,
					Align.CENTER);
		}

	}
}
