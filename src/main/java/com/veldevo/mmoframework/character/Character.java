/*
 * Base for game characters: holds at most one current action, which is begun on assignment,
 * advanced on each update and cleared by ending it or by an allowed cancel, plus a link to the
 * view that renders the character.
 */
package com.veldevo.mmoframework.character;

import com.veldevo.mmoframework.character.action.CharacterAction;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * An instance of a character object.  Should be extended by PlayerCharacter/EnemyCharacter.
 */
abstract public class Character {

    private CharacterAction currentAction;
    private CharacterView characterView;
    private boolean reentered = false;

    public Character() {

    }

    /**
     * Replaces any current action without asking isInterruptable; onBeginAction runs only for a
     * non-null action, so passing null just makes the character idle.
     */
    public void setAction(CharacterAction action) {
        if (LogUtil.isEnable()) LogUtil.logi("Character", "Setting action " + action + " on Character " + this);
        this.currentAction = action;
        if (this.currentAction != null) {
            this.currentAction.onBeginAction(this);
        }
    }

    public CharacterAction getCurrentAction() {
        return this.currentAction;
    }

    public boolean isIdle() {
        return this.currentAction == null;
    }

    public void endAction() {
        if (this.currentAction != null && LogUtil.isEnable()) LogUtil.logi("Character", "XX Action end XX : " + this.currentAction.getClass().getSimpleName());
        this.currentAction = null;
    }

    /**
     * Returns true when the character ends up idle, either because there was no action or because
     * the action allowed this interrupt type and was dropped; a denied cancel leaves the action in
     * place and returns false.
     */
    public boolean cancelAction(CharacterAction.INTERRUPT_TYPE interr_type) {
        boolean ret = false;
        if (LogUtil.isEnable()) LogUtil.logi("Character", "XX Requesting Action cancel XX");
        if (this.currentAction == null) {
            if (LogUtil.isEnable()) LogUtil.logi("Character", "XX no action to cancel XX");
            ret = true;
        } else if (this.currentAction.isInterruptable(interr_type)) {
            if (LogUtil.isEnable()) LogUtil.logi("Character", "XX Action cancel allowed XX : " + this.currentAction.getClass().getSimpleName());
            this.currentAction = null;
            ret = true;
        } else {
            if (LogUtil.isEnable()) LogUtil.logi("Character", "XX Action cancel DENIED XX : " + this.currentAction.getClass().getSimpleName());
            ret = false;
        }
        return ret;
    }

    /**
     * Same test as cancelAction, but the action is left untouched.
     */
    public boolean isCancelableAction(CharacterAction.INTERRUPT_TYPE interr_type) {
        return (this.currentAction == null || this.currentAction.isInterruptable(interr_type));
    }

    public boolean isMovable() {
        return (this.currentAction == null || this.currentAction.canMove());
    }

    public void update() {
        if (this.currentAction != null) {
            this.currentAction.updateAction(this);
        }
    }

    public abstract void removeFromGame();

    public CharacterView getContentView() {
        return this.characterView;
    }

    public void setContentView(CharacterView view) {
        // The view must be non-null, since it is given this character as its parent right away.
        this.characterView = view;
        this.characterView.setParentCharacter(this);
    }

    public boolean isReentered() {
        return reentered;
    }

    public void setReentered(boolean reentered) {
        this.reentered = reentered;
    }
}
