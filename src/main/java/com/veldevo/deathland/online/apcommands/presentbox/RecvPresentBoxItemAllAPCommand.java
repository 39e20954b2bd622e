/*
 * Claims every present in the box at once and records the combined result from the server. The
 * request carries only the player id and the current character id. The reply is parsed like a
 * single receive: code 1 is logged and returns false, code 0 yields a SUCCESS PresentBoxItemData
 * plus a toast for the first positive amount, and code 2 yields a PRESENT_ERROR result. Unlike the
 * single receive, it never touches getItemTime.
 */
package com.veldevo.deathland.online.apcommands.presentbox;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class RecvPresentBoxItemAllAPCommand extends DeathlandWaitingAPCommand {


	private static final String COMMAND = "UPPS#GET_ALL#";
	private static final String RESPONSE_HEAD = "UPPS#GET_ALL#";

	private PresentBoxItemData presentBoxItem = null;

	public RecvPresentBoxItemAllAPCommand() {
		String command = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();
		init(command, RESPONSE_HEAD);
	}


	@Override
	protected boolean parseResponse(String data) {

		boolean r = false;


		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "RecvPresentBoxItemAllAPCommand.parseResponse() response = " + data);
		}


		data = data.substring(COMMAND.length());
		
		int responseCode = Integer.parseInt(data.substring(0, 1));


		// Only code 1 is treated as failure; every other code returns true.
		if (responseCode == 1) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(getClass().getSimpleName(), "RecvPresentBoxItemAllAPCommand.parseResponse() responseCode = "+responseCode);
			}
		} else {

			data = data.substring(2);
			if(responseCode == 0){
				// Expects four '$'-separated sections: coins, yen and fellow points, each written
				// as "added,total", then the URL-encoded message.
				String[] list = data.split("\\$");
				
				String[] coinSplit = list[0].split(",");
				long addCoin = Long.parseLong(coinSplit[0]);
				long currentCoin = Long.parseLong(coinSplit[1]);
				
				String[] yenSplit = list[1].split(",");
				long addYen = Long.parseLong(yenSplit[0]);
				long currentYen = Long.parseLong(yenSplit[1]);
				
				String[] fellowSplit = list[2].split(",");
				long addFellow = Long.parseLong(fellowSplit[0]);
				long currentFellow = Long.parseLong(fellowSplit[1]);
				
				String message = DLNetUtil.urlDecode(list[3]);
				
				presentBoxItem = new PresentBoxItemData(addCoin, currentCoin, addYen, currentYen, addFellow, currentFellow, message, PresentBoxItemData.ResultType.SUCCESS);
	
				// エフェクト
				long freeAdd = presentBoxItem.getAddCoin();
				long cashAdd = presentBoxItem.getAddYen();
				long addFellowPoint = presentBoxItem.getAddFellowPoint();

				String point = "";
				
				// Coins take precedence over yen, and yen over points, so only one amount appears
				// in the toast even when several were added.
				if (freeAdd > 0) {
					point = freeAdd + "コイン";
				} else if ( cashAdd > 0 ) {
					point = cashAdd + "YEN";
				} else if ( addFellowPoint > 0 ) {
					point = addFellowPoint + "ポイント";
				}
				
				// When nothing was added, no toast is shown and no other action is taken.
				if (!point.equals("")) {
					DeathLand.showToast(point + "\n" + "を受け取りました。");
				} 
			}else if(responseCode == 2){
				// For code 2, the whole remainder after the code is the message, and all amounts
				// stay 0.
				String message = DLNetUtil.urlDecode(data);
				
				presentBoxItem = new PresentBoxItemData(0, 0, 0, 0, 0, 0, message, PresentBoxItemData.ResultType.PRESENT_ERROR);
				
			}

			// A code other than 0, 1 or 2 still returns true, and getPresentBoxItem then returns
			// null.
			r = true;
		}

		return r;
	}


	public PresentBoxItemData getPresentBoxItem() {
		return presentBoxItem;
	}
}
