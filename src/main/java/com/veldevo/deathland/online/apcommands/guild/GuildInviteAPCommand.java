/*
 * Sends an invitation for one character to join a guild. The only result is whether the first
 * digit after the reply prefix is 0. On failure it logs the whole reply body rather than the
 * parsed code.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GuildInviteAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPGU#INVCH#";
	private static final String RESPONSE_HEAD = "UPGU#INVCH#";

	/**
	 * ギルド招待リクエスト送信
	 * @param charaId 招待するキャラクターID
	 * @param guildId ギルドID
	 */
	public GuildInviteAPCommand(final long charaId, final long guildId) {
		super();
		// The request has the shape "player,character&charaId,guildId", the invitee first and then
		// the guild.
		final String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() +
				"&" + charaId +
				"," + guildId;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {

		boolean success = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw("GuildInviteAPCommand", "GuildInviteAPCommand() response = " + response);
		}

		final String responseBody = response.substring(RESPONSE_HEAD.length());
		// Nothing after the first digit is parsed, so no local state changes in either case.
		final int responseCode = Integer.parseInt(responseBody.substring(0, 1));
		if (responseCode != 0) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("GuildInviteAPCommand", "GuildInviteAPCommand() responseCode = " + responseBody);
			}
		} else {
			success = true;
		}

		return success;
	}
}
