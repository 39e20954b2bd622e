/*
 * Approves or rejects a pending guild join request, passing flag to the server unchanged.
 * parseResponse reads the first digit after the reply prefix. When it is 0, the remaining text is
 * parsed as a long guild user ID, which is only logged. No local guild state changes, so the
 * caller learns only success or failure.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GuildJoinApprovalAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPGU#AGREE#";
	private static final String RESPONSE_HEAD = "UPGU#AGREE#";

	/**
	 * ギルド加入リクエストに対する承認/不承認
	 * @param guildUserId ギルドユーザーID
	 * @param flag 承認/不承認フラグ
	 */
	public GuildJoinApprovalAPCommand(final long guildUserId, final int flag) {
		super();
		// The request has the shape "player,character&guildUserId,flag".
		final String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() +
				"&" + guildUserId +
				"," + flag;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {

		boolean success = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw("GuildJoinApprovalAPCommand", "GuildJoinApprovalAPCommand.parseResponse() response = " + response);
		}

		final String responseBody = response.substring(RESPONSE_HEAD.length());
		final int responseCode = Integer.parseInt(responseBody.substring(0, 1));
		// A nonzero code returns false without reading any further.
		if (responseCode != 0) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("GuildJoinApprovalAPCommand", "GuildJoinApprovalAPCommand.parseResponse() responseCode = " + responseCode);
			}
		} else {
			// For example, the body "0,1234" yields the guild user ID 1234. A non-numeric
			// remainder makes parseLong throw instead of returning false.
			final String message = responseBody.substring(2);
			if (LogUtil.isEnable()) {
				LogUtil.logw("GuildJoinApprovalAPCommand", "parseResponse() message=" + message);
			}
			final long guildUserId = Long.parseLong(message);
			if (LogUtil.isEnable()) {
				LogUtil.logw("GuildJoinApprovalAPCommand", "GuildJoinApprovalAPCommand.parseResponse() guildUserId = " + guildUserId);
			}

			success = true;
		}

		return success;
	}
}
