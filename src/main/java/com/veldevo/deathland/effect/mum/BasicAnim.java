/*
 * Drives a keyframed effect each frame: onInit binds the uniform arrays, and run turns the shared
 * BasicAnimCache data and the current animation ratio into a color factor, a position, a
 * rotation-scale basis and a UV offset and scale. Each animated track maps the ratio into the
 * effect's own time window, picks a key segment and interpolates between that segment's start and
 * end values. onInit must run before run or the color factor methods, because only onInit assigns
 * the arrays they write into. The scratch arrays and counters are static, so all instances share
 * them.
 */
package com.veldevo.deathland.effect.mum;

import java.lang.reflect.Field;

import com.veldevo.deathland.effect.mum.cache.BasicAnimCache;

public class BasicAnim extends DLPMuM {
	//------------------------------------------------------------------------
	private static final String[] dynamicUniformNames = {
			"v4EffectColor",
			"colorFactor",
			"position",
			"rotscl1",
			"rotscl2",
			"rotscl3",
			"uvOffset",
			"uvScale",
			
	};
	//------------------------------------------------------------------------
	private static final float[] animInfo = new float[2];
	
	/**
	 * Per-frame scratch values are static and so shared by every instance, which means run must
	 * not execute on two instances at the same time.
	 */
	private static final float[] v2Start = new float[2];
	private static final float[] v2End = new float[2];
	private static final float[] rotation = new float[3];
	private static final float[] scale = new float[3];
	private static final float[] animTime = new float[2];
	
	private static final float[] radianRot = new float[3];
	private static final float[] sinRot = new float[3];
	private static final float[] cosRot = new float[3];
	private static final float[] temprs1 = new float[3];
	private static final float[] temprs2 = new float[3];
	private static final float[] temprs3 = new float[3];
	
	private static int idx;
	private static float tmpColorFactor;
	private static float tmpTime;
	private static float localTime;
	private static float info1, info2;
	private static float idxDivCnt;
	/**
	 * Factor that converts the rotation track from degrees to radians.
	 */
	private static final float M_PI_180 = (float)(Math.PI / 180.0d);
	
	/**
	 * These fields are filled by onInit with the arrays from getDynamicUniform, and run then
	 * writes its results into them in place.
	 */
	public float[] colorFactor;
	public float[] position;
	public float[] rotscl1;
	public float[] rotscl2;
	public float[] rotscl3;
	public float[] uvOffset;
	public float[] uvScale;
	private float[] v4EffectColor;
	
	/**
	 * When true, run leaves colorFactor alone, so a value set through setColorFactor survives from
	 * frame to frame.
	 */
	private boolean ignoreFactorAppear = false;
	
