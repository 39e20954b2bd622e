/*
 * Sends a guild id and a quest id after the player and character ids, and parses a reply that may
 * name a guild with a clear history, its leader character and a point value. parseResponse fills
 * the fields that the getters and isHistoryExist read. A battleGuildId of 0 means no history was
 * returned.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ギルドクエストのクリア履歴があるかどうかのチェックコマンド
 */
public class CheckGuildQuestHistoryAPCommand extends DeathlandWaitingAPCommand
{
	private static final String COMMAND = "UPQE#CHKGQ#";
	private static final String RESPONSE_HEAD = COMMAND;
	// ギルドID,ギルドのリーダーのキャラクターID
	private long battleGuildId= 0L;
	private long leaderCharacterId = 0L;
	// 戦績ポイント値
	private int retirePoint = 0;

	public CheckGuildQuestHistoryAPCommand( long guildId, long questId )
	{
		super();

		final String totalCommand = COMMAND +
				User.getLocalUser().getMmoPlayerID() +
				"," +
				UserFacade.get().getLocalUser().getUsingCharacter().getId() +
				"&" +
				guildId + "," +
				questId;
		this.init( totalCommand, RESPONSE_HEAD );
	}



	@Override
	protected boolean parseResponse(String response)
	{
		// Starts true, so a zero status succeeds even when the data part is missing or short; the
		// fields then stay 0.
		boolean result = true;

		if( LogUtil.isEnable() ) LogUtil.logi( this.getClass().getSimpleName(),"CheckGuildQuestHistoryAPCommand.parseResponse() response = " + response);

		response = response.substring( RESPONSE_HEAD.length() );
		// The status is the whole segment before the first "&", so "0&55,901,30" gives guild 55,
		// leader 901 and retirePoint 30.
		final String[] data = response.split("&");
		final int responsecode = Integer.parseInt(data[0]);
		if( responsecode != 0 )
		{
			if( LogUtil.isEnable() ) LogUtil.logi( this.getClass().getSimpleName(),"CheckGuildQuestHistoryAPCommand.parseResponse() responseCode = " + responsecode + (data.length >= 2 ? ", code="+data[1] : "") );

			result = false;
		}
		else
		{
			if( data.length >= 2 )
			{
				// ギルドID,ギルドのリーダのキャラクターID(,ギルド戦績ポイント値）
				String[] guildInfo = data[1].split(",");
				if( guildInfo.length >= 2 )
				{
					battleGuildId = Long.parseLong( guildInfo[0] );
					leaderCharacterId = Long.parseLong( guildInfo[1] );
					// The third value is optional; with only two values, retirePoint keeps 0.
					if( guildInfo.length >= 3 )
					{
						retirePoint = Integer.parseInt( guildInfo[2] );
					}
				}
			}
		}

		return result;
	}

	/**
	 *　クエスト経験者が居るか？
	 */
	public boolean isHistoryExist()
	{
		// True only when a successful reply carried a nonzero first value.
		return battleGuildId != 0;
	}

	public long getBattleGuildId()
	{
		return battleGuildId;
	}

	public long getLeaderCharacterId()
	{
		return leaderCharacterId;
	}

	public int getRetirePoint()
	{
		return retirePoint;
	}
}
