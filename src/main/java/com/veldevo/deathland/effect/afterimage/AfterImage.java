/*
 * Holds one model draw (model, shader, uniform values, transform and animation timing) and holds
 * it back for a number of update ticks before queuing it as a single draw call. Each update lowers
 * the wait counter, needsDraw turns true once it is zero or below, and draw then registers a call
 * built by DrawCallCacher with GL20CallManager. The transform is either a matrix or a
 * position/rotation/scale triple, and draw uses the matrix path whenever the matrix is non-null.
 */
package com.veldevo.deathland.effect.afterimage;

import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.rendersettings.AnimationTimeInfo;
import com.veldevo.utils.Vector3F;

public class AfterImage {
	private final String modelName;
	private final String mrfUniqueName;
	private final String shaderName;
	protected final String animationName;
	protected final Animation animation;
	private final int[] passUniformIndices;
	private final float[] values;
	private final Vector3F pos, rot, scl;
	private final float[] mat;
	private final AnimationTimeInfo animationTimeInfo;

	private final boolean clipping;
	/**
	 * Ticks left before drawing: a value of 2 becomes 1 then 0, so needsDraw is true after the
	 * second update, while 0 or less is ready after the first.
	 */
	private int waitFrames;

	protected AfterImage(String modelName, String mrfUniqueName, String shaderName, String animationName, Animation animation, int[] passUniformIndices, float[] values, Vector3F pos, Vector3F rot, Vector3F scl, float[] mat, AnimationTimeInfo animationTimeInfo, boolean clipping, int waitFrames) {

		this.modelName = modelName;
		this.mrfUniqueName = mrfUniqueName;
		this.shaderName = shaderName;
		this.animationName = animationName;
		this.animation = animation;
		this.passUniformIndices = passUniformIndices;
		this.values = values;
		this.pos = pos;
		this.rot = rot;
		this.scl = scl;
		this.mat = mat;
		this.animationTimeInfo = animationTimeInfo;
		this.clipping = clipping;
		this.waitFrames = waitFrames;
	}

	public AfterImage(String modelName, String mrfUniqueName, String shaderName, int[] passUniformIndices, float[] values, Vector3F pos, Vector3F rot, Vector3F scl, AnimationTimeInfo animationTimeInfo, boolean clipping, int waitFrames) {
		// Both public constructors pass the animation name "NO_ANIM" with no Animation object;
		// this one leaves the matrix null so draw takes the position/rotation/scale path.
		this(modelName, mrfUniqueName, shaderName, "NO_ANIM", null, passUniformIndices, values, pos, rot, scl, null, animationTimeInfo, clipping, waitFrames);
	}

	public AfterImage(String modelName, String mrfUniqueName, String shaderName, int[] passUniformIndices, float[] values, float[] mat, AnimationTimeInfo animationTimeInfo, boolean clipping, int waitFrames) {
		// Leaves pos, rot and scl null and supplies the matrix, so draw takes the matrix path.
		this(modelName, mrfUniqueName, shaderName, "NO_ANIM", null, passUniformIndices, values, null, null, null, mat, animationTimeInfo, clipping, waitFrames);
	}

	public void update(){
		waitFrames--;
	}

	public void draw() {
		if(mat!=null){
			// Length and elapsed time are read from animationTimeInfo when draw runs, so the call
			// gets whatever values it holds at that moment.
			GL20CallManager.get().registerCall(
					DrawCallCacher.get().getModelDrawMuMWithMatrixCall(
							modelName,
							mat,
							shaderName,
							mrfUniqueName,
							animationTimeInfo.getLengthMillis(),
							animationTimeInfo.getElapsedMillis(),
							animationName,
							passUniformIndices,
							values,
							clipping,
							animation
				)
			);
		}else{
			GL20CallManager.get().registerCall(
					DrawCallCacher.get().getModelDrawMuMCall(
							modelName,
							pos,
							rot,
							scl,
							shaderName,
							mrfUniqueName,
							animationTimeInfo.getLengthMillis(),
							animationTimeInfo.getElapsedMillis(),
							animationName,
							passUniformIndices,
							values,
							clipping,
							animation
				)
			);
		}
	}

	public boolean needsDraw() {
		return waitFrames <=0;
	}
}
