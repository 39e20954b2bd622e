/*
 * Sends a senior-mode spirit synthesis check for a base spirit with optional materials and items,
 * and turns the reply into a SynthesizeCostData. The constructor writes '&'-separated sections in
 * order: user and character, then place and base spirit with '$'-prefixed materials, then the
 * mode, the items and the free value. parseResponse reads the code and then the cost fields.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.item.SynthesizeItemData;
import com.veldevo.deathland.online.synthesize.SynthesizeCostData;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class CheckSpiritSynthesizeResultAPCommand extends DeathlandWaitingAPCommand {
	private static final String
		COMMAND				= "UPSP#CHKFS#",
		RESPONSE_HEAD		= "UPSP#CHKFS#";
	
	private SynthesizeCostData costData;
	
	public CheckSpiritSynthesizeResultAPCommand(int place, long baseSpiritId, long[] material, List<SynthesizeItemData> itemList, int free) {
		this.costData = null;

		String totalCommand = COMMAND;
		totalCommand += User.getLocalUser().getMmoPlayerID() + ",";
		totalCommand += UserFacade.get().getLocalUser().getUsingCharacter().getId()+"&";
		totalCommand += place+","+baseSpiritId;
		// Materials are numbered from 1, so {11, 12} appends "$1,11$2,12". A null array sends the
		// single placeholder "$0,0", while an empty array appends nothing.
		if (material != null) {
			int loopMax = material.length;
			for (int i=0; i<loopMax; i++) {
				totalCommand += "$";
				totalCommand += (i+1)+","+material[i];
			}
		} else {
			totalCommand += "$0,0";
		}
		totalCommand += "&"+(SpiritSynthesizeMode.SENIOR.toInteger());
		totalCommand += "&";
		// アイテム使用
		if (itemList != null) {
			int len = itemList.size();
			for (int i = 0; i < len; i++) {
				if (i != 0) {
					totalCommand += "$";
				}
				SynthesizeItemData itemData = itemList.get(i);
				totalCommand += itemData.getItemGroup() + "," + itemData.getInventoryId() + "," + itemData.getItemNum();
			}
		}
		totalCommand += "&"+free;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean success = false;

		String[] result = response.substring(RESPONSE_HEAD.length()).split("&");

		// 正常応答
		int respCode = Integer.parseInt(result[0]);
		// Any nonzero code clears costData and fails before the data part is read.
		if (respCode != 0) {
			costData = null;
			return false;
		}
		
		if (LogUtil.isEnable()) {
			LogUtil.logw("CheckSpiritSynthesizeResultAPCommand", "UPSP#CHKFS# data = "+result[1]);
		}
		String[] cost = result[1].split(",");
		// Seven fields are the minimum. Field 1 is parsed as a long, and fields 5 and 6 as floats.
		if (cost.length < 7) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("CheckSpiritSynthesizeResultAPCommand", "[Error] UPSP#CHKFS# param length must be 5. cost.length = "+cost.length);
			}
			return false;
		}
		// Replies of 7 to 11 fields fill only the first seven values and pass 0 for the last five.
		// Fields past the twelfth are ignored.
		if (cost.length >= 12) {
			costData = new SynthesizeCostData(Integer.parseInt(cost[0]),
											  Long.parseLong(cost[1]),
											  Integer.parseInt(cost[2]),
											  Integer.parseInt(cost[3]),
											  Integer.parseInt(cost[4]),
											  Float.parseFloat(cost[5]),
											  Float.parseFloat(cost[6]),
											  Integer.parseInt(cost[7]),
											  Integer.parseInt(cost[8]),
											  Integer.parseInt(cost[9]),
											  Integer.parseInt(cost[10]),
											  Integer.parseInt(cost[11]));
		} else {
			costData = new SynthesizeCostData(Integer.parseInt(cost[0]),
											  Long.parseLong(cost[1]),
											  Integer.parseInt(cost[2]),
											  Integer.parseInt(cost[3]),
											  Integer.parseInt(cost[4]),
											  Float.parseFloat(cost[5]),
											  Float.parseFloat(cost[6]),
											  0,0,0,0,0);
		}
		success = true;

		return success;
	}

	public SynthesizeCostData getCostData() {
		return costData;
	}
}
