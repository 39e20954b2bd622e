/*
 * Displays one animated test model. onEnter loads a mesh, a texture and a looping bone animation
 * from files under test/ on the SD card root, plus an MRF resource from assets, and sets them on
 * one RenderSettings that the view and every draw share. It then points an auto-rotating camera at
 * the view. Each frame updates the current camera and draws the mesh with those settings.
 */
package com.veldevo.deathland.scenario;

import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.gl3d.camera.PointCamera;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;

public class ModelTestScenario extends Scenario {
	
	SimpleMesh testMesh;
	SimpleBaseMeshView view;	//カメラ見てるやつ
	RenderSettings renderSettings = new RenderSettings();
	public ModelTestScenario() {
	}

	@Override
	protected void onEnter() {
		//(新)てすと
		testMesh = new SimpleMesh("test", new SDCardFileLoader(SDCardUtil.ROOT_PATH+"test/bone_test.bo3"), new Texture(new SDCardFileLoader(SDCardUtil.ROOT_PATH+"test/bone_test.bmp"), new TextureCreationInfo()));

		Animation anim = new Animation("testanim",new SDCardFileLoader(SDCardUtil.ROOT_PATH+"test/bone_test.bbm"));

		// use is called before play, then the looping animation is attached to the shared
		// renderSettings.
		anim.use();
		anim.play(Animation.ANIM_TYPE.LOOPON);
		renderSettings.setAnimation(anim);
		
		AssetsFileLoader file = new AssetsFileLoader("mrf/chara_aura.mrf");
		MrfResource mrfresource = new MrfResource(file);
		
		renderSettings.setUseMrf(mrfresource);
		// Clear color in RGBA: full red with low green and blue, so the background is reddish.
		GL20Wrap.setClearColor(1.0f, 0.2f, 0.2f, 1);
		
		
		view = new SimpleBaseMeshView(testMesh,renderSettings);
		// The view is prepared before the camera is told to follow it.
		view.prepare();
		
		PointCamera followCamera = new PointAutoRotCamera();
		
		followCamera.setFollowView(view, 8, 0);
		CameraManager.get().setCurrentCamera(followCamera);
	}

	@Override
	protected void onUpdate(long frameTimeNanos) {
		CameraManager.get().getCurrentCamera().update();
	}

	@Override
	protected void onDraw(long frameTimeNanos) {
		testMesh.draw(renderSettings, 0, 0, 0, 0, 0, 0, 1, 1, 1,true);
	}

	@Override
	protected void onExit() {

	}

}
