/*
 * Relays a server-sent enemy movement to the matching enemy in the current area. A World delivery
 * goes to the current area, which looks up the enemy by monsterID and passes it on. The enemy
 * delivery passes on the enemy's content view, whose remote controller gets the new x, z, speed
 * and type. The User and PlayerCharacter deliveries do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.controller.NotifyPositionType;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class EnemyMoveNotify implements NotifyEvent {
	private final int aid;
	private final int uid;
	private final float x;
	private final float z;
	private final float angle;
	private final float speed;
	private final int monsterID;
	/**
	 * Sent to the controller as its integer value, so the controller sees only the number and not
	 * the enum.
	 */
	private final NotifyPositionType type;

	public EnemyMoveNotify(int monsterID, int aid, int uid, float x, float z, float angle, float speed, NotifyPositionType type) {
		super();
		this.aid = aid;
		this.uid = uid;
		this.x = x;
		this.z = z;
		this.angle = angle;
		this.speed = speed;
		this.monsterID = monsterID;
		this.type = type;
	}
	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.area.Area)
	 */
	@Override
	public void notify(Area area) {
		// A miss means no enemy with this ID exists in the area, so the move is logged and
		// dropped; it is not kept for a later retry.
		EnemyCharacter tgtEnemy = area.searchEnemyByID(monsterID, true, true);
		if (tgtEnemy == null) {
			if (LogUtil.isEnable())
				LogUtil.loge("EnemyMoveNotify", "Unkown enemy ID from AP server for this area!! " + monsterID);
			return;
		}
		notify(tgtEnemy);
	}
	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.user.User)
	 */
	@Override
	public void notify(User user) {

	}
	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.character.PlayerCharacter)
	 */
	@Override
	public void notify(PlayerCharacter character) {

	}
	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.character.EnemyCharacter)
	 */
	@Override
	public void notify(EnemyCharacter enemy) {
		// The move is applied to the enemy's content view rather than to the enemy object.
		notify(enemy.getContentView());
	}
	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.character.CharacterView)
	 */
	@Override
	public void notify(CharacterView characterView) {
		// The notification carries only x and z, so the height is read from the view's current
		// position and the enemy keeps its present y.
		float y = characterView.getPosition().getY();
		characterView.getRemoteCharacterController().onNotifyPosition(x, y, z, speed, type.getValue());
	}
	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.area.World)
	 */
	@Override
	public void notify(World world) {
		// Only the current area is searched, so a move for an enemy in any other area is dropped
		// at the lookup above.
		notify(world.getCurrentArea());
	}
}
