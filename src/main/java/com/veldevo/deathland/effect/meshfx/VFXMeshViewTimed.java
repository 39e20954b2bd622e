/*
 * Shows a mesh effect on a target for a fixed time. The delegating constructors all reach the
 * 13-argument one, which builds the view, a matrix from fxPos, fxRot and fxScale, an optional
 * uniform buffer and the timer; the plain 6-argument one sets no matrix, faceTarget or locking.
 * update() moves the view to the target each frame unless position, rotation and scale were locked
 * at construction, and isFinished() rests only on the timer. onStart() turns the view toward
 * faceTarget, draw() maps timer time to animation time and pushes target position, rotation and
 * scale into the render settings or MuM globals, and onFinish() hides the view.
 */
package com.veldevo.deathland.effect.meshfx;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mum.engine.MuMRunner;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.VecValue;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Matrix4F;
import com.veldevo.utils.Vector3F;

public class VFXMeshViewTimed implements IVsEffectInstance
{
	/**
	 * Shared with subclasses; VFXMeshViewContinuous re-arms it with looping after the super
	 * constructor has run.
	 */
	protected final HotTimer timer = new HotTimer();

	private final SimpleBaseMeshView meshView;
	private final boolean forCutin;
	private final EffectTarget target;
	private final EffectTarget faceTarget;
	private final long seResID;
	private final boolean floor;
	private final EffectSet.EffectTiming timing;
	private final float[] outUniformValues;

	private final boolean lockPosRotScl;
	private final Vector3F lockedFXPos;
	private final Vector3F lockedFXScl;

	/**
	 * Angle constants for adjustRotation, which works in radians and hands degrees to the view.
	 */
	private static final float kRadian180 = (float) Math.PI;
	private static final float kRadian90 = (float) Math.PI/2.0f;
	private static final float kRadian360 = (float)Math.PI*2.0f;
	private static final float kRadToDeg = 180.0f/(float)Math.PI;

