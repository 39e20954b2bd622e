/*
 * Queues stun effects by unit and key, plays them with a gap of frames between starts, and gives
 * each running effect a timer that finishes its continuous mesh effect when the loop time runs
 * out. A queued request whose key already has a timer does not start a second effect; it only
 * resets or ends the existing timer. update drives both the queue and the timers and must run once
 * per frame.
 */
package com.veldevo.deathland.area.field;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.meshfx.VFXMeshViewContinuous;
import com.veldevo.deathland.system.resource.SystemEffect;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.mmoframework.effect.VsEffectManager;
import com.veldevo.utils.HotTimer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EnemyStunEffectManager {
    private static final int EFFECTS_INTERVAL = 3;
    private final LinkedList<StunEffect> effects = new LinkedList<>();
    private final LinkedList<Checker> checkers = new LinkedList<>();
    /**
     * Scratch list reused on every update, so that finished checkers are removed after the loop
     * instead of during the for-each, which would break iteration.
     */
    private final List<Checker> remove = new ArrayList<>();
    private int waitFrames = 0;

    public EnemyStunEffectManager() {

    }

    /**
     * A loopTime of zero or below never plays an effect: it either ends the running timer for the
     * same key or is dropped.
     */
    public void add(Unit unit, String key, int loopTime) {
        effects.add(new StunEffect(unit, key, loopTime));
    }

    public void update() {
        if (waitFrames > 0) {
            --waitFrames;
        } else {
            if (effects.size() > 0) {
                StunEffect next = effects.removeFirst();
                boolean isDuplication = false;
                // Only the first checker with an equal key is touched; a positive loop time
                // restarts its timer, and anything else marks it finished so the loop below ends
                // the effect this update.
                for (Checker c : checkers) {
                    if (c.getKey().equals(next.getKey())) {
                        isDuplication = true;
                        if (next.getLoopTime() > 0) {
                            c.getTimer().set(next.getLoopTime());
                        } else {
                            c.getTimer().setFinish();
                        }
                        break;
                    }
                }
                // Only a new key with a positive loop time starts an effect and the 3-frame gap,
                // so a duplicate or dropped request lets the next queued one be handled on the
                // very next update.
                if (!isDuplication && next.getLoopTime() > 0) {
                    next.apply();
                    HotTimer timer = new HotTimer();
                    timer.set(next.getLoopTime());
                    checkers.add(new Checker(next.getKey(), timer));
                    waitFrames = EFFECTS_INTERVAL;
                }
            }
            // Timers advance only on calls that are not spent counting down waitFrames, so for the
            // three frames after an effect starts, no running stun timer moves.
            if (checkers.size() > 0) {
                for (Checker c : checkers) {
                    c.getTimer().run();
                    if (c.getTimer().isFinished()) {
                        // The checker key is also the key the effect is registered under in
                        // VsEffectManager, and the cast expects that effect to be continuous.
                        final VFXMeshViewContinuous die = (VFXMeshViewContinuous) VsEffectManager.get().getEffectFromKey(c.getKey());
                        if (die != null) {
                            die.finish();
                        }
                        remove.add(c);
                    }
                }
                checkers.removeAll(remove);
                remove.clear();
            }
        }
    }

    /**
     * One queued stun request: the unit, the effect key and the loop time in timer units.
     */
    private class StunEffect {
        private final EffectSet effectSet = SystemResourceManager.get().getEffectSet(SystemEffect.ENEMY_STUN);
        Unit unit;
        String key;
        int loopTime;

        public StunEffect(Unit unit, String key, int loopTime) {
            this.unit = unit;
            this.key = key;
            this.loopTime = loopTime;
        }

        public void apply() {
            effectSet.applyAnimEffect(unit, EffectSet.EffectTiming.STUN, 0, key);
        }

        public String getKey() {
            return key;
        }

        public int getLoopTime() {
            return loopTime;
        }
    }

    /**
     * Pairs a running effect's key with the timer that decides when it ends.
     */
    private class Checker {
        private String key;
        private HotTimer timer;

        public Checker(String key, HotTimer timer) {
            this.key = key;
            this.timer = timer;
        }

        public String getKey() {
            return key;
        }

        public HotTimer getTimer() {
            return timer;
        }
    }
}
