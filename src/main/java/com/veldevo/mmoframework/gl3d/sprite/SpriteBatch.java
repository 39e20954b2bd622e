/*
 * Turns sprite, auto-tile, rectangle and Spine draw requests into queued calls instead of drawing
 * at once. Each texture entry point checks the texture, resolves anchor and scale into a top-left
 * screen position, and registers a cached draw call with GL20CallManager. The 3D variants first
 * project a world point to screen coordinates and drop points whose projected depth falls outside
 * (0, 1). Most overloads only fill defaults ("usedef" shader, zero rotation, unit scale, no
 * uniforms) and forward to a few full methods. One shared instance holds the display-scale and
 * draw-enable flags that these calls read.
 */
package com.veldevo.mmoframework.gl3d.sprite;

import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.texture.AutoTileTexture;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.io.Serializable;
import java.util.List;

public class SpriteBatch implements Serializable{ 
	/**
	 * Shared instance returned by get(), created when the class loads, so the flags below act as
	 * process-wide state for every caller that goes through get().
	 */
	private static SpriteBatch self = new SpriteBatch();
	/**
	 * When true, the 2D texture paths pass each scale through VirtualManager.getScaleFloat before
	 * computing size and position; the auto-tile, rectangle and 3D paths use the scale as given.
	 */
	private boolean useDisplayScale = true;
	/**
	 * Gates draw2D, draw3D, drawAutoTile2D and drawSpine; drawAutoTile3D and drawRect register
	 * their calls whatever its value.
	 */
	private boolean enableDraw2D = true;
	/**
	 * Scratch output for project3DPointToScreenCoordinates: indexes 0 and 1 are forwarded as the
	 * screen position and index 2 is the depth tested against (0, 1). Each 3D draw overwrites it.
	 */
	private float[] tmpPos = new float[3];
	public static SpriteBatch get(){
		return self;
	}

	//draws a texture at a 3D point projected onto the screen
	public void draw3D(TextureUsageInfGettable textureInfo, float x, float y, float z, float zPosOrder, float rotateRadian, float scaleX, float scaleY){
		// Uses the default shader and no uniforms, keeping the given scale.
		draw3D("usedef",textureInfo, x, y, z, zPosOrder, rotateRadian, scaleX, scaleY, null); 
	}
	public void draw3D(TextureUsageInfGettable textureInfo, float x, float y, float z, float zPosOrder, float rotateRadian){
		// Resolves to the overload taking a uniform list, which fills scale 1.0.
		draw3D("usedef",textureInfo, x, y, z, zPosOrder, rotateRadian, null); 
	}
	public void draw3D(String useShader, TextureUsageInfGettable textureInfo, float x, float y, float z, float zPosOrder, float rotateRadian, float scaleX, float scaleY, List<Pair<Integer, Float>> uniformFloat){
		// Nothing is queued when 2D drawing is disabled or textureInfo is null; a null texture or
		// a native id of -1 is only logged, so that sprite is skipped.
		if(enableDraw2D){
			if(textureInfo != null){
				if(textureInfo.getUseTexture() == null){
					if(LogUtil.isEnable()){
						LogUtil.logv("SpriteBatch", "Attempt to draw an unset texture");
					}
				}
				else{
					if(textureInfo.getUseTexture().getNativeResId() == -1){
						if(LogUtil.isEnable()){
							LogUtil.logv("SpriteBatch", "Attempt to draw an unloaded texture.");
						}
					}
					else{
						// Only x and y of the projection become the draw position; the projected
						// depth is used just for culling, and zPosOrder supplies the sort depth
						// sent with the call.
						GL20Wrap.project3DPointToScreenCoordinates(x, y, z, tmpPos);
						// Strict bounds: a projected depth of exactly 0 or 1, or anything outside,
						// registers no call.
						if(tmpPos[2] > 0.0f && tmpPos[2] < 1.0f){
							// The projected point is used directly as the position with no anchor
							// adjustment, rotation centre 0,0 and the full clipping rectangle as
							// the source area.
							GL20CallManager.get().registerCall(DrawCallCacher.get().getBatchDraw2DSpriteCall(useShader, textureInfo.getUseTexture().getNativeResId(), textureInfo.getClippingRect().getX(), textureInfo.getClippingRect().getY(), 
									textureInfo.getClippingRect().width(), textureInfo.getClippingRect().height(), 
									tmpPos[0], tmpPos[1], zPosOrder, rotateRadian, 0, 0, scaleX, scaleY, 0, uniformFloat));
						}
					}

				}
			}
		}
	}
	public void draw3D(String useShader, TextureUsageInfGettable textureInfo, float x, float y, float z, float zPosOrder, float rotateRadian, List<Pair<Integer, Float>> uniformFloat){
		draw3D(useShader, textureInfo, x, y, z, zPosOrder, rotateRadian, 1.0f, 1.0f, uniformFloat); 
	}


