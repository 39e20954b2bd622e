/*
 * Supplies the game's NKS scripting hooks: default enter and exit handles built as parse trees,
 * the area-move command, and the 3D script world. createNK3DWorld seeds the world's camera, focus
 * and actors from the current framework camera and area. It also registers a listener that pushes
 * later script-side camera, actor and fader changes back into CameraManager, the area objects and
 * Fader. Both the seeding and the listener read these shared singletons, so a current world, area
 * and camera are needed when the world is created and while it runs.
 */
package com.veldevo.deathland.nks;

import com.veldevo.deathland.nks.command.AREA_MOVE;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.DefaultCamera;
import com.veldevo.mmoframework.gl3d.sprite.Fader;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.NKSFactory;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.engine.nks3d.NK3DListener;
import com.veldevo.nks.engine.nks3d.NK3DWorld;
import com.veldevo.nks.engine.nks3d.NKActor;
import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.nks.engine.nks3d.NKCameraFocus;
import com.veldevo.nks.engine.nks3d.NKFader;
import com.veldevo.nks.language.parsetree.Command;
import com.veldevo.nks.language.parsetree.CommandList;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.FunctionParameter;
import com.veldevo.nks.language.parsetree.FunctionParameterVal;
import com.veldevo.nks.language.parsetree.nko.BoolConstantExp;
import com.veldevo.nks.language.parsetree.nko.Condition;
import com.veldevo.nks.language.parsetree.nko.ConditionedCommands;
import com.veldevo.nks.language.parsetree.nko.ConditionedCommandsList;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;

