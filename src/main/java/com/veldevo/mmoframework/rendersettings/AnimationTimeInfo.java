/*
 * Holds an animation's length and elapsed time in milliseconds as a serializable value;
 * RenderSettings keeps one and exposes it through getAnimationTimeInfo.
 */
package com.veldevo.mmoframework.rendersettings;

import java.io.Serializable;

public class AnimationTimeInfo implements Serializable{
	
	/**
	 * -1 marks a value not yet set by the two-argument constructor or a setter.
	 */
	private float lengthMillis = -1;
	private float elapsedMillis = -1;
	
	public AnimationTimeInfo() {
		
	}
	
	public AnimationTimeInfo(float lengthMillis, float elapsedMillis) {
		this.lengthMillis = lengthMillis;
		this.elapsedMillis = elapsedMillis;
	}
	
	public float getLengthMillis() {
		return lengthMillis;
	}

	public void setLengthMillis(float lengthMillis) {
		this.lengthMillis = lengthMillis;
	}

	public float getElapsedMillis() {
		return elapsedMillis;
	}

	public void setElapsedMillis(float nowFrameMillis) {
		this.elapsedMillis = nowFrameMillis;
	}
}