	/**
	 * The overloads that follow only supply defaults (null parent, "usedef" shader, zero rotation,
	 * scale 1.0, no uniforms, before3D false) and forward down to the full draw2D that takes a
	 * parent.
	 */
	public void draw2D(TextureUsageInfGettable textureInfo, int x, int y, float z, Align align){
		draw2D(textureInfo, x, y, z, 0.0f, 1.0f, 1.0f, align);
	}
	public void draw2D(TextureUsageInfGettable textureInfo, int x, int y, float z, float radian, Align align){
		draw2D(textureInfo, x, y, z, radian, 1.0f, 1.0f, align);
	}
	public void draw2D(TextureUsageInfGettable textureInfo, int x, int y, float z, float radian, int rotCenterX, int rotCenterY, float scaleX, float scaleY, Align align) {
		draw2D(null, "usedef", textureInfo, x, y, z, radian, rotCenterX, rotCenterY, scaleX, scaleY, align, null, false);
	}
	/**
	 * With before3D true the full method routes the call through getBatchDraw2DSpriteBefore3DCall
	 * and ignores any parent.
	 */
	public void draw2D(TextureUsageInfGettable textureInfo, int x, int y, float z, float radian, int rotCenterX, int rotCenterY, float scaleX, float scaleY, Align align, boolean before3D) {
		draw2D(null, "usedef", textureInfo, x, y, z, radian, rotCenterX, rotCenterY, scaleX, scaleY, align, null, before3D);
	}
	public void draw2D(String useShader, TextureUsageInfGettable textureInfo, int x, int y, float z, float radian, float scaleX, float scaleY, Align align, List<Pair<Integer, Float>> uniformFloat) {
		draw2D(null, useShader, textureInfo, x, y, z, radian, 0, 0, scaleX, scaleY, align, uniformFloat, false);
	}
	/**
	 * When parent is non-null the resolved call is handed to that component instead of the global
	 * call manager.
	 */
	public void draw2D(UIComponent parent, String useShader, TextureUsageInfGettable textureInfo, int x, int y, float z, float radian, float scaleX, float scaleY, Align align, List<Pair<Integer, Float>> uniformFloat) {
		draw2D(parent, useShader, textureInfo, x, y, z, radian, 0, 0, scaleX, scaleY, align, uniformFloat, false);
	}
	public void draw2D(TextureUsageInfGettable textureInfo, int x, int y, float z, float radian, float scaleX, float scaleY, Align align){
		draw2D(textureInfo, x, y, z, radian, 0, 0, scaleX, scaleY, align, false);
	}
	public void draw2D(TextureUsageInfGettable textureInfo, int x, int y, float z, float radian, float scaleX, float scaleY, Align align, boolean before3D){
		draw2D(textureInfo, x, y, z, radian, 0, 0, scaleX, scaleY, align, before3D);
	}
	public void draw2D(UIComponent parent, TextureUsageInfGettable textureInfo, int x, int y, float z, float radian, float scaleX, float scaleY, Align align){
		draw2D(parent, "usedef", textureInfo, x, y, z, radian, 0, 0, scaleX, scaleY, align, null, false);
	} 
	public void draw2D(String useShader, TextureUsageInfGettable textureInfo, int x, int y, float z, float radian, float scaleX, float scaleY, Align align) {
		draw2D(null, useShader, textureInfo, x, y, z, radian, 0, 0, scaleX, scaleY, align, null, false);
	}
	public void draw2D(String useShader, TextureUsageInfGettable textureInfo, int x, int y, float z, Align align) {
		draw2D(useShader, textureInfo, x, y, z, 0.0f, 1.0f, 1.0f, align);
	}
	/**
	 * draws a part of the texture filled
	 * @param userShader the shader to use
	 * @param fillTxt The texture with the part which you want to draw  
	 * @param x destination x
	 * @param y destination y
	 * @param z destination z
	 * @param align anchor 
	 * @param uniformFloat float type uniforms handled by the shader
	 */
	public void draw2D(String userShader, TextureUsageInfGettable fillTxt, int x, int y, float z, Align align, List<Pair<Integer, Float>> uniformFloat) {
		draw2D(null, userShader, fillTxt, x, y, z, 0.0f, 0, 0, 1.0f, 1.0f, align, uniformFloat, false);
	}