public class DLNSKFactory implements NKSFactory {
	/**
	 * Eagerly created single instance; get returns this same object every time.
	 */
	private static DLNSKFactory self = new DLNSKFactory();
	public static DLNSKFactory get() {
		return self;
	}
	/**
	 * Builds a new ONENTER handle on each call, so callers never share one tree. It holds one
	 * block guarded by a constant TRUE condition: FADEIN with argument 1, then SHOW_GAME_UI.
	 */
	@Override
	public Handle getDefaultOnEnterHandle() {
		Command showGameUi = new FunctionCall(-1, "SHOW_GAME_UI",  new ArrayList<FunctionParameter>());
		ArrayList<FunctionParameter> functionParameters = new ArrayList<FunctionParameter>();
		functionParameters.add(new FunctionParameterVal(-1, Integer.valueOf(1)));
		Command fadeIn = new FunctionCall(-1, "FADEIN",  functionParameters);
		
		ArrayList<Command> commands = new ArrayList<Command>();
		// The list order is the block's command order: fade-in comes before the UI is shown.
		commands.add(fadeIn);
		commands.add(showGameUi);
		
		ConditionedCommands condCommands = new ConditionedCommands(-1, 
				new Condition(-1, new BoolConstantExp(-1, BoolConstantExp.BooleanValue.TRUE)), 
				new CommandList(commands));
		ArrayList<ConditionedCommands> condCommandsList = new ArrayList<ConditionedCommands>();
		condCommandsList.add(condCommands);
		return new Handle(-1, HandleType.ONENTER, new ArrayList<>(), null, 
				new ConditionedCommandsList(condCommandsList));
	}
	/**
	 * Counterpart of the enter handle with type ONEXIT: HIDE_GAME_UI first, then FADEOUT with
	 * arguments 1, 0.0, 0.0, 0.0, under an always-true condition.
	 */
	@Override
	public Handle getDefaultOnExitHandle() {
		Command hideGameUi = new FunctionCall(-1, "HIDE_GAME_UI",  new ArrayList<FunctionParameter>());
		ArrayList<FunctionParameter> functionParameters = new ArrayList<FunctionParameter>();
		functionParameters.add(new FunctionParameterVal(-1, Integer.valueOf(1)));
		functionParameters.add(new FunctionParameterVal(-1, Float.valueOf(0.0f)));
		functionParameters.add(new FunctionParameterVal(-1, Float.valueOf(0.0f)));
		functionParameters.add(new FunctionParameterVal(-1, Float.valueOf(0.0f)));
		Command fadeOut = new FunctionCall(-1, "FADEOUT",  functionParameters);
		
		ArrayList<Command> commands = new ArrayList<Command>();
		commands.add(hideGameUi);
		commands.add(fadeOut);
		
		ConditionedCommands condCommands = new ConditionedCommands(-1, 
				new Condition(-1, new BoolConstantExp(-1, BoolConstantExp.BooleanValue.TRUE)), 
				new CommandList(commands));
		ArrayList<ConditionedCommands> condCommandsList = new ArrayList<ConditionedCommands>();
		condCommandsList.add(condCommands);
		return new Handle(-1, HandleType.ONEXIT, new ArrayList<>(), null, 
				new ConditionedCommandsList(condCommandsList));
	}
	/**
	 * destination is not used; the AREA_MOVE is built from the exit id alone, with true as its
	 * second argument.
	 */
	@Override
	public RunningCommand getAreaMoveCommand(Area destination, long exitMasterID) {
		return new AREA_MOVE(exitMasterID, true);
	}
	/**
	 * Each call creates a new world. The listener is attached first; then the camera and focus are
	 * copied from the current framework camera, and then one actor is added per eligible area
	 * object.
	 */
	@Override
	public NK3DWorld createNK3DWorld() {
		if(LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "createNK3DWorld");
		}
		NK3DWorld world = 
				new DLNK3DWorld(new NK3DListener() {
					
					// Puts the script camera at the position kept for the point auto-rotating
					// camera. The focus is that position with (0,0,4) added through
					// addWithAxisRotation using the kept rotation, the same offset used when
					// seeding below.
					@Override
					public void onCameraInitialize(NKCamera camera,
							NKCameraFocus cameraFocus) {
						Vector3F pos = new Vector3F(CameraManager.get().getKeepPositionOfPointAutoRotCamera());
						Vector3F rot = new Vector3F(CameraManager.get().getKeepRotationOfPointAutoRotCamera());
						camera.setPosition(pos);
						Vector3F cameraFocusPos = new Vector3F(pos);
						cameraFocusPos.addWithAxisRotation(new Vector3F(0,0,4), rot);
						cameraFocus.setPosition(cameraFocusPos);
					}
					
					// Copies the script camera position in place into the current camera's
					// position vector, only when that camera is a DefaultCamera; other camera
					// types stay unchanged and only log an error.
					@Override
					public void onCameraMoved(NKCamera camera) {
						Camera curCamera = CameraManager.get().getCurrentCamera();
						if(curCamera instanceof DefaultCamera) {
							curCamera.getPosition().set(camera.getPosition());
							if(LogUtil.isEnable()) {
								LogUtil.logi("NK3DWorld(DL)", "camera moved to " + camera.getPosition());
							}
						}else{
							if(LogUtil.isEnable()) {
								LogUtil.loge("NK3DWorld(DL)", "camera not moved because camera is not EventCamera but "+curCamera.getClass().getSimpleName());
							}
						}
					}
					
					@Override
					public void onActorMoved(NKActor actor) {
						// The lookup uses the actor's id, and each NKActor below is given the
						// object definition id. A missing object is treated as a broken invariant
						// and throws.
						AreaObject areaObject = WorldManager.get().getCurrentWorld().getCurrentArea().getObjects().get(actor.getId());
						if(areaObject == null) {
							throw new RuntimeException("Unexpected behaviour: NK3DWorld's actor not in current area: " + actor.getId());
						}
						// Position and then rotation are written to the content view, so the
						// rendered object follows the script actor.
						areaObject.getContentView().setPosition(actor.getPosition());
						areaObject.getContentView().setRotation(actor.getRotation());
					}
					
					// Framework zoom factor is the script zoom times 2.4: zoom 1.0 gives 2.4, and
					// 0.5 gives 1.2. A camera that is not a DefaultCamera is not changed.
					@Override
					public void onCameraZoomed(NKCamera camera) {
						Camera curCamera = CameraManager.get().getCurrentCamera();
						if(curCamera instanceof DefaultCamera) {
							DefaultCamera eventCamera = (DefaultCamera)curCamera;
							eventCamera.setZoomFactor(2.4f * camera.getZoom());
							if(LogUtil.isEnable()) {
								LogUtil.logi("NK3DWorld(DL)", "camera zoom to " + camera.getZoom());
							}
						}else{
							if(LogUtil.isEnable()) {
								LogUtil.loge("NK3DWorld(DL)", "camera not zoomed because camera is not EventCamera but "+curCamera.getClass().getSimpleName());
							}
						}
					}
					
					// Each rotate handler sets only its own axis of the DefaultCamera's rotation
					// and leaves the other two axes as they are.
					@Override
					public void onCameraRotateY(float rotY) {
						Camera curCamera = CameraManager.get().getCurrentCamera();
						if(curCamera instanceof DefaultCamera) {
							curCamera.getRotation().setY(rotY);
							if(LogUtil.isEnable()) {
								LogUtil.logi("NK3DWorld(DL)", "camera rotate Y to " + rotY);
							}
						}else{
							if(LogUtil.isEnable()) {
								LogUtil.loge("NK3DWorld(DL)", "camera not zoomed because camera is not EventCamera but "+curCamera.getClass().getSimpleName());
							}
						}
					}
					
					@Override
					public void onCameraRotateX(float rotX) {
						Camera curCamera = CameraManager.get().getCurrentCamera();
						if(curCamera instanceof DefaultCamera) {
							curCamera.getRotation().setX(rotX);
							if(LogUtil.isEnable()) {
								LogUtil.logi("NK3DWorld(DL)", "camera rotate X to " + rotX);
							}
						}else{
							if(LogUtil.isEnable()) {
								LogUtil.loge("NK3DWorld(DL)", "camera not zoomed because camera is not EventCamera but "+curCamera.getClass().getSimpleName());
							}
						}
					}
					
					@Override
					public void onCameraRotateZ(float rotZ) {
						Camera curCamera = CameraManager.get().getCurrentCamera();
						if(curCamera instanceof DefaultCamera) {
							curCamera.getRotation().setZ(rotZ);
							if(LogUtil.isEnable()) {
								LogUtil.logi("NK3DWorld(DL)", "camera rotate Z to " + rotZ);
							}
						}else{
							if(LogUtil.isEnable()) {
								LogUtil.loge("NK3DWorld(DL)", "camera not zoomed because camera is not EventCamera but "+curCamera.getClass().getSimpleName());
							}
						}
					}
					
					// Passes the fader colour's x, y and z and then its fade value to the Fader
					// singleton.
					@Override
					public void onFaderChanged(NKFader fader) {
						Fader.get().set(fader.getColor().x, fader.getColor().y, fader.getColor().z, fader.getFadeValue());
						
					}
					
					@Override
					public void onCameraPersChanged(NKCamera camera) {
					}
				});
		// Seeds the script camera from whichever framework camera is current. The focus uses the
		// same (0,0,4) offset with that camera's rotation as onCameraInitialize.
		Camera curCamera = CameraManager.get().getCurrentCamera();
		world.getCamera().setPosition(curCamera.getPosition());
		Vector3F cameraFocus = new Vector3F();
		cameraFocus.set(curCamera.getPosition());
		cameraFocus.addWithAxisRotation(new Vector3F(0,0,4), curCamera.getRotation());
		world.getCameraFocus().setPosition(cameraFocus);
		// Only objects with both a definition and a content view become actors, taking their id,
		// position, rotation and focus from the object.
		for(AreaObject obj :WorldManager.get().getCurrentWorld().getCurrentArea().getObjects().values()) {
			if(obj.getObjectDef() == null ||
					obj.getContentView() == null) {
				continue;
			}
			world.getActors().add(new NKActor(world, obj.getObjectDef().getId(), obj.getContentView().getPosition(), obj.getContentView().getRotation(), obj.getFocus()));
		}
		return world;
	}

}
