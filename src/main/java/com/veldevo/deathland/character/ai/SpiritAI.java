/*
 * Drives a companion spirit that follows the player character and fights the enemy the player has
 * targeted. Each tick, onUpdate advances skill cooldowns and then updateAI dispatches on the mode
 * (WAIT, PARENT_TRACKING or BATTLE) and, within it, on the action (THINKING, MOVING or ATTACKING).
 * Movement either replays the player's recorded trail, once more than five steps are queued, or
 * heads for a point just behind the player. In battle, selectCanCastSkill reserves a skill id and
 * seekAndCastSkill either walks into range or casts it. Casts are broadcast to the server as "C#"
 * and "A#" commands, and the shared wait timer gates when MOVING and ATTACKING may end.
 */
package com.veldevo.deathland.character.ai;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.SpiritVI;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.controller.NotifyPositionType;
import com.veldevo.deathland.controller.SmoothRemoteSpiritController;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.skill.SkillCritical;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.deathland.skill.SpiritSkillRecastor;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ボル王AI
 */
public class SpiritAI extends UnitAI {

    /**
     * Static, so it is shared by every SpiritAI; while true, onUpdate calls reset on each tick
     * instead of thinking.
     */
    private static boolean disableAI = false;

    /*
        戦闘中処理記述用
     */
    private final List<Unit> additionalTargets = new ArrayList<>();

    /**
     * Advanced once per updateAI tick by wait.run(); the ATTACKING cases and the battle MOVING
     * case do not leave their action until it has finished, and each reset or init rearms it.
     */
    HotTimer wait = new HotTimer();
    /**
     * The enemy the spirit is fighting; updateBattle compares its MMO temp id with the player's
     * current target to detect a target switch.
     */
    private DLEnemyCharacter currentEnemyTarget;
    /**
     * The player character view that the spirit follows and measures skill ranges from; updateAI
     * fetches it again from the local user whenever it is null.
     */
    @Weak
    protected CharacterView parent;
    /**
     * Id of the skill chosen by selectCanCastSkill; 0 means none, and any positive value makes the
     * battle MOVING case retry seekAndCastSkill after each move.
     */
    private long reserveSkillId;

    private boolean doNotThink = false;  //AIの思考を一時ストップ
    /**
     * Trail of player steps appended by addOrClearPlayerMoveInfo outside battle and consumed head
     * first by parentTrace.
     */
    private List<PlayerMoveInfo> moveInfos = new ArrayList<>();
    /**
     * スキルスロット配列のうち、オートアタックを検出
     * @see #SpiritAI(SpiritView, CharacterView, long, long, Skill[], boolean);
     */
    private int autoAttackSkillIndex = 0;
    // スキルスロット
    /**
     * Skill[autoAttackSkillIndex]がオートアタックスキル
     */
    private Skill[] skills;
    /**
     * Tracks cooldowns by skill id; onUpdate advances it before each AI step, and it is marked
     * after every skill action.
     */
    SpiritSkillRecastor skillRecastor;

    /**
     * The spirit's own view; its remote controller is cast to SmoothRemoteSpiritController both
     * for movement and for the move-end check.
     */
    @Weak
    private final SpiritView spiritView;

    /**
     * Source for both the uniform pick used by the dummy player AI and the weighted proc draw.
     */
    private final Random random = new Random();

    /**
     * Builds the AI from the spirit's skill slots, finds the auto-attack slot, and starts in
     * WAIT/THINKING; dummyPlayerAi lets zero-proc skills be picked uniformly.
     */
    public SpiritAI(final SpiritView spiritView,
                    final CharacterView parent,
                    final long thisUnitId,
                    final long parentUnitId,
                    final Skill[] skills,
                    boolean dummyPlayerAi) {
        this.parent = parent;
        this.spiritView = spiritView;

        this.thisUnitId = thisUnitId;
        this.parentUnitId = parentUnitId;
        this.skills = skills;
        this.skillRecastor = new SpiritSkillRecastor(skills);

        // If the in-game UI is not loaded, no target displayer is set, and updateWaitMode then
        // never detects the player's enemy target.
        InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
        if (inGameUI != null) {
            setTargetDisplayer(inGameUI.getTouchTargetDisplayer());
        }

        // Takes the first slot holding a HOSTILE auto-attack skill; if none exists the index stays
        // 0, so slot 0 serves as the auto-attack range reference.
        int len = skills.length;
        for (int i = 0; i < len; i++) {
            if (skills[i] != null && skills[i].getTarget() == SkillTargetType.HOSTILE) {
                if (skills[i].isAutoAttackSkill()) {
                    autoAttackSkillIndex = i;
                    break;
                }
            }
        }

        setDummyPlayerAi(dummyPlayerAi);

        init();
    }

