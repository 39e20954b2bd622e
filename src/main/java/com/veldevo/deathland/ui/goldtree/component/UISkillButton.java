/*
 * Draws one skill icon button in the battle UI, tints it by recast availability and animates its
 * scale on selection. onUpdate polls the local player's recastor each frame to switch between a
 * colour alpha shader and a black-and-white shader. It also advances a small selection and
 * activation state machine that scales the parent UISkillSlot's plate, and keeps a cached
 * "remaining uses" text texture current. onDraw reads the same recastor to pass recovery progress
 * to the shader and overlays charge-complete, sleeping-spirit, out-of-range and combo markers.
 * onLoad must run before drawing, because it builds the uniform lists and the charge effect
 * texture that onDraw uses; onUnload releases them.
 */
package com.veldevo.deathland.ui.goldtree.component;

import android.graphics.Color;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.comboring.ComboRing;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.StandardCharacterView;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.skill.PlayerSkillRecastor;
import com.veldevo.deathland.skill.SkillCastConditionChecker;
import com.veldevo.deathland.skill.SkillCounter;
import com.veldevo.deathland.skill.SkillRecastor;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.SkillMenuUI;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.TextTextureData;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.UIComponentUtil;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIHighlightButton;
import com.veldevo.mmoframework.ui.goldtree.listener.ButtonTouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class UISkillButton extends UIHighlightButton
{
	/**
	 * SELECTING and UNSELECTING move scale toward 1.1 or 1.0. ACTIVATED shrinks during a timed
	 * hold and then unselects. RESTORED holds scale at 1.0 for its own timer.
	 */
	enum ANIM_STATE
	{
		UNSELECTED,
		UNSELECTING,
		SELECTING,
		SELECTED,
		ACTIVATED,
		RESTORED,
	}
	
	/**
	 * Duration of activatedTimer in the ACTIVATED state and the period of effectTimer's pulse.
	 */
	private static final int ACTIVATION_TIME = 500;
	/**
	 * Duration of activatedTimer after the skill becomes castable again.
	 */
	private static final int RESTORATION_TIME = 1000;
	private static final float LIGHT_FX_Z = 1.9f;

	/**
	 * Duration of skillInfoTimer after selection, before the mini info is shown.
	 */
	private static final int SKILL_INFO_SHOW_INTERVAL = 30 * 6;
	
	/**
	 * Per-update scale step; starting from 1.0 it takes two updates to reach SCALE_MAX.
	 */
	private static final float SCALE_SPEED = 0.05f;
	private static final float SCALE_MAX = 1.1f;
	
	private HotTimer activatedTimer = new HotTimer();
	private ANIM_STATE animState = ANIM_STATE.UNSELECTED;
	private float scale = 1.0f;
	
	private Skill skill;
	private int skillRank;
	
	private UITextureInf chargeCompleteEffect;
	private int skillNumber;
	
	private boolean colorful = false;
	
	
	/**
	 * Records whether the skill could be recast at the last update; each change of this flag swaps
	 * useShader.
	 */
	private	boolean			isActive	= true;
	
	/**
	 * Uniform entry for the active shader; its second value is the recovery fraction set in
	 * onDraw.
	 */
	private Pair<Integer, Float> activeRecover = new Pair<Integer, Float>(0, 0.0f);
	private List<Pair<Integer, Float>> activeUniforms = new ArrayList<Pair<Integer, Float>>();	
	
	private Pair<Integer, Float> inactiveRecover = new Pair<Integer, Float>(0, 0.0f);
	/**
	 * Inactive-shader entries keyed 1 and 2 carry the icon's vertical texture start and height,
	 * which onDraw computes.
	 */
	private Pair<Integer, Float> inactiveTexYStart = new Pair<Integer, Float>(1, 0.0f);
	private Pair<Integer, Float> inactiveTexYSize = new Pair<Integer, Float>(2, 0.0f);	
	
	private List<Pair<Integer, Float>> inactiveUniforms = new ArrayList<Pair<Integer, Float>>();
	String					useShader;
	
	
	// エフェクトまわり.
	private HotTimer 	skillInfoTimer	= new HotTimer();
	private List<Pair<Integer, Float>> effectUniform = new ArrayList<Pair<Integer, Float>>();
	/**
	 * Alpha value for the charge-complete effect, pulsed by onUpdate.
	 */
	private Pair<Integer, Float> effectUniformPair = new Pair<Integer, Float>(0,1.0f);
	private String			alphaShader	= null;
	private HotTimer effectTimer = new HotTimer();
	
	/**
	 * Cached rendering of the remaining-uses text; it is released through TextTextureManager when
	 * replaced or on unload.
	 */
	private TextTextureData textTexture = null;
	
	public UISkillButton(Skill skill, int skillRank, int skillNumber)
	{
		super();
		
		this.skill = skill;
		this.skillRank = skillRank;
		this.skillNumber = skillNumber;
		
		setTouchListener(new ButtonTouchListener(this, actionOnDown){
			@Override
			public int onTouchDown(BsMotionEventWrap touchEvent) 
			{				
				return super.onTouchDown(touchEvent);
			}
		});
		
		// effectUniform holds only this pair, so changing its second value in onUpdate changes
		// what the effect draw receives.
		effectUniform.add(effectUniformPair);
		alphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
		effectTimer.set(ACTIVATION_TIME,true);
	}

	@Override
	public void onUpdate() 
	{
		
		// Casts the local user's playing character to DLPlayerCharacter and its recastor to
		// PlayerSkillRecastor; the cast throws if either is another type.
		PlayerSkillRecastor				recastor = (PlayerSkillRecastor) ((DLPlayerCharacter) User.getLocalUser().getPlayingCharacter()).getSkillRecastor();
		if(skill!=null && recastor.canRecast(skill.getId()))
		{
			// Runs only on the change from inactive to active: it switches back to the colour
			// shader and starts the restore animation.
			if(!isActive)
			{
				useShader	= ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
				restore();
				isActive	= true;
			}
			effectTimer.run();
			// Triangle pulse over the timer ratio r. Below 0.5 the alpha is 1 - 1.2r, falling from
			// 1.0 to 0.4; from 0.5 it is 0.4 + 1.2(r - 0.5), rising back to 1.0. At r = 0.25 and
			// at r = 0.75 the alpha is 0.7.
			if(effectTimer.getElapsedTimeRatio()<0.5f )
			{
				effectUniformPair.setSecond(1-effectTimer.getElapsedTimeRatio()*1.2f);
			}
			else
			{
				effectUniformPair.setSecond(0.4f+(effectTimer.getElapsedTimeRatio()-0.5f)*1.2f);
			}
		}
		else
		{
			if(isActive)
			{
				useShader	= ShaderManager.getShaderName("vblackwhite_sprite", "fblackwhite_shader");
				isActive	= false;
			}
			// Resetting while the skill is unavailable makes the pulse start again from 1.0 once
			// it becomes available.
			effectTimer.reset();
		}
		
		// Every scaling branch casts the parent to UISkillSlot, so this button must sit inside
		// one.
		switch(animState)
		{
		case SELECTING: 

			scale += SCALE_SPEED;
			// The clamp also absorbs float rounding in the 0.05 steps.
			if(scale >= SCALE_MAX)
			{
				scale = SCALE_MAX;
				animState = ANIM_STATE.SELECTED;
			}
			((UISkillSlot)getParent()).setPlateScale(scale);
			break;
		case UNSELECTING:
			scale -= SCALE_SPEED;
			if(scale <= 1.0f)
			{
				scale = 1.0f;
				animState = ANIM_STATE.UNSELECTED;
			}

			((UISkillSlot)getParent()).setPlateScale(scale);
			break;
		case ACTIVATED:
			// Shrinks back toward 1.0 while the 500 timer runs. Afterwards it calls unselect,
			// which moves to UNSELECTING if the skill is active.
			if(!activatedTimer.isFinished())
			{
				activatedTimer.run();
				scale -= SCALE_SPEED;
				if(scale <= 1.0f)
				{
					scale = 1.0f;
				}
				((UISkillSlot)getParent()).setPlateScale(scale);
			}
			else 
			{
				unselect();
			}
			break;
		case RESTORED:
			// Keeps the plate at normal size for the restore period, then returns straight to
			// UNSELECTED.
			if(!activatedTimer.isFinished())
			{
				activatedTimer.run();
				scale = 1.0f;
				((UISkillSlot)getParent()).setPlateScale(scale);
			}
			else 
			{
				animState = ANIM_STATE.UNSELECTED;
			}
			break;
		case SELECTED:
			break;
		case UNSELECTED:
			
			break;
		default:
			break;
		}
		
		
		// Only onButtonSelected sets skillInfoTimer, and invisibleSkillMiniInfo clears it. When a
		// held selection outlasts the timer, the button unselects and asks SkillMenuUI to show the
		// mini info.
		if(!skillInfoTimer.isUnset())
		{
			skillInfoTimer.run();
			if(skillInfoTimer.isFinished())
			{
				unselect();
				// Clearing the timer first stops this block from firing again on the next update.
				skillInfoTimer.reinit();
				visibleSkillMiniInfo();
			}
		}
		
		SkillCounter counter = skill != null ? recastor.getCounter(skill.getId()) : null;
		// Skills without a counter get no text.
		if(counter != null){
			String text = "あと" + counter.getRemainingCount();
			if(textTexture!=null){
				// The cached texture is dropped when its text, colour, size or bold flag differ,
				// or when the count reaches 0. A new one is built only for a count above 0, so
				// nothing is drawn at 0 or below.
				if(!textTexture.equals(text,Color.rgb(208,60,60),14,true) || counter.getRemainingCount() <= 0){
					TextTextureManager.get().releaseTexture(textTexture);
					textTexture = null;
				}	
			}
			
			if(textTexture == null && counter.getRemainingCount() > 0){
				textTexture = TextTextureManager.get().getTextTexture(text, Color.rgb(208,60,60), 14, true);	
			}		
		}
	}
	
	@Override
	public void onDraw() {
		if(skill!=null){		
			if(isVisible()){
				SkillRecastor 			recastor = ((DLPlayerCharacter) User.getLocalUser().getPlayingCharacter()).getSkillRecastor();	
				// Fraction of the recast already elapsed; 1.0 means ready, which triggers the
				// charge-complete effect below.
				float 					recoverPercent = 1.0f-recastor.getRecastTimeLeftPercent(skill.getId());
				
				List<Pair<Integer, Float>>	uniforms;
				if(!isActive)
				{
					// Converts the icon's clip rectangle to texture-relative coordinates with Y
					// flipped. For a texture 512 high and a clip at y 64 with height 128: start =
					// 1 - 192/512 = 0.625 and size = 128/512 = 0.25.
					Rectangle clipR = skill.getIconImage().getClippingRect();
					float texH = skill.getIconImage().getUseTexture().getHeight();
					float fTexYStart = 1-(clipR.getY()+clipR.height())/texH;
					float fTexYSize  = (clipR.height()) / texH;				
					
					uniforms= inactiveUniforms;
					inactiveRecover.setSecond(recoverPercent);
					inactiveTexYStart.setSecond(fTexYStart);
					inactiveTexYSize.setSecond(fTexYSize);
				}
				else
				{
					uniforms = activeUniforms;
					activeRecover.setSecond(recoverPercent);
				}
				
				// Centred on the button and multiplied by the animation scale.
				SpriteBatch.get().draw2D(useShader, skill.getIconImage(), getXPosition() + (getWidth() / 2), getYPosition() + (getHeight() / 2), zValue, getRotAngle(), 
						getScaleX() * scale, getScaleY() * scale, Align.CENTER, uniforms);

				BattleSlots battleSlots = ((StandardCharacterView) User.getLocalUser().getPlayingCharacter().getContentView()).getBattleSlots();
				SpiritView currentSpirit = battleSlots.getCurrentSpirit();
				boolean skillBan = false;
				// The skill is marked only while the current spirit sleeps; with no spirit there
				// is no mark.
				if(currentSpirit != null){
					skillBan = currentSpirit.isSleeping();
				}

				if(skillBan)
				{
					SpriteBatch.get().draw2D(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_DYING), getXPosition() + (getWidth() / 2), 
							getYPosition() + (getHeight() / 2), zValue-0.1f, getRotAngle(), getScaleX()*1.2f, getScaleY()*1.2f, Align.CENTER);					
				}
				
				SpriteBatch.get().draw2D(useShader, skill.getIconImage(), getXPosition() + (getWidth() / 2), getYPosition() + (getHeight() / 2), zValue, getRotAngle(), 
						getScaleX() * scale, getScaleY() * scale, Align.CENTER, uniforms);

				// サイクルが終わったらチャージ完了エフェクトを出す.
				if(recoverPercent>=1)
				{
					// Draws the charge effect with the alpha shader and the pulsed effectUniform,
					// at a z 1.0 above the icon.
					SpriteBatch.get().draw2D
					(alphaShader
							, chargeCompleteEffect.getTextureUsageInf()
							, getXPosition() + (getWidth() / 2), getYPosition() + (getHeight() / 2), zValue + 1.0f
							, getRotAngle(), 0, 0, getScaleX()  * scale, getScaleY()   * scale
							, Align.CENTER, effectUniform);

					
					// The out-of-range marker appears when there is no target or the range check
					// fails.
					if(!isEnableRange())
					{
						SpriteBatch.get().draw2D(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_SKILL_RANGE_OUTSIDE01)
								, getXPosition() + (getWidth() / 2), getYPosition() + (getHeight() / 2), zValue - 0.2f
								, getRotAngle(), getScaleX()  * scale, getScaleY()   * scale
								, Align.CENTER);					
					}
					// The combo marker is offset on Y by -30 scaled through VirtualManager and
					// drawn at fixed scale 1.0.
					if(isEnableCombo())
					{
						SpriteBatch.get().draw2D(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_SKILL_01)
								, getXPosition() + (getWidth() / 2), getYPosition() + (getHeight() / 2) + VirtualManager.get().getScaleInt(-30), zValue - 0.2f
								, getRotAngle(), 1.0f, 1.0f, Align.CENTER);					
					}
					
				}
			}
			

						
			// The highlight uses a fixed 2.0 scale, regardless of the animation scale.
			if(hightlightVisible){
				SpriteBatch.get().draw2D(highlight.getTextureUsageInf(), getXPosition() + (getWidth() / 2), getYPosition() + (getHeight() / 2), zValue - 0.1f, getRotAngle(), 0, 0, 2.0f, 2.0f, Align.CENTER);
			}			
			
			//残り回数描画.
			if(textTexture!=null)
			{		
				// Anchors the remaining-uses text near the lower-right corner, inset by scaled
				// amounts of 10 and 16.
				UIComponentUtil.get().drawBoldString(textTexture.getTexture()
						, getXPosition() + getWidth() - VirtualManager.get().getScaleInt(10), getYPosition() + getHeight() - VirtualManager.get().getScaleInt(16)
						, zValue - 0.2f
						, getRotAngle(), 0, 0
						, 1.0F, 1.0F
						, 0, Align.CENTER);				
			}
			
		}
	}

	@Override
	public void onLoad() {
		super.onLoad();

		mute = true;
		setColorfullness(false);
		
		useShader	= ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
		// Clearing before adding stops repeated loads from stacking duplicate uniform entries.
		activeUniforms.clear();
		activeUniforms.add(activeRecover);
		inactiveUniforms.clear();
		inactiveUniforms.add(inactiveRecover);
		inactiveUniforms.add(inactiveTexYStart);
		inactiveUniforms.add(inactiveTexYSize);
		
		// Created here, so onDraw depends on onLoad having run before recovery reaches 1.0.
		chargeCompleteEffect = new UITextureInf(TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.IMG_ID_SKILL_EFFECT));
		chargeCompleteEffect.load();
	}

	@Override
	public void onUnload() {
		super.onUnload();
		
		if(chargeCompleteEffect != null) {
			chargeCompleteEffect.release();	
		}	
		// Releasing and nulling the texture lets onUpdate request a fresh one after a reload.
		if(textTexture != null) {
			TextTextureManager.get().releaseTexture(textTexture);
			textTexture = null;
		}
	}

	@Override
	public void onButtonSelected() {
		super.onButtonSelected();
		select();
		invisibleSkillMiniInfo();
		// The timer is set after invisibleSkillMiniInfo because that call reinits it; in the other
		// order the countdown would be cleared at once.
		skillInfoTimer.set(SKILL_INFO_SHOW_INTERVAL);
	}

	@Override
	public void onButtonUnselected() {
		super.onButtonUnselected();
		unselect();
		invisibleSkillMiniInfo();
	}
	
	@Override
	public void onButtonActivated()
	{
		super.onButtonActivated();
		activate();	
	}
	
	private void setColorfullness(boolean colorful)
	{
		if(isActive)
		{
			this.colorful = colorful;			
		}
	}

	private void activate()
	{
		// Activation is ignored unless the button is selecting or selected, so a tap without a
		// selection gives no shrink animation.
		if(animState == ANIM_STATE.SELECTED || animState == ANIM_STATE.SELECTING)
		{
			animState = ANIM_STATE.ACTIVATED;
			activatedTimer.set(ACTIVATION_TIME);
		}
	}
	
	private void select()
	{		
		// While the skill cannot be recast, select and unselect leave the state unchanged.
		if(isActive)
		{
			setColorfullness(true);
			if(animState!= ANIM_STATE.SELECTING && animState != ANIM_STATE.SELECTED)
			{
				animState = ANIM_STATE.SELECTING;
			}	
		}
	}
	
	private void unselect()
	{
		if(isActive)
		{
			setColorfullness(false);
			if(animState!= ANIM_STATE.UNSELECTING && animState != ANIM_STATE.UNSELECTED)
			{
				animState = ANIM_STATE.UNSELECTING;
			}	
		}
	}	
	
	public Skill getSkill()
	{
		return skill;
	}
	
	public int getSkillRank()
	{
		return skillRank;
	}
	
	public int getSkillNumber()
	{
		return skillNumber;
	}
	
	private void restore()
	{
		setColorfullness(false);
		// Not gated on isActive; onUpdate calls it just before isActive becomes true.
		animState = ANIM_STATE.RESTORED;
		activatedTimer.set(RESTORATION_TIME);
	}
	
	/**
	 * スキルメニューUIにミニ情報を表示するリクエストを飛ばすメソッド.
	 */
	public void visibleSkillMiniInfo(){
		
		// Forwards the request only when the top UI is a SkillMenuUI.
		if(skill != null && getTopUI() instanceof SkillMenuUI){
			((SkillMenuUI) getTopUI()).onVisibleSkillMiniInfo(skill, skillRank);
		}
	}
	
	/**
	 * スキルメニューUIで表示を消すリクエストを飛ばすメソッド.
	 */
	public void invisibleSkillMiniInfo(){
		// Clearing the timer cancels any pending automatic show.
		skillInfoTimer.reinit();
		
		if(skill != null && getTopUI() instanceof SkillMenuUI){
			((SkillMenuUI) getTopUI()).onInvisibleSkillMiniInfo(skill, skillRank);
		}		
	}
	
	/**
	 * 範囲内攻撃判定計算を行う.
	 * @return true : ターゲットあり、ターゲットが範囲内にいる
	 * 		   false : ターゲットの条件を満たさない、ターゲットなし、ターゲットが範囲内にいない.
	 */
	private boolean isEnableRange(){

		if(skill != null){
			// BattleManager chooses the target for this skill; with no target the result is false.
			Unit tgt = BattleManager.get().checkTargetFor(skill);

			if(tgt != null){
				DLPlayerCharacter userChar = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
				
				// 0: range condition satisfied
				if(SkillCastConditionChecker.checkRangeCondition(skill, userChar, tgt) == 0){
					return true;
				}				
			}		
		}
		
		return false;
	}
	
	private boolean isEnableCombo()
	{
		// Casts the current area to DLArea; a null area means no combo.
		DLArea dlArea = ((DLArea) WorldManager.get().getCurrentWorld().getCurrentArea());
		
		if(dlArea != null){
			DLPlayerCharacter userChar = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();		
			Unit tgt = BattleManager.get().checkTargetFor(skill);		

			if(tgt != null){			
				// A combo exists when the ring displayer finds a ring for the skill's resist type
				// between the player's position and the target.
				ComboRing ring= dlArea.getComboRingDisplayer().check(skill.getResist_type00(), userChar.getPosition(), tgt);
				if(ring!=null)
				{
					return true;
				}
			}
		}

		return false;
	}
}
