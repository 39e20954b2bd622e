/*
 * Base class for a full-screen post-process pass driven by a multi-pass shader resource. setUp
 * reads every uniform of every pass into flat arrays, keeps a copy of each uniform's starting
 * values, and then calls the subclass hook. Subclasses read and write uniform values through
 * getInitialValue, getValue and setValue, which find a uniform by its pass and uniform index. Each
 * update runs the subclass onUpdate and then registers one native call: the post-process with the
 * current values, or a disable call when the effect is inactive, disabled or has no resource.
 */
package com.veldevo.mmoframework.effect.fullscreen;

import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FullScreenFX {

	/**
	 * Set by setUp; setting it false makes update register the disable call.
	 */
	private boolean active = false;
	private boolean disabled = false;

	private MrfResource mrf = null;
	private JSONObject arguments = null;
	private Texture texture = null;
	private int renderTargetIdx;
	private boolean capture;

	/**
	 * Flattened (pass, uniform) pairs, two ints per uniform, so uniform n sits at 2n and 2n+1.
	 */
	private int[] passUniformIndices;
	/**
	 * Four floats reserved per uniform, with uniform n starting at 4n and only its first size
	 * floats in use; these are the values sent on each update.
	 */
	private float[] values;
	/**
	 * One list per uniform holding its starting floats; the list size is also the float count that
	 * getValue and setValue use.
	 */
	private ArrayList<Float>[] initialValues;

	protected FullScreenFX(int renderTargetIdx, boolean capture) {
		this.renderTargetIdx = renderTargetIdx;
		this.capture = capture;
		// Empty arrays make lookups before setUp report not found instead of failing on null.
		passUniformIndices = new int[0];
		values = new float[0];
		initialValues = new ArrayList[0];
	}

	public final void setUp(MrfResource mrf, JSONObject arguments, Texture texture) throws JSONException {
		this.active = true;
		this.disabled = false;
		this.mrf = mrf;
		this.arguments = arguments;
		this.texture = texture;
		// With a null resource the arrays stay as they were: empty unless an earlier setUp filled
		// them.
		if (this.mrf != null) {
			int passesNum = mrf.getPassesNum();
			int i;
			int j;
			int[] uniformsNums = new int[passesNum];
			int uniformsNumTotal = 0;
			for (i = 0; i < passesNum; i++) {
				uniformsNums[i] = mrf.getUniformsNum(i);
				uniformsNumTotal += uniformsNums[i];
			}
			// Example: two passes with 1 and 2 uniforms give passUniformIndices [0,0, 1,0, 1,1],
			// 12 value floats and three initial lists.
			passUniformIndices = new int[uniformsNumTotal * 2];
			values = new float[uniformsNumTotal * 4];
			initialValues = new ArrayList[uniformsNumTotal];
			int[] sizes = new int[uniformsNumTotal];
			int idx = 0;
			int idx2 = 0;
			for (i = 0; i < passesNum; i++) {
				for (j = 0; j < uniformsNums[i]; j++) {
					passUniformIndices[idx] = i;
					passUniformIndices[idx+1] = j;
					initialValues[idx2] = new ArrayList<Float>();
					idx += 2;
					idx2++;
				}
			}
			// Fills sizes and the four-per-uniform values from the resource, in the same order as
			// the pairs.
			mrf.getUniformSizesAndValues(passUniformIndices, sizes, values);
			idx = 0;
			// idx steps through values by 4 while i steps through uniforms, so a size-2 uniform at
			// position 1 copies values[4] and values[5].
			for (i = 0; i < initialValues.length; i++) {
				for (j = 0; j < sizes[i]; j++) {
					initialValues[i].add(values[idx+j]);
				}
				idx += 4;
			}
		}
		// Called after the arrays are built, so onSetUp can already read initial values.
		onSetUp();
	}

	protected void getInitialValue(int passIdx, int uniformIdx, ArrayList<Float> uniform) {
		if (uniform != null) {
			int i;
			int idx = 0;
			boolean main = false;
			// Linear search over the pairs; idx counts the uniforms passed, which gives the
			// initialValues slot.
			for (i = 0; i < passUniformIndices.length; i+=2) {
				if (passUniformIndices[i] == passIdx && passUniformIndices[i+1] == uniformIdx) {
					main = true;
					break;
				}
				idx++;
			}
			// On a miss the caller's list is left unchanged and only a log line marks it.
			if (main) {
				uniform.clear();
				uniform.addAll(initialValues[idx]);
			} else if (LogUtil.isEnable()) {
				LogUtil.loge("FullScreenFX.getInitialValue", "uniform with passIdx: " + passIdx + " and uniformIdx: " + uniformIdx + " not found");
			}
		} else if (LogUtil.isEnable()) {
			LogUtil.loge("FullScreenFX.getInitialValue", "invalid argument: uniform is null");
		}
	}

	protected void getValue(int passIdx, int uniformIdx, ArrayList<Float> uniform) {
		if (uniform != null) {
			int idx = 0;
			int idx2 = 0;
			int i;
			int j;
			boolean main = false;
			for (i = 0; i < passUniformIndices.length; i+=2) {
				if (passUniformIndices[i] == passIdx && passUniformIndices[i+1] == uniformIdx) {
					main = true;
					break;
				}
				// idx advances 4 per uniform into values, idx2 one per uniform into initialValues.
				idx += 4;
				idx2++;
			}
			if (main) {
				uniform.clear();
				// Copies only the uniform's own float count, e.g. a size-3 uniform in slot 2
				// yields values[8] to values[10].
				for (j = 0; j < initialValues[idx2].size(); j++) {
					uniform.add(values[idx+j]);
				}
			} else if (LogUtil.isEnable()) {
				LogUtil.loge("FullScreenFX.getValue", "uniform with passIdx: " + passIdx + " and uniformIdx: " + uniformIdx + " not found");
			}
		} else if (LogUtil.isEnable()) {
			LogUtil.loge("FullScreenFX.getValue", "invalid argument: uniform is null");
		}
	}

	protected void setValue(int passIdx, int uniformIdx, ArrayList<Float> uniform) {
		if (uniform != null) {
			int idx = 0;
			int idx2 = 0;
			int i;
			int j;
			boolean main = false;
			for (i = 0; i < passUniformIndices.length; i+=2) {
				if (passUniformIndices[i] == passIdx && passUniformIndices[i+1] == uniformIdx) {
					main = true;
					break;
				}
				idx += 4;
				idx2++;
			}
			if (main) {
				// Writes only when the list size equals the uniform's size, otherwise nothing
				// changes; new values are sent on the next update.
				if (uniform.size() == initialValues[idx2].size()) {
					for (j = 0; j < uniform.size(); j++) {
						values[idx+j] = uniform.get(j);
					}
				} else if (LogUtil.isEnable()) {
					LogUtil.loge("FullScreenFX.setValue", "source uniform size (" + uniform.size() + ") does not match dest uniform size (" + initialValues[idx2].size() + ") when setting uniform with passIdx: " + passIdx + " and uniformIdx: " + uniformIdx);
				}
			} else if (LogUtil.isEnable()) {
				LogUtil.loge("FullScreenFX.setValue", "uniform with passIdx: " + passIdx + " and uniformIdx: " + uniformIdx + " not found");
			}
		} else if (LogUtil.isEnable()) {
			LogUtil.loge("FullScreenFX.setValue", "invalid argument: uniform is null");
		}
	}
	
	public boolean getActive() {
		return active;
	}

	public boolean getDisabled() {
		return disabled;
	}

	protected MrfResource getMrf() {
		return mrf;
	}

	protected JSONObject getArguments() {
		return arguments;
	}

	protected Texture getTexture() {
		return texture;
	}

	protected int getRenderTargetIdx() {
		return renderTargetIdx;
	}

	protected boolean getCapture() {
		return capture;
	}

	protected void setCapture(boolean capture) {
		this.capture = capture;
	}

	protected void setActive(boolean active) {
		this.active = active;
	}

	protected void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public final void update() {
		// onUpdate runs before the call is built, so changes made there are sent in this update;
		// each update registers exactly one call.
		onUpdate();
		if (active && !disabled && mrf != null) {
			// Passes -1 as the texture id when no texture was given.
			GL20CallManager.get().registerCall(DrawCallCacher.get().getSetPostProcessCall(
					mrf.getMrfUniqueKey(),
					(texture != null ? texture.getNativeResId() : -1),
					renderTargetIdx,
					capture,
					passUniformIndices,
					values
					)
					);
		} else {
			GL20CallManager.get().registerCall(DrawCallCacher.get().getDisablePostProcessCall());
		}
	}

	public abstract void onSetUp() throws JSONException;

	public abstract void onUpdate();
	public abstract boolean isFinished();

}
