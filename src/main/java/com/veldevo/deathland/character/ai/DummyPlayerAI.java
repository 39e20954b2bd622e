/*
 * Drives a companion character through a per-tick state machine with three main modes, WAIT,
 * PARENT_TRACKING and BATTLE, each split into THINKING, MOVING and ATTACKING actions. onUpdate
 * updates the skill recastor and then dispatches on the current mode. WAIT switches to tracking
 * when the parent drifts away, or to battle when the player touches an enemy near the parent. In
 * battle, selectCanCastSkill reserves the auto-attack, and seekAndCastSkill either fires it in
 * range or calls enemyTracking to close in. The wait timer, reserveSkillId, currentEnemyTarget and
 * asterAdjustAngle carry state between ticks, and createSkillRecaster must run before battle so
 * that skills and the recastor exist.
 */
package com.veldevo.deathland.character.ai;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.controller.NotifyPositionType;
import com.veldevo.deathland.controller.SmoothRemoteCharacterController;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.skill.SpiritSkillRecastor;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.util.WeaponUtil;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

import java.util.ArrayList;
import java.util.List;

public class DummyPlayerAI extends UnitAI {

    /**
     * Speed sent with every position notification from onMoveTo, so every AI-driven move uses the
     * same pace.
     */
    private static final float DUMMY_PLAYER_MOVE_SPEED = 5F;

    /**
     * Per-side step added to asterAdjustAngle on each enemyTracking call, indexed by posIndex:
     * side 0 sweeps by +5 degrees per call and side 1 by -5.
     */
    private static final float[] ASTAR_ADJUST_ANGLE = {5F, -5F};

    /**
     * Built by createSkillRecaster from the same array as skills; onUpdate updates it each tick,
     * and seekAndCastSkill records each fired skill on it.
     */
    private SpiritSkillRecastor skillRecastor;

    /**
     * After createSkillRecaster this holds one element, the weapon auto-attack, and that element
     * is null when no weapon is equipped; before that call it is null and battle selection finds
     * nothing.
     */
    private Skill[] skills;

    /**
     * Passed to broadcastAutoAttack and cleared right after each cast, so every cast starts with
     * an empty list.
     */
    private final List<Unit> additionalTargets = new ArrayList<>();

    /**
     * Shared gate timer: handlers check isFinished before leaving ATTACKING or ending a battle
     * move, and tracking and casting re-arm it with set.
     */
    HotTimer wait = new HotTimer();
    /**
     * j2objc weak reference to the character being followed; updateAI refetches it from the local
     * user's playing character when it is null.
     */
    @Weak
    protected CharacterView parent;

    /**
     * Extra angle added to enemy approach points; it grows on each enemyTracking call and returns
     * to 0 after a cast, in onReset and in init.
     */
    private float asterAdjustAngle;

    /**
     * Weak reference to the view this AI moves and animates; it is never refetched, so while it is
     * null updateAI does nothing.
     */
    @Weak
    private DLCharacterView characterView;

