/*
 * Picks the spirit's animation on each update from the current battle slot's animation set. It
 * starts idle when nothing is playing, then runs the inherited stackable-motion checks. When no
 * stackable motion is active, it chooses walk or idle by walk speed. It switches only when the
 * chosen animation differs from the current one, so looping animations are not restarted every
 * frame.
 */
package com.veldevo.deathland.character.spirit;

import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;

public class SpiritAnimator extends CharacterAnimator {
    public SpiritAnimator(DLCharacterView parent) {
        super(parent, -1);
    }

    @Override
    public void update(){
        AnimationSet animSet = parentCharacterView.getBattleSlots().getCurrentSlot().getPlayerAnimationSet();
        // Read once, before the idle start below, so later comparisons use the animation from the
        // start of this update.
        Animation currentScene = parentCharacterView.getCurrentAnimation();

        // With no animation set for the current slot, the update changes nothing.
        if(animSet != null) {
            if (currentScene == null) {
                Animation standScene = animSet.getAnimation(MagicActionType.IDLE.getAnimKey(1));
                if (standScene == null) {
                    // Reports the missing key together with the current slot ordinal.
                    errorAnimationNotFound("IDLE", parentCharacterView.getBattleSlots().getCurrentSlotOrdinal());
                }
                parentCharacterView.setCurrentAnimationAndPlay(standScene, MagicActionType.IDLE, 1, Animation.ANIM_TYPE.LOOPON);
            }

            // Stackable motions are started and ended before the walk or idle choice, so
            // getCurrentStackableMotion reflects this update.
            checkAndPlayStackableMotion();
            checkForStackableMotionEnd();

            if (getCurrentStackableMotion() == null) {
                if (getWalkSpeed() > 0) {
                    // Walk uses key variant 2 and idle uses variant 1, matching the numbers passed
                    // to setCurrentAnimationAndPlay.
                    Animation walkScene = animSet.getAnimation(MagicActionType.WALK.getAnimKey(2));
                    if (walkScene == null) {
                        errorAnimationNotFound("WALK", parentCharacterView.getBattleSlots().getCurrentSlotOrdinal());
                    }
                    if (walkScene != currentScene) {
                        parentCharacterView.setCurrentAnimationAndPlay(walkScene, MagicActionType.WALK, 2, Animation.ANIM_TYPE.LOOPON);
                    }
                } else {
                    Animation standScene = animSet.getAnimation(MagicActionType.IDLE.getAnimKey(1));
                    if (standScene == null) {
                        errorAnimationNotFound("IDLE", parentCharacterView.getBattleSlots().getCurrentSlotOrdinal());
                    }
                    if (standScene != currentScene) {
                        parentCharacterView.setCurrentAnimationAndPlay(standScene, MagicActionType.IDLE, 1, Animation.ANIM_TYPE.LOOPON);
                    }
                }
            }
        }
    }
}
