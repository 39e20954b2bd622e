/*
 * Turns a touch-down into a target touch or a floor touch for a subclass to handle. It first scans
 * all valid, alive targets in the current area for the nearest hit. If one is hit, the event is
 * consumed and onTargetTouch is called unless 2D markers are visible. Otherwise, when floor
 * movement is allowed and the player is alive, it ray-traces the area collision, or the plain
 * floor if there is no collision. It writes the hit into the same collisionPoint vector and passes
 * it to onFloorTouch.
 */
package com.veldevo.deathland.ui.touchtarget;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.controller.PlayerControllerManager;
import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.AreaView;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Vector3F;

public abstract class TouchTargetListener {

	/**
	 * Return true if consumed the touch event.
	 */
	public boolean onTouchDown(BsMotionEventWrap motionEvent) {
		// Never set to true; returned on every path where the touch is not handled.
		boolean touchConsumed = false;

		// まず、OpenGLのローディング中は何もしない
		if (!AreaTransitionManager.get().isAreaReady()) {
			return touchConsumed;
		}

		// Target list browser & parameter injection
		GetNearestTargetProcess tgtProcess = new GetNearestTargetProcess(motionEvent);
	
		// Browse the targets
		((DLArea)WorldManager.get().getCurrentWorld().getCurrentArea()).processAllValidAndAliveTargets(tgtProcess, true, true);

		// Did you touch a target?
		if (tgtProcess.nearestTarget != null) {

			// Event occurred!
			if (LogUtil.isEnable()) {
				LogUtil.logi("TargetTouchListener", "You touched something");
			}

			// A touched target always consumes the event, even while 2D markers are shown.
			if (!ArrowDisplayer.get().is2DMarkersVisible()) {
				onTargetTouch(tgtProcess.nearestTarget, tgtProcess.collisionPoint);
			}
			return true;
		} else if (PlayerControllerManager.get().isTouchTargetMoveEnable() &&
				PlayerControllerManager.get().isTouchableFloor() &&
				motionEvent.getPointerCount() == 1 &&
				!ArrowDisplayer.get().is2DMarkersVisible() &&
				OptionsManager.get().getOptions().isEnableTouchMove()) {
			
			// 自キャラ死亡時なら無視
			boolean isDead = false;
			// With no character or no theater, isDead stays false and the floor move goes ahead.
			DLStandardCharacter userChar = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();
			if (userChar != null && userChar.getTheater() != null) {
				isDead = userChar.getTheater().isDead();
			}
			if (!isDead) {
				boolean success = false;
				
				// Use the area collision if there is one, otherwise the plain floor
				Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
				// Each link is null-checked; if any of area, view or collision is missing, the
				// plain floor ray trace is used.
				AreaView av = null;
				AreaCollision ac = null;
				if (area != null) {
					av = area.getContentView();
				} 
				if (av != null) {
					ac = av.getAreaCollision();
				}	
				if (ac != null) {
					// A hit writes the world position into tgtProcess.collisionPoint, which is
					// then handed to onFloorTouch.
					if (ac.rayTrace(motionEvent.getX(), motionEvent.getY(), tgtProcess.collisionPoint)) {
						if (LogUtil.isEnable()) {
							LogUtil.logi("TargetTouchListener", "You touched floor. x=" + tgtProcess.collisionPoint.getX() + ", y=" + tgtProcess.collisionPoint.getY() + ", z=" + tgtProcess.collisionPoint.getZ());
						}
						success = true;					
					}
				} else {
					if (GL20Wrap.rayTraceFloorCollision(motionEvent.getX(), motionEvent.getY(), tgtProcess.collisionPoint)) {
						if (LogUtil.isEnable()) {
							LogUtil.logi("TargetTouchListener", "You touched floor. x=" + tgtProcess.collisionPoint.getX() + ", y=" + tgtProcess.collisionPoint.getY() + ", z=" + tgtProcess.collisionPoint.getZ());
						}
						success = true;					
					}
				}
				// A missed ray trace falls through to the unconsumed return below.
				if (success) {					
					onFloorTouch(tgtProcess.collisionPoint);
					return true;
				}				
			}
		}

		// Event not consumed
		if (LogUtil.isEnable()) {
			LogUtil.logi("TargetTouchListener", "You touched nothing.");
		}

		return touchConsumed;
	}

	/**
	 * Subclass callbacks; onTouchDown does not read their boolean results.
	 */
	public abstract boolean onTargetTouch(TouchTarget target, Vector3F collisionPoint);
	public abstract boolean onFloorTouch(Vector3F collisionPoint);
}