	public void draw2D(String useShader, TextureUsageInfGettable textureInfo, int x, int y, float z, float radian, int rotCenterX, int rotCenterY, float scaleX, float scaleY, Align align, List<Pair<Integer, Float>> uniformFloat){ 
		draw2D(null, useShader, textureInfo, x, y, z, radian, rotCenterX, rotCenterY, scaleX, scaleY, align, uniformFloat, false);
	}

	public void draw2D(UIComponent parent, String useShader, TextureUsageInfGettable textureInfo, int x, int y, float z, float radian, int rotCenterX, int rotCenterY, float scaleX, float scaleY, Align align, List<Pair<Integer, Float>> uniformFloat, boolean before3D){
		if(enableDraw2D){
			// A null anchor falls back to TOPLEFT, so x and y are then taken as the top-left
			// corner.
			if(align == null){
				align = Align.TOPLEFT; 
			}
			if(textureInfo != null){
				if(textureInfo.getUseTexture() == null){
					if(LogUtil.isEnable()){
						LogUtil.logv("SpriteBatch", "Attempt to draw an unset texture");
					}
				} else
					if(textureInfo.getUseTexture().getNativeResId() == -1){
						if(LogUtil.isEnable()){
							LogUtil.logv("SpriteBatch", "Attempt to draw an unloaded texture.");
						}
					} else { 
						// Scales are converted once and reused for both the anchor size and the
						// draw call, so the anchored position matches the rendered size.
						float scaleXParam = useDisplayScale ? VirtualManager.get().getScaleFloat(scaleX) : scaleX;
						float scaleYParam = useDisplayScale ? VirtualManager.get().getScaleFloat(scaleY) : scaleY;
						// The anchor gets the scaled size truncated to int: a 64-pixel-wide clip
						// at scale 1.5 gives (int)96.0 = 96, and a width of 10 at 1.25 gives 12.
						int absX = align.getTopLeftX(x, (int)(textureInfo.getClippingRect().width() * scaleXParam));
						int absY = align.getTopLeftY(y, (int)(textureInfo.getClippingRect().height() * scaleYParam));
						rotCenterX = 0;
						rotCenterY = 0;   
						// Branch order matters: before3D wins even when a parent is given, then a
						// parent receives the call through registerOnDrawCall, otherwise it goes
						// to the global GL20CallManager.
						if(before3D) {
							GL20CallManager.get().registerCall(DrawCallCacher.get().getBatchDraw2DSpriteBefore3DCall(useShader, textureInfo.getUseTexture().getNativeResId(), 
									textureInfo.getClippingRect().getX(), textureInfo.getClippingRect().getY(), 
									textureInfo.getClippingRect().width(), textureInfo.getClippingRect().height(), 
									absX, absY, z, radian, rotCenterX, rotCenterY, 
									scaleXParam, scaleYParam, 0, uniformFloat));
						}
						else if(parent != null){
							// The parent receives the resolved top-left position and the already
							// converted scales, not the raw arguments.
							parent.registerOnDrawCall(useShader, textureInfo, absX, absY, z, radian, rotCenterX, rotCenterY, scaleXParam, scaleYParam, uniformFloat);
						} else {
							GL20CallManager.get().registerCall(DrawCallCacher.get().getBatchDraw2DSpriteCall(useShader, textureInfo.getUseTexture().getNativeResId(), 
									textureInfo.getClippingRect().getX(), textureInfo.getClippingRect().getY(), 
									textureInfo.getClippingRect().width(), textureInfo.getClippingRect().height(), 
									absX, absY, z, radian, rotCenterX, rotCenterY, 
									scaleXParam, scaleYParam, 0, uniformFloat)); 
						}
					}

			}
		}
	}

