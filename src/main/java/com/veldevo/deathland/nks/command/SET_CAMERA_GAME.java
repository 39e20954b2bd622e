/*
 * Moves the script's 3D camera to the game camera's position at zoom 1.0. It places the camera
 * focus at a point derived from that position and the game camera's rotation. It takes no
 * arguments.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.Vector3F;

public class SET_CAMERA_GAME extends RunningCommandInstant {

	@Override
	protected void runEffect() {
		// The cast requires the current world to be a WorldOne; otherwise it throws
		// ClassCastException.
		Camera camera = ((WorldOne)WorldManager.get().getCurrentWorld()).getGameCamera();
		getScriptEngine().getNk3dWorld().getCamera().enableFocusing();
		getScriptEngine().getNk3dWorld().getCamera().moveTo(camera.getPosition());
		getScriptEngine().getNk3dWorld().getCamera().zoomTo(1.0f);
		Vector3F cameraFocus = new Vector3F();
		// The focus starts as a copy of the camera position, so the (0, 0, 4) offset, applied with
		// the camera's rotation, lands relative to the camera, not the origin.
		cameraFocus.set(camera.getPosition());
		cameraFocus.addWithAxisRotation(new Vector3F(0.0f, 0.0f, 4.0f), camera.getRotation());
		getScriptEngine().getNk3dWorld().getCameraFocus().moveTo(cameraFocus);
	}

	@Override
	public void buildFrom(FunctionCall p_fcall,
			NKScriptSet p_scriptSet) {
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall p_fcall,
			NKScriptSet p_scriptSet, SemanticCheckResult p_result) {
	}
}