    /**
     * userNum picks the side: 0 or less gives posIndex 0 (a +20 degree offset), anything above
     * gives posIndex 1 (-20 degrees), so AIs with different userNum take mirrored positions.
     * Without the in-game UI no target displayer is set, and WAIT mode never enters battle from a
     * touch.
     */
    public DummyPlayerAI(CharacterView parent, DLCharacterView characterView, long thisUnitId, long parentUnitId, int userNum) {
        this.parent = parent;
        this.characterView = characterView;
        this.thisUnitId = thisUnitId;
        this.parentUnitId = parentUnitId;
        if (userNum <= 0) {
            posIndex = 0;
        } else {
            posIndex = 1;
        }
        asterAdjustAngle = 0;
        InGameUI uiComponent;
        if ((uiComponent = ((InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI"))) != null) {
            setTargetDisplayer(uiComponent.getTouchTargetDisplayer());
        }
        setDummyPlayerAi(true);
    }

    @Override
    public void onUpdate() {
        // The recastor is updated before the AI logic runs, so its state is current when
        // selectCanCastSkill queries it in the same tick.
        if (skillRecastor != null) {
            skillRecastor.update();
        }
        updateAI();
    }

    /**
     * Clears the reservation, the approach angle and the current target, restarts the timer and
     * returns to WAIT/THINKING; these are the same steps as init.
     */
    @Override
    protected void onReset() {
        reserveSkillId = -1;
        asterAdjustAngle = 0;
        currentEnemyTarget = null;
        wait.reinit();
        setModeAndAction(MainMode.WAIT, Action.THINKING);
    }

    /**
     * DummyPlayerAIでのMove方法.
     */
    @Override
    protected void onMoveTo(float x, float y, float z) {
        if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(), "Moving to: " + x + ", " + y + ", " + z);
        }
        // The target goes to the remote controller as a normal position notification at the fixed
        // dummy speed, then the smooth controller is told justGetAsCloseAs with a distance of 0.
        // The cast throws ClassCastException if the controller is of another type.
        characterView.getRemoteCharacterController().onNotifyPosition(x, y, z, DUMMY_PLAYER_MOVE_SPEED, NotifyPositionType.NORMAL.getValue());
        ((SmoothRemoteCharacterController) characterView.getRemoteCharacterController()).justGetAsCloseAs(0F);
    }

    /**
     * Used by seekAndCastSkill to start the recast of a fired skill; it is null until
     * createSkillRecaster runs.
     */
    public SpiritSkillRecastor getSkillRecastor() {
        return skillRecastor;
    }

    // ================================================================
    // / AI UPDATE
    // ================================================================

    public void init() {
        // Public counterpart of onReset, also used by the battle code to fall back to
        // WAIT/THINKING when the target is missing, dead or switched.
        reserveSkillId = -1;
        asterAdjustAngle = 0;
        currentEnemyTarget = null;
        wait.reinit();
        setModeAndAction(MainMode.WAIT, Action.THINKING);
    }

    /**
     * DummyPlayerAIのメイン処理
     */
    private void updateAI() {

        // With either reference missing, the tick does nothing more; only parent is recovered
        // here, so the AI resumes on a later tick once both are set.
        if (this.characterView == null || this.parent == null) {
            if (this.parent == null) {
                // 再設定
                this.parent = User.getLocalUser().getPlayingCharacter().getContentView();
            }

            return;
        }

        // Runs the timer once per tick, ahead of every mode handler that checks isFinished.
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
        }
    }

    // ================================================================
    // / WAIT 状態の処理
    // ================================================================

    private void updateWaitMode() {
        switch (getCurrentAction()) {
            case THINKING:
                // 敵がタッチされていた？
                if (getTargetDisplayer() != null && getTargetDisplayer().getTarget() != null
                        && getTargetDisplayer().getTarget().getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY) {
                    // When the player has touched an enemy, the companion joins battle only if the
                    // parent is closer than 8 to that enemy, measured with the player size and the
                    // enemy radius; otherwise the follow check below runs.
                    DLEnemyCharacter enemy = getPlayerTargetingEnemy();
                    EnemyView view = ((EnemyView) enemy.getContentView());
                    float distance = distance(parent.getPosition(),
                            SystemProperties.get().getPlayerSize(), (view).getPosition(), (view)
                                    .getParent().getSizeRadius());
                    if (distance < 8F) {
                        setModeAndAction(MainMode.BATTLE, Action.THINKING);
                        break;
                    }
                }

                // ParentのターゲットではないEnemyがタッチされていなかった場合、
                // 自分とParentの間が PARENT_TRACKING_START_DISTANCE_DUMMY_PLAYER を越えていたらTrackingを始める。
                float distance = distance(characterView.getPosition(),
                        SystemProperties.get().getPlayerSize(), parent.getPosition(),
                        SystemProperties.get().getPlayerSize());
                // 2.5 is compared with the size-aware result of distance(); below it the companion
                // stays idle in WAIT.
                if (distance >= PARENT_TRACKING_START_DISTANCE_DUMMY_PLAYER) {
                    setModeAndAction(MainMode.PARENT_TRACKING, Action.THINKING);
                }
                break;
            case ATTACKING:
                // 攻撃モーションが終了したらTHINKINGに戻す
                if (wait.isFinished() && characterView.isMovableMotion() && characterView.getCharacterAnimator().getMotionStackSize() == 0) {
                    if (LogUtil.isEnable()) {
                        LogUtil.logi(getClass().getSimpleName(), "Attack finish!!");
                    }
                    setCurrentAction(Action.THINKING);
                    wait.reinit();
                }
                break;
            case MOVING:
                // 移動中に他のメインモードへいくのは禁止
                if (isMoveEnd()) {
                    setCurrentAction(Action.THINKING);
                }
                break;
        }
    }

