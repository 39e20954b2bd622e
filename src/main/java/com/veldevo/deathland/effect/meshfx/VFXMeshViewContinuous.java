/*
 * Keeps a timed mesh effect running until told to stop: both constructors give the base a zero
 * duration, then re-arm the shared timer with the real duration and looping on. finish() ends it
 * at the next isFinished() check whatever the timer says, while willFinish() only clears the loop
 * flag so the timer's own finish decides.
 */
package com.veldevo.deathland.effect.meshfx;

import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.Vector3F;

public class VFXMeshViewContinuous extends VFXMeshViewTimed
{
	private boolean isFinished;
	public VFXMeshViewContinuous(BaseMesh mesh, RenderSettings renderSettings, EffectTarget target, int duration, long se, Vector3F fxPos, Vector3F fxRot, Vector3F fxScl, boolean floor)
	{
		super(mesh, renderSettings, target, 0, se, fxPos, fxRot, fxScl, floor, EffectSet.EffectTiming.HIT_CONTINUOUS);
		timer.set(duration, true);
	}

	public VFXMeshViewContinuous(BaseMesh mesh, RenderSettings renderSettings, EffectTarget target, int duration, long se, boolean floor)
	{
		super(mesh, renderSettings, target, 0, se, floor);
		timer.set(duration, true);
	}

	@Override
	public boolean isFinished()
	{
		return isFinished ? true :  timer.isFinished();
	}

	public void finish()
	{
		isFinished = true;
	}

	public void willFinish()
	{
		timer.setLoop(false);
	}
}
