/*
 * Drives a player character's animation and movement sounds each frame from its walk speed, facing
 * offset and current battle slot. update picks, in priority order: the bow-human state, then a
 * pending one-loop insert animation, then a stackable motion, and otherwise run, directional walk
 * or idle from the slot's animation set. An insert code set through setOneLoopInsertAnimation
 * stays active until its scene stops playing, and is then reset to -1. A separate timer, armed by
 * setCancelAttackMotionTime, is reported through isCancelAttackMotion as idle-or-finished versus
 * counting.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;
import com.google.j2objc.annotations.Weak;

public class DLCharacterAnimator extends CharacterAnimator {

	/**
	 * At or above DASH_SPEED, the run scene is started at double rate with the dash sound. Above
	 * RUN_SPEED but below this, it runs at normal rate with the run sound.
	 */
	static final float DASH_SPEED = 2.0f;
	/**
	 * The comparisons against this are strict, so a speed of exactly 0.7 still walks.
	 */
	static final float RUN_SPEED = 0.7f;
	
	private HotTimer cancelAttackMotionTimer = new HotTimer();
	
	/**
	 * Holds the motion master ID passed to the constructor.
	 */
	long animGroup;
	/**
	 * Code of the pending one-loop insert animation, or -1 for none.
	 */
	private int insertOneLoopAnim = -1;
	
	/**
	 * Marked weak for J2ObjC so the animator does not keep its owning view alive. It is the same
	 * object passed to super, kept with this type to reach the bow-human and animation-speed
	 * methods.
	 */
	@Weak
	final StandardCharacterView parentStandardCharacterView; 
	
	
	public DLCharacterAnimator(StandardCharacterView parent, long motionMasterID) {
		super(parent, motionMasterID);
		
		this.parentStandardCharacterView = parent;
		
		this.animGroup = motionMasterID;
	}

	@Override
	public void update() {
		float walkSpeed = this.getWalkSpeed();
		// Run before any early return, so the cancel timer is serviced on every path through
		// update.
		this.cancelAttackMotionTimer.run();
		
		// Without a mesh, or in bow human form, only the bow human state is driven
		if(parentStandardCharacterView.getCharacterMesh() == null || parentStandardCharacterView.isBowHuman()) {
			this.updateBowHuman(walkSpeed);
			return;
		}
		
		// Without a current slot there is no animation set to read, so the frame is skipped after
		// logging.
		if(parentCharacterView.getBattleSlots().getCurrentSlot() == null) {
			if(LogUtil.isEnable()) {
				LogUtil.loge("DLCharacterAnimator", "Battle slot is null.. ");
			}
			return;
		}
		
		AnimationSet animSet = parentCharacterView.getBattleSlots().getCurrentSlot().getPlayerAnimationSet();
		Animation currentScene = this.parentCharacterView.getCurrentAnimation();
		
		if(animSet != null) {
			// A character with no animation yet is started on the looping idle scene.
			if(currentScene == null) {
				Animation standScene = animSet.getAnimation(MagicActionType.IDLE.getAnimKey(1));
				
				if(standScene == null) {
					this.errorAnimationNotFound("IDLE", this.parentCharacterView.getBattleSlots().getCurrentSlotOrdinal());
				}
				
				this.parentCharacterView.setCurrentAnimationAndPlay(standScene, MagicActionType.IDLE, 1, Animation.ANIM_TYPE.LOOPON);
			}
			
			// A pending insert takes priority over stackable motions and locomotion. A code that
			// resolves to ERROR falls through to the normal selection below.
			if(this.getCurrentOneLoopInsertAnimation() != -1) {
				MagicActionType curActionType = CodeMagician.get().getActionType(this.getCurrentOneLoopInsertAnimation());
				if(curActionType != MagicActionType.ERROR) {
					Animation oneLoopInsScene = animSet.getAnimation(curActionType.getAnimKey(1));
					
					if(oneLoopInsScene == null) {
						this.errorAnimationNotFound("ONELOOP", this.parentCharacterView.getBattleSlots().getCurrentSlotOrdinal());
					}
					
					
					// The scene is started only when it is not already current, so it is not
					// restarted every frame.
					if(oneLoopInsScene != currentScene) {
						this.parentCharacterView.setCurrentAnimationAndPlay(oneLoopInsScene, curActionType, 1, Animation.ANIM_TYPE.LOOPON);
					}
					
					// Once the insert scene stops playing, the insert is cleared and the next
					// update resumes normal selection.
					if(!oneLoopInsScene.isScenePlaying()) {
						this.setOneLoopInsertAnimation(-1, null);
					}
					
					
					// Returns so that stackable motions and locomotion cannot replace the insert
					// this frame.
					return;
				}
			}
			
			this.checkAndPlayStackableMotion();
			this.checkForStackableMotionEnd();
			
			// Locomotion is chosen only while no stackable motion is active.
			if(this.getCurrentStackableMotion() == null) {
				
				if(walkSpeed > RUN_SPEED) {
					Animation runScene = animSet.getAnimation(MagicActionType.RUN.getAnimKey(1));
					if(runScene == null) {
						this.errorAnimationNotFound("RUN", this.parentCharacterView.getBattleSlots().getCurrentSlotOrdinal());
					}
					
					if(currentScene != runScene) {
						this.parentCharacterView.setCurrentAnimationAndPlay(runScene, MagicActionType.RUN, 1, Animation.ANIM_TYPE.LOOPON);
						
						// Playback rate is set only at the moment the run scene is switched in.
						// Going from 1.5 to 2.5 while already running keeps rate 1.0, even though
						// the sound below switches to DASH.
						if(walkSpeed >= DASH_SPEED) {
							this.parentStandardCharacterView.setCurrentAnimationSpeed(runScene, MagicActionType.RUN, 1, 2.0f);
						} else {
							this.parentStandardCharacterView.setCurrentAnimationSpeed(runScene, MagicActionType.RUN, 1, 1.0f);
						}
					}
					
					// Sounds are managed only for the player character. Walk is stopped and run
					// and dash are swapped, so one of them loops at a time.
					if(this.isPlayerCharacter()) {
						this.getSEManager().checkAndStopSE(SoundEffects.WALK);
						if(walkSpeed >= DASH_SPEED) {
							this.getSEManager().checkAndStopSE(SoundEffects.RUN);
							this.getSEManager().checkAndPlaySE(SoundEffects.DASH, true);
						} else {
							this.getSEManager().checkAndStopSE(SoundEffects.DASH);
							this.getSEManager().checkAndPlaySE(SoundEffects.RUN, true);
						}
					}
				} else {
					if(this.isPlayerCharacter()) {
						this.getSEManager().checkAndStopSE(SoundEffects.RUN);
						this.getSEManager().checkAndStopSE(SoundEffects.DASH);
					}
					if(walkSpeed > 0.0f) {
						Animation walkScene = null;
						
						// The walk scene is picked from the angle's magnitude in bands: under 30
						// is forward, under 90 forward-side, under 120 back-side, and anything
						// else is back. The sign picks left when positive and right otherwise.
						// Example: -45 has magnitude 45, which falls in the second band, and is
						// negative, so WALK_FWRIGHT.
						float absAngleDiff = Math.abs(getObliquenessAngleDiff());
						if(absAngleDiff < 30.0f) {
							walkScene = animSet.getAnimation(MagicActionType.WALK.getAnimKey(1));
						} else if(absAngleDiff < 90.0f) {
							if(this.getObliquenessAngleDiff() > 0.0f) {
								walkScene = animSet.getAnimation(MagicActionType.WALK_FWLEFT.getAnimKey(1));
							} else {
								walkScene = animSet.getAnimation(MagicActionType.WALK_FWRIGHT.getAnimKey(1));
							}
						} else if(absAngleDiff < 120.0f) {
							if(this.getObliquenessAngleDiff() > 0.0f) {
								walkScene = animSet.getAnimation(MagicActionType.WALK_BKLEFT.getAnimKey(1));
							} else {
								walkScene =animSet.getAnimation(MagicActionType.WALK_BKRIGHT.getAnimKey(1));
							}
						} else {
							walkScene = animSet.getAnimation(MagicActionType.WALK_BACK.getAnimKey(1));
						}
						
						if(walkScene == null) {
							this.errorAnimationNotFound("WALK", this.parentCharacterView.getBattleSlots().getCurrentSlotOrdinal());
						}
						
						if(walkScene != currentScene) {
							// Every directional walk scene is reported with MagicActionType.WALK.
							this.parentCharacterView.setCurrentAnimationAndPlay(walkScene, MagicActionType.WALK, 1, Animation.ANIM_TYPE.LOOPON);
						}
						
						if(this.isPlayerCharacter()) {
							this.getSEManager().checkAndPlaySE(SoundEffects.WALK, true);
						}
						
					} else {
						// A speed of 0 or below stops the walk sound and shows idle.
						if(this.isPlayerCharacter()) {
							this.getSEManager().checkAndStopSE(SoundEffects.WALK);
						}
						
						Animation standScene = animSet.getAnimation(MagicActionType.IDLE.getAnimKey(1));
						if(standScene == null) {
							this.errorAnimationNotFound("IDLE", this.parentCharacterView.getBattleSlots().getCurrentSlotOrdinal());
						}
						if(standScene != currentScene) {
							this.parentCharacterView.setCurrentAnimationAndPlay(standScene, MagicActionType.IDLE, 1, Animation.ANIM_TYPE.LOOPON);
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * Sets the code that update plays as a one-loop insert; -1 clears it.
	 */
	public void setOneLoopInsertAnimation(int insertOneLoopAnim, Animation.ANIM_TYPE animType) {
		this.insertOneLoopAnim = insertOneLoopAnim;
	}
	
	public int getCurrentOneLoopInsertAnimation() {
		return this.insertOneLoopAnim;
	}
	
	/**
	 * Uses the same thresholds as normal locomotion but has no dash state: above RUN_SPEED runs,
	 * above 0 walks, and otherwise idles.
	 */
	private void updateBowHuman(float walkSpeed) {
		if(walkSpeed > DLCharacterAnimator.RUN_SPEED) {
			this.parentStandardCharacterView.changeBowHumanState(StandardCharacterView.BOW_HUMAN_STATE.RUN_FRONT);
		} else if(walkSpeed > 0.0f) {
			this.parentStandardCharacterView.changeBowHumanState(StandardCharacterView.BOW_HUMAN_STATE.WALK_FRONT);
		} else {
			this.parentStandardCharacterView.changeBowHumanState(StandardCharacterView.BOW_HUMAN_STATE.IDLE_FRONT);
		}
	}

	public void setCancelAttackMotionTime(int time) {
		this.cancelAttackMotionTimer.set(time);
	}

	/**
	 * True when the timer was never armed or has finished, and false only while it is still
	 * counting.
	 */
	public boolean isCancelAttackMotion() {
		return this.cancelAttackMotionTimer.isUnstarted() || this.cancelAttackMotionTimer.isFinished();
	}
	
	/**
	 * Reads the inherited walkSpeed field directly, with the same strict threshold that update
	 * uses.
	 */
	public boolean isRunMotion() {
		return this.walkSpeed > DLCharacterAnimator.RUN_SPEED;
	}
}