    // ================================================================
    // / PARENT_TRACKING 状態の処理
    // ================================================================

    private void updateParentTracking() {
        switch (getCurrentAction()) {
            case THINKING:
                // 自分とPlayerの間が PARENT_TRACKING_START_DISTANCE_DUMMY_PLAYER
                // より小さかったら追尾しないでWAITに戻す
                if (distance(characterView.getPosition(),
                        SystemProperties.get().getPlayerSize(),
                        parent.getPosition(), SystemProperties.get().getPlayerSize()) < PARENT_TRACKING_START_DISTANCE_DUMMY_PLAYER) {
                    setModeAndAction(MainMode.WAIT, Action.THINKING);
                    break;
                }

                parentTracking();
                break;
            case MOVING:
                // 移動が完了した
                if (isMoveEnd()) {
                    // Playerを追尾するだけなので完了したらWAITに戻す
                    setModeAndAction(MainMode.WAIT, Action.THINKING);
                }
                break;
        }
    }

    // ================================================================
    // / BATTLE 状態の処理
    // ================================================================

    private void updateBattle() {
        // The player's current target drives the companion; comparing MMO temp ids detects that
        // the player switched to another enemy while the old one is still alive.
        DLEnemyCharacter enemy = getPlayerTargetingEnemy();
        if (enemy != null && currentEnemyTarget != null
                && enemy.getMmoTempId() != currentEnemyTarget.getMmoTempId()
                && !currentEnemyTarget.getTheater().isDead()) {
            // 敵が変わったので以後の処理を行うのを禁止しておく
            currentEnemyTarget = null;
            // 敵が変わった
            addIgnoreRecastAttack(1);
            setCurrentMode(MainMode.WAIT);
            switch (getCurrentAction()) {
                case ATTACKING:
                    break;
                default:
                    wait.reinit();
                    break;
            }
        } else {
            switch (getCurrentAction()) {
                case THINKING:
                    // With no player target there is nothing to fight, so init returns to
                    // WAIT/THINKING.
                    if (enemy == null) {
                        init();
                        break;
                    }

                    // 敵を変更したときの初回だけ無視する
                    if (currentEnemyTarget == null
                            || (currentEnemyTarget != null && currentEnemyTarget.getMmoTempId() != enemy
                            .getMmoTempId())) {
                        addIgnoreRecastAttack(-1);
                        currentEnemyTarget = enemy;
                    }

                    // Parentとエネミの間が8以上離れていたらParent追尾する
                    EnemyView view = ((EnemyView) enemy.getContentView());
                    float distance = distance(parent.getPosition(),
                            SystemProperties.get().getPlayerSize(),
                            view.getPosition(), view.getParent().getSizeRadius());
                    // An enemy 8 or more from the parent makes the companion follow the parent
                    // instead, and drops the reserved skill so that it is not fired after the
                    // move.
                    if (distance >= 8F) {
                        setModeAndAction(MainMode.PARENT_TRACKING, Action.THINKING);
                        reserveSkillId = -1;
                        break;
                    }

                    // Selection stores a skill id in reserveSkillId; seekAndCastSkill then casts
                    // it in range or starts moving toward the enemy.
                    selectCanCastSkill();
                    seekAndCastSkill();
                    break;
                case ATTACKING:
                    // 攻撃モーションが終了したらTHINKINGに戻す
                    if (wait.isFinished() && characterView.isMovableMotion() && characterView.getCharacterAnimator().getMotionStackSize() == 0) {
                        if (LogUtil.isEnable()) {
                            LogUtil.logi(getClass().getSimpleName(), "Attack finish!!");
                        }
                        setCurrentAction(Action.THINKING);
                        wait.reinit();
                    }
                    break;
                case MOVING:
                    // The timer, set to 500 by enemyTracking, must finish before the move is
                    // judged complete.
                    if (wait.isFinished()) {
                        // 移動が完了した
                        if (isMoveEnd()) {
                            // A reservation survives the move, so on arrival the cast is retried,
                            // which either fires or starts another approach at a shifted angle.
                            if (reserveSkillId >= 0) {
                                seekAndCastSkill();
                                break;
                            }

                            setCurrentAction(Action.THINKING);
                            // With no reservation the companion stops and turns to face its
                            // target; the angle from getXAngleToForGLBase is in radians and is
                            // converted to degrees for turnTo.
                            if (currentEnemyTarget != null) {
                                characterView.getRemocon().turnTo(
                                        (float) Math
                                                .toDegrees(characterView.getPosition()
                                                        .getXAngleToForGLBase(currentEnemyTarget.getPosition())));
                            }
                        }
                    }
                    break;
            }
        }
    }

