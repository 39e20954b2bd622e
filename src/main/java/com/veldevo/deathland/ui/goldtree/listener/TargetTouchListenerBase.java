/*
 * Turns touches in the 3D scene into actions for the local player's character. onTargetTouch first
 * refuses touches when there is no local user or character, when the character is dead, when the
 * game is over, or while the death animation plays. It then branches on the touched target's type.
 * A first touch on a user, object or enemy makes it the selected touch target with a marker and
 * switches auto-targeting off. A second touch on the already selected user or object opens a
 * context menu once the in-game UI has slid out. onFloorTouch walks the character toward the
 * touched floor point, either retargeting a running move or starting one through startMove, then
 * shows a cursor with showTouchCursor.
 */
package com.veldevo.deathland.ui.goldtree.listener;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EmotionManager;
import com.veldevo.deathland.character.player.action.TargetMoveAction;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.controller.PlayerControllerManager;
import com.veldevo.deathland.effect.GameOverer;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.online.MmoIDUtil;
import com.veldevo.deathland.ui.goldtree.top.CharacterContextUI;
import com.veldevo.deathland.ui.goldtree.top.ObjectContextUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.touchtarget.AreaObjectSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.AutoTargetter;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.deathland.ui.touchtarget.TouchTargetListener;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.action.CharacterAction;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.Vector3F;

public class TargetTouchListenerBase extends TouchTargetListener {

