/*
 * Withdraws a pending guild join request by its ID. On failure, parseResponse looks for a second
 * comma-separated field and sets offerCanceled when it equals 1021. On success, it parses the rest
 * of the body as an integer and then resets GuildManager and destroys its guild, as the
 * dissolution command does. Callers check isOfferCanceled after a failed request to tell a request
 * that was already withdrawn from other errors.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GuildJoinCancelRequestAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPGU#CANOF#";
	private static final String RESPONSE_HEAD = "UPGU#CANOF#";

	/**
	 * ギルド加入リクエスト取り消し
	 */
	public GuildJoinCancelRequestAPCommand(long requestId) {
		super();
		// The request has the shape "player,character&requestId".
		final String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() +
				"&" + requestId;
		init(totalCommand, RESPONSE_HEAD);
	}
	private final int ERROR_OFFER_CANCELED = 1021; //指定されたＩＤのリクエストは既にキャンセルされています。
	/**
	 * This becomes true only when a failed reply carries error ID 1021, and it is never cleared
	 * afterwards.
	 */
	private boolean offerCanceled = false; //指定されたＩＤのリクエストは既にキャンセルされています。

	@Override
	protected boolean parseResponse(String response) {

		boolean success = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw("GuildJoinCancelRequestAPCommand", "GuildWithdrawalAPCommand.parseResponse() response = " + response);
		}

		final String responseBody = response.substring(RESPONSE_HEAD.length());
		final int responseCode = Integer.parseInt(responseBody.substring(0, 1));
		if (responseCode != 0) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("GuildJoinCancelRequestAPCommand", "GuildWithdrawalAPCommand.parseResponse() responseCode = " + responseCode);
			}
			// For example, "1,1021" splits into "1" and "1021" and sets the flag. A bare "1" has
			// no second field, so the flag stays false.
			final String[] responsResult = responseBody.split(",");
			if(responsResult.length >= 2) {
				final int errorId = Integer.parseInt(responsResult[1]);
				if(errorId == ERROR_OFFER_CANCELED) {
					offerCanceled = true;
				}
			}
		} else {
			final String message = responseBody.substring(2);
			if (LogUtil.isEnable()) {
				LogUtil.logw("GuildJoinCancelRequestAPCommand", "parseResponse() message=" + message);
			}
			final int applyId = Integer.parseInt(message);
			if (LogUtil.isEnable()) {
				LogUtil.logw("GuildJoinCancelRequestAPCommand", "parseResponse() applyId=" + applyId);
			}

			// Local guild state is cleared only after the applyId has parsed, and reset runs
			// before destroyGuild.
			GuildManager.get().reset();
			GuildManager.get().destroyGuild();

			success = true;
		}

		return success;
	}

	/**
	 * This is meaningful only after parseResponse has returned false.
	 */
	public boolean isOfferCanceled() {
		return offerCanceled;
	}
}
