/*
 * Animates a non-player character using only an idle loop and stackable motions, with no
 * locomotion or sound. update starts idle when nothing is playing, lets stackable motions run, and
 * switches back to idle once none is active. cacheAnimations stores the idle scene from the
 * current slot, so later updates use it instead of looking it up again.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.utils.LogUtil;

public class DLNPCAnimator extends CharacterAnimator {

	/**
	 * Set by cacheAnimations. While it is null, update looks idle up in the animation set on every
	 * frame.
	 */
	Animation cachedIdleAnim = null;
	
	public DLNPCAnimator(DLCharacterView parent, long motionMasterID) {
		super(parent, motionMasterID);
	}

	@Override
	public void update() {
		AnimationSet animSet = parentCharacterView.getBattleSlots().getCurrentSlot().getPlayerAnimationSet();
		
		if(animSet != null) {
			Animation currentScene = parentCharacterView.getCurrentAnimation();
			
			if(currentScene == null) {
				Animation standScene = cachedIdleAnim;
				
				if(standScene == null) {
					standScene = animSet.getAnimation(MagicActionType.IDLE.getAnimKey(1));
					if(standScene == null) {
						this.errorAnimationNotFound("IDLE", this.parentCharacterView.getBattleSlots().getCurrentSlotOrdinal());
					}
				}
				
				
				parentCharacterView.setCurrentAnimationAndPlay(standScene, MagicActionType.IDLE, 1, Animation.ANIM_TYPE.LOOPON);
			}
			

			
			this.checkAndPlayStackableMotion();
			this.checkForStackableMotionEnd();
			
			if(this.getCurrentStackableMotion() == null) {
				// With no stackable motion active, idle is applied whenever something else is
				// current, which returns the NPC to idle after a motion ends.
				Animation standScene = cachedIdleAnim;
				
				if(standScene == null) {
					standScene = animSet.getAnimation(MagicActionType.IDLE.getAnimKey(1));
					if(standScene == null) {
						this.errorAnimationNotFound("IDLE", this.parentCharacterView.getBattleSlots().getCurrentSlotOrdinal());
					}
				}
				
				if(standScene != currentScene) {
					parentCharacterView.setCurrentAnimationAndPlay(standScene, MagicActionType.IDLE, 1, Animation.ANIM_TYPE.LOOPON);
				}
			}
		}
	}
	
	/**
	 * Takes effect only when the current slot has an animation set; otherwise the cache is left as
	 * it was. The cached scene is not refreshed on a slot change unless this is called again.
	 */
	public void cacheAnimations() {
		AnimationSet animSet = parentCharacterView.getBattleSlots().getCurrentSlot().getPlayerAnimationSet();
		if(animSet != null) {
			if(LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "cached idle anim for " + this.parentCharacterView.getModelName());
			}
			cachedIdleAnim = animSet.getAnimation(MagicActionType.IDLE.getAnimKey(1));
		}
	}
	
}
