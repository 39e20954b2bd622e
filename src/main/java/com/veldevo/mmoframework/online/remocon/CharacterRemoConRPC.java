/*
 * Moves and turns a CharacterView locally and never sends anything over the network, so
 * forceUpdatePosition is empty. The interface's moveTo and moveBy pass false for collision, so
 * collision sweeps happen only through the four-argument overloads. Otherwise the per-instance
 * adjustHeight flag snaps Y to the ground height of the current area when one exists.
 */
package com.veldevo.mmoframework.online.remocon;

import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

public class CharacterRemoConRPC implements CharacterRemoCon{

	@Weak
	private final CharacterView charaView;
	private boolean adjustHeight;
	
	public CharacterRemoConRPC(CharacterView characterRoot, boolean adjustHeight){
		this.charaView = characterRoot;
		this.adjustHeight = adjustHeight;
	}

	@Override
	public void moveTo(float positionX, float positionY, float positionZ) {
		// Interface calls never use the collision sweep.
		moveTo(positionX, positionY, positionZ, false);
	}
	public void moveTo(float positionX, float positionY, float positionZ, boolean collisionAdjust) {
		AreaCollision areaCollision = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
		if (collisionAdjust && areaCollision != null) {
			Vector3F pos = charaView.getPosition();
			// Sweeps from the current position to the target and writes the adjusted end point
			// into pos.
			areaCollision.judgeAndAdjust(pos.getX(), pos.getY(), pos.getZ(), positionX, positionY, positionZ, pos);
		} else {
			if (adjustHeight && areaCollision != null) {
				// Ground snap replaces the given Y, keeping X and Z as given.
				charaView.setPosition(positionX, areaCollision.getHeight(positionX, positionY, positionZ), positionZ);
			} else {
				charaView.setPosition(positionX, positionY, positionZ);
			}
		}
	}

	@Override
	public void moveBy(float bx, float by, float bz) {
		moveBy(bx, by, bz, false);
	}

	public void moveBy(float bx, float by, float bz, boolean collisionAdjust) {
		Vector3F pos = charaView.getPosition();
		AreaCollision areaCollision = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
		if (collisionAdjust && areaCollision != null) {
			// Same sweep as moveTo, with the target being the current position plus the offset.
			areaCollision.judgeAndAdjust(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + bx, pos.getY() + by, pos.getZ() + bz, pos);
		} else {
			if (adjustHeight && areaCollision != null) {
				charaView.setPosition(pos.getX() + bx, areaCollision.getHeight(pos.getX() + bx, pos.getY() + by, pos.getZ() + bz), pos.getZ() + bz);
			} else {
				charaView.setPosition(pos.getX() + bx, pos.getY() + by, pos.getZ() + bz);
			}
		}
	}
	
	@Override
	public void moveForwardBy(float distance) {
		Vector3F pos = charaView.getPosition();
		float angle = charaView.getRotation().getX();
		// Same heading rule as the PC controller: heading 0 moves along +Z, 90 along +X. Unlike
		// that controller, there is no collision sweep or enemy offset here.
		float x = (float) (pos.getX() + distance * Math.sin(Math.toRadians(angle)));
		float y = pos.getY();
		float z = (float) (pos.getZ() + distance * Math.cos(Math.toRadians(angle)));

		AreaCollision ac = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
		if (adjustHeight && ac != null) {
			// Only the height is adjusted, at the new X and Z.
			y = ac.getHeight(x, y, z);
		}
		charaView.setPosition(x, y, z);
	}

	@Override
	public void turnLeftBy(float angle) {
		Vector3F rot = charaView.getRotation();
		// Wraps modulo 360; a negative angle can give a negative heading.
		charaView.setRotation((rot.getX() + angle) % 360f, rot.getY(), rot.getZ());
	}

	@Override
	public void turnRightBy(float angle) {
		Vector3F rot = charaView.getRotation();
		// Adding 360 keeps the heading non-negative, e.g. 10 turned right by 20 gives 350.
		charaView.setRotation((rot.getX() - angle + 360f) % 360f, rot.getY(), rot.getZ());
	}

	@Override
	public void turnTo(float angle) {
		Vector3F rot = charaView.getRotation();
		charaView.setRotation(angle, rot.getY(), rot.getZ());
	}

	@Override
	public void forceUpdatePosition() {
		//RPCの場合なにもしない
	}

}
