/*
 * Mirrored button: each layer is drawn as two halves, one anchored at the component center with
 * Align.RIGHT and one anchored at the right edge with a negated X scale and Align.LEFT. Width is
 * therefore twice the normal texture's clip width, and width and height are computed from that
 * texture once and then cached. onDraw stores half the width and height in widthHalf and
 * heightHalf, then layers the normal image, the highlight or select image, the icon and the
 * effect, each at a larger z offset. The overridden drawImage and drawEffect read those halves, so
 * they depend on onDraw having set them first.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;

/** Mirroring button component. Each image is drawn twice, once normally and once mirrored beside it. */
public class UIMirrorButton extends UIButtonEx {

	/**
	 * -1 means not computed yet; this class never resets the cache, so later scale or texture
	 * changes do not alter the reported size.
	 */
	private int	cacheWidth		= -1;
	private int	cacheHeight		= -1;

	public UIMirrorButton() {
	
	}

	public UIMirrorButton(UIMirrorButton src) {
	
		super(src);
	
		if (src != null) {
			// The copy reports the same cached size without recomputing it.
			this.cacheWidth = src.cacheWidth;
			this.cacheHeight = src.cacheHeight;
		}
	
	}

	@Override
	public int getWidth() {

		int w = 0;

		// With size calculation off, the width is 0 and nothing is cached.
		if (isCalculateSize()) {
			if (cacheWidth != -1) {
				w = cacheWidth;
			} else if (txtUsasge != null) {
				// Clip width times the virtual X scale, truncated, then doubled for the two
				// halves; e.g. 50 at scale 1.5 gives 75, cached as 150. With no texture the result
				// is 0 and stays uncached, so a later call can still compute it.
				cacheWidth = (int)(txtUsasge.getClippingRectWidth() * VirtualManager.get().getScaleFloat(getScaleX())) * 2;
				w = cacheWidth;
			}
		}
		

		return w;
	}

	@Override
	public int getHeight() {
		int h = 0;
		
		if ( isCalculateSize() )
		{
			if (cacheHeight != -1) {
				h = cacheHeight;
			} else if (txtUsasge != null) {
				// Height is not doubled because the two halves sit side by side.
				cacheHeight = (int)(txtUsasge.getClippingRectHeight() * VirtualManager.get().getScaleFloat(getScaleY()));
				h = cacheHeight;
			}
		}
		

		return h;
	}

	@Override
	protected void onDraw() {

		// widthHalf and heightHalf are fields that drawImage and drawEffect read, so they are
		// refreshed before any layer is drawn.
		widthHalf = getWidth() / 2;
		heightHalf = getHeight() / 2;

		// draw normal status 
		if (txtUsasge != null) {
			// The normal image is always drawn first; the state layers go on top at z offsets 0.1
			// and 0.2, and they fall back to the normal image when their own texture is missing.
			drawImage(txtUsasge.getTextureUsageInf(),0.0f);
		}

		// draw for highlight and selected status
		if (buttonStatus == BUTTON_EX_STATUS.HIGHLIGHT) {
			if (highTexture != null) {
				drawImage(highTexture.getTextureUsageInf(),0.1f);
			} else if (txtUsasge != null) {
				drawImage(txtUsasge.getTextureUsageInf(),0.0f);
			}
		} else if (buttonStatus == BUTTON_EX_STATUS.SELECT) {
			if (selectTexture != null) {
				drawImage(selectTexture.getTextureUsageInf(),0.2f);
			} else if (txtUsasge != null) {
				drawImage(txtUsasge.getTextureUsageInf(),0.0f);
			}
		}

		// draw icon
		if (iconTexture != null && iconVisible == true) {
			drawImage(iconTexture.getTextureUsageInf(),0.3f);
		}
	
		// draw effect
		if (effectFlg && effectTexture != null) {
			drawEffect(effectTexture.getTextureUsageInf(),0.4f,effectScale);
		}
	}

