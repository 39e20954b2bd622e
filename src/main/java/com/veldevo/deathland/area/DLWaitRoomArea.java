/*
 * Wait-room area for multiplayer quests. Each frame it drives the wait-room manager once the area
 * and scripts are ready. For a party member who is not the leader, it also sends a periodic check
 * command. onAreaStart resets wait-room data on the first visit for the current quest and, when
 * world divide is enabled, tells the leader this character arrived. Check-in and check-out of
 * other users post toasts.
 */
package com.veldevo.deathland.area;

import com.veldevo.deathland.online.notify.builder.WRCBuilder;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.QuestWaitRoomManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.engine.NKScriptEngine;

import java.util.Arrays;

public class DLWaitRoomArea extends DLArea
{
	/**
	 * Interval in milliseconds between wait-room check commands.
	 */
	private static final int WAIT_ROOM_CHECK_INTERVAL = 5000;
	/**
	 * The builder's command followed by '#'; waitRoomCheck appends the player id and character id,
	 * separated by a comma.
	 */
	private static final String WAIT_ROOM_CHECK_COMMAND = ( new WRCBuilder() ).getCommand() + "#";

	private boolean wmcEnabled;
	private long wmcStartTime;

	public DLWaitRoomArea( long areaId, NKScriptEngine engine )
	{
		super( areaId, engine );

		wmcStartTime = 0;
		wmcEnabled = false;
	}

	@Override
	public void onUpdate()
	{
		super.onUpdate();
		if( AreaTransitionManager.get().isAreaReady() && AreaTransitionManager.get().isNKSReady() )
		{
			QuestWaitRoomManager.get().update();
		}
		if( wmcEnabled )
		{
			waitRoomCheck();
		}
	}

	//WMCコマンドを定期的に発行する
	private void waitRoomCheck()
	{
		long curTime = System.currentTimeMillis();
		// A start time of 0 sends on the first call; after that a send needs at least 5000 ms. For
		// example, after a send at 10000 the next one goes at 15000 or later, since sends happen
		// only on frames.
		if( wmcStartTime <= 0 || ( curTime - wmcStartTime ) >= WAIT_ROOM_CHECK_INTERVAL )
		{
			wmcStartTime = curTime;
			User local = User.getLocalUser();
			String com = WAIT_ROOM_CHECK_COMMAND + local.getMmoPlayerID() + "," + local.getPlayingCharacter().getCharacterId();
			MMO1Manager.get().sendUParamCommandToAP( com );
		}
	}

	@Override
	public void onEnter()
	{
		super.onEnter();
		User local = User.getLocalUser();
		int mmoId = local.getMmoPlayerID();
		long charaId = local.getPlayingCharacter().getCharacterId();
		Party party = PartyInformation.get().getPartyFromCharaId( charaId );
		// Only a non-leader party member gets periodic checks, and this class never sets the flag
		// back to false.
		if( party != null && !party.isLeader( mmoId, charaId ) )
		{
			wmcEnabled = true;
		}
	}

	@Override
	public void onAreaStart()
	{
		super.onAreaStart();
		QuestRoomInfo info = MultiplayerQuestManager.get().getCurrentQuest();
		if( info != null )
		{
			// The came-in flag makes the reset and the leader toast happen once per quest room
			// info, not on every area start.
			if( !info.isWaitingRoomCameInFlg() )
			{
				QuestWaitRoomManager.get().resetData();

				QuestRoomInfo curRoomInfo = MultiplayerQuestManager.get().getCurrentQuest();
				if( curRoomInfo != null && curRoomInfo.isLeader() )
				{
					QuestWaitRoomManager.get().addToastMakeParty();
				}

				// Set after the reset so later starts of this area for the same quest skip it.
				info.setWaitingRoomCameInFlg( true );
			}
		}
		else
		{
			if( LogUtil.isEnable() )
			{
				LogUtil.loge( getClass().getSimpleName(), "[Error]DLWaitRoomArea currentQuest == null." );
			}
		}

		if( SystemProperties.get().isWorldDivideEnabled() )
		{
			// Here the player id is widened to long before the leader check, unlike in onEnter.
			long mmoId = User.getLocalUser().getMmoPlayerID();
			long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
			PartyInformation pi = PartyInformation.get();
			Party party = pi.getPartyFromCharaId( charaId );
			if( party != null && !party.isLeader( mmoId, charaId ) )
			{
				//notify the party leader that this character entered the wait room
				long leaderCharacterId = party.getLeaderCharaId();
				// The leader's character id is the only recipient of the notification.
				Long[] ids = new Long[1];
				ids[0] = leaderCharacterId;
				String command = "ENTERED#WAITROOM#PT#" + charaId;
				MMO1Manager.get().sendUParamCommandUid( command, Arrays.asList( ids ) );
			}
		}
	}

	@Override
	public void checkInUser( User user )
	{
		super.checkInUser( user );

		// The local user is excluded so no login toast is shown for oneself.
		if( user != null && user != User.getLocalUser() )
		{
			QuestWaitRoomManager.get().addToastUserLogin( user );
		}
	}

	@Override
	public boolean checkOutUser( User user )
	{
		// The logout toast is posted before super.checkOutUser runs, whatever that call then
		// returns.
		if( user != null && user != User.getLocalUser() )
		{
			QuestWaitRoomManager.get().addToastUserLogout( user );
		}
		return super.checkOutUser( user );
	}
}
