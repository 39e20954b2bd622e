/*
 * Requests removal of a count of one inventory entry from a guild, sending the guild id, inventory
 * id and count after the player and character ids. The request succeeds only when the reply's
 * status digit is 0.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class DeleteGuildItemAPCommand extends DeathlandWaitingAPCommand
{
	private static final String COMMAND = "UPGU#WDEL#";
	private static final String RESPONSE_HEAD = COMMAND;

	private int errorType=0;//成功していれば発生しない

	public DeleteGuildItemAPCommand(long guildId,int inventoryId,int itemNum)
	{
		super();
		String totalCommand = COMMAND +
				User.getLocalUser().getMmoPlayerID() +
						"," +
				UserFacade.get().getLocalUser().getUsingCharacter().getId() +
						"&" +
				guildId +
				"," +
				inventoryId +
				"," +
				itemNum;
		this.init( totalCommand, RESPONSE_HEAD );
	}



	@Override
	protected boolean parseResponse(String response)
	{
		boolean result = false;

		if ( LogUtil.isEnable() ) LogUtil.logw( this.getClass().getSimpleName(), "response = "+response );

		response = response.substring( RESPONSE_HEAD.length() );
		// Only the single character after the prefix is parsed as the status, and it is kept in
		// errorType, which stays 0 on success.
		String data = response.substring(0, 1);
		errorType = Integer.parseInt(data);

		if (errorType == 0)
		{
			result = true;
		}

		return result;
	}
}
