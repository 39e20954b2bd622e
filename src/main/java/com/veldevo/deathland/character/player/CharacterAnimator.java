/*
 * Runs a character's queued one-shot motions alongside a subclass's per-frame update. Callers push
 * StackableMotion entries with stackMotion. checkAndPlayStackableMotion picks due entries by
 * priority and starts them on the parent DLCharacterView, and checkForStackableMotionEnd clears or
 * chains the current motion once its animation scene stops. Player characters get voice and
 * footstep handling through a CharacterAnimationSEManager built for the same view, while other
 * characters play monster voices from the motion itself. The motion list and its scratch delete
 * list are guarded by the motionStack lock, but currentStackableMotion is not.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.character.animation.ANIM_DAMAGE_TYPE;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.utils.LogUtil;
import com.google.j2objc.annotations.Weak;

import java.util.ArrayList;

public abstract class CharacterAnimator {
    /**
     * Key of the first cast animation; when it finishes, checkForStackableMotionEnd switches to
     * the looping index-2 cast animation.
     */
    public static final int CAST_START_ANIM_KEY = StackableMotion.MotionType.SKILL_CASTTIME.getActionType().getAnimKey(1);
    protected ANIM_DAMAGE_TYPE damageState;

	float walkSpeed = 0.0f;		///< 足の回転速度
	float obliquenessAngleDiff = 0.0f;  	///上半身の水平方向への角度差
	boolean turning = false;

    private final ArrayList<StackableMotion> motionStack = new ArrayList<StackableMotion>();
    /**
     * Scratch list reused by every removing pass, so entries are removed after iteration rather
     * than inside the for-each loop; it is only touched while holding the motionStack lock.
     */
    private final ArrayList<StackableMotion> toDelete = new ArrayList<StackableMotion>();
    private StackableMotion currentStackableMotion = null;

    /**
     * Decides whether a played motion goes to the SE manager or to the motion's own monster voice.
     */
    private boolean	playerCharacter = false;	/* プレイヤーかNPCか */
    /* 所属キャラ */
    @Weak	//Prevent memory leak
    protected final DLCharacterView parentCharacterView;

    public CharacterAnimator(DLCharacterView parent, long motionMasterID) {
        parentCharacterView = parent;
        this.animGroupId = motionMasterID;
        animationSEManager = new CharacterAnimationSEManager(parent);
    }

    public abstract void update();

    /**
	 * 足の回転スピードを取得する
	 * @return 足の回転スピード
	 */
	public float getWalkSpeed() {
		return walkSpeed;
	}

	/**
	 * 足の回転スピードを設定する
	 * @param walkSpeed 足の回転スピード
	 */
	public void setWalkSpeed(float walkSpeed) {
		this.walkSpeed = walkSpeed;
	}

	public boolean isTurning() {
		return turning;
	}

	public void setTurning(boolean turning) {
		this.turning = turning;
	}

	/**
	 * 上半身水平方向への角度差を取得する
	 * @return 上半身水平方向への角度差
	 */
	public float getObliquenessAngleDiff() {
		return obliquenessAngleDiff;
	}

	public void setObliquenessAngleDiff(float obliquenessAngleDiff) {
		this.obliquenessAngleDiff = obliquenessAngleDiff;
	}


    /**
     * Only DM_DAMAGE and DM_DIE map to an action type; any other damage type throws a
     * RuntimeException.
     */
    protected MagicActionType damageToActionType(ANIM_DAMAGE_TYPE curDamage) {
        MagicActionType type;
        switch(curDamage) {
            case DM_DAMAGE:
                type = MagicActionType.DAMAGE;
                break;
            case DM_DIE:
                type = MagicActionType.DEATH;
                break;
            default:
                throw new RuntimeException("SampleCharacterAnimator: unkown damage type: " + curDamage + "... not yet supported?");
        }
        return type;
    }

    /**
     * Slot 0 is logged as the no-weapon state. Any other slot logs the motion weapon id taken from
     * the local user's using character. Either way the view's current animation is cleared.
     */
    protected void errorAnimationNotFound(String actionType, int currentSlot) {
		if (currentSlot == 0) {
			if (LogUtil.isEnable()) {LogUtil.loge("DLCharacterAnimator", "Animation for action " + actionType + " has not been set for: [no weapon] state; group=" + animGroupId);}
		} else {
			if (LogUtil.isEnable()) {LogUtil.loge("DLCharacterAnimator", "Animation for action " + actionType + " has not been set for: weapon type: " + ItemWeaponFacade.get().findByItemMaster(UserFacade.get().getLocalUser().getUsingCharacter().getEquippedWeapon().getItem().getId()).getCode_motion_weapon_id() + "; group=" + animGroupId);}
		}
        parentCharacterView.setCurrentAnimation(null);
    }

    protected void checkAndPlayStackableMotion() {
        synchronized(motionStack) {
            if(toDelete.size() > 0) toDelete.clear();
            if(motionStack.size() > 0) {
                for(StackableMotion motion : motionStack) {
                    // Every due motion is removed whether or not it wins the priority check, so a
                    // lower-priority motion that comes due while a higher one plays is dropped,
                    // not delayed.
                    if(motion.timeHasCome()) {
                        // Priority must be strictly higher: with a current motion of priority 2, a
                        // due motion of priority 2 is skipped. Within one pass, a later due motion
                        // must also beat the one just started.
                        boolean prioritycheck = currentStackableMotion == null
                        		|| currentStackableMotion.getPriority() < motion.getPriority();
                        if (prioritycheck) {
                        	currentStackableMotion = motion;
                        	AnimationSet animSet = parentCharacterView.getBattleSlots().getCurrentSlot().getPlayerAnimationSet();
                        	Animation animation = animSet.getAnimation(motion.getAnimKey());
							if(LogUtil.isEnable()) LogUtil.logi("DLCharacterAnimator","" + animation);
                        	parentCharacterView.setCurrentAnimationAndPlay(animation, motion.getAnimType(), motion.getAnimKey());

							if (playerCharacter) {
								animationSEManager.checkAndPlaySE(motion.getAnimKey());
								// Called after the play step, so for the user character the walk,
								// run and dash loops stop whenever any stack motion starts.
								animationSEManager.checkAndStopSE(motion.getAnimKey());
							} else {
								if (motion.checkMonsterVoice()) {
									// モンスター・敵アクターのボイス再生
									motion.playMonsterVoice();
								}
							}
                        	if(LogUtil.isEnable()) LogUtil.logi("DLCharacterAnimator", " Character " + parentCharacterView.getModelName() + " played stack motion: " + motion.getAnimKey());
						}
                        toDelete.add(motion);
                    }
                }
            }
            if(toDelete.size() > 0) motionStack.removeAll(toDelete);
        }
    }

    protected void checkForStackableMotionEnd() {
        if(getCurrentStackableMotion() != null) {
			AnimationSet animSet = parentCharacterView.getBattleSlots().getCurrentSlot().getPlayerAnimationSet();
			Animation animation = animSet.getAnimation(getCurrentStackableMotion().getAnimKey());
            // A missing animation is reported as slot 0. The motion is then cleared so the lookup
            // is not retried on the next call.
            if (animation == null) {
                errorAnimationNotFound("" + getCurrentStackableMotion().getAnimKey(), 0);
                currentStackableMotion = null;
            } else {
                if(! animation.isScenePlaying()) {
                	if(getCurrentStackableMotion() != null) {
                        if (getCurrentStackableMotion().getAnimKey() == CAST_START_ANIM_KEY) {
                            // Index 2 of the cast action is the looping cast animation; when it is
                            // absent the motion simply ends.
                            StackableMotion castingMotion = new StackableMotion(StackableMotion.MotionType.SKILL_CASTTIME, 2, 0L, Animation.ANIM_TYPE.LOOPON);
                            Animation castingAnimation = animSet.getAnimation(castingMotion.getAnimKey());

                            if (castingAnimation != null) {
                                currentStackableMotion = castingMotion;
                                parentCharacterView.setCurrentAnimationAndPlay(castingAnimation, castingMotion.getAnimType(),castingMotion.getAnimKey());
                            } else {
                                currentStackableMotion = null;
                            }
                        } else {
                        	// Keep-end motions stay current after their scene stops, so only a due
                        	// motion of strictly higher priority replaces them.
                        	if (! getCurrentStackableMotion().isEnableKeepEnd()) {
                            	currentStackableMotion = null;
                        	}
						}
                	}
                 }
            }
        }
    }

    public StackableMotion getCurrentStackableMotion() {
        return currentStackableMotion;
    }

	public void stackMotion(StackableMotion stackMotion) {
		synchronized(motionStack) { motionStack.add(stackMotion); }
	}

    public void cancelAllMotionsOf(StackableMotion.MotionType motionType) {
        StackableMotion stackableMotion = getCurrentStackableMotion();
        // Matching is by decimal prefix, so action code 3 matches anim keys 31 and 305 alike. The
        // current motion is cleared outside the lock.
        if(stackableMotion != null && ("" + stackableMotion.getAnimKey()).startsWith("" + motionType.getActionType().getActionCode())) currentStackableMotion = null;
        synchronized(motionStack) {
            toDelete.clear();
			for(StackableMotion motion : motionStack) if(motion != null && ("" + motion.getAnimKey()).startsWith("" + motionType.getActionType().getActionCode())) toDelete.add(motion);
            motionStack.removeAll(toDelete);
        }
    }

    public void cancelAllMotions() {
        if(getCurrentStackableMotion() != null) currentStackableMotion = null;
        // Copies every entry into toDelete and then removes them all, leaving the stack empty.
        synchronized(motionStack) { toDelete.clear(); for(StackableMotion motion : motionStack) toDelete.add(motion); motionStack.removeAll(toDelete); }
    }

    protected long animGroupId;
    private CharacterAnimationSEManager animationSEManager;

    public CharacterAnimationSEManager getSEManager() {
		return animationSEManager;
	}

	public void setPlayerCharacter(boolean playerCharacter) {
		this.playerCharacter = playerCharacter;
	}
	public boolean isPlayerCharacter() {
		return playerCharacter;
	}


	public int getMotionStackSize() {
		synchronized(motionStack) {
			return motionStack.size();
		}
	}
}
