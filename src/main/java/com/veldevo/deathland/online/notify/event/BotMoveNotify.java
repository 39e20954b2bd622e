/*
 * Moves the remote-controlled view of one player to a position pushed from the server. The world
 * call goes to its current area, which looks up the user by unitId, then follows that user's
 * playing character to its view and the view's remote controller. A missing user stops quietly,
 * while a missing view or controller is logged as an error when logging is on and then dropped.
 * The enemy route does nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.controller.NotifyPositionType;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.RemoteCharacterController;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class BotMoveNotify implements NotifyEvent
{
	int uid;
	int aid;
	
	int unitId;
	float x;
	float z;
	float angle;
	float speed;
	
	/**
	 * Callers pass unitId first, then aid and uid, then the position values; the field order
	 * differs from this parameter order.
	 */
	public BotMoveNotify(int unitId, int aid, int uid, float x, float z, float angle, float speed)
	{
		this.aid = aid;
		this.uid = uid;
		this.x = x;
		this.z = z;
		this.angle = angle;
		this.speed = speed;
		this.unitId = unitId;
	}
	
	@Override
	public void notify(Area area)
	{
		// The user is found by unitId, not by uid; a miss returns null, which notify(User)
		// ignores.
		User user = area.searchUser(this.unitId);
		
		notify(user);
	}

	@Override
	public void notify(User user)
	{
		if (user != null)
		{
			notify(user.getPlayingCharacter());
		}
	}

	@Override
	public void notify(PlayerCharacter character)
	{
		notify(character.getContentView());
	}

	@Override
	public void notify(EnemyCharacter enemy)
	{
		// TODO 01: 敵の位置（ボットなど）
	}

	
	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.character.CharacterView)
	 */
	@Override
	public void notify(CharacterView characterView)
	{
		if (characterView == null)
		{
			if (LogUtil.isEnable())
			{
				LogUtil.loge(this.getClass().getSimpleName(), "error: characterView is null");
			}
			
			return;
		}
		
		RemoteCharacterController remoteCharacterController = characterView.getRemoteCharacterController();
		
		if (remoteCharacterController == null)
		{
			if (LogUtil.isEnable())
			{
				LogUtil.loge(this.getClass().getSimpleName(), "error: remoteCharacterController is null");
			}
			
			return;
		}

		// The event carries only x and z, so the height is taken from the view's own current
		// position; the speed is forwarded and the position type is always NORMAL.
		remoteCharacterController.onNotifyPosition(this.x, characterView.getPosition().getY(), this.z, this.speed, NotifyPositionType.NORMAL.getValue());

	}

	@Override
	public void notify(World world)
	{
		notify(world.getCurrentArea());
	}

}