    /**
     * While disableAI is set, the AI resets on every tick; while stopThinking is in effect, both
     * the cooldown update and the AI step are skipped, so cooldowns stop advancing too.
     */
    @Override
    public void onUpdate() {
        if (disableAI) {
            reset();
        } else {
            if (!doNotThink) {
                skillRecastor.update();
                updateAI();
            }
        }
    }

    /**
     * Clears the same state as init: no reserved skill, no target, a fresh timer and an empty
     * trail, then WAIT/THINKING.
     */
    @Override
    protected void onReset() {
        if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(), "onReset called");
        }
        this.reserveSkillId = 0;
        this.currentEnemyTarget = null;
        wait.reinit();
        moveInfos.clear();
        setModeAndAction(MainMode.WAIT, Action.THINKING);
    }

    /**
     * Hands the destination to the smooth remote controller as a NORMAL position notice from the
     * current position at the current speed, then asks it to close the gap to zero.
     */
    @Override
    protected void onMoveTo(float x, float y, float z) {
        if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(), "Moving to: " + x + ", " + y + ", " + z);
        }
        ((SmoothRemoteSpiritController) spiritView.getRemoteCharacterController())
                .onNotifyPosition(spiritView.getPosition(),
                        new Vector3F(x, y, z),
                        spiritView.getCurrentSpeed(), NotifyPositionType.NORMAL.getValue());
        ((SmoothRemoteSpiritController) spiritView.getRemoteCharacterController())
                .justGetAsCloseAs(0);
    }

    public SpiritSkillRecastor getSkillRecastor() {
        return skillRecastor;
    }

    /**
     * Called from the constructor and from updateBattle when no targeted enemy can be found.
     */
    public void init() {
        this.reserveSkillId = 0;
        this.currentEnemyTarget = null;
        wait.reinit();
        moveInfos.clear();
        setModeAndAction(MainMode.WAIT, Action.THINKING);
    }

    /**
     * Pauses onUpdate's thinking until startThinking is called; it does not clear any state.
     */
    public void stopThinking() {
        doNotThink = true;
    }

    public void startThinking() {
        doNotThink = false;
    }

    /**
     * Ticks the state machine for the current mode; nothing advances, not even the wait timer,
     * while a view is missing or the spirit is sleeping.
     */
    private void updateAI() {
        if (spiritView == null || parent == null) {
            // The missing parent is fetched again, but the tick still returns, so thinking resumes
            // on the next tick.
            if (parent == null) {
                parent = User.getLocalUser().getPlayingCharacter().getContentView();
            }
            return;
        }

        if (spiritView != null && spiritView.isSleeping()) {
            return;
        }

        wait.run();

        switch (getCurrentMode()) {
            case WAIT:
                updateWaitMode();
                break;
            case PARENT_TRACKING:
                updateParentTracking();
                break;
            case BATTLE:
                updateBattle();
                break;
            default:
                // Do nothing
                break;
        }
    }

    /**
     * Handles a player target switch first; otherwise THINKING picks and casts skills, MOVING
     * resumes a reserved cast after the move, and ATTACKING waits for the motion to end.
     */
    private void updateBattle() {
        DLEnemyCharacter enemy = getPlayerTargetingEnemy();
        // Fires only when the player has switched to a different enemy while the old one is still
        // alive; the spirit drops to WAIT and adds one to the ignore-recast counter.
        if (enemy != null && currentEnemyTarget != null
                && enemy.getMmoTempId() != currentEnemyTarget.getMmoTempId()
                && !currentEnemyTarget.getTheater().isDead()) {
            currentEnemyTarget = null;
            addIgnoreRecastAttack(1);
            setCurrentMode(MainMode.WAIT);
            // An ongoing attack keeps its timer, and the action is left unchanged, so WAIT's
            // ATTACKING case can finish the motion; any other action restarts the timer.
            switch (getCurrentAction()) {
                case ATTACKING:
                    // nothing.
                    break;
                default:
                    wait.reinit();
                    break;
            }
            return;
        }
        switch (getCurrentAction()) {
            case THINKING:
                if (enemy == null) {
                    // 何かの間違いと思うのですが。
                    init();
                    return;
                }

                // A new or changed target lowers the ignore-recast counter by one, which lets
                // selectCanCastSkill open on the new enemy with an auto attack that skips its
                // cooldown.
                if (currentEnemyTarget == null
                        || currentEnemyTarget != null
                        && currentEnemyTarget.getMmoTempId() != enemy.getMmoTempId()) {
                    this.addIgnoreRecastAttack(-1);
                    currentEnemyTarget = enemy;
                }

                EnemyView enemyView = (EnemyView) enemy.getContentView();
                // The range is measured from the player, not the spirit: if the player is beyond
                // auto-attack range of the enemy, the spirit returns to the player and drops any
                // reserved skill.
                if (distance(parent.getPosition(),
                        SystemProperties.get().getPlayerSize(),
                        enemyView.getPosition(),
                        enemyView.getParent().getSizeRadius())
                        >= skills[this.autoAttackSkillIndex].getMax_range()) {
                    setCurrentMode(MainMode.PARENT_TRACKING);
                    parentTracking();
                    reserveSkillId = 0;
                    return;
                }

                // Reserves a skill (possibly none), then either walks toward the target or casts
                // it.
                selectCanCastSkill();
                seekAndCastSkill();

                break;
            case ATTACKING:
                // The attack ends only when the cast timer has run out, the spirit is in a motion
                // that allows movement and no motions are queued; the timer is then rearmed.
                if (wait.isFinished()
                        && spiritView.isMovableMotion()
                        && spiritView.getCharacterAnimator().getMotionStackSize() == 0) {
                    if (LogUtil.isEnable()) {
                        LogUtil.logi(getClass().getSimpleName(), "Attack finish!!");
                    }
                    setCurrentAction(Action.THINKING);
                    wait.reinit();
                }
                break;
            case MOVING:
                // A reserved skill that is still pending means the move was a range approach, so
                // the cast is retried; otherwise the spirit turns to face its target and thinks
                // again.
                if (wait.isFinished() && isMoveEnd()) {
                    if (reserveSkillId > 0) {
                        seekAndCastSkill();
                    } else {
                        setCurrentAction(Action.THINKING);
                        if (currentEnemyTarget != null) {
                            spiritView.getRemocon().turnTo(
                                    (float) Math.toDegrees(
                                            spiritView.getPosition().getXAngleToForGLBase(
                                                    currentEnemyTarget.getPosition()
                                            )
                                    )
                            );
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns to WAIT once the spirit is within 0.5 of the player, and otherwise keeps replaying
     * the recorded trail step by step.
     */
    private void updateParentTracking() {
        switch (getCurrentAction()) {
            case THINKING:
                // プレイヤーとの距離が一定未満に近づいた時点で、待機モードに移る。
                if (distance(spiritView.getPosition(),
                        spiritView.getSizeRadius(),
                        parent.getPosition(),
                        SystemProperties.get().getPlayerSize()) < 0.5f) {
                    setModeAndAction(MainMode.WAIT, Action.THINKING);
                    return;
                }
                // With six or fewer recorded steps nothing is issued here, and the state holds
                // until the distance check above passes or the trail grows.
                if (isEnableTrace()) {
                    parentTrace();
                }
                break;

            case MOVING:
                // After each finished step the trail continues; once it is too short, the walk
                // animation is stopped and the spirit waits.
                if (isMoveEnd()) {
                    if (isEnableTrace()) {
                        parentTrace();
                    } else {
                        spiritView.getCharacterAnimator().setWalkSpeed(0);
                        setModeAndAction(MainMode.WAIT, Action.THINKING);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * In THINKING the order of checks sets priority: entering battle on a targeted enemy comes
     * first, then trail replay, then a direct approach to the player.
     */
    private void updateWaitMode() {
        switch (getCurrentAction()) {
            case THINKING:
                // プレイヤーがターゲットとした敵キャラを見つける
                if (getTargetDisplayer() != null
                        && getTargetDisplayer().getTarget() != null
                        && getTargetDisplayer().getTarget().getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY) {
                    DLEnemyCharacter enemy = getPlayerTargetingEnemy();
                    EnemyView enemyView = (EnemyView) enemy.getContentView();
                    if (distance(parent.getPosition(),
                            SystemProperties.get().getPlayerSize(),
                            enemyView.getPosition(),
                            enemyView.getParent().getSizeRadius()) < skills[this.autoAttackSkillIndex].getMax_range()) {
                        setModeAndAction(MainMode.BATTLE, Action.THINKING);
                        break;
                    }
                }
                // A trail longer than five steps sends the spirit into PARENT_TRACKING to replay
                // it rather than cutting straight toward the player.
                if (isEnableTrace()) {
                    setModeAndAction(MainMode.PARENT_TRACKING, Action.THINKING);
                    break;
                }
                // プレイヤーとの距離を測り、一定以上の距離があるようなら接近する。
                if (distance(spiritView.getPosition(),
                        spiritView.getSizeRadius(),
                        parent.getPosition(),
                        SystemProperties.get().getPlayerSize()) >= 0.5f) {
                    setCurrentMode(MainMode.PARENT_TRACKING);
                    parentTracking();
                }
                break;
            case ATTACKING:
                if (wait.isFinished()
                        && spiritView.isMovableMotion()
                        && spiritView.getCharacterAnimator().getMotionStackSize() == 0) {

                    if (LogUtil.isEnable()) {
                        LogUtil.logi(getClass().getSimpleName(), "Attack finish!!");
                    }

                    setCurrentAction(Action.THINKING);
                    wait.reinit();
                }
                break;
            case MOVING:
                // A finished move in WAIT returns to THINKING at once, without waiting on the
                // timer.
                if (isMoveEnd()) {
                    setCurrentAction(Action.THINKING);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records a player step only in WAIT or PARENT_TRACKING; in any other mode the trail is
     * discarded. The first flag is set only on the entry added to an empty list, for example the
     * first step after a clear or after the trail was fully consumed.
     */
    public void addOrClearPlayerMoveInfo(final float angle, final Vector3F pos) {
        Vector3F pos_ = new Vector3F(pos); // defensive copy
        if (getCurrentMode() == MainMode.PARENT_TRACKING
                || getCurrentMode() == MainMode.WAIT) {
            boolean first = moveInfos.isEmpty();
            moveInfos.add(new PlayerMoveInfo(angle, pos_, first));
        } else {
            if (!moveInfos.isEmpty()) {
                moveInfos.clear();
            }
        }
    }

    /**
     * Trace replay needs at least six queued steps.
     */
    private boolean isEnableTrace() {
        return moveInfos.size() > 5;
    }

    /**
     * プレイヤーの動きをトレースする
     */
    private void parentTrace() {
        if (!moveInfos.isEmpty()) {
            // A first entry is sent through onMoveTo as a smooth position notice; later entries
            // turn to the recorded angle and walk there at walk speed 1. Either way one entry is
            // consumed per call, and the action becomes MOVING with a one-unit wait.
            if (moveInfos.get(0).isFirst()) {
                onMoveTo(moveInfos.get(0).getPos().getX(),
                        moveInfos.get(0).getPos().getY(),
                        moveInfos.get(0).getPos().getZ());
            } else {
                spiritView.getRemocon().turnTo(moveInfos.get(0).getAngle());
                spiritView.getRemocon().moveTo(moveInfos.get(0).getPos().getX(),
                        moveInfos.get(0).getPos().getY(),
                        moveInfos.get(0).getPos().getZ());
                spiritView.getCharacterAnimator().setWalkSpeed(1);
            }
            if (!moveInfos.isEmpty()) {
                moveInfos.remove(0);
            }
            setCurrentAction(Action.MOVING);
            wait.set(1);
        }
    }

    /**
     * プレイヤーの後ろに付いて行く
     */
    private void parentTracking() {

        Vector3F pos1, pos2;

        pos1 = spiritView.getPosition();
        pos2 = parent.getPosition();

        float res, angle;

        // The stop point lies res away from the player on the spirit's side. With spirit radius
        // 0.5 and player size 0.5, res is 1.3; with the player at the origin and the spirit at
        // (5,0,0), the angle is 0 and the destination is (1.3,0,0).
        res = 0.3f + (spiritView.getSizeRadius() + SystemProperties.get().getPlayerSize());
        Vector3F tmpPos;
        if (res < 0) {
            res = 0;
        }

        if (LogUtil.isEnable())
            LogUtil.logi(getClass().getSimpleName(), "parentTracking pos1=" + pos1 + " : pos2=" + pos2);

        if (res <= 0) {
            doAstarMove(pos1,pos2);
        } else {
            // The angle points from the player toward the spirit, and rotating (res,0,0) about the
            // player by it keeps the stop point on the near side.
            angle = (float) Math.atan2(pos1.getZ() - pos2.getZ(), pos1.getX() - pos2.getX());
            tmpPos = new Vector3F(pos2.getX() + res, pos2.getY(), pos2.getZ());
            Vector3F.rotatePointXZ(tmpPos, tmpPos, pos2, angle);
            doAstarMove(pos1,tmpPos);
        }

        setCurrentAction(Action.MOVING);
        wait.set(1);
    }

    /**
     * 攻撃対象を追尾する
     */
    private void targetTracking(final CharacterView characterView,final float bodySize, final long skillID) {
        Vector3F pos1, pos2;

        pos1 = spiritView.getPosition();
        pos2 = characterView.getPosition();

        float res, angle;
        res = 0;
        Skill skill = null;

        // The approach distance starts at the reserved skill's max range; if the id is not in the
        // slots, no move is issued and the action is left unchanged.
        int len = skills.length;
        for (int i = 0; i < len; i++) {
            if (skills[i] != null && skills[i].getId() == skillID) {
                skill = skills[i];
                res = (float) skill.getMax_range();
                break;
            }
        }

        if (skill != null) {

            // The range is capped by the player's own distance to the target so that the spirit
            // does not stand farther out than the player; the sizes are then added because the
            // destination is measured to the target's position.
            float playerDistance = distance(parent.getPosition(), SystemProperties.get().getPlayerSize(), pos2, bodySize);
            // スキル距離がプレイヤーとの距離より長い場合は、プレイヤーとの距離を上限とする
            if (skill != null && res > playerDistance) {
                res = playerDistance;
            }
            // For example, a range of 3 capped to a player distance of 2, plus spirit radius 0.5
            // and body size 1, gives a stop point 3.5 from the target.
            res += spiritView.getSizeRadius() + bodySize;

            Vector3F tmpPos;
            if (res < 0) {
                res = 0;
            }

            if (LogUtil.isEnable())
                LogUtil.logi(getClass().getSimpleName(), "targetTracking pos1=" + pos1 + " : pos2=" + pos2);

            if (res <= 0) {
                doAstarMove(pos1,pos2);
            } else {
                angle = (float) Math.atan2(pos1.getZ() - pos2.getZ(), pos1.getX() - pos2.getX());
                tmpPos = new Vector3F(pos2.getX() + res, pos2.getY(), pos2.getZ());
                Vector3F.rotatePointXZ(tmpPos, tmpPos, pos2, angle);
                doAstarMove(pos1,tmpPos);
            }

            setCurrentAction(Action.MOVING);
            // The longer wait keeps the battle MOVING case from retrying the cast until this timer
            // has run out and the move has ended.
            wait.set(500);
        }
    }

    /**
     * CDの経っているスキルの中でスキル発動予約を行う。
     */
    private void selectCanCastSkill() {
        // When the ignore-recast counter is at or below zero, an auto attack is reserved without
        // checking its cooldown, and the counter is raised by one so that this happens only once
        // per new target.
        if (getIgnoreRecastAttack() <= 0 && canCastAutoAttack()) {
            if (LogUtil.isEnable()) {
                LogUtil.logi(getClass().getSimpleName(), "reserve autoAttackSkill ignore Recast");
            }
            addIgnoreRecastAttack(1);
            if (skills[this.autoAttackSkillIndex] != null) {
                this.reserveSkillId = skills[this.autoAttackSkillIndex].getId();
                UnitAI.setAutoAttackCastTime(System.currentTimeMillis());
            }
            return;
        }
        ArrayList<Skill> skillList = new ArrayList<>();
        // The candidates are non-auto-attack skills whose target type is one of the four listed,
        // that have a positive proc weight (or any weight for the dummy player AI), and whose
        // cooldown has passed.
        if (canCastSkill()) {
            // オートアタックスキルを除外する。
            int len = skills.length;
            for (int i = 0; i < len; i++) {

                if (skills[i] != null && (skills[i].getTarget() == SkillTargetType.HOSTILE
                        || skills[i].getTarget() == SkillTargetType.BENEFICIAL
                        || skills[i].getTarget() == SkillTargetType.SELF
                        || skills[i].getTarget() == SkillTargetType.SELFANDBENEFICIAL)
                        && !skills[i].isAutoAttackSkill()) {
                    // 今はスキル発動率でのみ実装する。
                    if (skills[i].getProc_data() > 0 || isDummyPlayerAi()) {
                        // リキャスト中か判定
                        if (skillRecastor.canRecast(skills[i].getId())) {
                            skillList.add(skills[i]);
                        }
                    }
                }
            }
        }

        // With no candidate, the auto attack is reserved only if it is allowed and off cooldown;
        // otherwise reserveSkillId keeps its current value.
        if (skillList.size() <= 0) {
            // オートアタックスキル発動判定
            if (canCastAutoAttack() && skills[this.autoAttackSkillIndex] != null
                    && skillRecastor.canRecast(skills[this.autoAttackSkillIndex].getId())) {
                this.reserveSkillId = skills[this.autoAttackSkillIndex].getId();
                UnitAI.setAutoAttackCastTime(System.currentTimeMillis());
            }
        } else {
            // The dummy player AI ignores proc weights and picks uniformly; for example, with
            // three candidates each has a one-in-three chance.
            if (isDummyPlayerAi()) {
                int rand = random.nextInt(skillList.size());
                reserveSkillId = skillList.get(rand).getId();
                UnitAI.setSkillCastTime(System.currentTimeMillis());
            } else {
                int weight = 0;
                for (Skill skill : skillList) { // 重み計算
                    weight += skill.getProc_data();
                }
                if (weight > 0) { // 総重みが 0 ではないこと
                    // Worked example of the weighted draw: with proc_data 30 and 70, weight is
                    // 100. rand 20 gives 20-30=-10, so the first skill wins. rand 30 gives exactly
                    // 0, which moves on to the second skill. rand 50 gives 20, then -50, so the
                    // second skill wins. Because rand is below weight and the procs sum to weight,
                    // some skill is always reserved.
                    int rand = random.nextInt(weight);
                    for (Skill skill : skillList) { // 抽選
                        if (skill.getProc_data() > 0) {
                            rand -= skill.getProc_data();
                            if (rand < 0) { // 選ばれた
                                reserveSkillId = skill.getId();
                                UnitAI.setSkillCastTime(System.currentTimeMillis());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 攻撃対象を探査し、ターゲットとの距離が近い場合は、スキル発動を行う。
     */
    private void seekAndCastSkill() {
        // Does nothing without a reservation. skillNumber is the slot index of the reserved skill,
        // used later for the skill rank and in the broadcast.
        if (reserveSkillId > 0) {
            int tmpSkillNumber = 0;
            int len = skills.length;
            for (int i = 0; i < len; i++) {
                if (skills[i] != null && skills[i].getId() == reserveSkillId) {
                    break;
                }
                tmpSkillNumber++;
            }
            final int skillNumber = tmpSkillNumber;
            Skill skill = skills[skillNumber];
            float bodySize = 0;
            Unit target = null;
            if (skill != null) {
                // HOSTILE skills aim at the player's current enemy and cancel the reservation back
                // to WAIT if that enemy is gone or the current target has died.
                if (skill.getTarget() == SkillTargetType.HOSTILE) {
                    // 攻撃対象の情報を得る
                    target = getPlayerTargetingEnemy();
                    if (target != null) {
                        bodySize = target.getSizeRadius();
                    }

                    if (currentEnemyTarget.getTheater().isDead() || target == null) { // target は攻撃対象とする、敵キャラ
                        // プレイヤー自身がターゲットとした敵キャラが死亡した場合は、予約を取り消す
                        currentEnemyTarget = null;
                        wait.reinit();
                        reserveSkillId = 0;
                        setModeAndAction(MainMode.WAIT, Action.THINKING);
                        return;
                    }
                } else if (skill.getTarget() == SkillTargetType.BENEFICIAL
                        || skill.getTarget() == SkillTargetType.SELF
                        || skill.getTarget() == SkillTargetType.SELFANDBENEFICIAL) {
                    // Friendly and self skills aim at the player's character and use the player
                    // size as its body size.
                    target = (DLStandardCharacter) parent.getParentCharacter();
                    bodySize = SystemProperties.get().getPlayerSize();
                }
            }

            final Unit targetUnit = target;
            float skillRange = (float) skill.getMax_range();

            if (targetUnit != null && skill != null) {
                float playerDistance = distance(parent.getPosition(), SystemProperties.get().getPlayerSize(), targetUnit.getPosition(), bodySize);
                // 敵対スキルでは、スキル距離がプレイヤーとの距離より長い場合は、プレイヤーとの距離を基準にする
                if (skillRange > playerDistance
                        && skill.getTarget() != SkillTargetType.BENEFICIAL
                        && skill.getTarget() != SkillTargetType.SELF
                        && skill.getTarget() != SkillTargetType.SELFANDBENEFICIAL) {
                    // For hostile skills, the effective range is capped just past the player's
                    // distance: a range of 5 with the player 2 away becomes 3.
                    skillRange = playerDistance + 1.0f;
                }
                float dist = distance(spiritView.getPosition(), spiritView.getSizeRadius(), targetUnit.getPosition(), bodySize);
                // In range and not already casting, the skill is fired at once or after its cast
                // time; out of range, the spirit walks closer and the reservation stays pending.
                if (dist <= skillRange) { // 攻撃可能距離ならば、スキル発動を行う
                    if (!spiritView.isCasting()) { // まだキャストモーション(準備モーション・クールタイム)中ではない
                        // キャストモーションを行う
                        if (skill.getCast_time() > 0) {
                            // こちらもキャストタイマーを設定
                            wait.set((int) (skill.getCast_time() * 1000) + 500);
                            // For a timed cast, the cast motion plays locally and a "C#" command
                            // with the slot's skill rank syncs it; the action itself runs later.
                            spiritView.onNotifyCast(skill.getId(), targetUnit); // キャストモーション再生
                            MMO1Manager.get().broadcastUParamCommand("C#" + thisUnitId + ",0," + skill.getId() + ","
                                    + spiritView.getUserSpirit().getActive_skill_rank(skillNumber), false); // サーバ同期のキャストモーション
                            // キャストが完了したタイミングで実行する
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The worker thread only waits out the cast time in 40 ms
                                    // sleeps; an interrupt is printed and the loop keeps waiting.
                                    HotTimer timer = new HotTimer();
                                    timer.set((int) (skill.getCast_time() * 1000));
                                    while (!timer.isFinished()) {
                                        try {
                                            Thread.sleep(40);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        timer.run();
                                    }
                                    // The action is posted back to the update task's handler, so
                                    // the broadcast, the motion, the recast and the field writes
                                    // run on the update thread rather than on the worker.
                                    OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            int skillRank = spiritView.getUserSpirit().getActive_skill_rank(skillNumber);
                                            int attackDirection = 0;
                                            if (targetUnit instanceof DLEnemyCharacter) {
                                                attackDirection = BattleManager.get().getAttackDirection(parent.getPosition(), (DLEnemyCharacter) targetUnit);
                                            }

                                            broadcastSkillCast(thisUnitId, targetUnit, skill, skillRank, additionalTargets, skillNumber, attackDirection);
                                            spiritView.onNotifyAction(skill.getId(), targetUnit, additionalTargets, skillNumber, 1, false);
                                            // additionalTargets is cleared after each action so
                                            // that the next cast starts with an empty list.
                                            additionalTargets.clear();
                                            skillRecastor.setRecast(skill);
                                            if (LogUtil.isEnable()) {
                                                LogUtil.outPrintln("ACTION!");
                                            }
                                            spiritView.getRemocon().turnTo(
                                                    (float) Math.toDegrees(
                                                            spiritView.getPosition().getXAngleToForGLBase(
                                                                    targetUnit.getPosition()
                                                            )
                                                    )
                                            );
                                            if (!skill.isAutoAttackSkill()) {
                                                ((SpiritVI) spiritView.getVisualInterface()).getSkillFontEffect().setText(skill.getName());
                                            }
                                            // The reservation is cleared only when the delayed
                                            // action runs, and the auto-attack or skill cast time
                                            // is stamped at that moment.
                                            reserveSkillId = 0;
                                            if (skill.isAutoAttackSkill()) {
                                                UnitAI.setAutoAttackCastTime(System.currentTimeMillis());
                                            } else {
                                                UnitAI.setSkillCastTime(System.currentTimeMillis());
                                            }
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            // An instant skill does the same steps immediately, with a 500 wait
                            // before ATTACKING may end.
                            wait.set(500);

                            int skillRank = spiritView.getUserSpirit().getActive_skill_rank(skillNumber);
                            int attackDirection = 0;
                            if (targetUnit instanceof DLEnemyCharacter) {
                                attackDirection = BattleManager.get().getAttackDirection(parent.getPosition(),
                                        (DLEnemyCharacter) targetUnit);
                            }

                            // スキル発動をブロードキャストする
                            broadcastSkillCast(thisUnitId, targetUnit, skill, skillRank, additionalTargets, skillNumber, attackDirection);
                            spiritView.onNotifyAction(skill.getId(), targetUnit, additionalTargets, skillNumber, 1, false);
                            additionalTargets.clear();
                            skillRecastor.setRecast(skill);

                            if (LogUtil.isEnable()) {
                                LogUtil.outPrintln("ACTION!");
                            }

                            spiritView.getRemocon().turnTo(
                                    (float) Math.toDegrees(
                                            spiritView.getPosition().getXAngleToForGLBase(
                                                    targetUnit.getPosition()
                                            )
                                    )
                            );

                            if (!skill.isAutoAttackSkill()) {
                                ((SpiritVI) spiritView.getVisualInterface()).getSkillFontEffect().setText(skill.getName());
                            }

                            reserveSkillId = 0;
                            if (skill.isAutoAttackSkill()) {
                                UnitAI.setAutoAttackCastTime(System.currentTimeMillis());
                            } else {
                                UnitAI.setSkillCastTime(System.currentTimeMillis());
                            }
                        }
                        // Both branches enter ATTACKING, which ends through the timer and motion
                        // checks in updateBattle or updateWaitMode.
                        setCurrentAction(Action.ATTACKING);
                    }
                } else { // 攻撃可能範囲外にあるので、近づく
                    // Out of range, the spirit moves toward the target; the reservation stays set,
                    // so the cast is retried after the move.
                    targetTracking((CharacterView) targetUnit.getContentView(), bodySize, reserveSkillId);
                }
            }
        }
    }

    /**
     * Builds the "A#" action command: caster id, target player id, skill id, rank, two zero fields
     * and the critical value, which is always NOT_CRITICAL here.
     */
    private void broadcastSkillCast(long mmoId, Unit target, Skill skill, int skillRank, List<Unit> additionalTargets, int skillNumber, int attackDirection) {
        SkillCritical critical = SkillCritical.NOT_CRITICAL;
        String command = "A#" + mmoId + "," + target.getMMOPlayerID() + "," + skill.getId() + ","
                + skillRank + ",0,0," + critical.getValue();
        String knockBackAndAoE = SkillUtil.checkKnockBackAndAoE(skill, skillRank, this.spiritView, target, additionalTargets, 0);
        // The knockback/AoE part, plus ",-1,0" and the slot index, appears only when SkillUtil
        // returns a non-empty string; otherwise those fields are absent.
        if (knockBackAndAoE != null && !knockBackAndAoE.isEmpty()) {
            command += "," + knockBackAndAoE + ",-1,0";
            command += "," + skillNumber;
        }
        // Four trailing fields always follow, with the attack direction third. For example, caster
        // 10, target 20, skill 300, rank 2, no AoE and direction d give
        // "A#10,20,300,2,0,0,<critical>,1,0,d,0".
        command += ",1";
        command += ",0";
        command += "," + attackDirection;
        command += ",0";
        MMO1Manager.get().broadcastUParamCommand(command, false);
    }

    /**
     * The controller's moving flag is checked only when fireMoveTerminated returns true, because
     * of the short-circuit evaluation.
     */
    private boolean isMoveEnd() {
        boolean ret =
                fireMoveTerminated()
                        && !((SmoothRemoteSpiritController)
                        spiritView.getRemoteCharacterController()).isMoving();
        if (ret && LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(), "move end!!");
        }
        return ret;
    }

    /**
     * Applies to every spirit at once, because the flag is static.
     */
    public static void setDisableAI(boolean disableAI) {
        SpiritAI.disableAI = disableAI;
    }

    public static boolean isDisableAI() {
        return disableAI;
    }

    /**
     * One recorded player step: the facing angle, a copied position, and whether it was the first
     * entry queued into an empty trail.
     */
    private class PlayerMoveInfo {
        private Vector3F pos;
        private float angle;
        private boolean first;

        public PlayerMoveInfo(final float angle, final Vector3F pos, boolean first) {
            this.angle = angle;
            this.pos = pos;
            this.first = first;
        }

        public float getAngle() {
            return angle;
        }

        public Vector3F getPos() {
            return pos;
        }

        public boolean isFirst() {
            return first;
        }
    }
}
