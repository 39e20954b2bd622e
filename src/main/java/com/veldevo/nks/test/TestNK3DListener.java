/*
 * Prints each camera, actor and fader change that the 3D world reports, one line per event, so a
 * test run leaves a readable trace of scene changes. Positions, colours and other values are
 * joined by string concatenation, so their format is whatever each type's toString produces.
 */
package com.veldevo.nks.test;

import com.veldevo.nks.engine.nks3d.NK3DListener;
import com.veldevo.nks.engine.nks3d.NKActor;
import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.nks.engine.nks3d.NKCameraFocus;
import com.veldevo.nks.engine.nks3d.NKFader;

public class TestNK3DListener implements NK3DListener
{

	@Override
	public void onCameraMoved(NKCamera camera)
	{
		System.out.println("Camera moved: "+camera.getPosition());

	}

	@Override
	public void onActorMoved(NKActor actor)
	{
		System.out.println("Actor moved ("+actor.getId()+") :"+actor.getPosition());

	}

	@Override
	public void onCameraZoomed(NKCamera camera)
	{
		System.out.println("Camera zoom change: "+camera.getZoom());

	}

	@Override
	public void onCameraPersChanged(NKCamera camera)
	{
		System.out.println("Camera perspective change: "+camera.getPerspective());

	}

	@Override
	public void onCameraRotateY(float y)
	{
		System.out.println("Camera y rotated: "+y);
	}

	@Override
	public void onCameraRotateX(float x)
	{
		System.out.println("Camera x rotated: "+x);
	}

	@Override
	public void onCameraRotateZ(float rotateZ)
	{
		System.out.println("Camera z rotated: "+rotateZ);
	}

	@Override
	public void onCameraInitialize(NKCamera nkCamera, NKCameraFocus nkCameraFocus)
	{
		// Prints the camera position and then the focus position, separated by a comma.
		System.out.println("Camera initialized: "+nkCamera.getPosition()+","+nkCameraFocus.getPosition());

	}

	@Override
	public void onFaderChanged(NKFader fader)
	{
		System.out.println("Fader changed: " + fader.getColor()+","+fader.getFadeValue());

	}

}
