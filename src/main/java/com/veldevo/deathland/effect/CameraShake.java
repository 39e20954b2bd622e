/*
 * Serializable holder of the camera shake parameters that BattleEffect passes to
 * CameraManager.setShake. These are the start frame and duration, arrays of position and rotation
 * oscillation amplitude and frequency, a range, and a flag for whether other players' casts also
 * shake the local camera.
 */
package com.veldevo.deathland.effect;

import java.io.Serializable;

public class CameraShake implements Serializable {
    /**
     * Frame at which the shake begins, handed to CameraManager as is.
     */
    private int startFrame;
    private int duration;
    private float[] rotOscillationAmplitude;
    private float[] rotOscillationFrequency;
    private float[] posOscillationAmplitude;
    private float[] posOscillationFrequency;
    /**
     * Passed to setShake together with the target position that the shake is centred on.
     */
    private float range;
    /**
     * When false, BattleEffect skips the shake for a Unit caster whose MMO player id differs from
     * the local user's.
     */
    private boolean shakeOthers;

    public int getStartFrame() {
        return startFrame;
    }
    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }
    public int getDuration() {
        return duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public float[] getRotOscillationAmplitude() {
        return rotOscillationAmplitude;
    }
    public void setRotOscillationAmplitude(float[] rotOscillationAmplitude) {
        this.rotOscillationAmplitude = rotOscillationAmplitude;
    }
    public float[] getRotOscillationFrequency() {
        return rotOscillationFrequency;
    }
    public void setRotOscillationFrequency(float[] rotOscillationFrequency) {
        this.rotOscillationFrequency = rotOscillationFrequency;
    }
    public float[] getPosOscillationAmplitude() {
        return posOscillationAmplitude;
    }
    public void setPosOscillationAmplitude(float[] posOscillationAmplitude) {
        this.posOscillationAmplitude = posOscillationAmplitude;
    }
    public float[] getPosOscillationFrequency() {
        return posOscillationFrequency;
    }
    public void setPosOscillationFrequency(float[] posOscillationFrequency) {
        this.posOscillationFrequency = posOscillationFrequency;
    }

    public float getRange() {
        return range;
    }
    public void setRange(float range) {
        this.range = range;
    }

	public boolean isShakeOthers() {
		return shakeOthers;
	}
	public void setShakeOthers(boolean shakeOthers) {
		this.shakeOthers = shakeOthers;
	}
}
