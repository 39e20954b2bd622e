/*
 * Draws several meshes as one unit. Model names are captured at construction, load and unload call
 * use and release on each mesh in array order, and each draw converts one RenderSettings per entry
 * into parallel arrays that go into a single queued multi-mesh call, with rotations wrapped into
 * [0, 360) first.
 */
package com.veldevo.mmoframework.gl3d.sprite;

import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;

import java.io.Serializable;

public class SpriteMultiMesh extends UsableResource implements Serializable{
	private BaseMesh[] meshes;
	/**
	 * These parallel arrays start empty and are reused between draws; index i is always filled
	 * from settings[i].
	 */
	private String[] shaderNames = new String[0];
	private String[] mrfUniqueNames = new String[0];
	private float[] animTimeLength = new float[0];
	private float[] animTimeElapsed = new float[0];
	private String[] animationNames = new String[0];
	/**
	 * Filled once in the constructor, in the same order as meshes.
	 */
	private String[] meshModelNames;
	
	public SpriteMultiMesh(BaseMesh[] meshes) {
		this.meshes = meshes;
		// meshes and each element must be non-null, since its length and every getModelName are
		// read here.
		meshModelNames = new String[meshes.length];
		for(int i = 0; i < meshes.length; i ++){
			meshModelNames[i] = meshes[i].getModelName();
		}
	}
	@Override
	public void load() {
		for(BaseMesh mesh : meshes){
			mesh.use();
		}
	}
	@Override
	public void unload() {
		for(BaseMesh mesh : meshes){
			mesh.release();
		}
	}
	
	//draw multi mesh sprite
	public void draw(int x, int y, float zValue, float rotateX, float rotateY, float rotateZ, float scaleX, float scaleY, float scaleZ, 
			float reducesize, int priority, RenderSettings[] settings, boolean yawPitchRoll, boolean frustum){
		// Arrays are reallocated only when the settings count changes, e.g. going from 3 to 2
		// settings creates fresh length-2 arrays; with an equal count the same array instances are
		// refilled in place.
		if(shaderNames.length != settings.length){
			shaderNames = new String[settings.length];
			mrfUniqueNames = new String[settings.length];
			animTimeLength = new float[settings.length];
			animTimeElapsed = new float[settings.length];
			animationNames = new String[settings.length];
		}
		// Same placeholder names as SpriteMesh are used for an unset shader, material key or
		// animation; getAnimationTimeInfo must be set on every entry.
		for(int i = 0; i < settings.length; i ++){
			shaderNames[i] = settings[i].getUseShader() == null ? "__NO_SHADER" : settings[i].getUseShader();
			mrfUniqueNames[i] = settings[i].getUseMrf() == null ? "__DEFAULT_MRF" : settings[i].getUseMrf().getMrfUniqueKey();
			animTimeLength[i] = settings[i].getAnimationTimeInfo().getLengthMillis();
			animTimeElapsed[i] = settings[i].getAnimationTimeInfo().getElapsedMillis();
			animationNames[i] = settings[i].getAnimation() == null ? "NO_ANIM" : settings[i].getAnimation().getName();
		}
		
		while(rotateX < 0.0f) rotateX += 360.0f;
		while(rotateX >= 360.0f) rotateX -= 360.0f;
		while(rotateY < 0.0f) rotateY += 360.0f;
		while(rotateY >= 360.0f) rotateY -= 360.0f;
		while(rotateZ < 0.0f) rotateZ += 360.0f;
		while(rotateZ >= 360.0f) rotateZ -= 360.0f;

		// yawPitchRoll and frustum are passed through unchanged alongside the wrapped angles.
		GL20CallManager.get().registerCall(DrawCallCacher.get().getSpriteMultiMeshDrawCall(meshModelNames, shaderNames, mrfUniqueNames, 
				animTimeLength,
				animTimeElapsed, animationNames, x, y, zValue, rotateX, rotateY, rotateZ, scaleX, scaleY, scaleZ, 
				reducesize, priority, yawPitchRoll, frustum));
	}
}
