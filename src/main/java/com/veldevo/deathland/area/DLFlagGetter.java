/*
 * Answers script flag reads with live game values taken from the quest, multiplayer quest, lobby
 * event, character and inventory managers. getFlag matches names case-insensitively and passes the
 * index on to the per-index lookups. getFlagType reports the type for the same set of names, so a
 * new flag has to be added to both methods.
 */
package com.veldevo.deathland.area;

import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.FlagsGetter;

public final class DLFlagGetter implements FlagsGetter
{
	public int getFlag( String name, int index )
	{
		// An unknown name is logged and returns 0, which a script cannot tell apart from a real 0.
		int val = 0;

		// The index is ignored for MQ_FLG, level, inventory_num and inventory_max.
		if( name.equalsIgnoreCase( "MQ_FLG" ) )
		{
			val = QuestManager.get().getMQ_FLG();
		}

		else if( name.equalsIgnoreCase( "mq_step" ) )
		{
			val = QuestManager.get().getMq_step( index );
		}
		else if( name.equalsIgnoreCase( "mq_temp" ) )
		{
			val = QuestManager.get().getMq_Temp( index );
		}
		else if( name.equalsIgnoreCase( "rq_flg" ) )
		{
			if( LogUtil.isEnable() )
			{
				// The log line calls the getter separately from the assignment below, so the
				// logged value comes from an extra lookup.
				LogUtil.logi( "NKS", "rq_flg " + index + " is " + MultiplayerQuestManager.get().getRQFlag( index ) );
			}
			val = MultiplayerQuestManager.get().getRQFlag( index );
		}
		else if( name.equalsIgnoreCase( "rq_temp" ) )
		{
			if( LogUtil.isEnable() )
			{
				LogUtil.logi( "NKS", "rq_temp " + index + " is " + MultiplayerQuestManager.get().getRQTemp( index ) );
			}
			val = MultiplayerQuestManager.get().getRQTemp( index );
		}
		else if( name.equalsIgnoreCase( "mq_target" ) )
		{
			val = QuestManager.get().getMqTarget( index );
		}
		else if( name.equalsIgnoreCase( "level" ) )
		{
			// Assumes a local user with a character in use; otherwise this chain throws.
			val = UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level();
		}
		else if( name.equalsIgnoreCase( "inventory_num" ) )
		{
			val = SuggestionManager.get().getItemSlotSize();
		}
		else if( name.equalsIgnoreCase( "inventory_max" ) )
		{
			val = UserCharacterManager.get().getHeldBagMax();
		}
		else if( name.equalsIgnoreCase( "le_step" ) )
		{
			val = LobbyEventManager.get().getStep( index );
		}
		else if( name.equalsIgnoreCase( "le_executed" ) )
		{
			// The boolean is mapped to 1 or 0 so it fits the int flag interface.
			val = LobbyEventManager.get().getExecuted( index ) ? 1 : 0;
		}
		else
		{
			if( LogUtil.isEnable() )
			{
				LogUtil.loge( "FlagGetter", "Unkown identifier in NKS: " + name );
			}
		}

		return val;
	}

	public ArgType getFlagType( String name )
	{
		if( name.equalsIgnoreCase( "MQ_FLG" ) )
			return ArgType.INT;
		else if( name.equalsIgnoreCase( "mq_step" ) )
			return ArgType.INT;
		else if( name.equalsIgnoreCase( "mq_temp" ) )
			return ArgType.INT;
		else if( name.equalsIgnoreCase( "rq_flg" ) )
			return ArgType.INT;
		else if( name.equalsIgnoreCase( "rq_temp" ) )
			return ArgType.INT;
		else if( name.equalsIgnoreCase( "mq_target" ) )
			return ArgType.INT;
		else if( name.equalsIgnoreCase( "level" ) )
			return ArgType.INT;
		else if( name.equalsIgnoreCase( "inventory_num" ) )
			return ArgType.INT;
		else if( name.equalsIgnoreCase( "inventory_max" ) )
			return ArgType.INT;
		else if( name.equalsIgnoreCase( "le_step" ) )
			return ArgType.INT;
		else if( name.equalsIgnoreCase( "le_executed" ) )
			return ArgType.INT;

		// Every recognised name is INT; any other name yields null.
		return null;
	}
}
