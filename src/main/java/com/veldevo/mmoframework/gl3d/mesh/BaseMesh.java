/*
 * Turns a model name, a transform and RenderSettings into draw calls that are registered with
 * GL20CallManager instead of being issued directly. Each public draw overload fills in defaults
 * and ends in one of three paths: the plain transform path, the path with caller-supplied pass
 * uniforms, or the matrix path. When the settings carry mummers, the general mummer may first
 * rewrite the transform. Each MRF pass mummer then receives the transform and animation time as
 * globals and runs, and its uniform values are concatenated into the draw call. While
 * FullScreenFXManager reports a capture, no draw call is registered. The final transform vectors
 * and the cached global symbols are instance state overwritten on every draw.
 */
package com.veldevo.mmoframework.gl3d.mesh;

import com.veldevo.mmoframework.effect.fullscreen.FullScreenFXManager;
import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mum.engine.MuMRunnable;
import com.veldevo.mum.engine.MuMRunner;
import com.veldevo.mum.engine.PMuMRunner;
import com.veldevo.mum.semantic.DynamicSymbol;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.VecValue;
import com.veldevo.utils.Matrix4F;
import com.veldevo.utils.Vector3F;

public abstract class BaseMesh extends UsableResource{

	/**
	 * Key that identifies the model in every call this class registers.
	 */
	private String modelName;

	/**
	 * Optional caller-owned buffer for concatenated pass uniforms; while it is set, the same array
	 * object is filled and handed to every mummer draw call instead of a fresh array.
	 */
	private float[] outUniformValues;

	/**
	 * Transform of the latest draw after any mummer override; the getters return these live
	 * objects, so callers see them change on the next draw.
	 */
	protected final Vector3F finalPos = new Vector3F();
	protected final Vector3F finalRot = new Vector3F();
	protected final Vector3F finalScl = new Vector3F();
	