	/**
	 * Builds a view without a matrix, faceTarget or locking; timing is null, so draw() uses the
	 * default 2x time ratio.
	 */
	public VFXMeshViewTimed(BaseMesh mesh, RenderSettings renderSettings, EffectTarget target, int duration, long seResID, boolean floor)
	{
		this.target = target;
		this.faceTarget = null;
		this.floor = floor;
		this.timing = null;
		this.forCutin = false;
		if(mesh != null)
		{
			meshView = new SimpleBaseMeshView(mesh, renderSettings, false);
			if(renderSettings != null && renderSettings.hasAnyMummer() && renderSettings.getUseMrf() != null)
			{
				outUniformValues = new float[renderSettings.getConcatenatedValues().length];
			}
			else
			{
				outUniformValues = null;
			}
		}
		else
		{
			meshView = null;
			outUniformValues = null;
		}
		timer.set(duration);
		this.seResID = seResID;
		this.lockPosRotScl = false;
		lockedFXPos = null;
		lockedFXScl = null;
	}
	public VFXMeshViewTimed(BaseMesh mesh, RenderSettings renderSettings, EffectTarget target, int duration, long seResID, Vector3F fxPos, Vector3F fxRot, Vector3F fxScale, boolean floor, EffectSet.EffectTiming timing)
	{
		this(mesh, renderSettings, target, null, duration, seResID, fxPos, fxRot, fxScale, floor, timing);
	}
	public VFXMeshViewTimed(BaseMesh mesh, RenderSettings renderSettings, EffectTarget target, int duration, long seResID, Vector3F fxPos, Vector3F fxRot, Vector3F fxScale, boolean floor, EffectSet.EffectTiming timing, boolean forCutin)
	{
		this(mesh, renderSettings, target, null, duration, seResID, fxPos, fxRot, fxScale, floor, timing, false, forCutin);
	}
	public VFXMeshViewTimed(BaseMesh mesh, RenderSettings renderSettings, EffectTarget target, EffectTarget faceTarget, int duration, long seResID,Vector3F fxPos, Vector3F fxRot, Vector3F fxScale, boolean floor, EffectSet.EffectTiming timing)
	{
		this(mesh, renderSettings, target, faceTarget, duration, seResID, fxPos, fxRot, fxScale, floor, timing, false);
	}
	public VFXMeshViewTimed(BaseMesh mesh, RenderSettings renderSettings, EffectTarget target, EffectTarget faceTarget, int duration, long seResID,Vector3F fxPos, Vector3F fxRot, Vector3F fxScale, boolean floor, EffectSet.EffectTiming timing, boolean lockPosRotScl)
	{
		this(mesh, renderSettings, target, faceTarget, duration, seResID, fxPos, fxRot, fxScale, floor, timing, lockPosRotScl, false);
	}
	public VFXMeshViewTimed(BaseMesh mesh, RenderSettings renderSettings, EffectTarget target, EffectTarget faceTarget, int duration, long seResID,Vector3F fxPos, Vector3F fxRot, Vector3F fxScale, boolean floor, EffectSet.EffectTiming timing, boolean lockPosRotScl, boolean forCutin)
	{
		this.target = target;
		this.faceTarget = faceTarget;
		this.floor = floor;
		this.timing = timing;
		this.forCutin = forCutin;
		if(mesh != null)
		{
			meshView = new SimpleBaseMeshView(mesh, renderSettings, false);
			Matrix4F mat = new Matrix4F();
			MeshFXUtil.calcMatrix(mat, fxPos, fxRot, fxScale);
			meshView.setMatrix(mat);
			if(renderSettings != null && renderSettings.hasAnyMummer() && renderSettings.getUseMrf() != null)
			{
				outUniformValues = new float[renderSettings.getConcatenatedValues().length];
			}
			else
			{
				outUniformValues = null;
			}
		}
		else
		{
			meshView = null;
			outUniformValues = null;
		}
		timer.set(duration);
		this.seResID = seResID;
		// Locking needs a target and a mesh view; without them the effect follows as usual.
		this.lockPosRotScl = lockPosRotScl && this.target != null && meshView != null;
		if(this.lockPosRotScl)
		{
			// When locked, the view is placed once at the target's position, and the display
			// position and scale used for the MuM data are stored in new vectors now and not read
			// from the target again.
			meshView.setPosition(this.target.getPosition());
			lockedFXPos = new Vector3F(this.target.getEffectDisplayPosition(this.floor, this.timing));
			lockedFXScl = new Vector3F(this.target.getEffectScale());
			// The facing is fixed here too, because onStart() skips adjustRotation for locked
			// effects.
			if(faceTarget != null)
				adjustRotation();
		}
		else
		{
			lockedFXPos = null;
			lockedFXScl = null;
		}
	}

	@Override
	public boolean isFinished()
	{
		return timer.isFinished();
	}

	@Override
	public void update()
	{
		// Following is skipped when locked; with a faceTarget, the rotation from adjustRotation is
		// kept and only the position tracks the target.
		if(target != null && meshView != null && !lockPosRotScl)
		{
			meshView.setPosition(target.getPosition());
			if(faceTarget == null)
			{
				meshView.setRotation(target.getRotation());
			}
		}

		timer.run();
	}

	/**
	 * Faces faceTarget on the ground plane from the X/Z offset. Example: faceTarget one unit along
	 * +X of target gives dx = -1, dz = 0, atan2 = pi, radY = 2pi - pi - pi/2 = pi/2, so 90
	 * degrees; one unit along +Z gives atan2 = -pi/2, radY = 2pi, wrapped to 0.
	 */
	private void adjustRotation()
	{
		if(target != null && faceTarget != null)
		{
			float dx = target.getPosition().getX() - faceTarget.getPosition().getX();
			float dz = target.getPosition().getZ() - faceTarget.getPosition().getZ();
			float radY = kRadian360 - (float)Math.atan2(dz, dx);
			radY -= kRadian90;
			// The two loops wrap the angle into [-pi, pi), so the degree value lands in [-180,
			// 180).
			while(radY < -kRadian180)
				radY += kRadian360;
			while(radY >= kRadian180)
				radY -= kRadian360;
			// The computed angle goes in as the first component; the other two are copied from the
			// target's rotation.
			meshView.setRotation(radY * kRadToDeg, target.getRotation().getY(), target.getRotation().getZ());
		}
	}

