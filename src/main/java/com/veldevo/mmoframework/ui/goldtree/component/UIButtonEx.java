/*
 * Draws a button from several stacked image layers (base, highlight, select, icon and effect) and
 * keeps a three-state status that decides which layers are drawn. Textures are built from the
 * image definition strings when XML properties are set. They are loaded and released with the
 * component lifecycle, or replaced through the setters. Touch callbacks and the flash timer in
 * onUpdate change buttonStatus and animeScale, and onDraw reads both each frame. Activation flips
 * selectFlg, so the button can act as a toggle between NORMAL and SELECT. Every layer is centred
 * on the button and drawn at zValue minus its own offset.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.listener.ButtonTouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.utils.HotTimer;

public class UIButtonEx extends UIButton{

	/**
	 * Recomputed at the start of every onDraw with integer division (a width of 101 gives 50) and
	 * added to the position so centre-aligned sprites sit in the middle of the button.
	 */
	protected int widthHalf, heightHalf;
	/**
	 * Period given to the flash timer by setFlashEnable(boolean); onUpdate shows HIGHLIGHT for the
	 * first 40% of each period, that is 400 of 1000.
	 */
	public static final int FLASH_TIME_INTERVAL = 1000;

	public enum BUTTON_EX_STATUS{
		NORMAL,
		HIGHLIGHT,
		SELECT;
	}

	// image definition
	public String iconImageDef = null;
	public String highImageDef = null;
	public String selectImageDef = null;
	public String effectImageDef = null;
	public boolean highlightAnime = true;

	// animation scale
	public float effectScale = 2.0f;	/* used by drawEffect() */
	/**
	 * Copied into animeScale by onButtonSelected when highlightAnime is true, so every layer grows
	 * by 1.2 while pressed.
	 */
	public float pressScale = 1.2f;		/* used by highlightAnime */

	public boolean buttonAnimeEnable = true;
	/**
	 * Depth offset for the highlight layer, subtracted from zValue so it differs from the base
	 * layer drawn at offset 0.
	 */
	public float highlightOffset = 0.1f;

	// textures
	protected UITextureInf iconTexture = null;
	protected UITextureInf highTexture = null;
	protected UITextureInf selectTexture = null;
	protected UITextureInf effectTexture = null;

	// flags
	protected boolean selectFlg = false;
	/**
	 * Multiplier applied to the scale of every drawn layer; the unselect, activate and reset paths
	 * all set it back to 1.0.
	 */
	protected float animeScale = 1.0f;
	protected boolean effectFlg = false;

	// button status
	protected BUTTON_EX_STATUS buttonStatus = BUTTON_EX_STATUS.NORMAL;

	/* used for highlight anime by flashing */
	protected HotTimer flashTimer = null;
	protected boolean flashEnable = false;
	protected boolean iconVisible = true;
	private float iconScaleX = 1.0f;
	private float iconScaleY = 1.0f;

	private boolean checkButtonFlg = false;

	public UIButtonEx(){
	}

	/**
	 * Copies every setting and state from src, giving the copy its own texture wrappers and its
	 * own flash timer.
	 */
	public UIButtonEx(UIButtonEx src){
		super(src);
		if(src != null){
			iconImageDef = src.iconImageDef;
			highImageDef = src.highImageDef;
			selectImageDef = src.selectImageDef;
			effectImageDef = src.effectImageDef;
			highlightAnime = src.highlightAnime;
			effectScale = src.effectScale;
			pressScale = src.pressScale;

			iconTexture = UITextureInf.copyUITextureInf(src.iconTexture);
			highTexture = UITextureInf.copyUITextureInf(src.highTexture);
			selectTexture = UITextureInf.copyUITextureInf(src.selectTexture);
			effectTexture = UITextureInf.copyUITextureInf(src.effectTexture);

			selectFlg = src.selectFlg;
			animeScale = src.animeScale;
			effectFlg = src.effectFlg;

			buttonAnimeEnable = src.buttonAnimeEnable;
			highlightOffset = src.highlightOffset;
			iconVisible = src.iconVisible;
			iconScaleX = src.iconScaleX;
			iconScaleY = src.iconScaleY;
			buttonStatus = src.buttonStatus;

			flashTimer = new HotTimer(src.flashTimer);
			flashEnable = src.flashEnable;

			actionOnDown = src.actionOnDown;
			checkButtonFlg = src.checkButtonFlg;

			// Builds a new listener bound to this instance, so touches on the copy drive the
			// copy's callbacks rather than those of src.
			setTouchListener(new ButtonTouchListener(this, actionOnDown));
		}
	}

	@Override
	protected void onUnload(){
		super.onUnload();
		// Each texture is only created when a definition or setter supplied it, hence the null
		// checks here and in onLoad.
		if(iconTexture != null)		iconTexture.release();
		if(highTexture != null)		highTexture.release();
		if(selectTexture != null)	selectTexture.release();
		if(effectTexture != null)	effectTexture.release();
	}

	@Override
	protected void onLoad(){
		super.onLoad();
		if(iconTexture != null)		iconTexture.load();
		if(highTexture != null)		highTexture.load();
		if(selectTexture != null)	selectTexture.load();
		if(effectTexture != null)	effectTexture.load();
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser){
		super.onXmlPropertiesSet(parser);

		// Only definitions that were given produce textures, and each one replaces any texture a
		// setter had already installed.
		if(iconImageDef != null){
			iconTexture = new UITextureInf(parser.parseTextureUsage(iconImageDef));
		}
		if(highImageDef != null){
			highTexture = new UITextureInf(parser.parseTextureUsage(highImageDef));
		}
		if(selectImageDef != null){
			selectTexture = new UITextureInf(parser.parseTextureUsage(selectImageDef));
		}
		if(effectImageDef != null){
			effectTexture = new UITextureInf(parser.parseTextureUsage(effectImageDef));
		}
	}

	@Override
	protected void onDraw(){
		widthHalf = getWidth() / 2;
		heightHalf = getHeight() / 2;

		// The base texture is always drawn first at offset 0. In HIGHLIGHT or SELECT the matching
		// layer goes on top at highlightOffset or 0.2, and if that layer has no texture the base
		// is drawn a second time instead.
		if(txtUsasge != null){
			drawImage(txtUsasge.getTextureUsageInf(), 0.0f);
		}

		if(buttonStatus == BUTTON_EX_STATUS.HIGHLIGHT){

			if(highTexture != null){
				drawImage(highTexture.getTextureUsageInf(), highlightOffset);
			}
			else if (txtUsasge != null){
				drawImage(txtUsasge.getTextureUsageInf(), 0.0f);
			}
		}
		else if(buttonStatus == BUTTON_EX_STATUS.SELECT){
			if(selectTexture != null){
				drawImage(selectTexture.getTextureUsageInf(), 0.2f);
			}
			else if (txtUsasge != null){
				drawImage(txtUsasge.getTextureUsageInf(), 0.0f);
			}
		}

		if(iconTexture != null && iconVisible){
			drawIconImage(iconTexture.getTextureUsageInf(), 0.3f);
		}

		// The effect layer needs both the flag and a texture, and is drawn at offset 1.0 scaled by
		// effectScale.
		if(effectFlg && effectTexture != null){
			drawEffect(effectTexture.getTextureUsageInf(), 1.0f, effectScale);
		}
	}

	protected void drawIconImage(TextureUsageInf tex, float offset){
		// With no custom shader, the button uses the clip shader and the parent's clipping
		// uniforms when clipping is required, and the plain sprite path otherwise. With a custom
		// shader it uses myUniforms. The icon's scale also includes iconScale, so scaleX 1 ×
		// animeScale 1.2 × iconScaleX 0.5 gives 0.6.
		if(this.useShader.length() <= 0){
			if (isClippingRequired()) {
				SpriteBatch.get().draw2D(
						GoldTree.get().getClipSpriteShaderName(),
						tex,
						getXPosition() + widthHalf, getYPosition() + heightHalf,
						zValue - offset, getRotAngle(), getScaleX() * animeScale * iconScaleX, getScaleY() * animeScale * iconScaleY,
						Align.CENTER, this.getParent().getClippingUniforms());
			}
			else {
				SpriteBatch.get().draw2D(
						tex,
						getXPosition() + widthHalf, getYPosition() + heightHalf,
						zValue - offset, getRotAngle(), getScaleX() * animeScale * iconScaleX, getScaleY() * animeScale * iconScaleY,
						Align.CENTER);
			}
		}
		else{
			SpriteBatch.get().draw2D(
					this.useShader,
					tex,
					getXPosition() + widthHalf, getYPosition() + heightHalf,
					zValue - offset, getRotAngle(), getScaleX() * animeScale * iconScaleX, getScaleY() * animeScale * iconScaleY,
					Align.CENTER, myUniforms);
		}
	}

	protected void drawImage(TextureUsageInf tex,float offset){
		if(this.useShader.length() <= 0){
			if (isClippingRequired()) {
				SpriteBatch.get().draw2D(
						GoldTree.get().getClipSpriteShaderName(),
						tex,
						getXPosition() + widthHalf, getYPosition() + heightHalf,
						zValue - offset, getRotAngle(), getScaleX() * animeScale, getScaleY() * animeScale,
						Align.CENTER, this.getParent().getClippingUniforms());
			}
			else {
				SpriteBatch.get().draw2D(
						tex,
						getXPosition() + widthHalf, getYPosition() + heightHalf,
						zValue - offset, getRotAngle(), getScaleX() * animeScale, getScaleY() * animeScale,
						Align.CENTER);
			}
		}
		else{
			SpriteBatch.get().draw2D(
					this.useShader,
					tex,
					getXPosition() + widthHalf, getYPosition() + heightHalf,
					zValue - offset, getRotAngle(), getScaleX() * animeScale, getScaleY() * animeScale,
					Align.CENTER, myUniforms);
		}
	}

	/**
	 * Ignores useShader and always picks between the clip shader and the plain path. drawScale
	 * multiplies the press scale, so effectScale 2 with animeScale 1.2 draws at 2.4.
	 */
	protected void drawEffect(TextureUsageInf tex, float offset, float drawScale){
		if(isClippingRequired()){
			SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(),
						   tex,
						   getXPosition() + widthHalf, getYPosition() + heightHalf,
						   zValue-offset, getRotAngle(),
						   getScaleX()*animeScale*drawScale, getScaleY()*animeScale*drawScale,
						   Align.CENTER, this.getParent().getClippingUniforms());
		}
		else{
			SpriteBatch.get().draw2D(tex,
					   getXPosition() + widthHalf, getYPosition() + heightHalf,
					   zValue-offset, getRotAngle(),
					   getScaleX()*animeScale*drawScale, getScaleY()*animeScale*drawScale,
					   Align.CENTER);
		}
	}

	/* set icon texture */
	public void setIconTexture(TextureUsageInf tex){
		// Reuses the existing wrapper when there is one, otherwise wraps the texture in a new
		// UITextureInf.
		if(iconTexture != null){
			iconTexture.setTextureUsageInf(tex);;
		}
		else{
			iconTexture = new UITextureInf(tex);
		}
	}

	public UITextureInf getIconTexture(){
		return this.iconTexture;
	}

	/* set texture for highlight status */
	public void setHighlightTexture(TextureUsageInf tex){
		if(highTexture != null){
			highTexture.setTextureUsageInf(tex);;
		}
		else{
			highTexture = new UITextureInf(tex);
		}
	}

	/* if the button is used for select & unselect */
	/* set texture for select status */
	public void setSelectTexture(TextureUsageInf tex){
		if(selectTexture != null){
			selectTexture.setTextureUsageInf(tex);;
		}
		else{
			selectTexture = new UITextureInf(tex);
		}
	}

	/**
	 * Sets the status directly from the flag without touching animeScale.
	 */
	public void setSelected(boolean flg){
		selectFlg = flg;
		if(selectFlg){
			buttonStatus = BUTTON_EX_STATUS.SELECT;
		}
		else{
			buttonStatus = BUTTON_EX_STATUS.NORMAL;
		}
	}

	public boolean isSelected(){
		return selectFlg;
	}

	public BUTTON_EX_STATUS getButtonStatus(){
		return buttonStatus;
	}

	public void setEffectFlg(boolean flg){
		effectFlg = flg;
	}

	public boolean getEffectFlg(){
		return effectFlg;
	}

	public void setEffectScale(float f){
		this.effectScale = f;
	}

	public void setButtonAnimeEnable(boolean f){
		this.buttonAnimeEnable = f;
	}

	@Override
	public void onButtonSelected(){
		// While pressed the button shows HIGHLIGHT. With animation disabled it falls back to
		// NORMAL and also clears selectFlg.
		if(this.buttonAnimeEnable){
			buttonStatus = BUTTON_EX_STATUS.HIGHLIGHT;
			if(highlightAnime){
				animeScale = pressScale;
			}
			else {
				animeScale = 1.0f;
			}
		}
		else{
			resetButtonStatus();
		}
	}

	public void resetButtonStatus(){
		buttonStatus = BUTTON_EX_STATUS.NORMAL;
		animeScale = 1.0f;
		selectFlg = false;
	}

	@Override
	public void onButtonUnselected(){
		if(this.buttonAnimeEnable){
			// On release a toggled-on button returns to SELECT at normal scale, and any other
			// button resets fully to NORMAL.
			if(!selectFlg){
				resetButtonStatus();
			}
			else{
				animeScale = 1.0f;
				if(selectFlg){
					buttonStatus = BUTTON_EX_STATUS.SELECT;
				}
				else{
					buttonStatus = BUTTON_EX_STATUS.NORMAL;
				}
			}
		}
		else{
			resetButtonStatus();
		}
	}

	@Override
	public void onButtonActivated(){
		if(this.buttonAnimeEnable){
			// Picks the new status from the old flag before flipping it: unselected goes to
			// SELECT, selected goes to NORMAL. With animation disabled, resetButtonStatus clears
			// selectFlg, so the toggle never sticks.
			if(!selectFlg){
				buttonStatus = BUTTON_EX_STATUS.SELECT;
			}
			else{
				buttonStatus = BUTTON_EX_STATUS.NORMAL;
			}
			animeScale = 1.0f;
			selectFlg = !selectFlg;
		}
		else{
			resetButtonStatus();
		}
	}

	@Override
	protected void onUpdate(){
		if(flashEnable){
			// Flashing is skipped while SELECT so a selected button stays selected. With a null
			// timer the status is left unchanged.
			if(buttonStatus != BUTTON_EX_STATUS.SELECT){
				if(flashTimer != null){
					flashTimer.run();
					/* 0 - 0.4 draw highlight, 0.4 - 1 normal color */
					if(flashTimer.getElapsedTimeRatio() < 0.4f){
						buttonStatus = BUTTON_EX_STATUS.HIGHLIGHT;
					}
					else{
						buttonStatus = BUTTON_EX_STATUS.NORMAL;
					}
				}
			}
		}
	}

	public void setFlashEnable(boolean flg){
		flashEnable = flg;
		if(flashEnable){
			// Enabling creates a fresh timer, so the flash cycle restarts from its highlight
			// phase.
			flashTimer = new HotTimer();
			flashTimer.set(UIButtonEx.FLASH_TIME_INTERVAL, true);
		}
		else{
			flashTimer = null;
		}
		// Clears any highlight or selection the flash or touches left behind, in both the enable
		// and disable cases.
		resetButtonStatus();
	}

	/**
	 * Uses the caller's timer as given; a null timer means onUpdate never changes the status.
	 */
	public void setFlashEnable(boolean flg, HotTimer timer){
		flashEnable = flg;
		flashTimer = timer;
		resetButtonStatus();
	}

	public boolean isFlashEnable(){
		return flashEnable;
	}

	public void setIconVisible(boolean visible){
		iconVisible = visible;
	}

	public float getIconScaleY() {
		return iconScaleY;
	}

	public void setIconScaleY(float iconScaleY) {
		this.iconScaleY = iconScaleY;
	}

	public float getIconScaleX() {
		return iconScaleX;
	}

	public void setIconScaleX(float iconScaleX) {
		this.iconScaleX = iconScaleX;
	}

	public void setIconScale(float x, float y) {
		this.iconScaleX = x;
		this.iconScaleY = y;
	}

	public void setIconScale(float zoom) {
		this.iconScaleX = zoom;
		this.iconScaleY = zoom;
	}

	/**
	 * The flag is only stored here and copied by the copy constructor.
	 */
	public void setCheckBoxButton (boolean flag) {
		checkButtonFlg = flag;
	}

	public boolean isCheckBoxButton () {
		return checkButtonFlg;
	}

}
