/*
 * Wraps a fixed Spine animation record as a UI component. onLoad looks up record 2, fetches its
 * JSON, atlas and texture from the download manager, and builds a SpineAnimation scaled from the
 * screen height; later loads reuse it. startSpine starts the animation and registers it with
 * SpineManager at the component's current position and depth, and stopSpine stops it and removes
 * it under the same key. onDraw draws nothing here. Width and height are always 0, so the hit box
 * and its debug rectangle cover only the touch expansion around the aligned position.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.entity.entity.effect.Spine;
import com.veldevo.deathland.entity.facade.effect.SpineFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.spine.SpineAnimation;
import com.veldevo.mmoframework.spine.SpineManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.StandardDropListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;
import com.veldevo.utils.ResourceLoader;

import java.util.List;

public class UISpine extends UIHideNShowComponent{

	SpineAnimation spineAnimation;
	private static final String SPINE_KEY_HEADER	 = "UISpine_";

	private boolean dontParseImageDef = false;

	@Override
	public int getWidth() {
		if (!isCalculateSize()) {
		}
		return 0;
	}

	@Override
	public int getHeight() {
		if (!isCalculateSize()) {
		}

		return 0;
	}
	@Override
	protected void onUnload() {
		if (spineAnimation != null) {
			spineAnimation.release();
			spineAnimation = null;
		}
	}

	@Override
	protected void onLoad() {

		if (spineAnimation == null) {
			long spineID = 2;
			Spine spine = SpineFacade.get().findById(spineID);

			ResourceLoader json = DownloadManager.get().getFileResource(spine.getJson(), false).getLoader();
			ResourceLoader atlas = DownloadManager.get().getFileResource(spine.getAtlas(), false).getLoader();
			ResourceLoader texRes = DownloadManager.get().getFileResource(spine.getTexture(), false).getLoader();
			Texture texture = new Texture(texRes, new TextureCreationInfo(true));

			// The same factor, screen height divided by a fixed constant, is used for both axes.
			float scale = ((VirtualManager.get().getScreenHeight()) / 3066.48f);

			spineAnimation = new SpineAnimation(spineID, texture, spine.getDimension(), spine.getDrawing(), spine.getLoop(), spine.getDelay(), atlas.getPath(), json.getPath(), false, scale, scale);

		}
		// use is called on every load, including loads that reuse an existing animation.
		if (spineAnimation != null) {
			spineAnimation.use();
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode orientationMode) {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	public UISpine() {
		setTouchListener(new TreeDispatchListener(this));
		setDragAndDropListener(new StandardDropListener(this));
	}

	public UISpine(UISpine src) {
		super(src);

		if (src != null) {
			setTouchListener(new TreeDispatchListener(this));
			setDragAndDropListener(new StandardDropListener(this));
			// The copy takes the source's animation reference, so both components hold one
			// animation object, and onUnload on either of them releases it.
			spineAnimation = src.spineAnimation;
			dontParseImageDef = src.dontParseImageDef;

		}
	}

	public void setDontParseImageDef(boolean dontParse) {
		dontParseImageDef = dontParse;
	}

	public boolean isDontParseImageDef() {
		return dontParseImageDef;
	}

	public void updateScale(float scaleX, float scaleY) {
		setScaleX(scaleX);
		setScaleY(scaleY);
	}

	/**
	 * Custom hit check. Support alignment.
	 */
	@Override
	public boolean containsXY(int x, int y) {
		int checkTouchExpansionX = getTouchExpansionX();
		int checkTouchExpansionY = getTouchExpansionY();

		int addW = getWidth();
		int addH = getHeight();

		int posLeftX = getXPosition();
		int posLeftY = getYPosition();
		if (align != null) {
			// align turns the stored position into the top-left corner for the given size.
			posLeftX = align.getTopLeftX(getXPosition(), addW);
			posLeftY = align.getTopLeftY(getYPosition(), addH);
		}

		// Bounds are inclusive: with top-left x 100, width 0 and expansion 10, any x from 90 to
		// 110 hits.
		return x >= posLeftX - checkTouchExpansionX &&
					x <= posLeftX + addW + checkTouchExpansionX &&
					y >= posLeftY - checkTouchExpansionY &&
					y <= posLeftY + addH + checkTouchExpansionY;
	}

	/**
	 * <p>REDEFINITION</p>
	 */
	@Override
	public void drawContainsDebugDraw(String shaderName, List<Pair<Integer, Float>> uniform) {
		int checkTouchExpansionX = getTouchExpansionX();
		int checkTouchExpansionY = getTouchExpansionY();

		int addW = getWidth();
		int addH = getHeight();

		int posLeftX = getXPosition();
		int posLeftY = getYPosition();
		if (align != null) {
			posLeftX = align.getTopLeftX(getXPosition(), addW);
			posLeftY = align.getTopLeftY(getYPosition(), addH);
		}

		// The rectangle matches containsXY's box, with the expansion added on both sides, and is
		// drawn half a unit below the component's z.
		SpriteBatch.get().drawRect(shaderName, posLeftX - checkTouchExpansionX, posLeftY - checkTouchExpansionY, zValue - 0.5f,
						addW + checkTouchExpansionX * 2, addH + checkTouchExpansionY * 2, uniform);

	}


	public void startSpine() {
		if (spineAnimation != null) {

			spineAnimation.start();

			// The key joins the header with this component's string form, and stopSpine must build
			// the same key to remove the entry. The position passed is the one at the time of this
			// call.
			SpineManager.get().add(SPINE_KEY_HEADER + this, spineAnimation , getXPosition(), getYPosition(),  zValue);
		}
	}

	public void stopSpine(){
		if (spineAnimation != null){
			spineAnimation.stop();
			SpineManager.get().remove(SPINE_KEY_HEADER + this);
		}
	}
}
