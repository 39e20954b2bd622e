/*
 * Subclass of VFXBaseDamage that adds nothing, passing the damage notify and target view straight
 * to the base constructor.
 */
package com.veldevo.deathland.effect.meshfx;

import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.mmoframework.gl3d.view.PreparableView;

public class VFXMiss extends VFXBaseDamage
{
	public VFXMiss(DamageNotify dApi, PreparableView target)
	{
		super(dApi, target);
	}
}
