/*
 * Requests the rewards for a caller-supplied list of mail quests and parses the reply into an
 * error type, reward data and an optional message. Callers read these through the getters after
 * parseResponse has run. The reply after the header is split on "&". The first part carries a
 * status digit, and the second part carries the reward fields.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.MailQuestRewardData;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GetAllMailQuestRewardAPCommand extends DeathlandWaitingAPCommand
{

	private static final String COMMAND = "UPMQ#GET_ALL#";

	private static final String RESPONSE_HEAD = "UPMQ#GET_ALL#";
	private static final String TAG = GetAllMailQuestRewardAPCommand.class.getSimpleName();

	/**
	 * Stays 0 on success or unreadable status, is 1 for the status-1 failure and 2 for the
	 * status-2 failure. It is meant to be read alongside the returned success flag.
	 */
	private int errorType = 0;
	private MailQuestRewardData rewardData = null;
	private String message = null;

	public GetAllMailQuestRewardAPCommand(String list)
	{
		this.setScreenTouchDisable(false);
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
				+ UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + list;
		this.init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response)
	{
		boolean success = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw(this.getClass().getSimpleName(), "response = " + response);
		}
		String[] result = response.substring(RESPONSE_HEAD.length()).split("&");
		// An empty status part only logs and returns false, leaving errorType 0 and rewardData
		// null.
		if(result[0].length() < 1)
		{
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "error info too short");
			}
		}
		else
		{
			// Only the first character of the status part is parsed, so "1,42" logs error code
			// "42" and a bare "1" logs that no code was sent. A non-digit first character throws
			// NumberFormatException.
			if(Integer.parseInt(result[0].substring(0, 1)) == 1)
			{
				errorType = 1;
				if(result[0].length() >= 3)
				{
					if (LogUtil.isEnable()) {
						LogUtil.logw(this.getClass().getSimpleName(), "failed with error code: " + result[0].substring(2));
					}
				}
				else
				{
					if (LogUtil.isEnable()) {
						LogUtil.loge(this.getClass().getSimpleName(), "failed without error code");
					}
				}
			}
			else if(Integer.parseInt(result[0].substring(0, 1)) == 2)
			{
				errorType = 2;
			}
			else
			{
				// Every status other than 1 or 2 reaches here, including 0. The second part holds
				// a long ID, two ints and an optional fourth field decoded with
				// DLNetUtil.urlDecode, so "0&123,4,5" yields reward data (123, 4, 5) with message
				// left null.
				String[] data = result[1].split(",");
				rewardData = new MailQuestRewardData(Long.parseLong(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2]));
				if(data.length >= 4)
				{
					message = DLNetUtil.urlDecode(data[3]);
				}
				success = true;
			}
		}
		return success;
	}

	public int getErrorType()
	{
		return errorType;
	}

	public MailQuestRewardData getRewardData()
	{
		return rewardData;
	}

	public String getMessage()
	{
		return message;
	}

}
