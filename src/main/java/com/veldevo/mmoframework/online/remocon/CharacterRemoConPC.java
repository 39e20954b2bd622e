/*
 * Moves and turns the local player's character by editing the CharacterView's position or
 * rotation, optionally snapping moves to the current area's collision. After each moveTo, moveBy
 * or moveForwardBy call, the position, speed and heading are sent through MMO1Wrap, but
 * isRequestingTime throttles this with a per-instance timestamp to at most one send per 500 ms.
 * forceUpdatePosition sends without the throttle, and turns never send. The collision flag is
 * static, so the constructor and setCollisionAdjust change it for every instance.
 */
package com.veldevo.mmoframework.online.remocon;

import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

/**
 * PC用コントローラ。
 *
 */
public class CharacterRemoConPC implements CharacterRemoCon{

	@Weak
	protected CharacterView charaView;
	/**
	 * Time of the last throttled send in ms; starting at 0 lets the first move send at once.
	 */
	private long requestTime = 0l;
	// 位置情報を送信する最小間隔（ミリ秒）
	static final int REQUEST_INVERVAL = 500;

	public CharacterRemoConPC(CharacterView characterRoot, boolean collisionAdjust){
		this.charaView = characterRoot;
		// Writes the static flag, so creating any instance changes collision handling for all
		// existing instances too.
		CharacterRemoConPC.collisionAdjust = collisionAdjust;
	}
	
	@Override
	public void moveTo(float positionX, float positionY, float positionZ) {
		// The collision comes from the current area; when it is null the raw coordinates are used.
		AreaCollision ac = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
		if (collisionAdjust && ac != null) {
			// Only Y is replaced, by the ground height at the target; X and Z are kept as given.
			charaView.setPosition(positionX, ac.getHeight(positionX, positionY, positionZ), positionZ);
		} else {
			charaView.setPosition(positionX, positionY, positionZ);
		}
		if(isRequestingTime()){
			broadcastPositionInfo();
		}
	}
	
	@Override
	public void moveBy(float bx, float by, float bz) {
		Vector3F pos = charaView.getPosition();
		AreaCollision ac = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
		// The last argument receives the collision-adjusted end point of the sweep from the
		// current to the target position, and the next line applies it.
		if (collisionAdjust && ac != null) ac.judgeAndAdjust(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + bx, pos.getY() + by, pos.getZ() + bz, pos);
		else pos.add(bx, by, bz);
		charaView.setPosition(pos.getX(), pos.getY(), pos.getZ());
		if(isRequestingTime()){
			broadcastPositionInfo();
		}
	}

	/**
	 * Shared by every instance; see the constructor and setCollisionAdjust.
	 */
	private static boolean collisionAdjust = true;

	/**
	 * 指定した距離だけ前に進む。
	 * @param distance
	 */
	@Override
	public void moveForwardBy(float distance) {
		Vector3F pos = charaView.getPosition();
		Vector3F diffWithEnemy;
		// Rotation X is the heading in degrees: X grows with sin and Z with cos, so heading 0
		// steps along +Z and heading 90 with distance 2 gives roughly (+2, 0, 0).
		float angle = charaView.getRotation().getX();
		// This offset is added to the target only in the collision branch; the branch without
		// collision ignores it.
		diffWithEnemy = charaView.getDiffWithEnemy();

		AreaCollision ac = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
		if (ac != null && collisionAdjust) {
			Vector3F prevPos = new Vector3F(pos);
			boolean hit = ac.judgeAndAdjust(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + (float)(distance * Math.sin(Math.toRadians(angle))) + diffWithEnemy.getX(), pos.getY() + diffWithEnemy.getY(), pos.getZ() + (float)(distance * Math.cos(Math.toRadians(angle))) + diffWithEnemy.getZ(), pos);
			if (!CameraManager.get().isCameraCollisionAdjust()) {
				// Camera pitch correction, applied only when camera collision adjustment is off;
				// hit and the actual XZ distance moved feed the collision term.
				float adjustYAngleFromCollision = CameraManager.get().getAdjustYAngleFromCollision(hit, distance, pos.distanceXZ(prevPos), 2.0f);
				float adjustYAngleFromGoingDown = CameraManager.get().getAdjustYAngleFromGoingDown(pos, prevPos);
				float adjustYAngle = adjustYAngleFromCollision + adjustYAngleFromGoingDown;
				// Capped at 2.0; below the cap, a positive going-down term replaces the sum, so
				// the collision term counts only when the character is not going down.
				if (adjustYAngle > 2.0f) adjustYAngle = 2.0f;
				else if (adjustYAngleFromGoingDown > 0) adjustYAngle = adjustYAngleFromGoingDown;
				CameraManager.get().adjustYAngleOfPointAutoRotCamera(adjustYAngle, false);
			}
		} else {
			// Without collision the step is written straight into pos, with Y unchanged and no
			// enemy offset.
			pos.set(pos.getX() + (float)(distance * Math.sin(Math.toRadians(angle))), pos.getY(), pos.getZ() + (float)(distance * Math.cos(Math.toRadians(angle))));
		}
		if(isRequestingTime()){
			broadcastPositionInfo();
		}
	}
	
	@Override
	public void turnLeftBy(float angle) {
		Vector3F rot = charaView.getRotation();
		// Wraps by modulo, e.g. 350 + 20 gives 10; a negative angle can yield a negative heading.
		charaView.setRotation((rot.getX() + angle) % 360f, rot.getY(), rot.getZ());
	}

	@Override
	public void turnRightBy(float angle) {
		Vector3F rot = charaView.getRotation();
		// Adding 360 before the modulo keeps the result non-negative, e.g. 10 - 20 gives 350.
		charaView.setRotation((rot.getX() - angle + 360f) % 360f, rot.getY(), rot.getZ());
	}

	@Override
	public void turnTo(float angle) {
		Vector3F rot = charaView.getRotation();
		// The angle is stored as given, without wrapping into 0 to 360.
		charaView.setRotation(angle, rot.getY(), rot.getZ());
	}

	@Override
	public void forceUpdatePosition() {
		broadcastPositionInfo();
	}
	
	private boolean isRequestingTime() {
		long nowTime = System.currentTimeMillis();
		boolean result = false;
		// The timestamp advances only on success, and exactly 500 ms since the last send is still
		// refused.
		if(nowTime - requestTime > REQUEST_INVERVAL){
			requestTime = nowTime;
			result = true;
		}
		return result;
	}

	protected void broadcastPositionInfo() {
		// The character view can veto sending, even for forceUpdatePosition.
		if (charaView.skipBroadcastMove()) {
			return;
		}
		//プレイヤーに対してデータ転送をする場合：
		MMO1Wrap.get().requestPlayerSetPositionAngle(WorldManager.get().getCurrentWorld().getCurrentArea().getAreaId(), User.getLocalUser().getMmoPlayerID(),
				charaView.getPosition().getX(),
				charaView.getPosition().getY(), 
				charaView.getPosition().getZ(),
				charaView.getCurrentSpeed(),
				charaView.getRotation().getX(),
				MMO1Manager.get().getwParamBuilder().getWParam()
			);
	}

	/**
	 * An instance setter, but it writes the static field shared by all instances.
	 */
	public void setCollisionAdjust(boolean flg) {
		collisionAdjust = flg;
	}

	public static boolean isCollisionAdjust() {
		return collisionAdjust;
	}

}
