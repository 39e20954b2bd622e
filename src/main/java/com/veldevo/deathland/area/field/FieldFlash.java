/*
 * Runs one cast-then-flash sequence for a unit as a state machine that advances one step per
 * update call. It stacks cast motions on the unit's animator, tints the character view with a
 * colour that fades in and out, and then paints a full-screen fader rect over the game while the
 * screen-flash states last. The r, g and b pairs feed both the view tint and the fader uniforms;
 * only the alpha pair changes over time.
 */
package com.veldevo.deathland.area.field;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class FieldFlash {
    private static final String faderShader = ShaderManager.getShaderName("fader", "fader");
    /**
     * Frames of view tint before the screen flash, frames of fade-in, and frames of fade-out for
     * the screen fader.
     */
    private static final int WAIT_SCREEN_FLASH_FRAMES = 10, START_ANIM_FRAMES = 2, END_ANIM_FRAMES = 28;
    /**
     * Each value goes to drawRect through uniforms together with its integer index 0 to 3; alpha
     * starts at zero and is set only once the screen flash runs.
     */
    private final Pair<Integer, Float> a = new Pair<>(0, 0.0f);
    private final Pair<Integer, Float> r = new Pair<>(1, 1.0f);
    private final Pair<Integer, Float> g = new Pair<>(2, 1.0f);
    private final Pair<Integer, Float> b = new Pair<>(3, 1.0f);
    private final List<Pair<Integer, Float>> uniforms = new ArrayList<>();

    private final float maxAlpha;
    private final int duration;
    private final Unit unit;
    private final DLCharacterView view;
    /**
     * frame counts frames within the wait and screen-flash phases and is reset when the screen
     * flash starts; viewFlashFrame is never reset and stops at duration.
     */
    private int frame = 0, viewFlashFrame = 0;
    private FieldFlashState state = FieldFlashState.START;

    public FieldFlash(float r, float g, float b, float maxAlpha, int duration, Unit unit, DLCharacterView view) {
        this.r.setSecond(r);
        this.g.setSecond(g);
        this.b.setSecond(b);
        this.maxAlpha = maxAlpha;
        this.duration = duration;
        this.unit = unit;
        this.view = view;
        uniforms.add(this.a);
        uniforms.add(this.r);
        uniforms.add(this.g);
        uniforms.add(this.b);
    }

    public void update() {
        switch (state) {
            case START:
                onStart();
                break;
            case WAIT_CAST_START:
                onWaitCastStart();
                break;
            case WAIT_SCREEN_FLASH:
                onWaitScreenFlash();
                break;
            case SCREEN_FLASH:
                onScreenFlash();
                break;
            case SCREEN_FLASH2:
                onScreenFlash();
                break;
        }
    }

    /**
     * Stacks cast motion 1 with KEEPEND so it holds its last pose, then waits for it on the next
     * update.
     */
    private void onStart() {
        unit.getCharacterAnimator().stackMotion(new StackableMotion(StackableMotion.MotionType.SKILL_CASTTIME, 1, 0, Animation.ANIM_TYPE.KEEPEND));
        state = FieldFlashState.WAIT_CAST_START;
    }

    /**
     * Stays in this state while the current motion is the cast-start animation and still playing;
     * once any of those fails, it stacks the looping cast motion 2.
     */
    private void onWaitCastStart() {
        final StackableMotion castStart = unit.getCharacterAnimator().getCurrentStackableMotion();
        final AnimationSet animSet = view.getBattleSlots().getCurrentSlot().getPlayerAnimationSet();
        final Animation animation = castStart != null ? animSet.getAnimation(castStart.getAnimKey()) : null;
        if (animation == null || castStart.getAnimKey() != CharacterAnimator.CAST_START_ANIM_KEY || !animation.isScenePlaying()) {
            unit.getCharacterAnimator().stackMotion(new StackableMotion(StackableMotion.MotionType.SKILL_CASTTIME, 2, 0, Animation.ANIM_TYPE.LOOPON));
            state = FieldFlashState.WAIT_SCREEN_FLASH;
        }
    }

    private void onWaitScreenFlash() {
        updateViewFlash();
        ++frame;
        if (frame >= WAIT_SCREEN_FLASH_FRAMES) {
            frame = 0;
            state = FieldFlashState.SCREEN_FLASH;
        }
    }

    /**
     * The view fade-out uses 600 / 32, which is 18 in integer division; with duration 60 the tint
     * is 0.5 at frame 1, full from 2 to 41, and then falls along a sine to zero at 60.
     */
    private void updateViewFlash() {
        if (viewFlashFrame < duration) {
            ++viewFlashFrame;
        }
        view.setMixColor(r.getSecond(), g.getSecond(), b.getSecond(), maxAlpha * calcAlphaFactor(viewFlashFrame, duration, 600 / 32));
    }

    /**
     * With duration 40 and endAnimFrames 28: frame 0 gives 0, frame 1 gives 0.5, frames 2 to 11
     * give 1, and from 12 the sine falls from 1 to 0 at frame 40.
     */
    private float calcAlphaFactor(int frame, int duration, int endAnimFrames) {
        return frame < START_ANIM_FRAMES ? frame / (float) START_ANIM_FRAMES :
                frame < duration - endAnimFrames ? 1.0f :
                        (float) Math.sin(Math.PI / 2 * (duration - frame) / endAnimFrames);
    }

    /**
     * Handles both screen-flash states, and frame keeps counting across them, so the whole screen
     * flash lasts duration frames counted from SCREEN_FLASH.
     */
    private void onScreenFlash() {
        updateViewFlash();
        ++frame;
        // Two frames into the flash, all cast motions are cancelled and the state moves on, so
        // this branch runs once.
        if (state == FieldFlashState.SCREEN_FLASH && frame >= 2) {
            unit.getCharacterAnimator().cancelAllMotionsOf(StackableMotion.MotionType.SKILL_CASTTIME);
            state = FieldFlashState.SCREEN_FLASH2;
        }
        // When done, the view tint is cleared and alpha is left as it was.
        if (isDone()) {
            view.setMixColor(0, 0, 0, 0);
        } else {
            a.setSecond(maxAlpha * calcAlphaFactor(frame, duration, END_ANIM_FRAMES));
        }
    }

    /**
     * Paints only during the screen-flash states, and only when the in-game UI is shown and
     * neither rescue UI is; the rect spans the full virtual screen.
     */
    public void draw() {
        if ((state == FieldFlashState.SCREEN_FLASH || state == FieldFlashState.SCREEN_FLASH2) && OnTheSpotLoadUIManager.get().getUI("inGameUI").isCameIn() &&
                !OnTheSpotLoadUIManager.get().getUI("waitRescueUI").isCameIn() && !OnTheSpotLoadUIManager.get().getUI("rescueKitUI").isCameIn()) {
            final SpriteBatch spriteBatch = SpriteBatch.get();
            spriteBatch.drawRect(faderShader, 0, 0, 900000000, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), uniforms);
        }
    }

    /**
     * Done only after the second flash state has run until frame reaches duration.
     */
    public boolean isDone() {
        return state == FieldFlashState.SCREEN_FLASH2 && frame >= duration;
    }
}