    // ================================================================
    // / それぞれのメインモードでの処理こまごま
    // ================================================================

    /**
     * Playerを追尾する処理
     */
    private void parentTracking() {
        Vector3F pos1 = characterView.getPosition();
        Vector3F pos2 = parent.getPosition();

        // Example: a player size of 0.5 gives a stand-off of 2 + 1 = 3. The clamp and the
        // direct-move branch only apply when this sum is zero or negative.
        float res = PARENT_TRACKING_DISTANCE_DUMMY_PLAYER
                + (SystemProperties.get().getPlayerSize() * 2);
        if (res < 0) {
            res = 0F;
        }
        if (res <= 0) {
            doAstarMove(pos1, pos2);
        } else {
            // The goal is a point res along +X from the parent, rotated about the parent by 270
            // minus the parent's X rotation plus the side offset. Example: a parent rotation of 90
            // with posIndex 0 gives 270 - 90 + 20 = 200 degrees.
            float angle = 270 - parent.getRotation().getX() + TRACKING_ANGLE[posIndex];
            Vector3F tmpPos = new Vector3F(pos2.getX() + res, pos2.getY(), pos2.getZ());
            Vector3F.rotatePointXZ(tmpPos, tmpPos, pos2, (float) Math.toRadians(angle));
            doAstarMove(pos1, tmpPos);
        }

        // The timer is armed with 1, but parent-tracking moves end on isMoveEnd alone, because
        // updateParentTracking does not check the timer.
        setCurrentAction(Action.MOVING);
        wait.set(1);
    }

    /**
     * Enemyを追尾する処理
     *
     * @param enemyView 追尾するEnemy
     */
    private void enemyTracking(EnemyView enemyView, long skillID) {
        Vector3F pos1 = characterView.getPosition();
        Vector3F pos2 = enemyView.getPosition();
        float res;
        Skill skill = null;
        float range = 0.0f;

        // With skills null nothing happens and the action stays as it was; an id that is not in
        // skills also returns without moving.
        if (skills != null) {
            for (int i = 0, len = skills.length; i < len; i++) {
                if (skills[i] == null || skills[i].getId() != skillID)
                    continue;
                skill = skills[i];
                range = (float) skill.getMax_range();
                break;
            }
            if (skill == null)
                return;
            // The approach distance is the skill's max range minus 0.3, plus both body sizes.
            // Example: range 2, player size 0.5 and enemy radius 1 give 2 - 0.3 + 1.5 = 3.2.
            res = range - 0.3F
                    + (SystemProperties.get().getPlayerSize() + enemyView.getParent()
                    .getSizeRadius());
            if (res < 0) {
                res = 0F;
            }
            if (res <= 0) {
                // 距離が0以下なら敵の位置へそのまま移動する
                doAstarMove(pos1, pos2);
            } else {
                // 呼ぶたびに角度をわずかにずらす
                float angle = 270 - enemyView.getRotation().getX() + TRACKING_ANGLE[posIndex]
                        + asterAdjustAngle;
                // The offset grows only after this call's angle is computed, so each repeated
                // approach aims at a point 5 degrees further around the enemy.
                asterAdjustAngle += ASTAR_ADJUST_ANGLE[posIndex];
                Vector3F tmpPos = new Vector3F(pos2.getX() + res, pos2.getY(), pos2.getZ());
                Vector3F.rotatePointXZ(tmpPos, tmpPos, pos2, (float) Math.toRadians(angle));
                doAstarMove(pos1, tmpPos);
            }

            // The action is MOVING with the timer at 500; updateBattle waits for both the timer
            // and the end of the move.
            setCurrentAction(Action.MOVING);
            wait.set(500);
        }
    }

