/*
 * Requests the mail quest list for the local character and parses the "&"-separated reply into
 * MailQuestInfo entries held in a list. The first element is a status whose leading digit must be
 * 0. Any other status only logs and returns false with the list left empty.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.MailQuestInfo;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetMailQuestListAPCommand extends DeathlandWaitingAPCommand
{
	private static final String COMMAND = "UPMQ#LIST#";

	private static final String RESPONSE_HEAD = "UPMQ#LIST#";

	/**
	 * Created in the constructor and filled only on a status-0 reply.
	 */
	private List<MailQuestInfo> mailQuestList;

	public GetMailQuestListAPCommand()
	{
		mailQuestList = new ArrayList<>();

		this.setScreenTouchDisable(false);
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
				+ UserFacade.get().getLocalUser().getUsingCharacter().getId();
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
		if (result[0].length() < 1 )
		{
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "error info too short");
			}
		}
		else
		{
			// Only the first character is parsed, so a status part of "1,9" logs error code "9"
			// and returns false.
			if(Integer.parseInt(result[0].substring(0, 1)) != 0)
			{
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
			else
			{
				for(int i = 1; i < result.length; i++)
				{
					// Each entry has the form "id$a,b", so "77$1,2" adds MailQuestInfo(77, 1, 2).
					// An entry without "$" or with fewer than two comma values throws
					// ArrayIndexOutOfBoundsException.
					String[] first = result[i].split("\\$");
					String[] second = first[1].split(",");
					mailQuestList.add(new MailQuestInfo(Long.parseLong(first[0]), Integer.parseInt(second[0]), Integer.parseInt(second[1])));
				}

				success = true;
			}
		}
		return success;
	}

	public List<MailQuestInfo> getMailQuestList()
	{
		return mailQuestList;
	}
}
