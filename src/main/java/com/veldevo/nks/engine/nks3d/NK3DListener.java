/*
 * Callbacks that the world's camera, actors and fader invoke on changes; the rotate callbacks
 * carry only the new angle, and the rest receive the camera, actor or fader concerned.
 */
package com.veldevo.nks.engine.nks3d;

public interface NK3DListener {
	public void onCameraInitialize(NKCamera camera,NKCameraFocus focus);
	public void onCameraZoomed(NKCamera camera);
	public void onCameraPersChanged(NKCamera camera);
	public void onCameraMoved(NKCamera camera);
	public void onCameraRotateX(float value);
	public void onCameraRotateY(float value);
	public void onCameraRotateZ(float value);
	public void onActorMoved(NKActor actor);
	public void onFaderChanged(NKFader fader);
}