    /**
     * 攻撃に使うSkillを選択する処理
     */
    private void selectCanCastSkill() {
        Skill skill = null;
        if (skills != null) {
            for (int i = 0, len = skills.length; i < len; i++) {
                // Only hostile auto-attack skills qualify; the loop has no break, so if several
                // qualify, the last one reserved wins.
                if (skills[i] == null)
                    continue;
                if (skills[i].getTarget() != SkillTargetType.HOSTILE) {
                    continue;
                }
                if (!skills[i].isAutoAttackSkill()) {
                    continue;
                }

                // At a counter of 0 or below the skill is reserved without a recast check, and the
                // counter is raised by 1, so from 0 the next selection goes through canRecast.
                // Both branches stamp the shared auto-attack cast time.
                if (getIgnoreRecastAttack() <= 0) {
                    // AutoAttackSkillの場合再使用のチェックを無視させる
                    if (LogUtil.isEnable()) {
                        LogUtil.logi(getClass().getSimpleName(), "reserve autoAttackSkill ignore Recast");
                    }
                    addIgnoreRecastAttack(1);
                    skill = skills[i];
                    reserveSkillId = skill.getId();
                    UnitAI.setAutoAttackCastTime(System.currentTimeMillis());
                    continue;
                }

                // Recastチェックを行う
                if (skillRecastor.canRecast(skills[i].getId())) {
                    skill = skills[i];
                    reserveSkillId = skill.getId();
                    UnitAI.setAutoAttackCastTime(System.currentTimeMillis());
                }
            }
        }

    }

    /**
     * レンジに対象がいるときにスキルを撃つ
     */
    private void seekAndCastSkill() {

        if (reserveSkillId >= 0) {

            DLEnemyCharacter enemy = getPlayerTargetingEnemy();
            // The AI falls back through init when the current target is dead, when the player
            // switched to another live target (this also adds 1 to the ignore counter), or when
            // there are no skills or no player target.
            if (currentEnemyTarget.getTheater().isDead()) {
                init();
            } else if (enemy != null && enemy.getMmoTempId() != currentEnemyTarget.getMmoTempId()
                    && !currentEnemyTarget.getTheater().isDead()) {
                init();
                addIgnoreRecastAttack(1);
            } else if (skills == null || enemy == null) {
                init();
            } else {
                // Finds the index of the reserved id in skills.
                int skillNumber = 0;
                for (int len = skills.length; skillNumber < len; skillNumber++) {
                    if (skills[skillNumber] == null)
                        continue;
                    if (skills[skillNumber].getId() == reserveSkillId)
                        break;
                }
                Skill skill = skills[skillNumber];
                if (enemy != null && skill != null) {
                    float distance = distance(characterView.getPosition(), SystemProperties.get().getPlayerSize(), enemy.getPosition(), enemy.getSizeRadius());
                    // In range means a size-aware distance no greater than the skill's max range;
                    // otherwise enemyTracking moves toward a point near that range.
                    if (distance <= skill.getMax_range()) {
                        //スキル射程に入っている場合はスキル発動
                        DLStandardCharacter standard = (DLStandardCharacter) characterView.getParentCharacter();
                        // The cast goes through the parent character's broadcastAutoAttack. After
                        // it, the recast starts, the reservation and the approach angle are
                        // cleared, and the 500 timer with ATTACKING holds the AI until the
                        // animation ends.
                        standard.broadcastAutoAttack(enemy, skills[skillNumber], 0, true, additionalTargets, 0, 0);

                        additionalTargets.clear();
                        getSkillRecastor().setRecast(skill);
                        reserveSkillId = -1;
                        asterAdjustAngle = 0;
                        wait.set(500);
                        setCurrentAction(Action.ATTACKING);
                        if (LogUtil.isEnable()) {
                            LogUtil.outPrintln("ACTION!");
                        }

                    } else {
                        // スキルの射程まで距離を詰める処理
                        enemyTracking((EnemyView) (enemy.getContentView()), reserveSkillId);
                    }
                }
            }
        }
    }

