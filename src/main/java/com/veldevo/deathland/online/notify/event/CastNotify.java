/*
 * Tells a caster, either an enemy or a player's spirit, that it has cast a skill. The world call
 * goes to its current area, which sorts the caster id by unit type. Enemy ids go to
 * notify(EnemyCharacter). Spirit ids are turned back into a user id to reach that user's current
 * spirit. The user route only goes on to an empty player handler, and casters of any other type
 * get no callback.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class CastNotify implements NotifyEvent 
{
	/**
	 * Passed as is to both cast callbacks; it starts as null and nothing in this class sets it.
	 */
	Unit target = null;
	long casterID;
	long targetID;
	long skillID;
	int rankID;
	
	public CastNotify(long aCasterID, long aTargetID, long aSkillID, int aRankID)
	{
		casterID = aCasterID;
		targetID = aTargetID;
		skillID = aSkillID;
		rankID = aRankID;
	}

	@Override
	public void notify(Area area) 
	{
		if (LogUtil.isEnable())
		{
			LogUtil.logi("CastNotify", "Cast by " + casterID + " to " + targetID);
		}
		
		// これがエネミーか魂かを判断する
		DLArea.UnitType type = DLArea.getUnitType(casterID);
		// The unit type is worked out from the id value alone, before any search in the area.
		if(type == DLArea.UnitType.ENEMY)
		{
			EnemyCharacter enemy = area.searchEnemyByID(casterID, true, true);
			notify(enemy);
		}
		else if(type == DLArea.UnitType.SPIRIT)
		{
			long addId = SystemProperties.get().getSoulSpiritsAddId();
			// Spirit ids are user ids shifted by a configured offset: with an offset of 1000000,
			// caster 1000042 maps to user 42, narrowed to int.
			int aid = (int)(casterID - addId);
			User user = area.searchUser(aid);
			
			if(user != null)
			{
				DLCharacterView view = (DLCharacterView)user.getPlayingCharacter().getContentView();
				SpiritView spirit = view.getBattleSlots().getCurrentSpirit();
				
				if(spirit != null)
				{
					// The cast reaches the spirit only if the user has a spirit in the current
					// battle slot.
					spirit.onNotifyCast(skillID, target);
				}
			}
		}
	}

	@Override
	public void notify(User user) 
	{
		if (user != null)
		{
			// This goes to notify(PlayerCharacter), which is empty, so a found user gets no
			// further effect.
			notify(user.getPlayingCharacter());

		}
		else
		{
			if (LogUtil.isEnable())
			{
				LogUtil.logw("CastNotify", "User not found: " + casterID);
			}
		}
	}

	@Override
	public void notify(PlayerCharacter character) 
	{
	}

	@Override
	public void notify(EnemyCharacter enemy) 
	{
		// A search that misses (null) or an enemy not yet appeared is skipped. Otherwise it must
		// be a DLEnemyCharacter for the cast to succeed.
		if (enemy != null && enemy.isAppeared())
		{
			((DLEnemyCharacter)enemy).onNotifyCast(skillID, target);
		}
	}

	@Override
	public void notify(CharacterView characterView) 
	{
	}

	@Override
	public void notify(World world) 
	{
		notify(world.getCurrentArea());
	}

}