	/**
	 * Auto-tile overloads fill shader, rotation, scale and indexFlg defaults and forward to the
	 * full 3D method.
	 */
	public void drawAutoTile3D(AutoTileTexture textureResource, float x, float y, float z, float zPosOrder) {
		drawAutoTile3D("usedef", textureResource, x, y, z, zPosOrder, null);
	}
	public void drawAutoTile3D(AutoTileTexture textureResource, float x, float y, float z, float zPosOrder, float scaleX, float scaleY) {
		drawAutoTile3D("usedef", textureResource, x, y, z, zPosOrder, 0.0f, 0, 0, scaleX, scaleY, 0, null);
	}
	public void drawAutoTile3D(String useShader, AutoTileTexture textureResource, float x, float y, float z, float zPosOrder, List<Pair<Integer, Float>> uniformFloat) {
		drawAutoTile3D(useShader, textureResource, x, y, z, zPosOrder, 0.0f, 0, 0, 1.0f, 1.0f, 0, uniformFloat);
	}
	public void drawAutoTile3D(String useShader, AutoTileTexture textureResource, float x, float y, float z, float zPosOrder, float radian, int rotCenterX, int rotCenterY, float scaleX, float scaleY, int indexFlg, List<Pair<Integer, Float>> uniformFloat) { 
		// There is no enable check and no texture check here; textureResource is only dereferenced
		// once the depth test passes.
		GL20Wrap.project3DPointToScreenCoordinates(x, y, z, tmpPos);
		rotCenterX = 0;
		rotCenterY = 0;
		// Same strict (0, 1) depth window as draw3D.
		if(tmpPos[2] > 0.0f && tmpPos[2] < 1.0f){
			// Align.CENTER turns the projected point into a top-left corner using the tile size
			// times the raw scale, truncated to int; display scale is not applied.
			GL20CallManager.get().registerCall(DrawCallCacher.get().getBatchDrawAutoTileSpriteCall(useShader, textureResource.getAbstractResId(), 
					Align.CENTER.getTopLeftX((int)tmpPos[0], (int)(textureResource.getWidth() * scaleX)), 
					Align.CENTER.getTopLeftY((int)tmpPos[1], (int)(textureResource.getHeight() * scaleY)), 
					zPosOrder, radian, rotCenterX, rotCenterY, scaleX, scaleY, indexFlg, uniformFloat));
		}
	}
	/**
	 * TextTexture is drawn through the auto-tile call using its abstract resource id rather than a
	 * native texture id.
	 */
	public void drawAutoTile2D(TextTexture textureResource, int x, int y, float zOrderPos, Align align, List<Pair<Integer, Float>> uniformFloat) {
		drawAutoTile2D("usedef", textureResource, x, y, zOrderPos, align, uniformFloat);
	}
	public void drawAutoTile2D(String useShader, TextTexture textureResource, int x, int y, float zOrderPos, Align align, List<Pair<Integer, Float>> uniformFloat) {
		drawAutoTile2D(useShader, textureResource, x, y, zOrderPos, 0.0f, 0, 0, 1.0f, 1.0f, 0, align, uniformFloat);
	}
	public void drawAutoTile2D(String useShader, TextTexture textureResource, int x, int y, float zOrderPos, float radian, int rotCenterX, int rotCenterY, float scaleX, float scaleY, int indexFlg, Align align, List<Pair<Integer, Float>> uniformFloat) {
		if(enableDraw2D){
			if(align == null){
				align = Align.TOPLEFT; 
			}
			// The anchor size is the clipping rectangle times the raw scale, truncated to int; the
			// rotation centre arguments are passed through as given.
			GL20CallManager.get().registerCall(DrawCallCacher.get().getBatchDrawAutoTileSpriteCall(useShader, textureResource.getAbstractResId(), 
					align.getTopLeftX(x, (int)(textureResource.getClippingRect().width() * scaleX)), 
					align.getTopLeftY(y, (int)(textureResource.getClippingRect().height() * scaleY)), 
					zOrderPos, radian, rotCenterX, rotCenterY, scaleX, scaleY, indexFlg, uniformFloat));
		}
	}
	
