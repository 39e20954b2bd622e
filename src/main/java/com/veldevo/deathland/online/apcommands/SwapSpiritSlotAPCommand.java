/*
 * Sends the UPCH#CHSL# request that swaps the spirits of two slots, writing each slot with its
 * spirit id as "<srcSlot>,<srcSpiritId>$<dstSlot>,<dstSpiritId>". parseResponse reads the status
 * from the first character of the first "&" field.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class SwapSpiritSlotAPCommand extends DeathlandWaitingAPCommand {

	private final static String	COMMAND			= "UPCH#CHSL#";
	private static final String	RESPONSE_HEAD	= "UPCH#CHSL#";

	public SwapSpiritSlotAPCommand(int srcSlot, long srcSpiritId, int dstSlot, long dstSpiritId) {
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
				+ srcSlot + "," + srcSpiritId + "$" + dstSlot + "," + dstSpiritId;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean success = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw(this.getClass().getSimpleName(), "response = " + response);
		}
		String tempParam[] = response.substring(RESPONSE_HEAD.length()).split("&");
		// An empty first field fails before any parsing, so Integer.parseInt never receives an
		// empty string.
		if (tempParam[0].length() < 1) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "error info too short");
			}
		} else {
			// Only one character is read as the status, so "1,45" gives flag 1 and substring(2)
			// gives error code "45"; a multi-digit status is cut to its first digit.
			int flag = Integer.parseInt(tempParam[0].substring(0, 1));
			if (flag != 0) {
				if (tempParam[0].length() >= 3) {
					if (LogUtil.isEnable()) {
						LogUtil.logw(getClass().getSimpleName(), "failed with error code: " + tempParam[0].substring(2));
					}
				} else {
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "failed without error code");
					}
				}
			} else {
				success = true;
			}
		}
		return success;
	}
}
