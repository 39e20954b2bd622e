/*
 * Asks the server to dissolve a guild and, on success, clears the locally held guild. The
 * constructor builds "player,character&guild,guildUser" and passes it to init with the reply
 * prefix. parseResponse reads the first digit after the prefix. When that digit is 0, it parses
 * the rest of the body as an integer, logs it, and then resets GuildManager and destroys its
 * guild.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GuildDissolutionAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPGU#DISGD#";
	private static final String RESPONSE_HEAD = "UPGU#DISGD#";

	/**
	 * ギルド解散リクエスト送信
	 */
	public GuildDissolutionAPCommand(long guildId,long guildUserId) {
		super();
		final String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() +
				"&" + guildId +
				"," + guildUserId;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {

		boolean success = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw("GuildDissolutionAPCommand", "GuildDissolutionAPCommand.parseResponse() response = " + response);
		}

		final String responseBody = response.substring(RESPONSE_HEAD.length());
		final int responseCode = Integer.parseInt(responseBody.substring(0, 1));
		// A nonzero code returns false and leaves GuildManager as it was.
		if (responseCode != 0) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("GuildDissolutionAPCommand", "GuildDissolutionAPCommand.parseResponse() responseCode = " + responseCode);
			}
		} else {
			// The text from index 2 on follows the digit and its separator. For example, "0,42"
			// gives the message "42" and an applyId of 42. A non-numeric message makes parseInt
			// throw before any guild state is cleared.
			final String message = responseBody.substring(2);
			if (LogUtil.isEnable()) {
				LogUtil.logw("GuildDissolutionAPCommand", "parseResponse() message=" + message);
			}
			final int applyId = Integer.parseInt(message);
			if (LogUtil.isEnable()) {
				LogUtil.logw("GuildDissolutionAPCommand", "parseResponse() applyId=" + applyId);
			}

			// Local guild state is cleared only after the reply has parsed, and reset runs before
			// destroyGuild.
			GuildManager.get().reset();
			GuildManager.get().destroyGuild();

			success = true;
		}

		return success;
	}

}