	private final BasicAnimCache cache;
	//------------------------------------------------------------------------
	public BasicAnim(BasicAnimCache cache) {
		super(BasicAnimCache.staticUniformNames, dynamicUniformNames);
		this.cache = cache;
	}
	//------------------------------------------------------------------------
	public void onInit() {
		//各種フィールドの初期化
		Class<?> clazz = getClass();
		try {
			// Static uniforms are set first, then the dynamic fields. cache.init runs only after
			// both succeed, because any reflection failure is rethrown unchecked and ends the
			// method.
			cache.setStaticUniforms(this);
			
			for (String name : dynamicUniformNames) {
				// getDeclaredField searches only the runtime class, so these fields must be
				// declared on that exact class.
				Field field = clazz.getDeclaredField(name);
				field.set(this, getDynamicUniform(name));
			}
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		cache.init();
	}
	//------------------------------------------------------------------------
	public void run() {
		//----------------------------------------------------------
		getColor(v4EffectColor);
		//----------------------------------------------------------
		float TotalTime = (float)(getAnimationLength() * cache.FrameRate[0] / 1000.0);
		float animationRatio = (float)getAnimationRatio();
		//----------------------------------------------------------
		MuMFloatMath.divide(MuMFloatMath.vec2(cache.Start[0], cache.Time[0], animInfo), TotalTime, animInfo);
		// Appear and disappear times are relative to the effect window, so they are scaled by the
		// duration and shifted by the start. With AppearTime (0, 0.2) and the example above,
		// v2Start becomes (0.1, 0.2).
		MuMFloatMath.add(MuMFloatMath.multiply(cache.AppearTime, animInfo[1], v2Start), animInfo[0], v2Start);
		MuMFloatMath.add(MuMFloatMath.multiply(cache.DisappearTime, animInfo[1], v2End), animInfo[0], v2End);
		//----------------------------------------------------------
		if (!ignoreFactorAppear) {
			// The factor is the appear value before the fade-in and blends linearly to the middle
			// value across v2Start. It then holds the middle value until v2End, blends to the
			// disappear value across v2End, and ends on the disappear value. The strict < tests
			// skip a zero-length span instead of dividing by zero.
			if (animationRatio < v2Start[0]) {
				tmpColorFactor = cache.AppearFactor[0];
			} else if (animationRatio < v2Start[1]) {
				tmpColorFactor = MuMFloatMath.mix(cache.AppearFactor[0],
						cache.MiddleFactor[0], (animationRatio - v2Start[0]) / (v2Start[1] - v2Start[0]));
			} else if (animationRatio < v2End[0]) {
				tmpColorFactor = cache.MiddleFactor[0];
			} else if (animationRatio < v2End[1]) {
				tmpColorFactor = MuMFloatMath.mix(cache.MiddleFactor[0],
						cache.DisappearFactor[0], (animationRatio - v2End[0]) / (v2End[1] - v2End[0]));
			} else {
				tmpColorFactor = cache.DisappearFactor[0];
			}
			
			// The factor goes into slot 1 when AdditionBlend is below 1 and into slot 0 otherwise,
			// with 1 in the other slot. getColorFactor and setColorFactor follow the same rule.
			if (cache.AdditionBlend[0] < 1.0f) {
				MuMFloatMath.vec2(1.0f, tmpColorFactor, colorFactor);
			} else {
				MuMFloatMath.vec2(tmpColorFactor, 1.0f, colorFactor);
			}
		}
		//------------------------------------------------------------------------
		if (cache.PosAInfo[3] < 1.0) {
			// A fourth PosAInfo value below 1 means there is no position animation, and the first
			// three values are used as a fixed position.
			MuMFloatMath.vec3(cache.PosAInfo, position);
		} else {
			// animTime holds the track's delay and period as ratios, and PosATime[2] acts as the
			// repeat count.
			MuMFloatMath.divide(cache.PosATime, TotalTime, animTime);
			//--------------------------------------------------
			tmpTime = animationRatio - animInfo[0] - animTime[0];
			// localTime is 0 before the track starts, the fractional position inside the current
			// repeat while repeats remain, and 1 afterwards. For example, with delay 0, period 0.2
			// and two repeats, tmpTime 0.25 gives fract(1.25) = 0.25, while tmpTime 0.5 gives 1.
			if (tmpTime < 0.0) {
				localTime = 0;
			} else if (tmpTime < animTime[1] * cache.PosATime[2]) {
				localTime = MuMFloatMath.fract(tmpTime / animTime[1]);
			} else {
				localTime = 1.0f;
			}
			//--------------------------------------------------
			idx = MuMFloatMath.region(cache.posS1, localTime);
			if (idx >= 4) {
				idx = MuMFloatMath.region(cache.posS2, localTime) + 4;
				if (idx >= 8) {
					idx = cache.posLI;
				}
			}
			// posInfo stores each segment's start and end time as a pair at index 2*idx. The
			// Math.max floor of 1e-6 keeps a zero-length segment from dividing by zero.
			info1 = cache.posInfo[(idx << 1) + 0];
			info2 = cache.posInfo[(idx << 1) + 1];
			MuMFloatMath.mix(cache.posStart[idx], cache.posEnd[idx],
					 (localTime - info1) / Math.max(info2 - info1, 1e-6f)
					 , position);
		}
		//------------------------------------------------------------------------
		if (cache.RotAInfo[3] < 1.0) {
			// The rotation and scale tracks below repeat the position logic with their own fields,
			// and an AInfo[3] value below 1 again selects the fixed values.
			MuMFloatMath.vec3(cache.RotAInfo, rotation);
		} else {
			MuMFloatMath.divide(cache.RotATime, TotalTime, animTime);
			//--------------------------------------------------
			tmpTime = animationRatio - animInfo[0] - animTime[0];
			if (tmpTime < 0.0) {
				localTime = 0;
			} else if (tmpTime < animTime[1] * cache.RotATime[2]) {
				localTime = MuMFloatMath.fract(tmpTime / animTime[1]);
			} else {
				localTime = 1.0f;
			}
			//--------------------------------------------------
			idx = MuMFloatMath.region(cache.rotS1, localTime);
			if (idx >= 4) {
				idx = MuMFloatMath.region(cache.rotS2, localTime) + 4;
				if (idx >= 8) {
					idx = cache.rotLI;
				}
			}
			info1 = cache.rotInfo[(idx << 1) + 0];
			info2 = cache.rotInfo[(idx << 1) + 1];
			MuMFloatMath.mix(cache.rotStart[idx], cache.rotEnd[idx],
					 (localTime - info1) / Math.max(info2 - info1, 1e-6f)
					 , rotation);
		}
		//------------------------------------------------------------------------
		if (cache.SclAInfo[3] < 1.0) {
			MuMFloatMath.vec3(cache.SclAInfo, scale);
		} else {
			MuMFloatMath.divide(cache.SclATime, TotalTime, animTime);
			//--------------------------------------------------
			tmpTime = animationRatio - animInfo[0] - animTime[0];
			if (tmpTime < 0.0) {
				localTime = 0;
			} else if (tmpTime < animTime[1] * cache.SclATime[2]) {
				localTime = MuMFloatMath.fract(tmpTime / animTime[1]);
			} else {
				localTime = 1.0f;
			}
			//--------------------------------------------------
			idx = MuMFloatMath.region(cache.sclS1, localTime);
			if (idx >= 4) {
				idx = MuMFloatMath.region(cache.sclS2, localTime) + 4;
				if (idx >= 8) {
					idx = cache.sclLI;
				}
			}
			info1 = cache.sclInfo[(idx << 1) + 0];
			info2 = cache.sclInfo[(idx << 1) + 1];
			MuMFloatMath.mix(cache.sclStart[idx], cache.sclEnd[idx],
					 (localTime - info1) / Math.max(info2 - info1, 1e-6f)
					 , scale);
		}
		// Billboard mode keeps only the rotation about Z and zeroes the Z scale.
		if (cache.BillboardMode[0] >= 1) {
			MuMFloatMath.vec3(0.0f, 0.0f, rotation[2], rotation);
			MuMFloatMath.vec3(scale[0], scale[1], 0.0f, scale);
		}
		// Rotation values are in degrees. Each basis vector starts as a unit axis, is turned about
		// Y, then X, then Z, and is then scaled.
		MuMFloatMath.multiply(rotation, M_PI_180, radianRot);
		MuMFloatMath.sin(radianRot, sinRot);
		MuMFloatMath.cos(radianRot, cosRot);
		MuMFloatMath.vec3(1.0f, 0.0f, 0.0f, rotscl1);
		MuMFloatMath.vec3(0.0f, 1.0f, 0.0f, rotscl2);
		MuMFloatMath.vec3(0.0f, 0.0f, 1.0f, rotscl3);
		// The temprs copies let each pair of axes be updated from their previous values; writing
		// straight into rotscl would mix old and new components.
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
		// The Y turn leaves rotscl2 unchanged, but copying all three keeps rotscl and temprs in
		// step for the X stage.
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
		//------------------------------------------------------------------------
		if (cache.TexAInfo[2] < 1.0) {
			MuMFloatMath.vec2(0.0f, 0.0f, uvOffset);
			MuMFloatMath.vec2(1.0f, 1.0f, uvScale);
		} else {
			MuMFloatMath.divide(cache.TexATime, TotalTime, animTime);
			//--------------------------------------------------
			tmpTime = animationRatio - animInfo[0] - animTime[0];
			if (tmpTime < 0.0) {
				localTime = 0;
			} else if (tmpTime < animTime[1] * cache.TexATime[2]) {
				localTime = MuMFloatMath.fract(tmpTime / animTime[1]);
			} else {
				localTime = 1.0f;
			}
			//--------------------------------------------------
			idx = MuMFloatMath.region(cache.uvS1, localTime);
			if (idx >= 4) {
				idx = MuMFloatMath.region(cache.uvS2, localTime) + 4;
				if (idx >= 8) {
					idx = cache.uvLI;
				}
			}
			info1 = cache.uvInfo[(idx << 1) + 0];
			info2 = cache.uvInfo[(idx << 1) + 1];
			if (cache.TexAInfo[2] < 3.0) {
				// The frame number runs from the segment's first to its last taSE frame,
				// inclusive, and the 0.999999 cap stops t = 1 from reaching one past the last
				// frame. Dividing by the column count texCnt[0] gives the column as the fractional
				// part and the row as the whole part, and the row is flipped to count from the
				// bottom. For example, frames 0 to 7, t 0.3 and texCnt (4, 2) give floor(2.4) = 2
				// and 2/4 = 0.5, so the offset is (2, 1) in tiles.
				idxDivCnt = (float) (((cache.taSE[(idx << 1) + 0] +
						Math.floor(Math.min(0.999999d, (localTime - info1) / Math.max(info2 - info1, 1e-6d)) *
								(cache.taSE[(idx << 1) + 1] - cache.taSE[(idx << 1) + 0] + 1.0d)))) / cache.texCnt[0]);
				MuMFloatMath.vec2(MuMFloatMath.fract(idxDivCnt) * cache.texCnt[0],
						cache.texCnt[1] - 1.0f - (float)Math.floor(idxDivCnt), uvOffset);
				// uvScale becomes one tile, 1/texCnt on each axis, and uvOffset is measured in
				// tiles rather than in texture units.
				MuMFloatMath.divide(MuMFloatMath.vec2(1.0f, 1.0f, uvScale), cache.texCnt, uvScale);
			} else {
				// Scroll mode interpolates the offset from the segment's usSE values, which are
				// stored four per segment, and keeps the full texture scale.
				MuMFloatMath.mix(
						cache.usSE[(idx << 2) + 0], cache.usSE[(idx << 2) + 1],
						cache.usSE[(idx << 2) + 2], cache.usSE[(idx << 2) + 3],
						 (localTime - info1) / Math.max(info2 - info1, 1e-6f),
						 uvOffset);
				MuMFloatMath.vec2(1.0f, 1.0f, uvScale);
			}
		}
		//------------------------------------------------------
	}
	//------------------------------------------------------------------------
	public void setColorFactor(float f) {
		// This does nothing until onInit has bound a two-element colorFactor, and run overwrites
		// the value on the next frame unless setIgnoreFactorAppear was called.
		if (colorFactor == null || colorFactor.length != 2) return;
		if (cache.AdditionBlend[0] < 1.0f) {
			MuMFloatMath.vec2(1.0f, f, colorFactor);
		} else {
			MuMFloatMath.vec2(f, 1.0f, colorFactor);
		}
	}
	
	public float getColorFactor() {
		// Returns 0 before onInit binds colorFactor; otherwise it reads the slot chosen by the
		// same AdditionBlend rule that run uses.
		return (colorFactor == null || colorFactor.length != 2) ? 0 : ((cache.AdditionBlend[0] < 1.0f) ? colorFactor[1] : colorFactor[0]);
	}
	
	public void setIgnoreFactorAppear() {
		// This is a one-way switch, and nothing here resets it.
		ignoreFactorAppear = true;
	}
}
