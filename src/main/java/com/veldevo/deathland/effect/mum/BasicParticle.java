/*
 * Computes per-frame shader inputs for a particle effect: onInit binds the uniform arrays by
 * reflection, and run fills them from BasicParticleCache and the animation ratio. The timing
 * values, the fade color factor and the system rotation change over time. The rotation-scale basis
 * comes from the cache's fixed rotation and scale. The scratch arrays are static and shared by
 * every instance, and run needs onInit to have bound the arrays first.
 */
package com.veldevo.deathland.effect.mum;

import java.lang.reflect.Field;

import com.veldevo.deathland.effect.mum.cache.BasicParticleCache;

public class BasicParticle extends DLPMuM {
	/**
	 * Each name must match a field declared below, since onInit finds the field by this string.
	 */
	private static final String[] dynamicUniformNames = {
		"v4EffectColor",
		"fTime",
		"oneLoop",
		"animLength",
		"particleTime",
		"colorFactor",
		"rotscl1",
		"rotscl2",
		"rotscl3",
        "Rot",
	};
	
	private static final float[] animInfo = new float[2];
	private static final float[] rotation = new float[3];
	private static final float[] scale = new float[3];
	private static final float[] radianRot = new float[3];
	private static final float[] sinRot = new float[3];
	private static final float[] cosRot = new float[3];
	private static final float[] temprs1 = new float[3];
	private static final float[] temprs2 = new float[3];
	private static final float[] temprs3 = new float[3];
	private static final float[] systemRot = new float[1];
	private static final float M_PI_180 = (float)(Math.PI / 180.0d);
	
	
	private float[] fTime;
	private float[] animLength;
    private float[] Rot;
	private float[] oneLoop;
	private float[] particleTime;
	private float[] colorFactor;
	private float[] rotscl1;
	private float[] rotscl2;
	private float[] rotscl3;
	private float[] v4EffectColor;
//-----------------------------------------
	private final BasicParticleCache cache;
	