	@Override
	public void draw()
	{
		if(meshView != null)
		{
			if(meshView.getRenderSettings() != null)
			{
				meshView.getRenderSettings().getAnimationTimeInfo().setLengthMillis(timer.getDuration());
				// Animation time runs at twice timer time unless timing is ZAN, C_ZAN or DEATH;
				// e.g. 300 ms elapsed gives 600 ms, or 300 ms for those three, and null timing
				// keeps the factor 2.
				float ratio = 2.0f;
				if(timing != null)
				{
					switch(timing)
					{
						case ZAN:
						case C_ZAN:
						case DEATH:
						{
							ratio = 1.0f;
						}	break;
					}
				}
				meshView.getRenderSettings().getAnimationTimeInfo().setElapsedMillis(timer.getElapsedMillis() * ratio);
			}

			updateMuMWithPosRotScaleInfo();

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
	}

	@Override
	public void onStart()
	{
		if(meshView != null)
		{
			// Locked effects already faced faceTarget in the constructor, so here the facing is
			// computed once, at start, only for effects that follow their target.
			if(target != null && faceTarget != null && !lockPosRotScl)
			{
				adjustRotation();
			}
			updateMuMWithPosRotScaleInfo();

			meshView.setVisible(true);
		}
		// Zero means there is no sound effect to play.
		if(seResID != 0)
		{
			PlatformFactory.get().getSEManager().play(seResID);
		}
	}

	private void updateMuMWithPosRotScaleInfo()
	{
		// Both callers have already checked meshView, so only the render settings can be missing
		// here.
		if(meshView.getRenderSettings() == null)
			return;
		MuMRunner generalMummer = meshView.getRenderSettings().getGeneralMummer();
		// Basic and test MuM setups take the transform through setTargetTransform, using the
		// view's own rotation so any faceTarget facing is included.
		if(meshView.getRenderSettings().useGeneralBasicMum()
			|| meshView.getRenderSettings().useTestMum()
			|| meshView.getRenderSettings().useTestArrowMum())
		{
			if(target != null)
			{
				Vector3F position = lockPosRotScl ? lockedFXPos : target.getEffectDisplayPosition(floor, timing);
				Vector3F scale = lockPosRotScl ? lockedFXScl : target.getEffectScale();
				meshView.getRenderSettings().setTargetTransform(position, meshView.getRotation(), scale);
			}
		}
		else if(generalMummer != null)
		{
			// Other mummers get only the globals they already declare. Without a target, position
			// and rotation fall back to zero and scale to one; a locked effect uses its stored
			// position and scale.
			if(generalMummer.getGlobal("mm_TargetPosition") != null)
			{
				Vector3F position = lockPosRotScl ? lockedFXPos : (target != null ? target.getEffectDisplayPosition(floor, timing) : null);
				generalMummer.setGlobal("mm_TargetPosition", new VecValue(
					new DoubleValue(position != null ? position.getX() : 0), new DoubleValue(position != null ? position.getY() : 0),
					new DoubleValue(position != null ? position.getZ() : 0)));
			}
			if(generalMummer.getGlobal("mm_TargetRotation") != null)
			{
				generalMummer.setGlobal("mm_TargetRotation", new VecValue(
					new DoubleValue(target != null ? meshView.getRotation().getX() : 0), new DoubleValue(target != null ? meshView.getRotation().getY() : 0),
					new DoubleValue(target != null ? meshView.getRotation().getZ() : 0)));
			}
			if(generalMummer.getGlobal("mm_TargetScale") != null)
			{
				Vector3F scale = lockPosRotScl ? lockedFXScl : (target != null ? target.getEffectScale() : null);
				generalMummer.setGlobal("mm_TargetScale", new VecValue(
					new DoubleValue(scale != null ?  scale.getX() : 1), new DoubleValue(scale != null ?  scale.getY() : 1), new DoubleValue(scale != null ?  scale.getZ() : 1)));
			}
		}
	}
}
