/*
 * Plays a mesh effect that starts at the caster and heads for a target. The constructor places the
 * view at the caster's bullet display position with the caster's rotation, then offsets it by
 * fxPos turned by that rotation. update() re-arms a looping timer and runs the animation clock at
 * twice the timer's elapsed time. draw() pushes the target's hit transform into the render
 * settings or the MuM globals before each draw. The render settings, not the timer, decide when
 * the effect is over, and onFinish() hides the view and reports the hit to the caster.
 */
package com.veldevo.deathland.effect.meshfx;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.deathland.gl3d.DLMultiLayerMesh;
import com.veldevo.deathland.gl3d.view.DLMultiLayerMeshView;
import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mum.engine.MuMRunner;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.VecValue;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Matrix4F;
import com.veldevo.utils.Vector3F;

public class VFXMeshViewBullet implements IVsEffectInstance
{
	HotTimer timer = new HotTimer();

	DLMultiLayerMeshView meshView;
	private final boolean afterImage;
	long skillID;
	final EffectTarget caster;
	final EffectTarget target;
	private boolean floor;
	private final EffectSet.EffectTiming timing;
	private final float[] outUniformValues;
	long seResID;
	int loopDuration;


	public VFXMeshViewBullet(DLMultiLayerMesh mesh, RenderSettings rs,
							 EffectTarget caster, EffectTarget target,
							 long seResID,
							 long skillID,
							 int loopDuration,
							 boolean floor,
							 Vector3F fxScale,
							 EffectSet.EffectTiming timing,
							 Vector3F fxPos)
	{
		afterImage = true;
		this.caster = caster;
		this.target = target;
		this.skillID = skillID;
		this.floor = floor;
		this.timing = timing;
		if(mesh != null)
		{
			meshView = new DLMultiLayerMeshView(mesh, rs, false, true);
			Matrix4F mat = new Matrix4F();
			// Only the scale goes into the mesh matrix here, with zero vectors for position and
			// rotation, because fxPos is applied to the view's position further down instead.
			MeshFXUtil.calcMatrix(mat, new Vector3F(), new Vector3F(), fxScale);
			meshView.setMatrix(mat);
		}
		if(rs != null && meshView != null)
		{
			meshView.getRenderSettings().getGeneralMummer().init(null);
			meshView.getRenderSettings().getGeneralMummer().freeMemory();
			// The uniform output buffer exists only when the settings have a mummer and an MRF,
			// sized to the concatenated values; otherwise draw() hands the mesh null.
			if(rs.hasAnyMummer() && rs.getUseMrf() != null)
			{
				outUniformValues = new float[rs.getConcatenatedValues().length];
			}
			else
			{
				outUniformValues = null;
			}
		}
		else
			outUniformValues = null;
		this.seResID = seResID;
		this.loopDuration = loopDuration;
		timer.set(loopDuration);
		if(caster != null && meshView != null)
		{
			meshView.setPosition(caster.getEffectDisplayPosition(floor, EffectSet.EffectTiming.BULLET));
			meshView.setRotation(caster.getRotation());
			// The offset is added after the rotation is set, so fxPos is turned with the caster's
			// facing before initTransform receives the final start position.
			meshView.getPosition().addWithAxisRotation(fxPos, meshView.getRotation());
			if(meshView.getRenderSettings() != null)
				meshView.getRenderSettings().initTransform(meshView.getPosition());
		}
	}

	@Override
	public boolean isFinished()
	{
		// With no view or render settings there is nothing to play, so the effect ends at once;
		// otherwise the render settings alone decide, since the timer keeps looping.
		if(meshView == null || meshView.getRenderSettings() == null)
			return true;

		return meshView.getRenderSettings().isFinished();
	}

	@Override
	public void update()
	{
		timer.run();
		// Re-arming at loopDuration keeps the timer cycling for as long as the effect lives; e.g.
		// with 400 ms the animation length is 400 and its elapsed time runs 0 to 800 ms before
		// wrapping.
		if(timer.isFinished()) {timer.set(loopDuration); }
		if(meshView != null && meshView.getRenderSettings() != null)
		{
			meshView.getRenderSettings().getAnimationTimeInfo().setLengthMillis(timer.getDuration());
			meshView.getRenderSettings().getAnimationTimeInfo().setElapsedMillis(timer.getElapsedMillis() * 2.0f);
		}

	}

	@Override
	public void draw()
	{
		if(meshView != null)
		{
			updateMuMWithTargetInfo();

			// The buffer is attached only for this draw and detached right after, so no later draw
			// of the mesh picks up this instance's values.
			meshView.getMesh().setOutUniformValues(outUniformValues);
			meshView.draw();
			meshView.getMesh().setOutUniformValues(null);
		}
	}

	@Override
	public void onFinish()
	{
		if(meshView != null) {meshView.setVisible(false);}

		// The hit is reported only when both ends exist; without a caster or target the bullet is
		// just hidden.
		if(caster != null && target != null)
			caster.onBulletReachedTarget(skillID, target, timing);
	}

	@Override
	public void onStart()
	{
		if(meshView != null) {meshView.setVisible(true);}
		// Zero means there is no sound effect to play.
		if(seResID != 0)
		{
			PlatformFactory.get().getSEManager().play(seResID);
		}
	}

	private void updateMuMWithTargetInfo()
	{
		if(target != null)
		{
			MuMRunner generalMummer = meshView.getRenderSettings().getGeneralMummer();
			// Basic and test MuM setups take the target transform directly; other mummers get only
			// the globals they already declare, with rotation read from the target itself and no
			// scale global at all.
			if(meshView.getRenderSettings().useGeneralBasicMum()
				|| meshView.getRenderSettings().useTestMum()
				|| meshView.getRenderSettings().useTestArrowMum())
			{
				meshView.getRenderSettings().setTargetTransform(target.getEffectDisplayPosition(floor, EffectSet.EffectTiming.HIT),
					target.getRotation(), target.getEffectScale());
			}
			else if(generalMummer != null)
			{
				if(generalMummer.getGlobal("mm_TargetPosition") != null)
				{
					Vector3F position = target.getEffectDisplayPosition(floor, EffectSet.EffectTiming.HIT);
					generalMummer.setGlobal("mm_TargetPosition", new VecValue(
						new DoubleValue(position.getX()), new DoubleValue(position.getY()), new DoubleValue(position.getZ())));
				}
				if(generalMummer.getGlobal("mm_TargetRotation") != null)
				{
					generalMummer.setGlobal("mm_TargetRotation", new VecValue(
						new DoubleValue(target.getRotation().getX()), new DoubleValue(target.getRotation().getY()),
						new DoubleValue(target.getRotation().getZ())));
				}
			}
		}
	}

}
