/*
 * Per-frame automatic targeting singleton. While enabled and the area is ready, update either
 * keeps picking the nearest target within five units, or, unless the player has locked a touch
 * target, drops a target that has left the screen and switches into auto mode once no target is
 * set. The candidate search walks the current area's targets with a GetAutoTargettableProcess
 * centred on the local player's character.
 */
package com.veldevo.deathland.ui.touchtarget;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Vector3F;

public class AutoTargetter {

	private static AutoTargetter self = new AutoTargetter();
	
	private boolean enabled = false;
	
	private boolean autoTarget = false;
	
	private AutoTargetter() {}
	
	public static AutoTargetter get() {
		return self;
	}
	
	public void setEnabled(boolean e) {
		enabled = e;
		if(LogUtil.isEnable()) {
			LogUtil.logw("AutoTargetter.setEnabled", "enabled = " + enabled);
		}
	}
	
	public void disableAutotarget() {
		autoTarget = false;
	}
	
	/**
	 * Auto mode stays on until disableAutotarget is called, and while it is on, the off-screen
	 * check and the touch-lock test are skipped.
	 */
	public void update() {
		if(enabled) {
			if(AreaTransitionManager.get().isAreaReady()) {
				if(autoTarget) {
					autoTarget();
				} else if(!GameUIManager.get().isTouchedTargetLock()) {
					checkCurrentTarget();
					if(GameUIManager.get().getTouchTarget() == null) {
						autoTarget = true;
						autoTarget();
					}	
				}
			}
		}
	}
	
	/**
	 * Reused buffer for the projected screen x, y and depth of the current target.
	 */
	private float[] targetPos = new float[3];
	
	private void checkCurrentTarget() {
		TouchTarget t = GameUIManager.get().getTouchTarget();
		if(t != null) {
			Vector3F pos = t.getPosition();
			GL20Wrap.project3DPointToScreenCoordinates(pos.getX(), pos.getY(), pos.getZ(), targetPos);
			// The target is dropped when x lies outside [0, width), y outside [0, height) or depth
			// outside [0, 1), and any one of these is enough.
			if(targetPos[0] < 0 || targetPos[0] >= VirtualManager.get().getScreenWidth()) {
				GameUIManager.get().unsetTouchTarget();
			} else if(targetPos[1] < 0 || targetPos[1] >= VirtualManager.get().getScreenHeight()) {
				GameUIManager.get().unsetTouchTarget();
			} else if(targetPos[2] < 0 || targetPos[2] >= 1) {
				GameUIManager.get().unsetTouchTarget();
			}
		}
	}
	
	private void autoTarget() {
		TouchTarget t = getTarget(5);
		
		if(t != null) {
			// Only non-enemy targets are set here, always with the NPC marker, so an enemy found
			// nearest leaves the current target unchanged.
			if(t.getTargetType() != TouchTarget.TouchTargetType.TARGET_ENEMY) {
				GameUIManager.get().setTouchTarget(t, TouchTargetDisplayer.MARKER_TYPE.MARKER_NPC);
			}
		}
	}
	
	private TouchTarget getTarget(float radius) {
		DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
		Vector3F position = User.getLocalUser().getPlayingCharacter().getContentView().getPosition();
		
		GetAutoTargettableProcess process = new GetAutoTargettableProcess(radius, position);
		
		area.processAllValidAndAliveTargets(process, false, false);
		
		return process.getNearestTarget();
	}
	
	/**
	 * Like getTarget, but the area is asked only for its enemy targets.
	 */
	public TouchTarget getTargetScreenOutSide(float radius) {
		DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
		Vector3F position = User.getLocalUser().getPlayingCharacter().getContentView().getPosition();
		
		GetAutoTargettableProcess process = new GetAutoTargettableProcess(radius, position);
		
		area.processEnemyValidAndAliveTargets(process, true);
		
		return process.getNearestTarget();
	}
}
