/*
 * Declares fifteen uniform names for a texture-animated particle effect and one public float array
 * per name. The list is the particle list with TexAInfo added at the end. getStaticUniformNames
 * returns it to the base cache, and onInit adds no setup.
 */
package com.veldevo.deathland.effect.mum.cache;

public class BasicTexAnimParticleCache extends BasicMuMCache {

	public static final String[] staticUniformNames =
		new String[]{"FrameRate", "Start", "Time",
			    "AppearFactor", "MiddleFactor", "DisappearFactor",
			    "AppearTime", "DisappearTime", "Rot", "Scl",
			    "Speed",  "Loops", "StartSystemRot", "EndSystemRot", "TexAInfo"};
	
	@Override
	protected String[] getStaticUniformNames() {
		return staticUniformNames;
	}
	
	public float[] FrameRate;
	public float[] Start;
	public float[] Time;
	public float[] AppearFactor;
	public float[] MiddleFactor;
	public float[] DisappearFactor;
	public float[] AppearTime;
	public float[] DisappearTime;
	public float[] Rot;
	public float[] Scl;
	public float[] Speed;
	public float[] Loops;
	public float[] StartSystemRot;
	public float[] EndSystemRot;
	/**
	 * The only field without a counterpart in BasicParticleCache, matching the last entry of
	 * staticUniformNames.
	 */
	public float[] TexAInfo;
	
	@Override
	protected void onInit() {
	}

}
