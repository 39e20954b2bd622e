/*
 * Queues enemy-appear effects at fixed field positions and plays them one at a time, with a gap of
 * frames between them so that many spawns do not all fire at once. Callers add effects whenever
 * they like, and update must run once per frame to drain the queue.
 */
package com.veldevo.deathland.area.field;

import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.system.resource.SystemEffect;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.utils.Vector3F;

import java.util.LinkedList;

public class EnemyAppearEffectManager {
    private static final int EFFECTS_INTERVAL = 3;
    private static final EffectSet effectSet = SystemResourceManager.get().getEffectSet(SystemEffect.ENEMY_APPEAR);
    private final LinkedList<FieldEffect> effects = new LinkedList<>();
    private int waitFrames = 0;

    public EnemyAppearEffectManager() {

    }

    public void add(Vector3F position, Vector3F rotation, float scale) {
        effects.add(new FieldEffect(effectSet,
                new Vector3F(position),
                new Vector3F(rotation),
                new Vector3F(scale, scale, scale)));
    }

    /**
     * After an effect plays, waitFrames becomes 3, so the next one plays on the fourth call after
     * it; with an empty queue waitFrames stays zero, and the next added effect plays on the
     * following call.
     */
    public void update() {
        if (waitFrames > 0) {
            --waitFrames;
        } else {
            if (effects.size() > 0) {
                FieldEffect nextEffect = effects.removeFirst();
                nextEffect.apply();
                waitFrames = EFFECTS_INTERVAL;
            }
        }
    }
}
