/*
 * Damage effect with no behaviour of its own; the constructor hands the damage, its notification
 * and the target straight to VFXBaseDamage.
 */
package com.veldevo.deathland.effect.meshfx;

import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.mmoframework.gl3d.view.PreparableView;

public class VFXDamageValue extends VFXBaseDamage {

    public VFXDamageValue(Damage damage, DamageNotify damageNotify, PreparableView target) {
        super(damage,damageNotify,target);
    }
}
