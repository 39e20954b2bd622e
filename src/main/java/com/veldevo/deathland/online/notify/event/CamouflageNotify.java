/*
 * Starts a camouflage (stealth distortion) effect on one enemy. The call comes in from the world,
 * goes to its current area, and finds the enemy by monsterID. It then takes that enemy's content
 * view and asks it to start the effect with the stored duration and distortion factor. An unknown
 * enemy or a missing view is logged when logging is on and goes no further; the user and player
 * routes do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * カモフラージュ・ステルスの表示開始・終了を通知するクラスです。
 *
 */
public class CamouflageNotify implements NotifyEvent
{
	private final int monsterID;
	private final float distortFactor;
	private final int duration;
	
	public CamouflageNotify(int monsterID, float distortFactor, int duration)
	{
		this.monsterID = monsterID;
		this.distortFactor = distortFactor;
		this.duration = duration;
	}
	
	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.area.Area)
	 */
	@Override
	public void notify(Area area) 
	{
		// The area search can return null if this area has no enemy with the id sent by the
		// server; that case is only logged.
		EnemyCharacter tgtEnemy = area.searchEnemyByID(monsterID, true, true);
		if(tgtEnemy == null)
		{
			if(LogUtil.isEnable())
			{
				LogUtil.loge(this.getClass().getSimpleName(), "Unkown enemy ID from AP server for this area!! " + monsterID);
			}
		}
		else
		{
			notify(tgtEnemy);
		}
		
	}

	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.user.User)
	 */
	@Override
	public void notify(User user) 
	{
		// non-op
	}

	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.character.PlayerCharacter)
	 */
	@Override
	public void notify(PlayerCharacter character) 
	{
		// non-op
	}

	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.character.EnemyCharacter)
	 */
	@Override
	public void notify(EnemyCharacter enemy) 
	{
		// A found enemy may still have no content view; startCamouflage is reached only when one
		// exists.
		CharacterView view = enemy.getContentView();
		
		if(view == null)
		{
			if(LogUtil.isEnable())
			{
				LogUtil.loge(this.getClass().getSimpleName(), "enemy " + monsterID + " has no view!!");
			}
		}
		else
		{
			notify(view);
		}
	}

	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.character.CharacterView)
	 */
	@Override
	public void notify(CharacterView characterView) 
	{
		// The view must be an EnemyView or this cast throws ClassCastException. Duration goes
		// first and the factor second, the reverse of the constructor's order.
		EnemyView view = (EnemyView)characterView;
		view.startCamouflage(duration, distortFactor);
	}

	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.online.notify.NotifyEvent#notify(com.veldevo.mmoframework.area.World)
	 */
	@Override
	public void notify(World world) 
	{
		notify(world.getCurrentArea());
	}

}