	//do the drawing the rectangle with parameter
	public void drawRect(String userShader, int x, int y, float zPos, int width, int height, List<Pair<Integer, Float>> uniformFloat) {
		// Registered without checking the enable flag; x and y are used as given with no anchor
		// applied.
		GL20CallManager.get().registerCall(DrawCallCacher.get().getBatchDraw2DRectCall(userShader, x, y, zPos, width, height, 0, uniformFloat));
	} 
	

	/**
	 * draw 2D texture with texture effect, using alphaMap location of the texture
	 * @param useShader the shader to use
	 * @param textureInfo which part of the texture used to draw
	 * @param alphaMap alpha map for the shader
	 * @param x destination x
	 * @param y destination y
	 * @param z destination z
	 * @param radian
	 * @param scaleX
	 * @param scaleY
	 * @param align anchor
	 * @param uniformFloat float type uniforms handled by the the shader
	 */
	public void draw2D(String useShader, TextureUsageInfGettable textureInfo, TextureUsageInfGettable alphaMap, int x, int y, float z, float radian, int rotCenterX, int rotCenterY, float scaleX, float scaleY, Align align, List<Pair<Integer, Float>> uniformFloat){
		if(enableDraw2D){
			if(align == null){
				align = Align.TOPLEFT; 
			}
			if(textureInfo != null){
				// Either texture being unset, or below being unloaded, skips the draw with the
				// same log messages as the single-texture path; alphaMap is dereferenced here, so
				// it must not be null.
				if(textureInfo.getUseTexture() == null || alphaMap.getUseTexture() == null){
					if(LogUtil.isEnable()){
						LogUtil.logv("SpriteBatch", "Attempt to draw an unset texture");
					}
				} else
					if(textureInfo.getUseTexture().getNativeResId() == -1 || alphaMap.getUseTexture().getNativeResId() == -1){
						if(LogUtil.isEnable()){
							LogUtil.logv("SpriteBatch", "Attempt to draw an unloaded texture.");
						}
					} else {
						// The display-scale conversion is repeated inline for the anchor size and
						// for the scale arguments, and there is no parent or before3D routing in
						// this path.
						GL20CallManager.get().registerCall(DrawCallCacher.get().getBatchDraw2DSpriteWMapCalls(useShader, textureInfo.getUseTexture().getNativeResId(), alphaMap.getUseTexture().getNativeResId(), 
								textureInfo.getClippingRect().getX(), textureInfo.getClippingRect().getY(), 
								textureInfo.getClippingRect().width(), textureInfo.getClippingRect().height(), 
								align.getTopLeftX(x, (int)(textureInfo.getClippingRect().width() * (useDisplayScale ? VirtualManager.get().getScaleFloat(scaleX) : scaleX))), align.getTopLeftY(y, (int)(textureInfo.getClippingRect().height() * (useDisplayScale ? VirtualManager.get().getScaleFloat(scaleY) : scaleY))), z, radian, 0, 0, 
								useDisplayScale ? VirtualManager.get().getScaleFloat(scaleX) : scaleX, useDisplayScale ? VirtualManager.get().getScaleFloat(scaleY) : scaleY, 
										0, uniformFloat));
					}
			}
		}
	}
	public void draw2D(String useShader, TextureUsageInfGettable textureInfo, TextureUsageInfGettable alphaMap, int x, int y, float z, Align align){
		// Shorthand with no rotation, unit scale and no uniforms.
		draw2D(useShader, textureInfo, alphaMap, x, y, z, 0.0f, 0, 0, 1.0f, 1.0f, align, null);
	}

	public void drawSpine(int instanceId, String userShader, float x, float y, float z, float xScale, float yScale, int animQuality){
		if(enableDraw2D){
			// Forwarded straight to GL20Wrap.drawSpine instead of registering a cached call like
			// the other methods.
			GL20Wrap.drawSpine(instanceId, userShader, x, y, z, xScale, yScale, animQuality);
		}
	}

	/**
	 * Read at call time, so it affects only later draw2D calls; already queued calls keep the
	 * scale they were given.
	 */
	public void setUseDisplayScale(boolean flg){
		useDisplayScale = flg;
	}
	/**
	 * Disabling drops requests at the moment they are made; nothing is kept to replay when drawing
	 * is re-enabled.
	 */
	public void setEnableDraw2D(boolean flg){
		enableDraw2D = flg;
	}
	public boolean isEnableDraw2D(){
		return enableDraw2D;
	}


}
