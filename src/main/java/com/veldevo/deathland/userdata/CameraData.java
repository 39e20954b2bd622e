/*
 * Serializable camera settings kept as two angle-and-mode pairs, one for normal maps and one for
 * combat maps. setCameraData chooses the pair by a flag. The mode getters replace a stored Default
 * mode with each pair's own fallback.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.io.Serializable;

/**
 * カメラ管理用保存データ
 *
 */
public class CameraData implements Serializable {
	private float yAngle = 0.0f;
	private float combatYAngle = 0.0f;
	private Camera.CameraMode cameraMode = Camera.CameraMode.Zoom;
	private Camera.CameraMode combatCameraMode = Camera.CameraMode.HighAngle;

	/**
	 * Overrides the field initialisers with CameraManager values: the normal angle starts at the
	 * minimum y angle, the combat angle at the default one.
	 */
	public CameraData() {
		yAngle = CameraManager.get().getMinYAngle();
		combatYAngle = CameraManager.get().getDefaultYAngle();
		cameraMode = Camera.CameraMode.Zoom;
		combatCameraMode = Camera.CameraMode.HighAngle;
	}

	public float getYAngle() {
		return yAngle;
	}
	public float getCombatYAngle() {
		return combatYAngle;
	}
	/**
	 * Writes the fallback back into the field, so once a stored Default has been read it stays
	 * Zoom.
	 */
	public Camera.CameraMode getCameraMode() {
		if (cameraMode == Camera.CameraMode.Default) {
			cameraMode = Camera.CameraMode.Zoom;
		}
		return cameraMode;
	}
	public Camera.CameraMode getCombatCameraMode() {
		// Same normalisation as the normal mode, but the combat fallback is HighAngle.
		if (combatCameraMode == Camera.CameraMode.Default) {
			combatCameraMode = Camera.CameraMode.HighAngle;
		}
		return combatCameraMode;
	}

	public void setCameraData(final float angle, final Camera.CameraMode cameraMode,
			final boolean isCombatMap) {
		// isCombatMap false updates only the normal pair and true updates only the combat pair;
		// the other pair is left untouched.
		if (!isCombatMap) {
			yAngle = angle;
			this.cameraMode = cameraMode;
		} else {
			combatYAngle = angle;
			combatCameraMode = cameraMode;
		}
		if (LogUtil.isEnable()) {
			LogUtil.logv(this.getClass().getSimpleName(), "setCameraData() isCombatMap:"
					+ isCombatMap + ", angle:"
					+ angle + ", cameraMode:" + cameraMode.toString());
		}
	}
}