	public BaseMesh(String modelName) {
		this.modelName = modelName;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	public void setOutUniformValues(float[] values){
		outUniformValues = values;
	}
	
	public Vector3F getFinalPos() {
		return finalPos;
	}

	public Vector3F getFinalRot() {
		return finalRot;
	}

	public Vector3F getFinalScl() {
		return finalScl;
	}

	/**
	 * Defaults used by the shorter overloads: rotation 0, scale 1, culling on,
	 * MeshRenderMode.Default.
	 */
	public void draw(RenderSettings renderSettings, Vector3F pos, Vector3F rot,
			Vector3F scl) {
		draw(renderSettings, pos.getX(), pos.getY(), pos.getZ(), rot.getX(), rot.getY(), rot.getZ(), scl.getX(), scl.getY(), scl.getZ(), true, MeshRenderMode.Default);
	}

	public void draw(RenderSettings renderSettings, Vector3F pos, Vector3F rot,
			Vector3F scl, boolean cullingClipping) {
		draw(renderSettings, pos.getX(), pos.getY(), pos.getZ(), rot.getX(), rot.getY(), rot.getZ(), scl.getX(), scl.getY(), scl.getZ(), cullingClipping, MeshRenderMode.Default);
	}
	
	public void draw(RenderSettings renderSettings, Vector3F pos, Vector3F rot,
			Vector3F scl, boolean cullingClipping, MeshRenderMode renderMode) {
		draw(renderSettings, pos.getX(), pos.getY(), pos.getZ(), rot.getX(), rot.getY(), rot.getZ(), scl.getX(), scl.getY(), scl.getZ(), cullingClipping, renderMode);
	}

	/**
	 * Bypasses all mummers and uses the given pass uniform indices and values as they are.
	 */
	public void draw(RenderSettings renderSettings, int[] passUniformIndices, float[] values, Vector3F pos, Vector3F rot,
			Vector3F scl, boolean cullingClipping, MeshRenderMode renderMode) {
		draw(renderSettings, passUniformIndices, values, pos.getX(), pos.getY(), pos.getZ(), rot.getX(), rot.getY(), rot.getZ(), scl.getX(), scl.getY(), scl.getZ(), cullingClipping, renderMode);
	}
	
	public void draw(RenderSettings renderSettings, Vector3F pos){
		draw(renderSettings, pos.getX(), pos.getY(), pos.getZ(), 0, 0, 0, 1, 1, 1, true, MeshRenderMode.Default);
	}
	
	public void draw(RenderSettings renderSettings, Vector3F pos, Vector3F rot){
		draw(renderSettings, pos.getX(), pos.getY(), pos.getZ(), rot.getX(), rot.getY(), rot.getZ(), 1, 1, 1, true, MeshRenderMode.Default);
	}
	
	public void draw(RenderSettings renderSettings, float posX, float posY, float posZ){
		draw(renderSettings, posX, posY, posZ, 0, 0, 0, 1, 1, 1, true, MeshRenderMode.Default);
	}
	
	public void draw(RenderSettings renderSettings, float posX, float posY, float posZ, float rotX, float rotY, float rotZ){
		draw(renderSettings, posX, posY, posZ, rotX, rotY, rotZ, 1, 1, 1, true, MeshRenderMode.Default);
	}

	public void draw(RenderSettings renderSettings, float posX, float posY, float posZ,
			float rotX, float rotY, float rotZ, float sclX, float sclY,
			float sclZ) {
		draw(renderSettings, posX, posY, posZ, rotX, rotY, rotZ, sclX, sclY, sclZ,
				true, MeshRenderMode.Default);

	}

	public final void draw(RenderSettings renderSettings, float posX, float posY, float posZ,
			float rotX, float rotY, float rotZ, float sclX, float sclY,
			float sclZ, boolean cullingClipping) {
		draw(renderSettings, posX, posY, posZ, rotX, rotY, rotZ, sclX, sclY, sclZ,
				cullingClipping, MeshRenderMode.Default);
	}

	private final void draw(RenderSettings renderSettings, float posX, float posY, float posZ,
			float rotX, float rotY, float rotZ, float sclX, float sclY,
			float sclZ, boolean cullingClipping, MeshRenderMode renderMode) {
		// Stored first so that runGeneralMummer starts from the caller's transform and can replace
		// it.
		finalPos.set(posX, posY, posZ);
		finalRot.set(rotX, rotY, rotZ);
		finalScl.set(sclX, sclY, sclZ);

		// Null settings become fixed placeholder keys, so every draw call gets a non-null shader,
		// MRF and animation key.
		final String usedMrf = renderSettings.getUseMrf() == null ? "__DEFAULT_MRF" : renderSettings.getUseMrf().getMrfUniqueKey();
		final String usedShader = renderSettings.getUseShader() == null ? "__NO_SHADER" : renderSettings.getUseShader();
		final String usedAnim = renderSettings.getAnimation() == null ? "NO_ANIM" : renderSettings.getAnimation().getName();
		final float animElapsedTime = renderSettings.getAnimationTimeInfo().getElapsedMillis();
		final float animLengthTime = renderSettings.getAnimationTimeInfo().getLengthMillis();
		
		// The mummer path ignores renderMode; only the plain path passes it on.
		if (renderSettings.hasAnyMummer()) {
			if (renderSettings.getGeneralMummer() != null) {
				// Runs even during a capture, so test movement and script state still advance when
				// nothing is drawn.
				runGeneralMummer(renderSettings);
			}

			// With mummers but no MRF, this path registers nothing.
			if (!FullScreenFXManager.get().isCapture() && renderSettings.getUseMrf() != null) {
				for (int i = 0; i < renderSettings.getUseMrf().getPassesNum(); ++i) {
					final MuMRunnable runnable = renderSettings.getMummer(renderSettings.getUseMrf().getPassId(i));
					if (runnable != null) {
						// Passes finalPos and the other final vectors, not the raw arguments, so
						// pass mummers see the general mummer's result.
						updateMuMGlobals(runnable, finalPos.getX(), finalPos.getY(), finalPos.getZ(), finalRot.getX(), finalRot.getY(), finalRot.getZ(), finalScl.getX(), finalScl.getY(), finalScl.getZ(), animElapsedTime, animLengthTime);
						runnable.run();
					}
				}
				
				// Indices and values come from the same settings after every pass has run, so each
				// value lines up with the pass that produced it.
				final int[] passUniformsIndices = renderSettings.getConcatenatedPassUniformIndices();				
				final float[] uniformsValues;
				if (outUniformValues != null) {
					// fill the caller-provided buffer instead of allocating a new one
					uniformsValues = outUniformValues;
					renderSettings.concatenateMummersUniformValues(uniformsValues);
				} else {
					uniformsValues = renderSettings.concatenateMummersUniformValues();
				}

				GL20CallManager.get().registerCall(
						DrawCallCacher.get().getModelDrawMuMCall(getModelName(),
								finalPos, finalRot, finalScl, usedShader, usedMrf,
								animLengthTime, animElapsedTime, usedAnim,
								passUniformsIndices, uniformsValues,
								cullingClipping, renderSettings.getAnimation()
								));
			}

			
			
		} else {
			if (!FullScreenFXManager.get().isCapture()) {
				// Without mummers, the raw arguments equal the final vectors set above.
				GL20CallManager.get().registerCall(
						DrawCallCacher.get().getModelDrawCall(getModelName(),
								posX, posY, posZ, rotX, rotY, rotZ, sclX,
								sclY, sclZ, usedShader, usedMrf,
								animLengthTime, animElapsedTime, usedAnim,
								cullingClipping, renderMode, renderSettings.getAnimation()));
			}
		}

	}

	private final void draw(RenderSettings renderSettings, int[] passUniformIndices, float[] values, float posX, float posY, float posZ,
			float rotX, float rotY, float rotZ, float sclX, float sclY,
			float sclZ, boolean cullingClipping, MeshRenderMode renderMode) {

		// Unlike the other path, even the final transform is left untouched during a capture.
		if (!FullScreenFXManager.get().isCapture()) {
			finalPos.set(posX, posY, posZ);
			finalRot.set(rotX, rotY, rotZ);
			finalScl.set(sclX, sclY, sclZ);
			
			final String usedMrf = renderSettings.getUseMrf() == null ? "__DEFAULT_MRF" : renderSettings.getUseMrf().getMrfUniqueKey();
			final String usedShader = renderSettings.getUseShader() == null ? "__NO_SHADER" : renderSettings.getUseShader();
			final String usedAnim = renderSettings.getAnimation() == null ? "NO_ANIM" : renderSettings.getAnimation().getName();
			final float animElapsedTime = renderSettings.getAnimationTimeInfo().getElapsedMillis();
			final float animLengthTime = renderSettings.getAnimationTimeInfo().getLengthMillis();
			
			// An MRF selects the uniform-carrying call; without one the given indices and values
			// are dropped and a plain draw is used.
			if (renderSettings.getUseMrf() != null) {
				GL20CallManager.get().registerCall(
						DrawCallCacher.get().getModelDrawMuMCall(getModelName(),
								finalPos, finalRot, finalScl, usedShader, usedMrf,
								animLengthTime, animElapsedTime, usedAnim,
								passUniformIndices, values,
								cullingClipping, renderSettings.getAnimation()
								));
			}else{
				GL20CallManager.get().registerCall(
						DrawCallCacher.get().getModelDrawCall(getModelName(),
								posX, posY, posZ, rotX, rotY, rotZ, sclX,
								sclY, sclZ, usedShader, usedMrf,
								animLengthTime, animElapsedTime, usedAnim,
								cullingClipping, renderMode, renderSettings.getAnimation()));
			}
		}
	}
	
	/**
	 * Chooses exactly one way to derive the final transform: copy the target transform, run one of
	 * two built-in test movers, or run the general script and read back its mm_Position,
	 * mm_Rotation and mm_Scale globals.
	 */
	private void runGeneralMummer(RenderSettings renderSettings){
		if(renderSettings.useGeneralBasicMum()){
			finalPos.set(renderSettings.getTargetPosition());
			finalRot.set(renderSettings.getTargetRotation());
			finalScl.set(renderSettings.getTargetScale());
		}else if(renderSettings.useTestMum()){
			// Seeds the settings with the current final transform so the mover starts from it,
			// then copies the moved result back.
			renderSettings.setTransform(finalPos, finalRot, finalScl);
			updateTestMuM(renderSettings);
			finalPos.set(renderSettings.getPosition());
			finalRot.set(renderSettings.getRotation());
			finalScl.set(renderSettings.getScale());
		}else if(renderSettings.useTestArrowMum()){
			renderSettings.setTransform(finalPos, finalRot, finalScl);
			updateTestArrowMuM(renderSettings);
			finalPos.set(renderSettings.getPosition());
			finalRot.set(renderSettings.getRotation());
			finalScl.set(renderSettings.getScale());
		}else{
			// The script sees the caller's transform and the animation time before it runs.
			updateMuMGlobals(renderSettings.getGeneralMummer(), finalPos.getX(), finalPos.getY(), finalPos.getZ(), finalRot.getX(), finalRot.getY(), finalRot.getZ(), finalScl.getX(), finalScl.getY(), finalScl.getZ(), renderSettings.getAnimationTimeInfo().getElapsedMillis(), renderSettings.getAnimationTimeInfo().getLengthMillis());
			renderSettings.getGeneralMummer().run();
			final VecValue pos = (VecValue) renderSettings.getGeneralMummer().getGlobal("mm_Position");
			final VecValue rot = (VecValue) renderSettings.getGeneralMummer().getGlobal("mm_Rotation");
			final VecValue scl = (VecValue) renderSettings.getGeneralMummer().getGlobal("mm_Scale");
			// A component the script leaves undefined keeps the caller's value; script doubles are
			// narrowed to float.
			if(pos != null){
				finalPos.set((float)pos.getValue(0).getDouble(), (float)pos.getValue(1).getDouble(), (float)pos.getValue(2).getDouble());
			}
			if(rot != null){
				finalRot.set((float)rot.getValue(0).getDouble(), (float)rot.getValue(1).getDouble(), (float)rot.getValue(2).getDouble());
			}
			if(scl != null){
				finalScl.set((float)scl.getValue(0).getDouble(), (float)scl.getValue(1).getDouble(), (float)scl.getValue(2).getDouble());
			}
		}
	}
	
	
	//不要なglobalを削ってPMuMもアップデートできるようにするのがいいのかどうかは不明
	MuMRunnable lastMuMRunnable;
	/**
	 * Symbols pushed into lastMuMRunnable, cached so later draws update their values in place
	 * rather than allocating new ones.
	 */
	DynamicSymbol mmPos,mmRot,mmScl,mmTime,mmAnim;
	
	/**
	 * Branches on the exact runtime class, so a subclass of either runner gets no globals at all.
	 */
	private void updateMuMGlobals(MuMRunnable runnable, float posX, float posY, float posZ, float rotX, float rotY, float rotZ, float sclX, float sclY, float sclZ, float animElapsedTime, float animLengthTime){
		if(runnable.getClass() == PMuMRunner.class){
			((PMuMRunner)runnable).setAnimationTimeInfo(animLengthTime, animElapsedTime, animLengthTime > 0 ? (animElapsedTime / animLengthTime) : 0.0);
		}else if(runnable.getClass() == MuMRunner.class){
			MuMRunner mummer = (MuMRunner)runnable;
			// The cache holds symbols for one runner only, so switching runners drops them and
			// rebuilds; passes that alternate runners therefore allocate new symbols on each call.
			if(lastMuMRunnable != runnable){
				lastMuMRunnable = runnable;
				mmPos = null;
				mmRot = null;
				mmScl = null;
				mmTime = null;
				mmAnim = null;
			}

			// Only globals the script itself declares are written; undeclared names are never
			// added.
			if(mummer.getGlobal("mm_Position") != null){				
				if(mmPos != null){
					((VecValue)mmPos.getValue()).getValue(0).set(posX);
					((VecValue)mmPos.getValue()).getValue(1).set(posY);
					((VecValue)mmPos.getValue()).getValue(2).set(posZ);
				}else{
					// The first write replaces the script's own global with a cached symbol, which
					// later draws then edit in place.
					mmPos = new DynamicSymbol("mm_Position", null, new VecValue(new DoubleValue[]{new DoubleValue(posX), new DoubleValue(posY), new DoubleValue(posZ)}));
					mummer.setGlobal(mmPos);
				}
			}
			
			if(mummer.getGlobal("mm_Rotation") != null){
				if(mmRot != null){
					((VecValue)mmRot.getValue()).getValue(0).set(rotX);
					((VecValue)mmRot.getValue()).getValue(1).set(rotY);
					((VecValue)mmRot.getValue()).getValue(2).set(rotZ);
				}else{
					mmRot = new DynamicSymbol("mm_Rotation", null, new VecValue(new DoubleValue[]{new DoubleValue(rotX), new DoubleValue(rotY), new DoubleValue(rotZ)}));
					mummer.setGlobal(mmRot);
				}
			}

			if(mummer.getGlobal("mm_Scale") != null){
				if(mmScl != null){
					((VecValue)mmScl.getValue()).getValue(0).set(sclX);
					((VecValue)mmScl.getValue()).getValue(1).set(sclY);
					((VecValue)mmScl.getValue()).getValue(2).set(sclZ);
				}else{
					mmScl = new DynamicSymbol("mm_Scale", null, new VecValue(new DoubleValue[]{new DoubleValue(sclX), new DoubleValue(sclY), new DoubleValue(sclZ)}));
					mummer.setGlobal(mmScl);
				}
			}

			if(mummer.getGlobal("mm_CurrentTime") != null){
				// Keeps the low 31 bits of the wall-clock millis, so the value is never negative
				// but wraps around.
				int time = (int)(System.currentTimeMillis()&0x7fffffffL);
				if(mmTime != null){
					((IntegerValue)mmTime.getValue()).set(time);
				}else{
					mmTime = new DynamicSymbol("mm_CurrentTime", null, new IntegerValue(time));
					mummer.setGlobal(mmTime);
				}
			}
			
			// Packs length, elapsed time and rate into one vector, in that order.
			if(mummer.getGlobal("mm_AnimationTimeInfo") != null){
				final float rate;
				if(animLengthTime > 0){
					rate = (animElapsedTime / animLengthTime);
				}else{
					rate = 0;
				}
				if(mmAnim != null){
					((VecValue)mmAnim.getValue()).getValue(0).set(animLengthTime);
					((VecValue)mmAnim.getValue()).getValue(1).set(animElapsedTime);
					((VecValue)mmAnim.getValue()).getValue(2).set(rate);
				}else{
					mmAnim = new DynamicSymbol("mm_AnimationTimeInfo", null, new VecValue(new DoubleValue[]{new DoubleValue(animLengthTime), new DoubleValue(animElapsedTime), new DoubleValue(rate)}));
					mummer.setGlobal(mmAnim);
				}
			}
		}
	}

	/**
	 * Draws with an extra matrix multiplied after the transform. It works only with mummers:
	 * without any it logs an error and registers nothing.
	 */
	public final void draw(RenderSettings renderSettings, Vector3F pos,
			Vector3F rot, Vector3F scl, Matrix4F mat, boolean cullingClipping) {
		

		final String usedMrf = renderSettings.getUseMrf() == null ? "__DEFAULT_MRF" : renderSettings.getUseMrf().getMrfUniqueKey();
		final String usedShader = renderSettings.getUseShader() == null ? "__NO_SHADER" : renderSettings.getUseShader();
		final String usedAnim = renderSettings.getAnimation() == null ? "NO_ANIM" : renderSettings.getAnimation().getName();
		final float animElapsedTime = renderSettings.getAnimationTimeInfo().getElapsedMillis();
		final float animLengthTime = renderSettings.getAnimationTimeInfo().getLengthMillis();
		
		finalPos.set(pos);
		finalRot.set(rot);
		finalScl.set(scl);

		if (renderSettings.hasAnyMummer()) {
			if (renderSettings.getGeneralMummer() != null) {
				runGeneralMummer(renderSettings);
				// Checked only after the general mummer runs, so its state still advances during a
				// capture.
				if (FullScreenFXManager.get().isCapture()) {
					return;
				}
				// With a general mummer but no MRF, a matrix draw without pass uniforms is
				// registered and the pass loop is skipped.
				if(renderSettings.getUseMrf() == null){
					GL20CallManager.get().registerCall(
							DrawCallCacher.get().getModelDrawWithMatrixCall(
									getModelName(),
									calcMatrix(finalPos, finalRot, finalScl, mat).getValues(), usedShader, usedMrf,
									animLengthTime, animElapsedTime, usedAnim, cullingClipping, renderSettings.getAnimation()));
					return;
				}
			}
			
			// Reached when there is no general mummer or an MRF is set; with no general mummer and
			// no MRF, nothing is registered.
			if (!FullScreenFXManager.get().isCapture() && renderSettings.getUseMrf() != null) {
				for (int i = 0; i < renderSettings.getUseMrf().getPassesNum(); ++i) {
					final MuMRunnable runnable = renderSettings.getMummer(renderSettings.getUseMrf().getPassId(i));
					if (runnable != null) {
						updateMuMGlobals(runnable, finalPos.getX(), finalPos.getY(), finalPos.getZ(), finalRot.getX(), finalRot.getY(), finalRot.getZ(), finalScl.getX(), finalScl.getY(), finalScl.getZ(), animElapsedTime, animLengthTime);
						runnable.run();
					}
				}
				
				final int[] passUniformsIndices = renderSettings.getConcatenatedPassUniformIndices();				
				final float[] uniformsValues;
				if (outUniformValues != null) {
					// fill the caller-provided buffer instead of allocating a new one
					uniformsValues = outUniformValues;
					renderSettings.concatenateMummersUniformValues(uniformsValues);
				} else {
					uniformsValues = renderSettings.concatenateMummersUniformValues();
				}
				
				GL20CallManager.get().registerCall(
						DrawCallCacher.get().getModelDrawMuMWithMatrixCall(
								getModelName(),
								calcMatrix(finalPos, finalRot, finalScl, mat).getValues(), usedShader, usedMrf,
								animLengthTime, animElapsedTime, usedAnim, passUniformsIndices, uniformsValues, cullingClipping, renderSettings.getAnimation()));
			}
		}else{
			if (LogUtil.isEnable())
				LogUtil.loge("Basemesh", "unsupported draw operation (mum expected): "+getModelName());
		}

	}

	/**
	 * Builds a new matrix in the order translate, rotate, scale, then the extra matrix. The X
	 * component drives rotateY and the Y component drives rotateX, so rot.x acts as the yaw.
	 */
	protected Matrix4F calcMatrix(Vector3F pos, Vector3F rot, Vector3F scl, Matrix4F mat) {
		Matrix4F m = new Matrix4F();
		m.translate(pos.getX(), pos.getY(), pos.getZ());
		m.rotateY(rot.getX());
		m.rotateX(rot.getY());
		m.rotateZ(rot.getZ());
		m.scale(scl.getX(), scl.getY(), scl.getZ());
		m.multiply(mat);
		return m;
	}

	/**
	 * Moves the mover 0.6 units toward the target in the XZ plane on each call and finishes once
	 * it is within 1.2 units.
	 */
	private void updateTestMuM(RenderSettings renderSettings) {
		final float moveSpeed = 0.6f;
		final double dx = renderSettings.getMovingPosition().getX() - renderSettings.getTargetPosition().getX();
		// Heading from the mover's offset to the target, shifted by a quarter turn. For example, a
		// mover at the origin with the target at (0,0,10) has dx 0 and dz -10; atan2 gives -π/2,
		// so radY is 3π, or 540 degrees.
		final double radY = (Math.PI * 2 -Math.atan2(renderSettings.getMovingPosition().getZ() - renderSettings.getTargetPosition().getZ(), dx)+ (Math.PI / 2));
		final float degY = (float) Math.toDegrees(radY);
		
		// Steps along local -Z with degY placed in the X slot, which matches the yaw convention of
		// calcMatrix.
		renderSettings.getMovingPosition().addWithAxisRotation(new Vector3F(0, 0, -moveSpeed), new Vector3F(degY, 0, 0));
		renderSettings.getPosition().set(renderSettings.getMovingPosition());
		// The heading plus 180 degrees is written as the X rotation, which calcMatrix applies as
		// yaw.
		renderSettings.getRotation().setX(180 + degY);
		
		float dis = renderSettings.getMovingPosition().distanceXZ(renderSettings.getTargetPosition());
		// The threshold is two steps, so the mover stops before it can overshoot by a full step.
		if(dis <= moveSpeed * 2){
			renderSettings.finish();
		}
	}

	/**
	 * Like the walking mover, but it also climbs or drops so that the height difference closes
	 * evenly over the remaining horizontal steps. It finishes on arrival or once the target is
	 * passed.
	 */
	private void updateTestArrowMuM(RenderSettings renderSettings) {
		final float moveSpeed = 0.6f;
		final float disY = renderSettings.getTargetPosition().getY() - renderSettings.getMovingPosition().getY();
		final float dis = renderSettings.getMovingPosition().distanceXZ(renderSettings.getTargetPosition());
		// Number of steps left. For example, a distance of 6 gives 10 steps, so a height gap of 3
		// rises 0.3 per call.
		final float maxcnt = dis / moveSpeed;
		
		double dx = renderSettings.getMovingPosition().getX() - renderSettings.getTargetPosition().getX();
		double dz = renderSettings.getMovingPosition().getZ() - renderSettings.getTargetPosition().getZ();
		// Finishes without moving when the mover is already on the target in XZ, which also keeps
		// dis from reaching zero in the division below.
		if(Math.abs(dx) < 1e-06 && Math.abs(dz) < 1e-06){
			renderSettings.finish();
			return;
		}
		
		final double radY = (Math.PI * 2 -Math.atan2(dz, dx)+ (Math.PI / 2));
		final float degY = (float) Math.toDegrees(radY);
		
		renderSettings.getMovingPosition().addWithAxisRotation(new Vector3F(0, 0, -moveSpeed), new Vector3F(degY, 0, 0));
		renderSettings.getMovingPosition().add(new Vector3F(0, disY / maxcnt, 0));
		renderSettings.getPosition().set(renderSettings.getMovingPosition());
		renderSettings.getRotation().setX(180 + degY);

		// finish once the target has been passed on either axis
		double newdx = renderSettings.getMovingPosition().getX() - renderSettings.getTargetPosition().getX();
		double newdz = renderSettings.getMovingPosition().getZ() - renderSettings.getTargetPosition().getZ();
		// The pre-step offsets decide the test: a sign change of dx or dz from before to after the
		// step means the target was reached or passed on that axis.
		if(Math.abs(dx) < 1e-06 && ( (dz > 0 && newdz <= 0) || (dz < 0 && newdz >= 0) )){
				renderSettings.finish();
		}else if(Math.abs(dz) < 1e-06 && ( (dx > 0 && newdx <= 0) || (dx < 0 && newdx >= 0) )){
			renderSettings.finish();
		}else if( (dx > 0 && newdx <= 0) || (dx < 0 && newdx >= 0) || (dz > 0 && newdz <= 0) || (dz < 0 && newdz >= 0) ) {
			renderSettings.finish();
		}
	}
	
	/**
	 * Registers the four values for this model as one SetMeshParams call; unlike the draws, this
	 * is not suppressed during a capture.
	 */
	public void setMeshParams(float valueA, float valueB, float valueC, float valueD){
		GL20CallManager.get().registerCall(new GL20Calls.SetMeshParams(getModelName(), valueA, valueB, valueC, valueD));
	}
	

}
