/*
 * Base for effects whose parameters are named uniforms taken from flat arrays of four floats per
 * uniform. The expected order starts with setStaticUniforms and initDynamicUniforms, each given
 * the pass's name-to-index map. Then comes init, which calls onInit and drops both name maps;
 * after that, name lookups stop working and dynamic uniforms are reached only through their array.
 * On each run, setDynamicUniformIndices and getDynamicUniforms hand those uniforms back in slot
 * order. Color and animation time are set from outside for subclasses to read.
 */
package com.veldevo.mum.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class PMuM {
	/**
	 * Color defaults to opaque white.
	 */
	private float colorR = 1.0f;
	private float colorG = 1.0f;
	private float colorB = 1.0f;
	private float colorA = 1.0f;
	private double animationLength;
	private double animationElpased;
	private double animationRatio;
	private Map<String, Uniform> staticUniforms;
	private Map<String, Uniform> dynamicUniforms;
	private Uniform[] dynamicUniformArray;

	protected PMuM(String[] staticUniformNames, String[] dynamicUniformNames) {
		this.dynamicUniformArray = new Uniform[dynamicUniformNames.length];
		this.staticUniforms = new HashMap<String, Uniform>(staticUniformNames.length);
		this.dynamicUniforms = new HashMap<String, PMuM.Uniform>(dynamicUniformNames.length);
		for (String name : staticUniformNames) {
			staticUniforms.put(name, new Uniform());
		}
		for (String name : dynamicUniformNames) {
			dynamicUniforms.put(name, new Uniform());
		}
	}

	protected double getAnimationLength() {
		return animationLength;
	}

	protected double getAnimationElpased() {
		return animationElpased;
	}
	
	protected double getAnimationRatio() {
		return animationRatio;
	}

	/**
	 * Works only before init returns, and only after setStaticUniforms has filled the values.
	 */
	public float[] getStaticUniform(String name) {
		return staticUniforms.get(name).values;
	}

	protected float[] getDynamicUniform(String name) {
		return dynamicUniforms.get(name).values;
	}

	public final void init() {
		this.onInit();
		staticUniforms = null;
		dynamicUniforms = null;
	}

	protected abstract void onInit();

	public abstract void run();

	public void setAnimationTimeInfo(double length, double elapsed, double ratio) {
		this.animationLength = length;
		this.animationElpased = elapsed;
		this.animationRatio = ratio;
	}

	/**
	 * Each static uniform copies as many floats as its size from its index's four-float block; for
	 * example, index 2 with size 3 reads allUniformValues[8..10]. A name absent from uniformMap
	 * throws.
	 */
	public void setStaticUniforms(Map<String, Integer> uniformMap, int[] allUniformSizes, float[] allUniformValues) {
		Set<Map.Entry<String, Uniform>> entrySet = staticUniforms.entrySet();
		for (Map.Entry<String, Uniform> entry : entrySet) {
			String name = entry.getKey();
			Uniform uniform = entry.getValue();
			Integer uniformIndex = uniformMap.get(name);
			if (uniformIndex == null) {
				throw new RuntimeException("static pmum uniform " + name + " does not exist");
			} else {
				uniform.index = uniformIndex;
				uniform.values = new float[allUniformSizes[uniform.index]];
				for (int i = 0, j = uniform.index * 4; i < uniform.values.length; i++, j++) {
					uniform.values[i] = allUniformValues[j];
				}
			}
		}
	}

	public int getDynamicUniformsNum() {
		return dynamicUniformArray.length;
	}

	/**
	 * Slots follow the HashMap's iteration order, not the constructor's name order. Each buffer
	 * starts zeroed, with length equal to its uniform's size.
	 */
	public void initDynamicUniforms(Map<String, Integer> uniformMap, int[] allUniformSizes) {
		Set<Map.Entry<String, Uniform>> entrySet = dynamicUniforms.entrySet();
		int idx = 0;
		for (Map.Entry<String, Uniform> entry : entrySet) {
			String name = entry.getKey();
			Uniform uniform = entry.getValue();
			if (!uniformMap.containsKey(name)) {
				throw new RuntimeException("dynamic pmum uniform " + name + " does not exist");
			} else {
				uniform.index = uniformMap.get(name);
				uniform.values = new float[allUniformSizes[uniform.index]];
				dynamicUniformArray[idx] = uniform;
				idx++;
			}
		}
	}

	public void setDynamicUniformIndices(int[] passUniformIndices) {
		int size = dynamicUniformArray.length;
		if (size * 2 != passUniformIndices.length) {
			throw new RuntimeException(
					"dynamicUniformArray.length * 2 (" + (size * 2) + ") != passUniformIndices.length (" + passUniformIndices.length + ")");
		}
		// Only odd positions receive uniform indices. The even positions, which MuMRunner fills
		// with the pass index, are left as they are.
		int offset = 1;
		for (Uniform uniform : dynamicUniformArray) {
			passUniformIndices[offset] = uniform.index;
			offset += 2;
		}
	}

	/**
	 * Copies each slot's floats into its four-float block. Floats beyond a uniform's size keep
	 * their prior contents.
	 */
	public void getDynamicUniforms(float[] values) {
		int size = dynamicUniformArray.length;
		if (size * 4 != values.length) {
			throw new RuntimeException("dynamicUniformArray.length * 4 (" + (size * 4) + ") != values.length (" + values.length + ")");
		}
		int offset = 0;
		for (Uniform uniform : dynamicUniformArray) {
			float[] uniValues = uniform.values;
			for (int i = 0, j = offset; i < uniValues.length; i++, j++) {
				values[j] = uniValues[i];
			}
			offset += 4;
		}
	}

	protected class Uniform {
		public int index;
		public float[] values;
	}

	public void setColor(float r, float g, float b, float a) {
		this.colorR = r;
		this.colorG = g;
		this.colorB = b;
		this.colorA = a;
	}

	/**
	 * The array must hold at least four floats.
	 */
	public void getColor(float[] color) {
		color[0] = colorR;
		color[1] = colorG;
		color[2] = colorB;
		color[3] = colorA;
	}
}
