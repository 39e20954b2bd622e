/*
 * Holds one queued animation request: an animation key and type, a priority, an absolute
 * wall-clock time when it becomes due, a keep-end flag, and optionally a motion type and a monster
 * voice. Every constructor turns the relative playTime into an absolute millisecond time from
 * System.currentTimeMillis, and timeHasCome compares the current clock against it. Constructors
 * taking a MotionType get the animation key from that type's action type for the given pattern
 * code, and may take the priority from the enum. checkMonsterVoice reports whether both voice
 * fields are set before playMonsterVoice is used.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.entity.facade.sound.MonsterVoiceFacade;
import com.veldevo.mmoframework.character.animation.Animation;

/**
 * 積めるモーションクラス
 */
public class StackableMotion {

    private int priority;
    /**
     * Wall-clock milliseconds at which the motion becomes due, fixed at construction.
     */
    private long absolutePlayTime;
    private Animation.ANIM_TYPE animType;
    private int animKey;
    private boolean enableKeepEnd;
    private MotionType motionType;
    /**
     * Stays 0 unless the full constructor sets it; checkMonsterVoice treats 0 as no monster.
     */
    private long monsterMasterId = 0;
    private MonsterVoiceFacade.VoiceType voiceType = MonsterVoiceFacade.VoiceType.NONE;

    public StackableMotion(int animKey, long playTime, Animation.ANIM_TYPE animType, int priority) {
        // For example, playTime 500 created at clock T gives T + 500, and timeHasCome turns true
        // once the clock reaches that; a playTime of 0 or less is due at once.
        this.absolutePlayTime = System.currentTimeMillis() + playTime;
        this.animType = animType;
        this.animKey = animKey;
        setPriority(priority);
        this.enableKeepEnd = false;
    }

    public StackableMotion(int animKey, long playTime, Animation.ANIM_TYPE animType, int priority, boolean enableKeepEnd) {
        this.absolutePlayTime = System.currentTimeMillis() + playTime;
        this.animType = animType;
        this.animKey = animKey;
        setPriority(priority);
        this.enableKeepEnd = enableKeepEnd;
    }

    public StackableMotion(MotionType motionType, int patternCode, long playTime, Animation.ANIM_TYPE animType) {
        // The key depends on both the motion's action type and patternCode, so the same motion
        // type can map to different animations.
        this.animKey = motionType.getActionType().getAnimKey(patternCode);
        this.absolutePlayTime = System.currentTimeMillis() + playTime;
        this.animType = animType;
        this.motionType = motionType;
        // The priority comes from the enum, and monsterMasterId keeps its default 0, so motions
        // built this way never report a monster voice.
        setPriority(motionType.getPriority());
        this.enableKeepEnd = false;
    }

    public StackableMotion(MotionType motionType, int patternCode, long playTime, Animation.ANIM_TYPE animType, int priority, long monsterMasterId, MonsterVoiceFacade.VoiceType voiceType, boolean enableKeepEnd) {
        this.animKey = motionType.getActionType().getAnimKey(patternCode);
        this.absolutePlayTime = System.currentTimeMillis() + playTime;
        this.animType = animType;
        this.motionType = motionType;
        // A priority of -1 means use the motion type's own priority, such as 3 for ATTACK; any
        // other value overrides it.
        if (priority == -1) {
            setPriority(motionType.getPriority());
        } else {
            setPriority(priority);
        }
        this.enableKeepEnd = enableKeepEnd;
        this.monsterMasterId = monsterMasterId;
        this.voiceType = voiceType;
    }

    public long getAbsolutePlayTime() {
        return absolutePlayTime;
    }

    /**
     * Uses >=, so a motion is due exactly at its absolute play time, and it stays due on every
     * later call.
     */
    public boolean timeHasCome() {
        return System.currentTimeMillis() >= absolutePlayTime;
    }

    public Animation.ANIM_TYPE getAnimType() {
        return animType;
    }

    public int getAnimKey() {
        return animKey;
    }

    public int getPriority() {
        return priority;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    public MotionType getMotionType() {
        return motionType;
    }

    public boolean isEnableKeepEnd() {
        return enableKeepEnd;
    }

    public boolean checkMonsterVoice() {
        // Both a nonzero monster id and a voice type other than NONE are needed; either alone
        // gives false.
        if (monsterMasterId != 0 && voiceType != MonsterVoiceFacade.VoiceType.NONE) {
            return true;
        }
        return false;
    }

    public void playMonsterVoice() {
        // Plays with whatever id and voice type are stored, without checking them itself.
        MonsterVoiceFacade.get().playMonsterVoice(monsterMasterId, voiceType);
    }

    /** モーションタイプ列挙 */
    public enum MotionType {
        /**
         * Each motion pairs a priority number with the magic action type used to look up its
         * animation key; TALK, GAKUTTO and DEFENSE share 0, and WIN has the largest value, 6. How
         * these numbers are compared is up to the code that reads getPriority.
         */
        TALK(0, MagicActionType.TALK)
        ,GAKUTTO(0, MagicActionType.PREDAMAGE)
        ,DEFENSE(0, MagicActionType.DEFENSE)
        ,DAMAGE(1, MagicActionType.DAMAGE)
        ,ATTACK(3, MagicActionType.ATTACK)
        ,W_ATTACK(3, MagicActionType.W_ATTACK)
        ,C_ATTACK(3, MagicActionType.C_ATTACK)
        ,USE_ITEM(4, MagicActionType.USE_ITEM)
        ,USE_SKILL(3, MagicActionType.USE_SKILL)
        ,SKILL_CASTTIME(2, MagicActionType.SKILL_CAST_TIME)
        ,SPIRIT_SUMMON(2, MagicActionType.SPIRIT_CAST)
        ,DEATH(5, MagicActionType.DEATH)
        ,WIN(6, MagicActionType.WIN)
        ;

        private int priority;
        private MagicActionType actionType;

        private MotionType(int priority, MagicActionType actionType) {
            this.priority = priority;
            this.actionType = actionType;
        }

        public int getPriority() {
            return priority;
        }

        public MagicActionType getActionType() {
            return actionType;
        }
    }
}