	@Override
	protected void drawImage(TextureUsageInf tex,float z_value_diff) {

		// Shifts the mirrored half when the animation scale departs from the X scale; e.g.
		// widthHalf 75, animeScale 1.2 and scaleX 1.0 give an offset of about 15.
		int iOffs = (int)(widthHalf * (animeScale - getScaleX()));

		if (useShader.length() <= 0) {

			// The clip shader and the parent's clipping uniforms are used only when no custom
			// shader is set; a custom shader gets myUniforms and no clipping.
			if (isClippingRequired() == true) {
				
				// draw right
				SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(), tex, getXPosition() + widthHalf,
						getYPosition() + heightHalf, zValue - z_value_diff, getRotAngle(), getScaleX() * animeScale,
						getScaleY() * animeScale, Align.RIGHT, getParent().getClippingUniforms());

				// draw left
				SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(), tex,
						getXPosition() + getWidth() + iOffs, getYPosition() + heightHalf, zValue - z_value_diff,
						getRotAngle(), -(getScaleX() * animeScale), getScaleY() * animeScale, Align.LEFT,
						getParent().getClippingUniforms());

			} else {

				// draw right
				SpriteBatch.get().draw2D(tex, getXPosition() + widthHalf, getYPosition() + heightHalf,
						zValue - z_value_diff, getRotAngle(), getScaleX() * animeScale, getScaleY() * animeScale,
						Align.RIGHT);

				// draw left
				SpriteBatch.get().draw2D(tex, getXPosition() + getWidth() + iOffs, getYPosition() + heightHalf,
						zValue - z_value_diff, getRotAngle(), -(getScaleX() * animeScale), getScaleY() * animeScale,
						Align.LEFT);
			}

		} else {

			// draw right
			SpriteBatch.get().draw2D(useShader, tex, getXPosition() + widthHalf, getYPosition() + heightHalf,
					zValue - z_value_diff, getRotAngle(), getScaleX() * animeScale, getScaleY() * animeScale,
					Align.RIGHT, myUniforms);

			// draw left
			SpriteBatch.get().draw2D(useShader, tex, getXPosition() + getWidth() + iOffs, getYPosition() + heightHalf,
					zValue - z_value_diff, getRotAngle(), -(getScaleX() * animeScale), getScaleY() * animeScale,
					Align.LEFT, myUniforms);

		}
	
	}

	@Override
	protected void drawEffect( TextureUsageInf tex,float z_value_diff,float effect_scale) {

		// Uses the same mirror offset as drawImage; effect_scale enlarges the two images but not
		// this offset.
		int iOffs = (int)(widthHalf * (animeScale - getScaleX()));

		// Unlike drawImage, useShader is not consulted here: effects always use the clip shader or
		// the default sprite draw.
		if( isClippingRequired() == true )
		{
			// draw right 
			SpriteBatch.get().draw2D(
				GoldTree.get().getClipSpriteShaderName(),
				tex , 
				getXPosition() + widthHalf , 
				getYPosition() + heightHalf , 
				zValue - z_value_diff , 
				getRotAngle() , 
				getScaleX() * animeScale * effect_scale ,
				getScaleY() * animeScale * effect_scale ,
				Align.RIGHT,
				getParent().getClippingUniforms());

			// draw left 
			SpriteBatch.get().draw2D(
                GoldTree.get().getClipSpriteShaderName(),
				tex , 
				getXPosition() + getWidth() + iOffs , 
				getYPosition() + heightHalf , 
				zValue - z_value_diff , 
				getRotAngle() , 
				-(getScaleX() * animeScale * effect_scale) ,
				getScaleY() * animeScale * effect_scale ,
				Align.LEFT ,
				getParent().getClippingUniforms() );

		}
		else
		{
			// draw right 
			SpriteBatch.get().draw2D(
				tex , 
				getXPosition() + widthHalf , 
				getYPosition() + heightHalf , 
				zValue - z_value_diff , 
				getRotAngle() , 
				getScaleX() * animeScale * effect_scale ,
				getScaleY() * animeScale * effect_scale ,
				Align.RIGHT);
	
			// draw left 
			SpriteBatch.get().draw2D(
				tex , 
				getXPosition() + getWidth() + iOffs , 
				getYPosition() + heightHalf , 
				zValue - z_value_diff , 
				getRotAngle() , 
				-(getScaleX() * animeScale * effect_scale ),
				getScaleY() * animeScale * effect_scale ,
				Align.LEFT);
		}
	
	}

}
