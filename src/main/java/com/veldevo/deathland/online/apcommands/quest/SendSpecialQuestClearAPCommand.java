/*
 * Reports that the local character has cleared a special quest by sending
 * "playerID,characterID&specialQuestID". A reply whose first comma field is 0 counts as success;
 * otherwise the second field is stored as the error code.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

public class SendSpecialQuestClearAPCommand extends DeathlandWaitingAPCommand
{
	private static final String COMMAND = "UPQE#ENDSP#";
	private static final String RESPONSE_HEAD = "UPQE#ENDSP#";
	
	public SendSpecialQuestClearAPCommand(int specialQuesetID) 
	{
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
				+ UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + specialQuesetID;
		this.init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) 
	{
		StringScanner scanner = new StringScanner(response, RESPONSE_HEAD.length(), ',');
		boolean success;
		// Any nonzero first field is treated as failure, so a reply body of "2,17" stores error
		// code 17 and returns false.
		int respCode = scanner.nextInt();
		if (respCode != 0) 
		{
			int errorCode = scanner.nextInt();
			this.setErrorCode(errorCode);
			success = false;
		}
		else
		{
			success = true;
		}
		return success;
	}

}
