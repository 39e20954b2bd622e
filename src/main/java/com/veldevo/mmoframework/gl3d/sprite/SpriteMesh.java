/*
 * Wraps one mesh and, on each draw, turns a RenderSettings into a queued mesh draw call. Unset
 * shader, material and animation are replaced by fixed placeholder names, and rotations are
 * wrapped before the call is registered.
 */
package com.veldevo.mmoframework.gl3d.sprite;

import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;

import java.io.Serializable;

public class SpriteMesh implements Serializable{
	BaseMesh mesh;
	public SpriteMesh(BaseMesh mesh){
		this.mesh = mesh;
	}

	//render SpriteMesh
	//rotations are normalized into [0, 360) before the draw call is registered
	public void draw(float x, float y, float zValue, float rotateX, float rotateY, float rotateZ, float scaleX, float scaleY, float scaleZ, float reducesize, int priority, RenderSettings settings, boolean overrideFrustum, boolean offsetBBoxCenter){
		// Placeholder keys stand in for unset settings so the call always carries strings;
		// getAnimationTimeInfo is dereferenced without a check and must be set.
		String mrfId = settings.getUseMrf() == null ? "__DEFAULT_MRF" : settings.getUseMrf().getMrfUniqueKey();
		String shaderName = settings.getUseShader() == null ? "__NO_SHADER" : settings.getUseShader();
		String animationName = settings.getAnimation() == null ? "NO_ANIM" : settings.getAnimation().getName();

		while(rotateX < 0.0f) rotateX += 360.0f;
		while(rotateX >= 360.0f) rotateX -= 360.0f;
		while(rotateY < 0.0f) rotateY += 360.0f;
		while(rotateY >= 360.0f) rotateY -= 360.0f;
		while(rotateZ < 0.0f) rotateZ += 360.0f;
		while(rotateZ >= 360.0f) rotateZ -= 360.0f;

		// Angles arrive wrapped, e.g. -90 becomes 270 and 720 becomes 0; the model name is read
		// from the current mesh, so setMesh takes effect on the next draw.
		GL20CallManager.get().registerCall(DrawCallCacher.get().getSpriteMeshDrawCalll(mesh.getModelName(), shaderName, mrfId, 
				settings.getAnimationTimeInfo().getLengthMillis(), settings.getAnimationTimeInfo().getElapsedMillis(), animationName, 
				x, y, zValue, rotateX, rotateY, rotateZ, scaleX, scaleY, scaleZ, reducesize, priority, overrideFrustum, offsetBBoxCenter));
	}

	public BaseMesh getMesh() {
		return mesh;
	}


	public void setMesh(BaseMesh mesh) {
		this.mesh = mesh;
	}





}
