/*
 * Builds a check request from a fixed prefix, the local player id and active character id, then
 * the target character id after "&". It parses the reply into a join flag and a character id. The
 * base class receives the request and expected reply head through init and later calls
 * parseResponse; callers then read the two getters.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class CheckGuildJoinWaitingAPCommand extends DeathlandWaitingAPCommand
{
	private static final String COMMAND = "UPGU#TAG#";
	private static final String RESPONSE_HEAD = COMMAND;

	/**
	 * Stays false unless a successful reply is parsed, and becomes true only when the first data
	 * value is 0.
	 */
	private boolean guildJoin = false;			// はいれる
	private long characterId = 0;

	public CheckGuildJoinWaitingAPCommand(long charaId)
	{
		super();

		final String totalCommand = COMMAND +
			User.getLocalUser().getMmoPlayerID() +
					"," +
			UserFacade.get().getLocalUser().getUsingCharacter().getId() +
					"&" +
			charaId;
		this.init( totalCommand ,RESPONSE_HEAD );
	}

	@Override protected boolean parseResponse( String response )
	{
		boolean result = false;

		if ( LogUtil.isEnable() ) LogUtil.logw( "CheckGuildJoinWaitingAPCommand", "CheckGuildJoinWaitingAPCommand() response = "+response );

		// The reply must begin with the prefix that was sent; stripping it leaves a single status
		// digit at index 0.
		response = response.substring(RESPONSE_HEAD.length());
		int responseCode = Integer.parseInt(response.substring(0, 1));
		//エラーコードがあった場合
		if (responseCode != 0)
		{
			if (LogUtil.isEnable()) {
				LogUtil.logw("CheckGuildJoinWaitingAPCommand", "CheckGuildJoinWaitingAPCommand() responseCode = " + response);
			}
		}
		else
		{
			// 0,(キャラクターID) or  1 の形式
			String message = response.substring(2);

			if ( LogUtil.isEnable() ) LogUtil.logw( "CheckGuildJoinWaitingAPCommand", "parseResponse() message="+message );


			// substring(2) dropped the status digit and its separator, and exactly two values are
			// required: "0,34" gives guildJoin true and characterId 34, while "1" alone is
			// rejected and leaves both fields unchanged.
			String[] values = message.split(",");
			if(values.length == 2)
			{
				guildJoin = ((Integer.parseInt( values[0] ) == 0) ? true : false);

				characterId = Long.parseLong( values[1] );

				result = true;
			}
			else
			{
				if ( LogUtil.isEnable() ) LogUtil.loge( "CheckGuildJoinWaitingAPCommand", "[Error] values.length must be 2. values.length = " + values.length );
			}
		}

		return result;
	}

	public boolean isGuildJoin()
	{
		return guildJoin;
	}

	/**
	 * 処理実行したキャラクターID（レスポンスエラーの場合は0）
	 * @return
	 */
	public long getCharacterId()
	{
		return characterId;
	}

}