    /**
     * Returns false when there is no local user or playing character, or while the death animation
     * is current. Every other path returns true, including dead or game-over states and an object
     * whose context menu declines to open.
     */
    @Override
    public boolean onTargetTouch(TouchTarget tgt, Vector3F collPoint) {
        User localUser = User.getLocalUser();
        if (localUser == null) {
            return false;
        }

        final DLStandardCharacter dlStandardCharacter
            = (DLStandardCharacter)localUser.getPlayingCharacter();
        if (dlStandardCharacter == null) {
            return false;
        }

        // Dead or game-over touches are swallowed by returning true, unlike the missing-user cases
        // above, which return false.
        if (((DLPlayerCharacter)localUser.getPlayingCharacter())
            .getContentView().isDead() || GameOverer.get().isGameOver()) {
            return true;
        }

        DLCharacterView characterView
            = dlStandardCharacter.getContentView();


        // The death animation comes from the animation set of the current battle slot, looked up
        // with animation key index 1.
        AnimationSet animationSetDeath
            = characterView.getBattleSlots().getCurrentSlot()
                .getPlayerAnimationSet();
        Animation animation = characterView.getCurrentAnimation();

        // Touches are ignored while the death animation is playing
        Animation animationDeath = animationSetDeath
            .getAnimation(MagicActionType.DEATH.getAnimKey(1));
        // If the current slot has no death animation, the check is skipped. Otherwise the
        // animations are compared by reference, so only that exact animation object blocks the
        // touch.
        if (animationDeath != null) {
            if (animationDeath == animation) {
                return false;
            }
        }

        AutoTargetter autoTargetter = AutoTargetter.get();
        switch (tgt.getTargetType()) {
            case TARGET_USER:
                final CharacterSphereTouchTarget characterTarget
                    = (CharacterSphereTouchTarget)tgt;

                // Touching your own character shows the emotion list outside combat maps. On a
                // combat map it does nothing.
                if (characterTarget.castToUser()
                    == User.getLocalUser()) {
                    if (((DLArea)WorldManager.get().getCurrentWorld()
                        .getCurrentArea())
                        .isCombatMap()) {
                    } else {
                        EmotionManager.get().showEmotionList();
                    }
                    break;
                } else if (tgt == GameUIManager.get()
                    .getTouchTarget()) {
                    // This branch runs when the touched user is already the selected touch target,
                    // so this is a second touch. A hostile target ends here without further
                    // action.
                    if (((DLStandardCharacter)((CharacterSphereTouchTarget)tgt)
                        .castToSkillTarget())
                        .getTargetType()
                        == SkillTargetType.HOSTILE) {
                        break;
                    }

                    long targetMMOUserID = characterTarget.castToUser()
                        .getMmoPlayerID();

                    // On a combat map, a second touch on a player, utsusemi or NPC ID stops here,
                    // so no context menu opens in combat.
                    if (MmoIDUtil.isPlayer(targetMMOUserID)
                        || MmoIDUtil.isUtsusemi(targetMMOUserID)
                        || MmoIDUtil.isNPC(targetMMOUserID)) {
                        if (((DLArea)WorldManager.get().getCurrentWorld()
                            .getCurrentArea())
                            .isCombatMap()) {
                            break;
                        }
                    }

                    // Only players and utsusemi get the character context menu. An NPC off a
                    // combat map reaches the break below with nothing done.
                    if (MmoIDUtil.isPlayer(targetMMOUserID)
                        || MmoIDUtil.isUtsusemi(targetMMOUserID)) {


                        // The selected user is stored before the UI transition so the menu knows
                        // whom it describes when it comes in.
                        CharacterContextUI characterContextUI
                            = (CharacterContextUI)
                            OnTheSpotLoadUIManager.get().getUI(
                            "charactercontextUI");
                        characterContextUI.setSelectedUser(
                            characterTarget.castToUser());

                        HideNShowUI inGameUI = OnTheSpotLoadUIManager.get()
                            .getUI("inGameUI");
                        // The menu opens only if the in-game UI is currently shown. The web dialog
                        // is hidden, the game UI slides out, and the context UI comes in from the
                        // callback. If the in-game UI is not shown, the user is still set but no
                        // menu appears.
                        if (inGameUI.isCameIn()) {
                            DeathLand.getContext().getWebView().
                                hideDialog();

                            GameUIManager.get().getOut(new Runnable() {

                                @Override
                                public void run() {
                                    CharacterContextUI characterContextUI
                                        = (CharacterContextUI)
                                        OnTheSpotLoadUIManager.get().getUI(
                                        "charactercontextUI");
                                    if (characterContextUI != null) {
                                        // The area is read again when the callback runs. The flag
                                        // is true only for an utsusemi target while the current
                                        // area is a combat map.
                                        characterContextUI.updateAndComeIn(
                                            ((DLArea)WorldManager
                                                .get()
                                                .getCurrentWorld()
                                                .getCurrentArea())
                                                .isCombatMap()
                                                && MmoIDUtil.isUtsusemi(
                                                targetMMOUserID));
                                    }
                                }
                            });
                        }
                    }
                    break;
                }

                // This is a first touch on a user who is not yet selected. The lock is cleared
                // here and set again only when a target is actually chosen. A dead character, or a
                // non-hostile target on a combat map, leaves the lock off.
                GameUIManager.get().setTouchedTargetLock(false);
                DLStandardCharacter theater = (DLStandardCharacter)
                    characterTarget.castToUser()
                        .getPlayingCharacter();

                if (theater.getTheater().isDead()) {
                    break;
                }

                SkillTargetType targetType = ((CharacterSphereTouchTarget)tgt)
                    .castToSkillTarget().getTargetType();

                // On combat maps only hostile targets can be selected, always with the mob marker.
                // Elsewhere any live user can be selected, with the mob marker when hostile and
                // the NPC marker otherwise.
                if (((DLArea)WorldManager.get().getCurrentWorld()
                    .getCurrentArea())
                    .isCombatMap()) {
                    if (targetType == SkillTargetType.HOSTILE) {
                        GameUIManager.get().setTouchTarget(characterTarget,
                            TouchTargetDisplayer.MARKER_TYPE.MARKER_MOB,
                            true);
                        GameUIManager.get().setTouchedTargetLock(true);
                        autoTargetter.disableAutotarget();
                    }
                } else {
                    GameUIManager.get().setTouchTarget(characterTarget,
                        (targetType == SkillTargetType.HOSTILE)
                        ? TouchTargetDisplayer.MARKER_TYPE.MARKER_MOB
                        : TouchTargetDisplayer.MARKER_TYPE.MARKER_NPC,
                        true);
                    GameUIManager.get().setTouchedTargetLock(true);
                    autoTargetter.disableAutotarget();
                }
                break;
            case TARGET_OBJECT:
                final AreaObjectSphereTouchTarget areaObjectTarget
                    = (AreaObjectSphereTouchTarget)tgt;

                // A second touch on the selected object may register an attack and then tries to
                // open the object context menu.
                if (tgt == GameUIManager.get().getTouchTarget()) {

                    // An object with an active ONATTACK handle counts as one continuous attack,
                    // but only outside combat maps and only when the weapon is shown in the lobby.
                    // This count happens before, and regardless of, whether the menu opens.
                    if (areaObjectTarget.getAreaObject()
                        .isHandleActive(HandleType.ONATTACK)) {
                        DLPlayerCharacter userCharacter = (DLPlayerCharacter) User
                            .getLocalUser().getPlayingCharacter();
                        DLArea currentArea = (DLArea)WorldManager.get()
                            .getCurrentWorld()
                            .getCurrentArea();
                        if (userCharacter != null
                            && currentArea != null) {
                            if (!currentArea.isCombatMap()) {
                                if (userCharacter.getBattleSlots().
                                    isShowWeaponInLobby()) {

                                    BattleManager.get()
                                        .addContinuousAttackCount();
                                }
                            }
                        }
                    }

                    final ObjectContextUI objectContextUI
                        = (ObjectContextUI)
                        OnTheSpotLoadUIManager.get().getUI("objectcontextUI");

                    // setObject decides whether this object has a menu. When it returns false, the
                    // touch ends with true and the UI is left as it is.
                    boolean openFlag = objectContextUI.setObject(
                        areaObjectTarget.getAreaObject());
                    if (!openFlag) {
                        return true;
                    }

                    HideNShowUI inGameUI = OnTheSpotLoadUIManager.get()
                        .getUI("inGameUI");
                    // As with users, the menu comes in only after the shown in-game UI has slid
                    // out.
                    if (inGameUI.isCameIn()) {
                        DeathLand.getContext().getWebView().hideDialog();
                        GameUIManager.get().getOut(new Runnable() {

                            @Override
                            public void run() {
                                objectContextUI.updateAndComeIn();
                            }
                        });
                    }
                } else {
                    // A first touch on an object selects it with the NPC marker and the same lock
                    // sequence used for users.
                    GameUIManager.get().setTouchedTargetLock(false);
                    GameUIManager.get().setTouchTarget(areaObjectTarget,
                        TouchTargetDisplayer.MARKER_TYPE.MARKER_NPC,
                        true);
                    GameUIManager.get().setTouchedTargetLock(true);
                    autoTargetter.disableAutotarget();
                }
                break;
            case TARGET_ENEMY:
                final CharacterSphereTouchTarget enemyTarget
                    = (CharacterSphereTouchTarget)tgt;
                // Every enemy touch selects it with the mob marker and turns auto-targeting off.
                // Unlike users and objects, the touched-target lock is not changed here.
                GameUIManager.get().setTouchTarget(enemyTarget,
                    TouchTargetDisplayer.MARKER_TYPE.MARKER_MOB,
                    true);
                autoTargetter.disableAutotarget();
                if (enemyTarget.getTargetType()
                    == TouchTarget.TouchTargetType.TARGET_ENEMY) {
                    // The enemy's group id is handed to BattleManager as the target group.
                    final DLEnemyCharacter enemyCharacter
                        = (DLEnemyCharacter)
                        enemyTarget.castToSkillTarget();
                    BattleManager.get()
                        .setTargetEnemyGroupId(enemyCharacter.getGroupId());
                }
                break;
            default:
                break;
        }

        return true;
    }

    
    @Override
    public boolean onFloorTouch(Vector3F collPoint) {
        // When touch-target movement is disabled, the floor touch is not handled and false is
        // returned. When it is enabled, true is returned even if no move starts.
        if (PlayerControllerManager.get().isTouchTargetMoveEnable()) {
            if (LogUtil.isEnable()) {
                LogUtil.logi("targetTouch",
                    "you are so low... you touched the floor. " + collPoint);
            }

            PlayerCharacter chara = User.getLocalUser().getPlayingCharacter();
            // A move is attempted only if the current action can be interrupted by movement, the
            // view exists, and the view is in a motion that allows moving.
            if (chara.isCancelableAction(CharacterAction.INTERRUPT_TYPE.INTERR_MOVE)) {
                DLCharacterView charView
                    = (DLCharacterView)chara.getContentView();
                if (charView != null) {
                    if (charView.isMovableMotion()) {

                        TargetMoveAction targetMoveAction = new TargetMoveAction(
                            charView.getPosition(), collPoint);

                        // When the new action reports isAStarEnable as false, nothing moves and no
                        // cursor is shown.
                        if (targetMoveAction.isAStarEnable()) {

                            CharacterAction action = User
                                .getLocalUser()
                                .getPlayingCharacter()
                                .getCurrentAction();

                            // If the current action's class passes isAssignableFrom against
                            // TargetMoveAction, the running action is given a new start and end
                            // point rather than being replaced. Any other action, or no action at
                            // all, goes through startMove with the freshly built action.
                            if (action != null) {
                                if (action.getClass()
                                    .isAssignableFrom(TargetMoveAction.class)) {
                                    ((TargetMoveAction)action)
                                        .updateTargetPosition(
                                        charView.getPosition(),
                                        collPoint);
                                } else {

                                    startMove(chara, charView, targetMoveAction);
                                }
                            } else {

                                startMove(chara, charView, targetMoveAction);
                            }

                            // The cursor and tap sound follow both a retargeted and a newly
                            // started move.
                            showTouchCursor(collPoint);
                        }
                    }
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Places the move marker at the touched point and plays the tap sound. It does nothing if the
     * in-game UI or its displayer is missing.
     */
    private void showTouchCursor(Vector3F collPoint) {

        final InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get()
            .getUI("inGameUI");
        if (inGameUI != null) {
            final TouchTargetDisplayer touch = inGameUI
                .getTouchTargetDisplayer();
            if (touch != null) {
                touch.setTargetMovePoint(collPoint);
                PlatformFactory.get().getSEManager()
                    .play(SoundEffects.TAP);
            }
        }
    }


    /**
     * Cancels the current interruptible action and stops controller-driven movement first, so the
     * new action does not run alongside either of them. It also cancels any emotion, then installs
     * the move action and sets the speed to the view's maximum so the walk begins at full speed.
     */
    private void startMove(PlayerCharacter chara, DLCharacterView charView, TargetMoveAction targetMoveAction) {
        chara.cancelAction(CharacterAction.INTERRUPT_TYPE.INTERR_MOVE);
        PlayerControllerManager.get().stopMove();
        EmotionManager.get().notifyEmotionCanceled();
        chara.setAction(targetMoveAction);
        charView.setCurrentSpeed(charView.getMaxMoveSpeed());
    }

}
