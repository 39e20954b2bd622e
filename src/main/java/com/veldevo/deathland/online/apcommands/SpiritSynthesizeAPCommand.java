/*
 * Sends the UPSP#EXEFS# synthesis request, which combines a base spirit, numbered material spirits
 * and consumed items. On a zero status it keeps the server's finish flag for
 * getSynthesizeFinishFlag. The request always carries SpiritSynthesizeMode.SENIOR as its mode.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.item.SynthesizeItemData;
import com.veldevo.mmoframework.user.User;

import java.util.List;

public class SpiritSynthesizeAPCommand extends DeathlandWaitingAPCommand {

	private final static String	COMMAND					= "UPSP#EXEFS#";
	private static final String	RESPONSE_HEAD			= "UPSP#EXEFS#";

	private int					synthesizeFinishFlag	= 0;

	public SpiritSynthesizeAPCommand(int place, long baseSpiritId, long[] material, List<SynthesizeItemData> itemList, int free) {
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
				+ place + "," + baseSpiritId;
		// Materials are numbered from 1 and each adds "$<n>,<id>". For place 1, base 500,
		// materials {10, 11}, one item (3, 77, 2) and free 0, the body is
		// "&1,500$1,10$2,11&2&3,77,2&0". An empty item list leaves that field empty between its
		// "&" separators.
		int loopMax = material.length;
		for (int i = 0; i < loopMax; i++) {
			totalCommand += ("$" + (i + 1) + "," + material[i]);
		}
		totalCommand += "&" + SpiritSynthesizeMode.SENIOR.toInteger();
		totalCommand += "&";
		for (int i = 0, len = itemList.size(); i < len; i++) {
			if (i != 0) {
				totalCommand += "$";
			}
			SynthesizeItemData itemData = itemList.get(i);
			totalCommand += itemData.getItemGroup() + "," + itemData.getInventoryId() + "," + itemData.getItemNum();
		}
		totalCommand += "&" + free;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean success = false;
		// Unlike most sibling commands, the reply is split on ",", and field 1 is read as the
		// finish flag; it stays 0 if absent.
		String tempParam[] = response.substring(RESPONSE_HEAD.length()).split(",");
		int flag = Integer.parseInt(tempParam[0]);
		if (flag == 0) {
			if (tempParam.length >= 2) {
				synthesizeFinishFlag = Integer.parseInt(tempParam[1]);
			}
			success = true;
		}
		return success;
	}

	public int getSynthesizeFinishFlag() {
		return synthesizeFinishFlag;
	}
}
