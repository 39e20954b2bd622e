/*
 * Sends the UPSP#SETBS# request that sets a spirit in a slot as the base, and on a zero status
 * collects the spirit ids returned for the next combo into nextComboList. The constructor writes
 * "<mmoId>,<characterId>&<slotIndex>,<spiritId>" after the head. A non-zero status only logs,
 * using field 1 as the error code when it is present.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SpiritSetBaseAPCommand extends DeathlandWaitingAPCommand {

	private final static String	COMMAND			= "UPSP#SETBS#";
	private static final String	RESPONSE_HEAD	= "UPSP#SETBS#";

	private List<Long>			nextComboList	= new ArrayList<Long>();

	public SpiritSetBaseAPCommand(int slotIndex, long spiritId) {
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
				+ slotIndex + "," + spiritId;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean success = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw(this.getClass().getSimpleName(), "response = " + response);
		}
		String tempParam[] = response.substring(RESPONSE_HEAD.length()).split("&");
		int flag = Integer.parseInt(tempParam[0]);
		if (flag != 0) {
			String error[] = tempParam;
			if (error.length > 1) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "failed with error code: " + error[1]);
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "failed without error code");
				}
			}
		} else {
			// <RESPONSE形式>UPSP#SETBS#{0:正常、それ以外異常}&{1:次の設定可能な親を子にできるSPリスト}
			// {1:次の設定可能な親を子にできるSPリスト}定義<コンボ数(1Byte)>,<コンボSP最上位>,<コンボSP中位>,<コンボSP12003>
			String[] spiritInfo = tempParam[1].split("\\$");
			String[] next = spiritInfo[1].split(",");
			for (int i = 0; i < next.length; i++) {
				nextComboList.add(Long.parseLong(next[i]));
			}
			success = true;
		}
		return success;
	}

	public List<Long> getNextComboList() {
		return nextComboList;
	}
}
