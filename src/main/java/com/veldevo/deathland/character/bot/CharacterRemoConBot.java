/*
 * Drives a character view for a bot. Each move snaps height to the current area's terrain
 * collision when one exists, and sends the position over the MMO broadcast channel.
 * isRequestingTime limits move broadcasts to one every REQUEST_INVERVAL milliseconds. Turns change
 * only the rotation and never broadcast, while forceUpdatePosition broadcasts with no interval
 * check, though still subject to skipBroadcastMove.
 */
package com.veldevo.deathland.character.bot;

import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.remocon.CharacterRemoCon;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

public class CharacterRemoConBot implements CharacterRemoCon {

	/**
	 * Compared with a strict greater-than, so at least 501 ms must pass between broadcasts.
	 */
	static final int REQUEST_INVERVAL = 500; // request interval in millisec
	/**
	 * Starting at 0 makes the first move after construction broadcast.
	 */
	private long requestTime = 0;
	/**
	 * J2ObjC annotation making this a weak reference in the translated Objective-C code.
	 */
	@Weak
	protected CharacterView charaView;

	public CharacterRemoConBot(final DLCharacterView characterView) {
		charaView = characterView;
	}

	protected void broadcastPositionInfo() {
		if (charaView.skipBroadcastMove() == false) {
			// Payload is "B#" followed by player ID, X and Z times 100, yaw and speed, all cast to
			// int. For example, X 1.234 is sent as 123; Y is not sent.
			MMO1Manager.get().broadcastUParamCommand("B#" + ((DLStandardCharacter)charaView.getParentCharacter()).getMMOPlayerID() + ","+(int)(charaView.getPosition().getX()*100)+","+(int)(charaView.getPosition().getZ()*100)+","+(int)charaView.getRotation().getX()+","+(int)charaView.getCurrentSpeed()
					, false);
		}
	}

	@Override
	public void moveTo(float x, float y, float z) {
		//地形調整
		AreaCollision ac = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
		if (ac != null) {
			// The given y is passed to getHeight, and the terrain height it returns is stored
			// instead of y.
			charaView.setPosition(x, ac.getHeight( x, y, z), z);
		} else {
			charaView.setPosition(x, y, z);
		}
		if (isRequestingTime()) {
			broadcastPositionInfo();
		}
	}

	@Override
	public void moveBy(float x, float y, float z) {
		Vector3F pos = charaView.getPosition();
		//地形調整
		AreaCollision ac = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
		if (ac != null) {
			// Offsets are added to the current position, and the resulting height comes from the
			// terrain rather than from pos.getY() + y.
			charaView.setPosition( pos.getX() + x, ac.getHeight( pos.getX()+ x, pos.getY()+ y, pos.getZ()+ z) , pos.getZ() + z);
		} else {
			charaView.setPosition( pos.getX() + x, pos.getY() + y, pos.getZ() + z);
		}
		if (isRequestingTime()) {
			broadcastPositionInfo();
		}
	}

	@Override
	public void moveForwardBy(float distance) {
		Vector3F pos = charaView.getPosition();
		float angle = charaView.getRotation().getX();
		// Rotation X is a yaw in degrees: 0 moves along +Z and 90 along +X. For example, distance
		// 2 at 90 adds 2 to X and about 0 to Z.
		float newX = (float)(pos.getX() + distance * Math.sin( Math.toRadians( angle )));
		float posY =pos.getY();
		float newZ = (float)(pos.getZ() + distance * Math.cos( Math.toRadians( angle )));

		//地形調整
		AreaCollision ac = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
		if (ac != null) {
			posY = ac.getHeight( newX, posY, newZ) ;
		}

		charaView.setPosition( newX  , posY , newZ);

		if (isRequestingTime()) {
			broadcastPositionInfo();
		}
	}

	@Override
	public void turnLeftBy(float angle) {
		Vector3F rot = charaView.getRotation();
		// Java's % keeps the sign of the left operand: 350 + 20 gives 10, but 10 + (-30) gives
		// -20.
		charaView.setRotation( (rot.getX() + angle)%360, rot.getY(), rot.getZ());
	}

	@Override
	public void turnRightBy(float angle) {
		Vector3F rot = charaView.getRotation();
		// Adding 360 keeps the result non-negative for angles up to the current yaw plus 360. For
		// example, 10 - 30 + 360 = 340.
		charaView.setRotation( (rot.getX() - angle + 360)%360, rot.getY(), rot.getZ()) ;
	}

	@Override
	public void turnTo(float angle) {
		Vector3F rot = charaView.getRotation();
		// Sets the yaw as given, with no wrap into 0..360.
		charaView.setRotation( angle, rot.getY(), rot.getZ());
	}

	@Override
	public void forceUpdatePosition() {
		broadcastPositionInfo();
	}

	/**
	 * 時間間隔を満たしているかどうかを返す
	 * 本メソッドをコールすると、時刻を保存するため
	 * 連続でコールすることはできない。
	 * @return 前回の送信から間隔が経過していればtrue
	 */
	private boolean isRequestingTime() {
		// Only a true result stores the time; a false result leaves the window running, so calls
		// made in between do not delay the next broadcast.
		long nowTime = System.currentTimeMillis();
		boolean requested = (nowTime - requestTime > REQUEST_INVERVAL);
		if (requested) {
			requestTime = nowTime;
		}
		return (requested);
	}
}