    /**
     * moveが終わったのかを確認する
     *
     * @return 移動が終わっていればtrue
     */
    private boolean isMoveEnd() {
        // A move counts as done only when UnitAI reports it terminated and the smooth controller
        // also reports it is no longer moving.
        boolean moveEnd = fireMoveTerminated()
                && !((SmoothRemoteCharacterController) characterView.getRemoteCharacterController())
                .isMoving();
        if (moveEnd) {
            if (LogUtil.isEnable()) {
                LogUtil.logi(getClass().getSimpleName(), "move end!!");
            }
        }

        return moveEnd;
    }

    /**
     * Returns null when there is no current slot or no weapon, and createSkillRecaster keeps that
     * null in skills.
     */
    private Skill createAutoAttackSkill(DLCharacterView characterView) {
        Skill autoattack;
        BattleSlot currentSlot = characterView.getBattleSlots().getCurrentSlot();
        if (currentSlot == null && LogUtil.isEnable()) {
            LogUtil.loge(BattleManager.class.getSimpleName(), "currentSlot=" + currentSlot);
        }
        ItemWeapon wpMst = currentSlot == null ? null : currentSlot.getWeaponEntity();
        if (wpMst == null) {
            autoattack = null;
        } else {
            boolean isLongRange = wpMst.isLongRange();
            // 遠距離武器なら1、近距離武器なら0
            int skillId = isLongRange ? 1 : 0;
            autoattack = new Skill();
            autoattack.setCast_time(0);
            autoattack.setInterupt(0);
            // The weapon recast time is multiplied by 1000 and truncated to an int; for example
            // 1.5 becomes 1500.
            autoattack.setRecast_time((int) (WeaponUtil.get().getRecastTime(wpMst.getItem_master_id(), true) * 1000));
            autoattack.setId(skillId);
            autoattack.setSkill_type(skillId);
            autoattack.setMin_range(WeaponUtil.get().getMinRange(wpMst.getItem_master_id()));
            // Max range is the weapon's suitable distance, which seekAndCastSkill and
            // enemyTracking use to decide range and approach points.
            autoattack.setMax_range(WeaponUtil.get().getWeaponSuitableDistance(wpMst.getItem_master_id()));
            // Stored as the ordinal so that getTarget matches HOSTILE in selectCanCastSkill.
            autoattack.setTarget(SkillTargetType.HOSTILE.ordinal());
        }
        return autoattack;
    }

    /**
     * Must run before battle: it rebuilds skills from the equipped weapon and replaces the
     * recastor, which drops any recast state held by the previous one.
     */
    public void createSkillRecaster() {
        Skill skill = createAutoAttackSkill(characterView);
        skills = new Skill[]{skill};
        skillRecastor = new SpiritSkillRecastor(skills);
    }

    /**
     * Base stand-off from the parent in parentTracking; twice the player size is added to it.
     */
    private static final float PARENT_TRACKING_DISTANCE_DUMMY_PLAYER = 2F;

    /**
     * Start threshold shared by WAIT, which begins tracking at or beyond it, and PARENT_TRACKING,
     * which returns to WAIT below it.
     */
    protected static final float PARENT_TRACKING_START_DISTANCE_DUMMY_PLAYER = 2.5F;

    /**
     * Side offsets in degrees for tracking points, indexed by posIndex.
     */
    private static final float[] TRACKING_ANGLE = {20, -20};

    /**
     * 0 or 1, set from userNum in the constructor; it selects entries in TRACKING_ANGLE and
     * ASTAR_ADJUST_ANGLE.
     */
    private int posIndex;
    /**
     * The enemy being fought; its MMO temp id is compared with the player's target to detect a
     * switch.
     */
    private DLEnemyCharacter currentEnemyTarget;
    /**
     * Id of the skill to cast next, or -1 for none; selectCanCastSkill sets it.
     */
    private long reserveSkillId;

}
