/*
 * Plays an effect set at a fixed point in the field, with no unit behind it, by serving as its own
 * EffectTarget. apply runs the set's ZAN timing, and the set reads the stored position, rotation
 * and scale back through the getters. Both bullet callbacks throw, so no effect set used here may
 * send bullets to or from it.
 */
package com.veldevo.deathland.area.field;

import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.utils.Vector3F;

public class FieldEffect implements EffectTarget {
    private final EffectSet effectSet;
    private final Vector3F position;
    private final Vector3F rotation;
    private final Vector3F scale;

    public FieldEffect(EffectSet effectSet, Vector3F position, Vector3F rotation, Vector3F scale) {
        this.effectSet = effectSet;
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
    }

    public void apply() {
        effectSet.applyAnimEffect(this, EffectSet.EffectTiming.ZAN, 0);
    }

    @Override
    public Vector3F getPosition() {
        return position;
    }

    /**
     * Timing and timer mode are ignored; the display point is always the stored position.
     */
    @Override
    public Vector3F getEffectDisplayPosition(boolean isTimer, EffectSet.EffectTiming timing) {
        return position;
    }

    @Override
    public Vector3F getRotation() {
        return rotation;
    }

    @Override
    public Vector3F getScale() {
        return scale;
    }

    /**
     * Effect scale and model scale are the same stored vector.
     */
    @Override
    public Vector3F getEffectScale() {
        return scale;
    }

    @Override
    public void reachedByBullet(long EffectID, int arrayID) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onBulletReachedTarget(long EffectID, EffectTarget target, EffectSet.EffectTiming timing) {
        throw new UnsupportedOperationException();
    }
}
