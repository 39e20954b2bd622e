/*
 * Displays an NPC model with a fixed move speed, an RPC remote control, a shadow and a name label,
 * and it can keep the model on the ground. When stickToFloor is set, onUpdate compares the
 * horizontal position with the one from the previous update. It reads the area collision height
 * only after a move and caches the result in floorCalculated. The effect set that both
 * applyAnimEffect methods play on is replaced through either setEffectSet overload.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.effect.EffectBuilder;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharVIName;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.online.remocon.CharacterRemoConRPC;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

public class NPCCharacterView extends DLCharacterView {
    /**
     * Effect set played by the animation-effect methods; the skill-id overload of setEffectSet
     * takes a use on a new set and releases this one.
     */
    private EffectSet effects;
    boolean stickToFloor;
    boolean collisionOK = false;

    private float oldPosX;
    private float oldPosZ;
    /**
     * Starts false, so the first update with stickToFloor always queries the floor height.
     */
    private boolean floorCalculated = false;

    AnimationGroup animationGroup;

    public NPCCharacterView(OneLayerMesh mesh, RenderSettings renderSettings, AnimationGroup animationGroup,
                            EffectSet effects, boolean stickToFloor) {
        super(mesh, renderSettings);
        this.effects = effects;
        this.stickToFloor = stickToFloor;
        this.setMaxMoveSpeed(5f);
        this.animationGroup = animationGroup;


        this.setCharacterAnimator(new DLNPCAnimator(this, animationGroup.ordinal()));
        this.setRemocon(new CharacterRemoConRPC(this, false));

        this.setShadowVisible(true);

        CharVIName vi = new CharVIName(this);
        this.setVisualInterface(vi);

        setDrawBowHuman(false);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        if (stickToFloor) {
            Vector3F position = this.getPosition();

            // A horizontal move of at least 0.001 on X or Z discards the cached floor height:
            // going from x 10.0 to 10.0005 keeps it, while going to 10.002 forces a new lookup. Y
            // is not compared, so the height set below does not trigger another query.
            if ((Math.abs(oldPosX - position.getX()) >= 0.001f) ||
                    (Math.abs(oldPosZ - position.getZ()) >= 0.001f)) {
                floorCalculated = false;
            }
            oldPosX = position.getX();
            oldPosZ = position.getZ();

            if (floorCalculated == false) {
                AreaCollision collision = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
                // With no collision data, floorCalculated stays false and the lookup is retried on
                // the next update.
                if (collision != null) {
                    float floor_y = collision.getHeight(position.getX(), 0f, position.getZ());
                    this.setPosition(position.getX(), floor_y, position.getZ());
                    floorCalculated = true;
                }
            }
        }
    }

    public void setEffectSet(long effectMasterId) {
        EffectSet effect = EffectBuilder.get().createEffectSetForSkill(
                ((WorldOne) WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(), effectMasterId, -1, 0);
        // The new set's use is taken before the old set is released; on failure the current set is
        // kept and only a log line is written.
        if (effect != null) {
            effect.use();
            if (effects != null) {
                effects.release();
            }
            effects = effect;
        } else {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "error: addEffectSet()/effectSet=" + effect + "/effectMasterId=" + effectMasterId);
            }
        }
    }

    public void setEffectSet(EffectSet effect) {
        if (effect != null) {
            effects = effect;
        }
    }

    public void applyAnimEffect(EffectSet.EffectTiming timing) {
        effects.applyAnimEffect(null, timing, 0);

    }

    public void applyAnimEffectWithOption(EffectSet.EffectTiming timing, int playAtFrame, int lengthFrames) {
        effects.applyAnimEffectWithOption(null, timing, 0, playAtFrame, lengthFrames);
    }

    @Override
    public void onDraw() {
        // The NPC is not drawn at all while the XY blur effect is active.
        if (!UIBlurHelper.get().effectIsActiveXYBlur()) {
            super.onDraw();
        }
    }
}
