/*
 * Renders and updates one character in the 3D world together with its battle slots (spirits and
 * weapon), and classifies its current motion for movement and attack rules. Each frame, onUpdate
 * runs the AI, the animator, a five-step knock-back slide and the slot positions. onDraw then
 * draws the shadow, pushes per-character shader values (ambient, alpha, damage flash, mix colour
 * and two extra values) through the GL call manager, draws the mesh and finally the slots.
 * Animation calls are mirrored onto the current slot's weapon, so both play under the same key. It
 * also pushes the character out of the nearest enemy's radius and gathers ability values from the
 * spirit in slot 1 and from equipped items.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.Warpable;
import com.veldevo.deathland.character.ai.UnitAI;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.shadow.DynamicShadowManager;
import com.veldevo.deathland.character.player.shadow.ShadowType;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.entity.entity.ability.AbilityAdditional;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.skill.KnockBack;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTargetable;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.mmoframework.online.RemoteCharacterController;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Vector3F;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DLCharacterView extends CharacterView implements TouchTargetable, Warpable {
    /**
     * Light direction handed to the shadow manager for every shadow this class draws.
     */
    private static final Vector3F lightDir = new Vector3F(45f, 0f, 0f);
    private static final String characterShaderName = ShaderManager.getShaderName("vchara.fs", "fchara.fs");
    /**
     * Shader assigned to the weapon's render settings whenever setCurrentAnimationAndPlay installs
     * a weapon animation.
     */
    private static final String weaponShaderName = ShaderManager.getShaderName("weapon.vs", "fchara.fs");

    /**
     * Updated each frame when set; the motion queries, onNotifyPositionChanged and setDrawBowHuman
     * read its current stackable motion.
     */
    CharacterAnimator characterAnimator;

    TouchTarget touchTarget;
    UnitAI unitAI;
    /**
     * Final and owned by this view: its visibility, prepare, disprepare, update and draw are
     * driven from the matching callbacks here.
     */
    private final BattleSlots battleSlots = new BattleSlots();
    /**
     * When false, prepareDraw uses an ambient of 1.0 instead of sampling the area.
     */
    protected boolean useAmbient = true;
    private boolean isDead = false;
    private boolean isDown = false;

    /**
     * Flash whose value is sent to the shader; playerAtkFlash runs on the same schedule but is
     * only exposed to subclasses through getPlayerAtkFlash.
     */
    private DamageFlash otherDamageFlash = new DamageFlash();
    private DamageFlash playerAtkFlash = new DamageFlash();

    /**
     * Non-null while a knock-back slide is running; knockBackAnim counts its step from 1 to 5, and
     * any other value ends the slide.
     */
    private KnockBack knockBack = null;
    private int knockBackAnim = 0;

    /**
     * One-shot flag set by setAmbient, so the next prepareDraw keeps the given ambient instead of
     * sampling the area.
     */
    private boolean ambientSet = false;
    private float ambient = 1.0f;
    private float alpha = 1.0f;
    /**
     * RGBA values sent to the shader only while useMixColor is true; otherwise zeros are sent.
     */
    private float[] mixColor = {0.0f, 0.0f, 0.0f, 0.0f};
    private boolean useMixColor = false;
    private boolean useBGCapture = false;

    /**
     * Gates expansion8 and expansion9 the same way useMixColor gates mixColor.
     */
    private boolean useExpansions = false;

    private float expansion8 = 0.0f;
    private float expansion9 = 0.0f;

    //装備による能力値
    private Map<Integer, Integer> abilitySpiritList = new HashMap<Integer, Integer>();
    /**
     * Holds the weapon's abilities merged with those of equipped items, keeping the larger value
     * per ability key; filled by setCurrentAbility.
     */
    private Map<Integer, Integer> abilityItemList = new HashMap<Integer, Integer>();

    /**
     * Five-frame flash counter: damageAnim 0 means idle, and each updateDamageFlash call steps a
     * running sequence and sets damageFlash for that frame.
     */
    private static class DamageFlash {
        private int damageAnim = 0;
        private float damageFlash = 0.0f;

        public DamageFlash() {
        }

        public void setDamageAnim(int anim) {
            damageAnim = anim;
        }

        public float getDamageFlash() {
            return damageFlash;
        }

        //点滅処理
        public void updateDamageFlash() {
            // Trace after setDamageAnim(1): successive calls yield 64/255, 128/255, 160/255,
            // 80/255 and 30/255. Then damageAnim passes 5 and resets to 0, so the next call
            // returns the flash to 0.
            if (damageAnim > 0) {
                switch (damageAnim) {
                    case 1:
                        damageFlash = 64.0f / 255.0f;
                        break;
                    case 2:
                        damageFlash = 128.0f / 255.0f;
                        break;
                    case 3:
                        damageFlash = 160.0f / 255.0f;
                        break;
                    case 4:
                        damageFlash = 80.0f / 255.0f;
                        break;
                    case 5:
                        damageFlash = 30.0f / 255.0f;
                        break;
                    default:
                        break;
                }
                // Advancing after the switch means the value shown this frame belongs to the step
                // just read; calling setDamageAnim(1) mid-run starts the sequence again from its
                // first value.
                damageAnim++;
                if (damageAnim > 5) {
                    damageAnim = 0;
                }
            } else {
                damageFlash = 0.0f;
            }
        }
    }

    public DLCharacterView(OneLayerMesh model, RenderSettings defaultRenderSettings) {
        super(model, defaultRenderSettings);
    }

    public void setCharacterAnimator(CharacterAnimator characterAnimator) {
        this.characterAnimator = characterAnimator;
    }

    public CharacterAnimator getCharacterAnimator() {
        return characterAnimator;
    }

    public BattleSlots getBattleSlots() {
        return battleSlots;
    }

    protected void setTouchTarget(TouchTarget touchTarget) {
        this.touchTarget = touchTarget;
    }

    @Override
    public TouchTarget getTouchTarget() {
        return touchTarget;
    }

    @Override
    public void onSetVisible(boolean visible) {
        super.onSetVisible(visible);
        battleSlots.setVisible(visible);
    }

    /**
     * Restarts the flash sequence from step 1 even if one is already in progress.
     */
    public void startDamageFlash() {
        otherDamageFlash.setDamageAnim(1);
    }

    public void startPlayerAtk() {
        playerAtkFlash.setDamageAnim(1);
    }

    /**
     * Skipped entirely when the character is fully transparent, so an invisible character casts no
     * shadow.
     */
    private void drawShadow() {
        if (alpha > 0.0f) {
            if (isShadowVisible()) {
                DynamicShadowManager.get().drawShadow(ShadowType.PLAYER, this, lightDir);
            }
        }
    }

    /**
     * Resolves the ambient for this frame, advances both flashes and registers the shader values.
     * Returns false when alpha is 0 or below, which makes onDraw skip the mesh and the battle
     * slots.
     */
    private boolean prepareDraw() {
        boolean drawFlg = false;
        // A value from setAmbient is used for exactly one frame; clearing the flag here makes the
        // following frame sample the area again.
        if (ambientSet) {
            ambientSet = false;
        } else {
            if (useAmbient) {
                // Ambient depends on the character's X and Z in the current area, falling back to
                // 1.0 when there is no area.
                DLArea dlArea = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
                if (dlArea != null) {
                    ambient = dlArea.getAmbient(getPosition().getX(), getPosition().getZ());
                } else {
                    ambient = 1.0f;
                }
            } else {
                ambient = 1.0f;
            }
        }

        // Flashes advance before the alpha check, so their timing keeps running while the
        // character is invisible.
        updateDamageFlash();
        if (alpha <= 0.0f) {
            return drawFlg;
        }
        GL20CallManager manager = GL20CallManager.get();
        DrawCallCacher cacher = DrawCallCacher.get();
        // These calls are registered before super.onDraw so the values are in place for this
        // character's own draw; expansions 4 to 9 are written on every drawn frame, with zeros
        // when their feature is off.
        manager.registerCall(cacher.getSetExpansion1Call(ambient));
        manager.registerCall(cacher.getSetExpansion3Call(alpha));
        // Only otherDamageFlash reaches the shader here.
        manager.registerCall(cacher.getSetExpansion10Call(otherDamageFlash.getDamageFlash()));
        if (useMixColor) {
            manager.registerCall(cacher.getSetExpansion4Call(mixColor[0]));
            manager.registerCall(cacher.getSetExpansion5Call(mixColor[1]));
            manager.registerCall(cacher.getSetExpansion6Call(mixColor[2]));
            manager.registerCall(cacher.getSetExpansion7Call(mixColor[3]));
        } else {
            manager.registerCall(cacher.getSetExpansion4Call(0.0f));
            manager.registerCall(cacher.getSetExpansion5Call(0.0f));
            manager.registerCall(cacher.getSetExpansion6Call(0.0f));
            manager.registerCall(cacher.getSetExpansion7Call(0.0f));
        }
        if (useExpansions) {
            manager.registerCall(cacher.getSetExpansion8Call(expansion8));
            manager.registerCall(cacher.getSetExpansion9Call(expansion9));
        } else {
            manager.registerCall(cacher.getSetExpansion8Call(0.0f));
            manager.registerCall(cacher.getSetExpansion9Call(0.0f));
        }
        drawFlg = true;
        return drawFlg;
    }

    /**
     * Slots are not drawn while the bow-human form is shown, while the model has just appeared, or
     * before a character mesh exists.
     */
    private void drawBattleSlots() {
        if (isBowHuman() || isModelJustAppeared() || getCharacterMesh() == null) {
            return;
        }
        battleSlots.draw();
    }

    /**
     * Order matters: shadow first, then shader values, then the mesh, then the battle slots; the
     * overload taking ids and values follows the same order.
     */
    @Override
    public void onDraw() {
        drawShadow();
        if (prepareDraw()) {
            super.onDraw();
            drawBattleSlots();
        }
    }

    @Override
    public void onDraw(final int[] ids, final float[] values) {
        drawShadow();
        if (prepareDraw()) {
            super.onDraw(ids, values);
            drawBattleSlots();
        }
    }

    private void updateDamageFlash() {
        playerAtkFlash.updateDamageFlash();
        otherDamageFlash.updateDamageFlash();
    }

    protected float getDamageFlash() {
        return otherDamageFlash.getDamageFlash();
    }

    protected float getPlayerAtkFlash() {
        return playerAtkFlash.getDamageFlash();
    }

    /**
     * The value overrides the area ambient for the next drawn frame only, as described in
     * prepareDraw.
     */
    protected void setAmbient(float ambient) {
        this.ambient = ambient;
        this.ambientSet = true;
    }

    protected float getAmbient() {
        return ambient;
    }

    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    protected float getAlpha() {
        return alpha;
    }

    /**
     * Stored at once but only sent to the shader while setUseMixColor(true) is in effect.
     */
    public void setMixColor(float r, float g, float b, float a) {
        mixColor[0] = r;
        mixColor[1] = g;
        mixColor[2] = b;
        mixColor[3] = a;
    }

    /**
     * Returns the live array, so a caller's writes change what is drawn.
     */
    protected float[] getMixColor() {
        return mixColor;
    }

    protected void setUseMixColor(boolean useMixColor) {
        this.useMixColor = useMixColor;
    }

    public boolean isUseBGCapture() {
        return useBGCapture;
    }

    protected void setUseBGCapture(boolean useBGCapture) {
        this.useBGCapture = useBGCapture;
    }

    protected void setUseExpansions(boolean useExpansions) {
        this.useExpansions = useExpansions;
    }

    protected void setExpansion8(float expansion8) {
        this.expansion8 = expansion8;
    }

    protected void setExpansion9(float expansion9) {
        this.expansion9 = expansion9;
    }

    /**
     * Per-frame order: the AI decides, the animator advances and the knock-back step is issued.
     * Last, the slots are updated and repositioned from the character's current position, rotation
     * and scale.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();
        if (unitAI != null) {
            unitAI.update();
        }

        if (characterAnimator != null)
            characterAnimator.update();

        updateKnockBack();

        battleSlots.update();
        battleSlots.updatePositions(getPosition(), getRotation(), getScale());
    }

    @Override
    public void onDisprepare() {
        super.onDisprepare();
        battleSlots.disprepare();
    }

    /**
     * Progress is reported only when the runtime class is exactly PlayerCharacterView, so other
     * classes add nothing. One step is counted before the slots are prepared and one after.
     */
    @Override
    public void onPrepare() {
        super.onPrepare();
        if (this.getClass() == PlayerCharacterView.class) {
            VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "load player character");
        }
        battleSlots.prepare();
        if (this.getClass() == PlayerCharacterView.class) {
            VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "load player character's spirits and weapons");
        }
    }

    /**
     * キャラクターのアニメーションに加え、武器のアニメーションも設定して同期する。
     */
    @Override
    public void setCurrentAnimationAndPlay(Animation anim, Animation.ANIM_TYPE animType, int animKey) {
        // The character's animation must be set first, because the weapon animation is then synced
        // to getCurrentAnimation().
        super.setCurrentAnimationAndPlay(anim, animType, animKey);
        AnimationSet animSet = getBattleSlots().getCurrentSlot().getWeaponAnimationSet();
        if (animSet != null) {
            Animation weaponAnim = animSet.getAnimation(animKey);
            // A missing weapon animation is only logged; the weapon keeps whatever animation it
            // already had.
            if (weaponAnim == null) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi("DLCharacterView", "weaponAnimation is not found!!  animKey = " + animKey);
                }
            } else {
                SimpleBaseMeshView weapon = getBattleSlots().getCurrentSlot().getWeapon();
                if (weapon != null) {
                    RenderSettings rs = weapon.getRenderSettings();
                    if (rs != null) {
                        weaponAnim.sync(getCurrentAnimation());
                        rs.setAnimation(weaponAnim);
                        rs.setUseShader(weaponShaderName);
                    }

                }
            }
        }
    }

    /**
     * CharacterView.stopCurrentAnimation()の処理に加え、武器のアニメーションを同期する。
     */
    @Override
    public void stopCurrentAnimation() {
        // After the base stop, the weapon's installed animation is resynced to the character's.
        // Any null along the slot, weapon, render settings and animation chain just skips the
        // sync.
        super.stopCurrentAnimation();
        Animation anim = getCurrentAnimation();
        if (anim != null) {
            BattleSlot slot = getBattleSlots().getCurrentSlot();
            if (slot != null) {
                SimpleBaseMeshView weapon = slot.getWeapon();
                if (weapon != null) {
                    RenderSettings rs = weapon.getRenderSettings();
                    if (rs != null) {
                        Animation weaponAnim = rs.getAnimation();
                        if (weaponAnim != null) {
                            weaponAnim.sync(anim);
                        }
                    }
                }
            }
        }
    }

    /**
     * CharacterView.replayCurrentAnimation()の処理に加え、武器のアニメーションを同期する。
     */
    @Override
    public void replayCurrentAnimation() {
        // Runs the same null-tolerant chain as stopCurrentAnimation, after the base replay.
        super.replayCurrentAnimation();
        Animation anim = getCurrentAnimation();
        if (anim != null) {
            BattleSlot slot = getBattleSlots().getCurrentSlot();
            if (slot != null) {
                SimpleBaseMeshView weapon = slot.getWeapon();
                if (weapon != null) {
                    RenderSettings rs = weapon.getRenderSettings();
                    if (rs != null) {
                        Animation weaponAnim = rs.getAnimation();
                        if (weaponAnim != null) {
                            weaponAnim.sync(anim);
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts an action type and pattern into an animation key, then plays through the key-based
     * overload so the weapon follows too.
     */
    public void setCurrentAnimationAndPlay(Animation anim, MagicActionType actType, int patternCode, Animation.ANIM_TYPE animType) {
        setCurrentAnimationAndPlay(anim, animType, actType.getAnimKey(patternCode));
    }

    public UnitAI getUnitAI() {
        return unitAI;
    }

    public void setUnitAI(UnitAI unitAI) {
        this.unitAI = unitAI;
    }

    /**
     * Example: at position (10, 0, 5) with zero rotation, the spirit starts at (9, 0, 6).
     * Otherwise the offset (-1, 0, 1) is turned by the character's rotation before being added, so
     * the spirit keeps its place relative to the character's facing.
     */
    public Vector3F getInitialSpiritPosition() {
        Vector3F ret = new Vector3F(getPosition());
        Vector3F baseOffset = new Vector3F(-1.0F, 0.0F, 1.0F);
        ret.addWithAxisRotationYXZ(baseOffset, getRotation());
        return ret;
    }

    /**
     * Only the AI of the current slot's spirit is reset; a missing spirit or AI does nothing.
     */
    public void stopAIForCurrentSpirit() {
        SpiritView sv = battleSlots.getCurrentSpirit();
        if (sv != null) {
            if (sv.getUnitAI() != null) {
                sv.getUnitAI().reset();
            }
        }
    }

    /**
     * Any position change cancels all running motions unless the character is dead, down or in an
     * attack motion; a character animator must be set before this runs.
     */
    @Override
    public void onNotifyPositionChanged() {
        if (isDead || isDown || isAttackMotion()) {
            return;
        }
        getCharacterAnimator().cancelAllMotions();
    }

    public void setDead(boolean flg) {
        isDead = flg;
    }

    public boolean isDead() {
        return isDead;
    }

    public void setDown(boolean flg) {
        isDown = flg;
    }

    public boolean isDown() {
        return isDown;
    }

    /**
     * Turning the bow-human form off restores a normal animation. The current stackable motion is
     * replayed from the slot's player animation set under its own key and type; with no such
     * motion, the current animation is restarted looping under the idle key for pattern 1.
     */
    @Override
    public void setDrawBowHuman(boolean drawBowHuman) {
        super.setDrawBowHuman(drawBowHuman);
        if (!drawBowHuman) {
            StackableMotion pm = getCharacterAnimator().getCurrentStackableMotion();
            if (pm != null) {
                BattleSlot slot = battleSlots.getCurrentSlot();
                if (slot != null) {
                    AnimationSet playerAnimSet = slot.getPlayerAnimationSet();
                    if (playerAnimSet != null) {
                        Animation anim = playerAnimSet.getAnimation(pm.getAnimKey());
                        if (anim != null) {
                            setCurrentAnimationAndPlay(anim, pm.getAnimType(), pm.getAnimKey());
                        }
                    }
                }
            } else {
                if (battleSlots.getCurrentSlot() != null) {
                    Animation anim = getCurrentAnimation();
                    if (anim != null) {
                        setCurrentAnimationAndPlay(anim, Animation.ANIM_TYPE.LOOPON, MagicActionType.IDLE.getAnimKey(1));
                    }
                }
            }
        }
    }

    /**
     * True only when the current stackable motion's key equals the item-use key for pattern 1;
     * false when there is no motion.
     */
    public boolean isUseItemMotion() {
        StackableMotion pm = getCharacterAnimator().getCurrentStackableMotion();
        if (pm != null) {
            if (pm.getAnimKey() == StackableMotion.MotionType.USE_ITEM.getActionType().getAnimKey(1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Damage is checked first and allows movement. Item use, attack patterns 1 to 6, W_ATTACK,
     * C_ATTACK, skill patterns 1 to 4 and death block it; every other key, and no motion at all,
     * allow it.
     */
    public boolean isMovableMotion() {
        StackableMotion pm = getCharacterAnimator().getCurrentStackableMotion();
        if (pm != null) {
            //ダメージ中は移動可能
            if (pm.getAnimKey() == StackableMotion.MotionType.DAMAGE.getActionType().getAnimKey(1)) {
                return true;

            } else if (pm.getAnimKey() == StackableMotion.MotionType.USE_ITEM.getActionType().getAnimKey(1)
                    || pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(1)
                    || pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(2)
                    || pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(3)
                    || pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(4)
                    || pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(5)
                    || pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(6)
                    || pm.getAnimKey() == StackableMotion.MotionType.W_ATTACK.getActionType().getAnimKey(1)
                    || pm.getAnimKey() == StackableMotion.MotionType.C_ATTACK.getActionType().getAnimKey(1)
                    || pm.getAnimKey() == StackableMotion.MotionType.USE_SKILL.getActionType().getAnimKey(1)
                    || pm.getAnimKey() == StackableMotion.MotionType.USE_SKILL.getActionType().getAnimKey(2)
                    || pm.getAnimKey() == StackableMotion.MotionType.USE_SKILL.getActionType().getAnimKey(3)
                    || pm.getAnimKey() == StackableMotion.MotionType.USE_SKILL.getActionType().getAnimKey(4)
                    || pm.getAnimKey() == StackableMotion.MotionType.DEATH.getActionType().getAnimKey(1)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same as isMovableMotion, except that no attack key blocks movement: only item use, skill
     * patterns 1 to 4 and death do.
     */
    public boolean isMovableMotionExAttack() {
        StackableMotion pm = getCharacterAnimator().getCurrentStackableMotion();
        if (pm != null) {
            //ダメージ中は移動可能
            if (pm.getAnimKey() == StackableMotion.MotionType.DAMAGE.getActionType().getAnimKey(1)) {
                return true;
            } else if (pm.getAnimKey() == StackableMotion.MotionType.USE_ITEM.getActionType().getAnimKey(1)
                    || pm.getAnimKey() == StackableMotion.MotionType.USE_SKILL.getActionType().getAnimKey(1)
                    || pm.getAnimKey() == StackableMotion.MotionType.USE_SKILL.getActionType().getAnimKey(2)
                    || pm.getAnimKey() == StackableMotion.MotionType.USE_SKILL.getActionType().getAnimKey(3)
                    || pm.getAnimKey() == StackableMotion.MotionType.USE_SKILL.getActionType().getAnimKey(4)
                    || pm.getAnimKey() == StackableMotion.MotionType.DEATH.getActionType().getAnimKey(1)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True for attack patterns 1 to 6, W_ATTACK and C_ATTACK. The damage check runs first, so a
     * key equal to the damage key never counts as an attack.
     */
    public boolean isAttackMotion() {
        StackableMotion pm = getCharacterAnimator().getCurrentStackableMotion();
        if (pm != null) {
            if (pm.getAnimKey() == StackableMotion.MotionType.DAMAGE.getActionType().getAnimKey(1)) {
                return false;
            } else if (pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(1)
                    || pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(2)
                    || pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(3)
                    || pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(4)
                    || pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(5)
                    || pm.getAnimKey() == StackableMotion.MotionType.ATTACK.getActionType().getAnimKey(6)
                    || pm.getAnimKey() == StackableMotion.MotionType.W_ATTACK.getActionType().getAnimKey(1)
                    || pm.getAnimKey() == StackableMotion.MotionType.C_ATTACK.getActionType().getAnimKey(1)
            ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every call restarts the slide at step 1, and the remote controller is stopped so its
     * movement does not compete with the slide.
     */
    public void setKnockBack(KnockBack knockBack) {
        this.knockBack = knockBack;
        knockBackAnim = 1;
        RemoteCharacterController controller = getRemoteCharacterController();
        if (controller != null) {
            controller.stop(this);
        }
    }

    /**
     * Moves are not broadcast while a knock-back slide is active.
     */
    @Override
    public boolean skipBroadcastMove() {
        return knockBack != null;
    }

    /**
     * Each update moves the character a growing fraction of the way from the start point to the
     * target on X and Z, keeping its current Y. Example with start (0, 0) and target (6, 3): steps
     * 1 to 5 move to (2, 1), (3.6, 1.8), (4.8, 2.4), (5.6, 2.8) and (6, 3). The sixth call hits
     * the default branch, clears the slide and moves nothing.
     */
    private void updateKnockBack() {
        if (knockBack != null) {
            float ratio;
            switch (knockBackAnim) {
                case 1:
                    ratio = 1.0f / 3.0f;
                    break;
                case 2:
                    ratio = 0.6f;
                    break;
                case 3:
                    ratio = 0.8f;
                    break;
                case 4:
                    ratio = 14.0f / 15.0f;
                    break;
                case 5:
                    ratio = 1.0f;
                    break;
                default:
                    knockBackAnim = 0;
                    knockBack = null;
                    return;
            }
            float defectX = (knockBack.getX() - knockBack.getStartX()) * ratio;
            float defectZ = (knockBack.getZ() - knockBack.getStartZ()) * ratio;

            getRemocon().moveTo(knockBack.getStartX() + defectX, getPosition().getY(), knockBack.getStartZ() + defectZ);

            knockBackAnim++;
        }
    }

    /**
     * アニメーションの再生速度を設定し、武器のアニメーションの再生速度も設定する。
     */
    public void setCurrentAnimationSpeed(Animation anim, MagicActionType actType, int patternCode, float animSpeed) {
        // Both speeds come from the same value, so character and weapon play at one rate. The
        // weapon animation is looked up by the key derived from actType and patternCode, and a
        // missing one is only logged.
        anim.setAnimationSpeed(animSpeed);
        AnimationSet animSet = getBattleSlots().getCurrentSlot().getWeaponAnimationSet();
        if (animSet != null) {
            Animation weaponAnim = animSet.getAnimation(actType.getAnimKey(patternCode));
            if (weaponAnim == null) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi("DLCharacterView", "weaponAnimation is not found!!  animKey = " + actType.getAnimKey(patternCode));
                }
            } else {
                weaponAnim.setAnimationSpeed(animSpeed);
            }
        }
    }

    /**
     * These Warpable methods do nothing: this view runs no warp effect, and the queries below
     * report no warp in progress and every phase done.
     */
    @Override
    public void startWarpDisappear() {

    }

    @Override
    public void startWarpAppear() {

    }

    @Override
    public void endWarp() {

    }

    @Override
    public boolean isWarpDisappear() {
        return false;
    }

    @Override
    public boolean isWarpAppear() {
        return false;
    }

    @Override
    public boolean isWarpDisappearDone() {
        return true;
    }

    @Override
    public boolean isWarpAppearDone() {
        return true;
    }

    /**
     * Computes the push needed to move the character out of the nearest enemy's radius and stores
     * it with setDiffWithEnemy. The push is reset to zero first, so every early return leaves no
     * push.
     */
    public void calculateDistanceFromEnemy() {
        DLArea currentArea = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
        setDiffWithEnemy(new Vector3F(0.0f, 0.0f, 0.0f));
        //戦闘エリアでなければ、計算しない。
        if (!currentArea.isCombatMap()) {
            return;
        }
        //リストが無ければ、計算しない。
        List<CharacterView> enemyList = currentArea.getDistanceSortedEnemies();
        if (enemyList.size() < 1) {
            return;
        }
        // The list is sorted by distance, so index 0 is the nearest enemy and the only one
        // checked.
        CharacterView tmpEnemyView = enemyList.get(0);
        if (tmpEnemyView == null) {
            return;
        }
        Vector3F enemyPos = tmpEnemyView.getPosition();
        //エネミーでなければ、計算しない。
        if (!(tmpEnemyView.getParentCharacter() instanceof DLEnemyCharacter)) {
            return;
        }

        DLEnemyCharacter tmpEnemy = (DLEnemyCharacter) tmpEnemyView.getParentCharacter();
        float sizeRadius = tmpEnemy.getSizeRadius();
        Vector3F nowPos = this.getPosition();
        // Overlap is measured on X and Z only, while the push direction below also uses the Y
        // difference.
        float nowDistance = nowPos.distanceXZ(tmpEnemyView.getPosition());
        //エネミーの半径内に入っていれば押し戻す。
        if (nowDistance < sizeRadius) {
            //エネミーから自分へのベクトル算出
            Vector3F vectorToKnockBackPos = new Vector3F(nowPos.getX() - enemyPos.getX(), nowPos.getY() - enemyPos.getY(), nowPos.getZ() - enemyPos.getZ());
            // Example: enemy at (0, 0, 0) with radius 2 and character at (1, 0, 0). Distance 1 is
            // inside, the unit vector (1, 0, 0) scaled by 2 gives the edge point (2, 0, 0), and
            // the stored push is (1, 0, 0).
            vectorToKnockBackPos.normalize();
            //半径の長さに拡大
            Vector3F enlargedVector = new Vector3F(vectorToKnockBackPos.getX() * sizeRadius, vectorToKnockBackPos.getY() * sizeRadius, vectorToKnockBackPos.getZ() * sizeRadius);
            //enemyの座標を基準に跳ね返す。
            Vector3F KnockBackPos = new Vector3F(enemyPos.getX() + enlargedVector.getX(), enemyPos.getY() + enlargedVector.getY(), enemyPos.getZ() + enlargedVector.getZ());
            //差分を出して、反映
            Vector3F diffSet = new Vector3F(KnockBackPos.getX() - nowPos.getX(), KnockBackPos.getY() - nowPos.getY(), KnockBackPos.getZ() - nowPos.getZ());
            setDiffWithEnemy(diffSet);
        }
    }


    /**
     * Rebuilds both ability maps from scratch. The spirit in slot 1 fills the spirit map, then the
     * equipped weapon and the equipped item group fill the item map.
     */
    public void setCurrentAbility() {
        abilitySpiritList.clear();
        abilityItemList.clear();
        //スピリット
        SpiritView nSp = battleSlots.getSpirit(1);
        if(nSp != null) {
            AbilityAdditional temp = nSp.getAbility();
            if(temp != null) {
                Map<Integer, Integer> ab = temp.getAbilityList();
                for (Map.Entry<Integer, Integer> entry : ab.entrySet()) {
                    abilitySpiritList.put(entry.getKey(), entry.getValue());
                }
            }
        }
        //武器やら何やら
        BagItem wep = ItemBag.get().getEquippedWeapon();
        if(wep != null) {
            AbilityAdditional temp = wep.getUserItem().getAbility();
            if(temp != null) {
                Map<Integer, Integer> ab = temp.getAbilityList();
                for (Map.Entry<Integer, Integer> entry : ab.entrySet()) {
                    abilityItemList.put(entry.getKey(), entry.getValue());
                }
            }
        }
        //防具やら何やら
        {
            // For each ability key the largest value wins, including against the weapon's value.
            // Example: the weapon gives key 3 a value of 10; an item giving 7 leaves 10, and an
            // item giving 12 replaces it.
            List<BagItem> temp = ItemBag.get().getItemListByGroup(ItemGroup.EQUIPPED);
            if(temp != null && temp.size() > 0) {
                for (BagItem bi : temp) {
                    AbilityAdditional temp2 = bi.getUserItem().getAbility();
                    if (temp2 != null) {
                        Map<Integer, Integer> ab = temp2.getAbilityList();
                        for (Map.Entry<Integer, Integer> entry : ab.entrySet()) {
                            if(abilityItemList.containsKey(entry.getKey())) {
                                if(abilityItemList.get(entry.getKey()) < entry.getValue()) {
                                    abilityItemList.put(entry.getKey(), entry.getValue());
                                }
                            }
                            else {
                                abilityItemList.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns the live map, which the next setCurrentAbility clears and refills.
     */
    public Map<Integer, Integer> getAbilitySpiritList() {
        return abilitySpiritList;
    }
    public Map<Integer, Integer> getAbilityItemList() {
        return abilityItemList;
    }

}
