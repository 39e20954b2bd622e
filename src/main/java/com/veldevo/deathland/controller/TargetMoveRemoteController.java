/*
 * Moves a remote character toward the positions the network reports, one frame at a time.
 * onNotifyPosition fills a two-slot route queue. Each update call walks toward the head point,
 * turns the character to face it and refreshes the camera. A countdown timer, not a distance
 * check, decides when the head point is reached and removed. stop and overridePosition reset the
 * queue and the timer, which is shared with update.
 */
package com.veldevo.deathland.controller;

import com.veldevo.deathland.DistanceMeter;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.EmotionManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.debug.DebugCameraManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.online.RemoteCharacterController;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.List;

/**
 * RemoteCharacterController targetmove implementation
 */
public class TargetMoveRemoteController implements RemoteCharacterController {
    private static final int MAX_NODES = 2; // maximum route nodes; once full, the last node is replaced
    /**
     * Pending destinations. Index 0 is the point being walked to now and index 1 is the newest
     * notified point. The list never holds more than MAX_NODES entries.
     */
    private List <RoutePoint> routePoints = new ArrayList <RoutePoint>();
    /**
     * Stopping distance taken off the XZ distance when the walk time is computed. Nothing in this
     * class changes it from 0.0f, so the full distance is walked.
     */
    private float goAsCloseAs = 0.0f;
    /**
     * Walk time left for the head point, counted down each frame. The value -99.0f is a sentinel
     * meaning the time has not yet been computed for the current head.
     */
    private float walkTime = -99.0f;
	
	@Override
	public void onNotifyPosition(float x, float y, float z, float speed, int type) {
        if(routePoints.size() < MAX_NODES) {
            routePoints.add(new RoutePoint(new Vector3F(x,y,z), speed));
        } else {
            routePoints.set(1, new RoutePoint(new Vector3F(x,y,z), speed));
        }
    }
	
	@Override
	public void onNotifyAngle(float angle) { // angle is ignored; facing is computed from the movement direction
	}
	
	@Override
	public void update(CharacterView characterView) {
        DLCharacterView dlCharaView = (DLCharacterView) characterView;
        // While the view is in a non-movable motion nothing changes, so the queue and the timer
        // simply wait.
        if(dlCharaView.isMovableMotion() && !routePoints.isEmpty()) {
            if (EmotionManager.get().isEnable() && EmotionManager.get().isChecking()) {
                EmotionManager.get().reset();
            }
            RoutePoint nextPoint = routePoints.get(0);
            Vector3F chaPos = characterView.getPosition();
            Vector3F dest = nextPoint.pt;
            float moveSpeed = nextPoint.sp;
            
            // The time to the point is fixed once per head point, from the start position. For
            // example, distance 10 at speed 5 gives walkTime 2. Speed 0 gives 0, so the point is
            // dropped in this same call. The animator speed is a ratio to the maximum: 3 of 6
            // gives 0.5.
            if(walkTime == -99.0f) {
                walkTime = moveSpeed == 0.0f ? 0.0f : (chaPos.distanceXZ(nextPoint.pt) - goAsCloseAs) / moveSpeed;
                dlCharaView.getCharacterAnimator().setWalkSpeed(moveSpeed / dlCharaView.getMaxMoveSpeed());
            }
            
            // Arrival is decided by the timer alone, not by the remaining distance to the point.
            if(walkTime <= 0) {
                routePoints.remove(0);
                // Restoring the sentinel makes the next update compute the walk time and animator
                // speed for the following point.
                walkTime = -99.0f;
                if(routePoints.isEmpty()) { // this point is used to remove target marker from the ground (if was touched on ground)
                    dlCharaView.getCharacterAnimator().setWalkSpeed(0.0f);
                    if(PlayerControllerManager.get().isTouchTargetMoveEnable()){
                        PlayerControllerManager.get().clearTargetMarker();
                    }
                }
            } else {
                Camera currentCamera = CameraManager.get().getCurrentCamera();
                // This is an exact class match, so subclasses of PointAutoRotCamera keep their
                // auto-switching.
                if(currentCamera != null && currentCamera.getClass() == PointAutoRotCamera.class) {
                    ((PointAutoRotCamera)currentCamera).setAutoSwitch(false);
                }
                // With t = atan2(dz, dx), the angle is 5π/2 − t, so sin gives cos t and cos gives
                // sin t. A target straight along +x (t = 0) gives ndx = moveSpeed, ndz = 0 and a
                // heading of 450 degrees.
                float newAngle = (float) (Math.PI * 2.0d - Math.atan2((dest.getZ() - chaPos.getZ()), (dest.getX() - chaPos.getX())) + Math.PI / 2.0d);  // calculate angle in radians
                float ndx = DistanceMeter.get().getFrameDistance((float)Math.sin(newAngle) * moveSpeed); // calculate where you need to go this frame
                float ndz = DistanceMeter.get().getFrameDistance((float)Math.cos(newAngle) * moveSpeed);
                characterView.setCurrentSpeed(moveSpeed);
                characterView.getRemocon().moveBy(ndx, 0.0f, ndz);
                characterView.getRemocon().turnTo((float)Math.toDegrees(newAngle));
                // Counted down by the frame time that DistanceMeter reports. The point is reached
                // after walkTime worth of frames.
                walkTime -= DistanceMeter.get().getCurrentFrameTime();

                // The camera is updated right after the move so that it follows the new position
                // in the same frame. The flag records that it has already been updated.
                if(currentCamera != null) {
                    DebugCameraManager.get().update();
                    currentCamera.update();
                    CameraManager.get().setCameraUpdated(true);
                }
            }
        }
	}

    /**
     * True while any destination remains queued, even while update is held by a non-movable
     * motion.
     */
    public boolean isMoving() {
	    return !routePoints.isEmpty();
    }

    @Override
    public void stop(CharacterView characterView){
        DLCharacterView dlCharaView = (DLCharacterView) characterView;
        dlCharaView.getCharacterAnimator().setWalkSpeed(0.0f);
        routePoints.clear();
        walkTime = -99.0f;
        if(PlayerControllerManager.get().isTouchTargetMoveEnable()){
            PlayerControllerManager.get().clearTargetMarker();
            characterView.getRemocon().forceUpdatePosition();
            characterView.update(); // reposition
        }
    }

    /**
     * Replaces the whole route with a single point. The timer is reset, so on the next update the
     * time is measured from the character's current position.
     */
    public void overridePosition(float x, float y, float z, float speed) {
	    routePoints.clear();
        walkTime = -99.0f;
        routePoints.add(new RoutePoint(new Vector3F(x,y,z), speed));
    }

    /**
     * A destination in world coordinates, paired with the speed to walk toward it.
     */
    private class RoutePoint {
	    public Vector3F pt;
	    public float sp;

	    public RoutePoint(Vector3F point, float speed) {
            pt = point;
            sp = speed;
        }
    }
}
