/*
 * Shows a 3D mesh in the UI, with a 2D image as fallback. onLoad resolves the mesh through a
 * dynamic-text object getter built from modelname, unless setMesh supplies one. It also locks the
 * current offset for hit testing and loads the fallback texture built in onXmlPropertiesSet.
 * onDraw places the mesh at a gravity-based anchor plus the move, rotate and scale arrays. Touch
 * hits use a separate containsWidth × containsHeight rectangle around that anchor, built from the
 * locked offset rather than the live one.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.SpriteMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.listener.Touch3DMeshPanelListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.DynamicTextProcessor;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.List;

public class UI3DMeshPanel extends UIHideNShowComponent{
	
	public String modelname = null;
	public String imageDef;
	public float reducesize = 5.0f;
	public int priority;
	/**
	 * Touch rectangle size and shift in unscaled units. They go through VirtualManager.getScaleInt
	 * when read.
	 */
	public int containsWidth = 300;
	public int containsHeight = 500;
	public int containsOffsetX = 0;
	public int containsOffsetY = 0;
	private SpriteMesh spriteMesh;
	/**
	 * Pixel translation for x, y and z, added to the mesh's draw position.
	 */
	protected int move[] = {0,0,0};
	protected float rotate[] = {0,0,0};
	protected float scale[] = {1,1,1};
	protected UITextureInf txtUsasge = null;
	/**
	 * Set only by setMesh. It stays false when the mesh comes from modelname.
	 */
	protected boolean meshIsNull = false;
	protected float imageScaleX = 1.0f;
	protected float imageScaleY = 1.0f;
	
	private RenderSettings renderSettings = new RenderSettings();

	
	/**
	 * While null, onDraw draws nothing at all, not even the fallback image.
	 */
	private DynamicTextProcessor.ObjectGetter meshGetter = null; 
	
	/**
	 * A snapshot of offsetX/offsetY taken on load and on orientation change. Hit testing uses it
	 * instead of the live offset.
	 */
	private int lockOffsetX = 0;
	private int lockOffsetY = 0;
	
	/**
	 * onUpdate forwards to this listener only while it remains a Touch3DMeshPanelListener.
	 */
	public UI3DMeshPanel() {
		setTouchListener(new Touch3DMeshPanelListener(this,true, null));
	}
	
	/**
	 * Returns the live array, so writes by the caller change the drawn pose.
	 */
	public float[] getRotate(){
		return rotate;
	}
	
	public float[] getScale(){
		return scale;
	}
	
	/**
	 * スクリーンの高さに対する比率で移動量を設定する
	 * 1.0でスクリーンの高さ分移動
	 * @param moveX
	 */
	public void setMoveX(float moveX) {
		// With a screen height of 720, moveX 0.5 gives 360 px, truncated to int. The value is
		// computed once and not redone on rotation.
		move[0] = (int) (VirtualManager.get().getScreenHeight() * moveX);
	}
	
	public void setMoveY(float moveY) {
		move[1] = (int) (VirtualManager.get().getScreenHeight() * moveY);
	}
	
	public void setMoveZ(float moveZ) {
		move[2] = (int) (VirtualManager.get().getScreenHeight() * moveZ);
	}
	
	public void setRotateX(float rotateX) {
		rotate[0] = rotateX;
	}
	
	public void setRotateY(float rotateY) {
		rotate[1] = rotateY;
	}
	
	public void setRotateZ(float rotateZ) {
		rotate[2] = rotateZ;
	}
	
	public void setScaleX(float scaleX) {
		scale[0] = scaleX;
	}
	
	public void setScaleY(float scaleY) {
		scale[1] = scaleY;
	}
	
	public void setScaleZ(float scaleZ) {
		scale[2] = scaleZ;
	}
	
	/**
	 * The "By" setters add to the current angle or scale instead of replacing it.
	 */
	public void setRotateByX(float rotateByX) {
		rotate[0] += rotateByX;
	}
	
	public void setRotateByY(float rotateByY) {
		rotate[1] += rotateByY;
	}
	
	public void setRotateByZ(float rotateByZ) {
		rotate[2] += rotateByZ;
	}
	
	public void setScaleByX(float scaleByX) {
		scale[0] += scaleByX;
	}
	
	public void setScaleByY(float scaleByY) {
		scale[1] += scaleByY;
	}
	
	public void setScaleByZ(float scaleByZ) {
		scale[2] += scaleByZ;
	}
	
	public void setRenderSettings(RenderSettings renderSettings) {
		this.renderSettings = renderSettings;
	}
	
	public int getWidth() {
		// Returns 0 when size calculation is off. The hit rectangle then shrinks to just the touch
		// expansion margins.
		return !isCalculateSize() ? 0 : VirtualManager.get().getScaleInt(containsWidth);
	}
	
	public int getHeight() {
		return !isCalculateSize() ? 0 : VirtualManager.get().getScaleInt(containsHeight);
	}

	@Override
	public void onChildAdded(UIComponent child) {
		
	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onUnload() {
		if(txtUsasge != null){
			txtUsasge.release();
			txtUsasge = null;
		}
	}

	@Override
	protected void onLoad() {
		// A fresh SpriteMesh is made on each load. The offset is locked before any hit test can
		// run.
		spriteMesh = new SpriteMesh(null);
		if(modelname != null){
		// With no modelname, a getter installed earlier by setMesh is kept.
		meshGetter = GoldTree.get().getDynamicTextProcessor().processDynamicTextObjGetter(modelname);
		}
		lockContainsOffset();
		if(txtUsasge != null){
			txtUsasge.load();
		}
	}
	
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		lockContainsOffset();
	}

	@Override
	protected void onUpdate() {
		if (getTouchListener() instanceof Touch3DMeshPanelListener) {
			((Touch3DMeshPanelListener)getTouchListener()).onUpdate();
		}
	}

	@Override
	protected void onDraw() {
		// The fallback image is drawn only when the getter exists but yields null.
		if(isVisible() && meshGetter != null){
			int drawX = getDrawX();
			int drawY = getDrawY();
			if(meshGetter.getObject() != null){
				// The getter's object must be a BaseMesh, or this cast throws.
				spriteMesh.setMesh((BaseMesh)meshGetter.getObject());
				if (spriteMesh.getMesh() != null) {
					spriteMesh.draw(getOffsetX() + drawX + move[0], getOffsetY() + drawY + move[1], zValue + move[2], rotate[0],rotate[1],rotate[2], getScale(0), getScale(1),getScale(2),reducesize,priority,renderSettings, true, true);
				}
			}else{
				if(txtUsasge != null){
					// The fallback sits bottom-aligned at the anchor, raised by a scaled 100
					// units. It uses the image scale, not the mesh scale.
					SpriteBatch.get().draw2D(txtUsasge.getTextureUsageInf(), getOffsetX() + drawX, drawY - getOffsetY() - VirtualManager.get().getScaleInt(100), zValue, 0, 0, 0, imageScaleX, imageScaleY, Align.BOTTOM);
				}
			}
		}
	}
	
	/**
	 * The anchor comes from gravity. With a parent width of 400, CENTER/NORTH/SOUTH give 200, the
	 * east side gives 400, and any other gravity gives 0.
	 */
	protected int getDrawX() {
		return gravity == Gravity.CENTER || gravity == Gravity.NORTH || gravity == Gravity.SOUTH ?
				parent.getWidth() / 2
			: gravity == Gravity.NORTHEAST || gravity == Gravity.EAST || gravity == Gravity.SOUTHEAST ?
				parent.getWidth()
			: 0;
	}
	
	protected int getDrawY() {
		return gravity == Gravity.CENTER || gravity == Gravity.WEST || gravity == Gravity.EAST ?
				parent.getHeight() / 2
			: gravity == Gravity.SOUTHWEST || gravity == Gravity.SOUTH || gravity == Gravity.SOUTHEAST ?
				parent.getHeight()
			: 0;
	}


	@Override
	protected void onSetVisible(boolean visible) {
		
	}


	protected float getScale(int index) {
		// 縦画面では縮小して表示する
		return ScreenOrientationManager.get().isLandscape() ? scale[index] : scale[index] * 0.56f;
	}
	
	public void setMesh(final BaseMesh mesh){
		// The getter captures mesh even when it is null, so onDraw then falls back to the image.
		// Rotation is reset, but scale and move are kept.
		meshIsNull = mesh == null;
		meshGetter = new DynamicTextProcessor.ObjectGetter() {
			@Override
			public Object getObject() {
				return mesh;
			}
		};
		for (int i = 0; i < 3; i++) {
			rotate[i] = 0;
		}
	}
	
	public boolean isMeshNull() {
		return meshIsNull;
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		//入っていたらテクスチャを表示
		if(imageDef != null && !imageDef.equals("")){
			txtUsasge = new UITextureInf(parser.parseTextureUsage(imageDef));
		}
	}
	
	public RenderSettings getRenderSettings() {
		return renderSettings;
	}

	@Override
	public boolean containsXY(int x, int y) {
		int checkTouchExpansionX = getTouchExpansionX();
		int checkTouchExpansionY = getTouchExpansionY();		
		int addW = getWidth();
		int addH = getHeight();
		int posLeftX = getContainsX();
		int posLeftY = getContainsY();
		// Bounds are inclusive on all four sides and grown by the touch expansion.
		return x >= posLeftX - checkTouchExpansionX && x <= posLeftX + addW + checkTouchExpansionX && y >= posLeftY - checkTouchExpansionY && y <= posLeftY + addH + checkTouchExpansionY;
	}

	public int getLockOffsetX() {
		return VirtualManager.get().getScaleInt(lockOffsetX);
	}

	public int getLockOffsetY() {
		return VirtualManager.get().getScaleInt(lockOffsetY);
	}
	
	public int getContainsOffsetX() {
		return VirtualManager.get().getScaleInt(containsOffsetX);
	}

	public int getContainsOffsetY() {
		return VirtualManager.get().getScaleInt(containsOffsetY);
	}
	
	/**
	 * With CENTER gravity, a parent width of 400, addW 300 and zero offsets, the left edge is 200
	 * - 150 = 50. East gravity gives 250. Other gravities use only the two offsets.
	 */
	private int getContainsX() {
		int addW = getWidth();
		return gravity == Gravity.CENTER || gravity == Gravity.NORTH || gravity == Gravity.SOUTH ?
				parent.getWidth() / 2 + getLockOffsetX() - addW / 2 + getContainsOffsetX()
			: gravity == Gravity.NORTHEAST || gravity == Gravity.EAST || gravity == Gravity.SOUTHEAST ?
				parent.getWidth() + getLockOffsetX() - addW / 2 + getContainsOffsetX() 
			: getLockOffsetX() + getContainsOffsetX();
	}

	private int getContainsY() {
		int addH = getHeight();
		return gravity == Gravity.CENTER || gravity == Gravity.WEST || gravity == Gravity.EAST ?
				parent.getHeight() / 2 + getLockOffsetY() - addH / 2 + getContainsOffsetY()
			: gravity == Gravity.SOUTHWEST || gravity == Gravity.SOUTH || gravity == Gravity.SOUTHEAST ?
				parent.getHeight() + getLockOffsetY() - addH / 2 + getContainsOffsetY() 
			: getLockOffsetY() + getContainsOffsetY();
	}
	
	/**
	 * Stores the raw offsets; getLockOffsetX/Y scale them on read.
	 */
	public void lockContainsOffset() {
		lockOffsetX = offsetX;
		lockOffsetY = offsetY;
	}
	
	public void setImageScale(float imgScaleX, float imgScaleY) {
		imageScaleX = imgScaleX;
		imageScaleY = imgScaleY;		
	}
	
	public void setImageScale(float imgScale) {
		imageScaleX = imgScale;
		imageScaleY = imgScale;		
	}
	
	@Override
	public void drawContainsDebugDraw(String shader, List<Pair<Integer, Float>> uniform) {
		if (isActive()) {
			int checkTouchExpansionX = getTouchExpansionX();
			int checkTouchExpansionY = getTouchExpansionY();		
			int addW = getWidth();
			int addH = getHeight();
			int posLeftX = getContainsX();
			int posLeftY = getContainsY();
			// Outlines the same rectangle containsXY tests, 0.5 behind the panel's z, and only
			// while the panel is active.
			SpriteBatch.get().drawRect(shader, posLeftX - checkTouchExpansionX, posLeftY - checkTouchExpansionY, zValue - 0.5f, addW + checkTouchExpansionX * 2, addH  + checkTouchExpansionY*2, uniform);
		}
	}
	
	/**
	 * Sets all three axes at once, unlike the single-axis setters.
	 */
	public void setScale(float x, float y,float z){
		scale[0] = x;
		scale[1] = y;
		scale[2] = z;
	}
	

}