	public BasicParticle(BasicParticleCache cache) {
		super(BasicParticleCache.staticUniformNames, dynamicUniformNames);
		this.cache = cache;
	}
//-----------------------------------------
	public void onInit() {
		//各種フィールドの初期化
		Class<?> clazz = getClass();
		try {
			cache.setStaticUniforms(this);
			
			for (String name : dynamicUniformNames) {
				Field field = clazz.getDeclaredField(name);
				field.set(this, getDynamicUniform(name));
			}
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		cache.init();
	}
//-----------------------------------------
	public void run() {
		//----------------------------------------------------------
		getColor(v4EffectColor);
        // Rot is refreshed from the cache every frame because the end of run overwrites its first
        // two slots with the sine and cosine of the system rotation.
        System.arraycopy(cache.Rot, 0, Rot, 0, cache.Rot.length);
		
		//----------------------------------------------------------
		float TotalTime = (float)(getAnimationLength() * cache.FrameRate[0] / 1000.0);
		float animationRatio = (float)getAnimationRatio();
		//----------------------------------------------------------
		MuMFloatMath.divide(MuMFloatMath.vec2(cache.Start[0], cache.Time[0], animInfo), TotalTime, animInfo);
		// fTime is the elapsed time inside the effect window as a fraction of its duration, and it
		// is not clamped. For example, a ratio of 0.35 with window (0.1, 0.5) gives 0.5.
		fTime[0] = (animationRatio - animInfo[0]) / animInfo[1];
		// Speed sets how many loops fit into one unit of fTime: oneLoop is the length of one loop,
		// animLength covers Loops loops, and particleTime counts the loops elapsed. A Speed of 0
		// yields infinite float values.
		oneLoop[0] = 1.0f / cache.Speed[0];
		animLength[0] = oneLoop[0] * cache.Loops[0];
		particleTime[0] = fTime[0] * cache.Speed[0];
		// Before the fade-in ends, the factor blends from the appear value to the middle value,
		// with t floored at 0 so earlier times hold the appear value. After that it blends toward
		// the disappear value, with t clamped to 0..1. For example, AppearTime (0, 0.2) and fTime
		// 0.1 give t = 0.5.
		if (fTime[0] < cache.AppearTime[1]) {
			MuMFloatMath.mix(cache.AppearFactor, cache.MiddleFactor,
					Math.max(((fTime[0] - cache.AppearTime[0]) / (cache.AppearTime[1] - cache.AppearTime[0])), 0),
					colorFactor);
		} else {
			MuMFloatMath.mix(cache.MiddleFactor, cache.DisappearFactor,
					MuMFloatMath.clamp((fTime[0] - cache.DisappearTime[0]) / (cache.DisappearTime[1] - cache.DisappearTime[0]
							)
							, 0, 1), colorFactor);
		}
		// This reads the rotation just copied from cache.Rot, not the sine and cosine written at
		// the end of the previous run.
		MuMFloatMath.vec3(Rot[0], Rot[1], Rot[2], rotation);
		MuMFloatMath.vec3(cache.Scl, scale);
		
		// The basis is built as in BasicAnim: degrees are converted to radians, and the unit axes
		// are turned about Y, then X, then Z, with temprs holding the previous values of each
		// pair.
		MuMFloatMath.multiply(rotation, M_PI_180, radianRot);
		MuMFloatMath.sin(radianRot, sinRot);
		MuMFloatMath.cos(radianRot, cosRot);
		MuMFloatMath.vec3(1.0f, 0.0f, 0.0f, rotscl1);
		MuMFloatMath.vec3(0.0f, 1.0f, 0.0f, rotscl2);
		MuMFloatMath.vec3(0.0f, 0.0f, 1.0f, rotscl3);
		MuMFloatMath.vec3(rotscl1, temprs1);
		MuMFloatMath.vec3(rotscl2, temprs2);
		MuMFloatMath.vec3(rotscl3, temprs3);
		//------------------------------------------------------------------------
		//Y軸回転
		temprs1[0] =  rotscl1[0] * cosRot[1] + rotscl3[0] * (-sinRot[1]);
		temprs3[0] =  rotscl1[0] * sinRot[1] + rotscl3[0] * cosRot[1];
		temprs1[1] =  rotscl1[1] * cosRot[1] + rotscl3[1] * (-sinRot[1]);
		temprs3[1] =  rotscl1[1] * sinRot[1] + rotscl3[1] * cosRot[1];
		temprs1[2] =  rotscl1[2] * cosRot[1] + rotscl3[2] * (-sinRot[1]);
		temprs3[2] =  rotscl1[2] * sinRot[1] + rotscl3[2] * cosRot[1];
		MuMFloatMath.vec3(temprs1, rotscl1);
		MuMFloatMath.vec3(temprs2, rotscl2);
		MuMFloatMath.vec3(temprs3, rotscl3);

		//------------------------------------------------------------------------
		//X軸回転
		rotscl2[0] =  temprs2[0] * cosRot[0] + temprs3[0] * sinRot[0];
		rotscl3[0] =  temprs2[0] * (-sinRot[0]) + temprs3[0] * cosRot[0];
		rotscl2[1] =  temprs2[1] * cosRot[0] + temprs3[1] * sinRot[0];
		rotscl3[1] =  temprs2[1] * (-sinRot[0]) + temprs3[1] * cosRot[0];
		rotscl2[2] =  temprs2[2] * cosRot[0] + temprs3[2] * sinRot[0];
		rotscl3[2] =  temprs2[2] * (-sinRot[0]) + temprs3[2] * cosRot[0];
		MuMFloatMath.vec3(rotscl1, temprs1);
		MuMFloatMath.vec3(rotscl2, temprs2);
		MuMFloatMath.vec3(rotscl3, temprs3);
		//------------------------------------------------------------------------
		//Z軸回転
		temprs1[0] =  rotscl1[0] * cosRot[2] + rotscl2[0] * sinRot[2];
		temprs2[0] =  rotscl1[0] * (-sinRot[2]) + rotscl2[0] * cosRot[2];
		temprs1[1] =  rotscl1[1] * cosRot[2] + rotscl2[1] * sinRot[2];
		temprs2[1] =  rotscl1[1] * (-sinRot[2]) + rotscl2[1] * cosRot[2];
		temprs1[2] =  rotscl1[2] * cosRot[2] + rotscl2[2] * sinRot[2];
		temprs2[2] =  rotscl1[2] * (-sinRot[2]) + rotscl2[2] * cosRot[2];
		//------------------------------------------------------------------------
		//スケールの適用
		rotscl1[0] = (temprs1[0] * scale[0]);
		rotscl2[0] = (temprs2[0] * scale[1]);
		rotscl3[0] = (temprs3[0] * scale[2]);
		rotscl1[1] = (temprs1[1] * scale[0]);
		rotscl2[1] = (temprs2[1] * scale[1]);
		rotscl3[1] = (temprs3[1] * scale[2]);
		rotscl1[2] = (temprs1[2] * scale[0]);
		rotscl2[2] = (temprs2[2] * scale[1]);
		rotscl3[2] = (temprs3[2] * scale[2]);
		// The system rotation angle is interpolated by fTime between the start and end degrees
		// without clamping, and is then stored in Rot as its sine and cosine.
		systemRot[0] = M_PI_180 * MuMFloatMath.mix(cache.StartSystemRot[0], cache.EndSystemRot[0], fTime[0]);

		Rot[0] = (float)Math.sin(systemRot[0]);
		Rot[1] = (float)Math.cos(systemRot[0]);
	}
	//------------------------------------------------------------------------
	public void setColorFactor(float f) {
		// This is ignored until onInit binds a one-element colorFactor, and run recomputes the
		// value on the next frame.
		if (colorFactor != null && colorFactor.length == 1)
			colorFactor[0] = f;
	}
	public float getColorFactor() {
		// Returns 0 while colorFactor is unbound.
		return (colorFactor == null || colorFactor.length != 1) ? 0 : colorFactor[0];
	}
}
