/*
 * Asks the server about deleting the listed spirits. On success it keeps the DeleteTradeData built
 * from the reply, and on error code 9 it keeps the server's message.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.online.apcommands.item.DeleteTradeData;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class CheckDeleteSpiritAPCommand extends DeathlandWaitingAPCommand {
	private static final String
		COMMAND				= "UPSP#DELCHK#",
		RESPONSE_HEAD		= "UPSP#DELCHK#";
	
	private DeleteTradeData deleteTradeData;
	private String errorMessage;
	
	/**
	 * IDs are joined with commas after '&', so [7, 8] gives "...&7,8". An empty list leaves
	 * nothing after '&'.
	 */
	public CheckDeleteSpiritAPCommand(List<Long> userSpiritId) {
		this.deleteTradeData = null;
		this.errorMessage = null;

		String totalCommand = COMMAND;
		totalCommand += User.getLocalUser().getMmoPlayerID() + ",";
		totalCommand += User.getLocalUser().getPlayingCharacter().getCharacterId()
			+ "&";
		int cnt = 0;
		for (Long spid : userSpiritId) {
			if (cnt != 0)
				totalCommand += ",";
			totalCommand += spid;
			cnt++;
		}
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean success = false;
		
		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "response = " + response);
		}
		
		// The reply splits on '&'. An empty body yields one empty part, which fails as too short.
		String[] result = response.substring(RESPONSE_HEAD.length()).split("&");

		if (result[0].length() < 1) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "error info too short");
			}
		} else {
			// Only the first character is read as the code, and any error text starts at index 2.
			// So "9,msg" gives code 9 and message "msg".
			int code = Integer.parseInt(result[0].substring(0, 1));
			if (code != 0) {
				if (result[0].length() >= 3) {
					if (code == 9) {
						errorMessage = result[0].substring(2);
					}
					if (LogUtil.isEnable()) {
						LogUtil.logw(getClass().getSimpleName(),
								"failed with error code: "
										+ result[0].substring(2));
					}
				} else {
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "failed without error code");
					}
				}
			} else {
				// Success data is "<int>,<long>" in the second '&' part.
				String[] data = result[1].split(",");
				deleteTradeData = new DeleteTradeData(
						Integer.parseInt(data[0]),
						Long.parseLong(data[1]));
				success = true;
			}
		}
		return success;
	}

	public DeleteTradeData getDeleteTradeData() {
		return deleteTradeData;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
