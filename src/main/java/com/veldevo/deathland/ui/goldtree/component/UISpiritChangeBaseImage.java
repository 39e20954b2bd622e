/*
 * Draws a light sprite over the image, centred on it, which turns 3 per update and pulses in size
 * over a 120-update cycle. onUpdate advances both values every update, even while hidden. onDraw
 * adds the overlay after the image, only when the animation flag and visibility are both on.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;

/**
 * 回転・拡縮する光のエフェクトを重ねて描画するイメージ
 */
public class UISpiritChangeBaseImage extends UIImage {

	//アニメーションのフレーム数
	private int animeFrame;



	private final int SCALE_END00 = 30;
	private final int SCALE_END01 = 60;
	private final int SCALE_END02 = 90;
	private final int SCALE_END03 = 120;


	//アニメーションの表示、非表示を管理する
	private boolean animationVisible = true;

	// 回転量
	private float rotation = 0.0F;

	private float scale = 1f;


	public void setAnimationVisible(boolean v) {
		this.animationVisible = v;
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();

		// 360を超えたらぶった切る
		rotation += 3.0F;

		if (rotation > 360) {
			rotation -= 360;
		}

		animeFrame++;

		// Scale falls from 1.0 to 0.85 by update 30, rises to about 1.1 by 60, falls to about 0.9
		// by 90 and climbs back near 1.0. At update 120, frame and scale reset to 0 and 1.0.
		if (animeFrame <= SCALE_END00) 				{
			scale = 1.0f - (animeFrame * 0.005f);
		} else if (animeFrame <= SCALE_END01) 		{
			scale = 0.85f + ((animeFrame - SCALE_END00) * 0.00833f);
		} else if (animeFrame <= SCALE_END02) 		{
			scale = 1.1f- ((animeFrame - SCALE_END01) * 0.00666f);
		} else if (animeFrame <= SCALE_END03)		{
			scale = 0.9f + ((animeFrame - SCALE_END02) * 0.00333f);

			if (animeFrame >= SCALE_END03){			// 120 ended...

				animeFrame = 0;
				scale = 1.0f;
			}
		}

	}

	@Override
	protected void onDraw() {
		super.onDraw();

		if (animationVisible && isVisible()) {
			int width3 = getWidth() / 2;
			int height3 = getHeight() / 2;

			SpriteBatch.get().draw2D(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_LIGHT01),
					getXPosition() + width3, getYPosition() + height3, zValue + 0.1f,
					rotation + rotAngle, getScaleX()* scale, getScaleY()* scale,
					Align.CENTER);

		}
	}



}
