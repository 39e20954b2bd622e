/*
 * Claims one present from the box by id and records what the server granted. The reply's one-digit
 * code decides the outcome. Code 1 is logged and returns false. Code 0 parses four '$'-separated
 * sections into a SUCCESS PresentBoxItemData and shows a toast for the first positive amount. Code
 * 2 stores a PRESENT_ERROR result with the decoded message. Every code except 1 returns true.
 */
package com.veldevo.deathland.online.apcommands.presentbox;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class RecvPresentBoxItemAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPPS#GET#";
	private static final String RESPONSE_HEAD = "UPPS#GET#";

	private PresentBoxItemData presentBoxItem = null;
	/**
	 * Static and public, so it is shared by all instances; it is written only when a successful
	 * receive adds no coin, yen or points.
	 */
	public static long getItemTime = 0;

	public RecvPresentBoxItemAPCommand(long presentId) {
		String command = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + presentId;
		init(command, RESPONSE_HEAD);
	}


	@Override
	protected boolean parseResponse(String data) {

		boolean r = false;
		

		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "RecvPresentBoxItemAPCommand.parseResponse() response = " + data);
		}


		data = data.substring(COMMAND.length());
		
		int responseCode = Integer.parseInt(data.substring(0, 1));
		

		if (responseCode == 1) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(getClass().getSimpleName(), "RecvPresentBoxItemAPCommand.parseResponse() responseCode = "+responseCode);
			}
		} else {

			// Drops the code digit and its comma before either branch parses the rest.
			data = data.substring(2);
			
			if(responseCode == 0) {
                // The '$' is escaped because split takes a regex. E.g. "100,1100$0,50$0,0$Thanks"
                // gives 100 coins added for a total of 1100, yen 0 with total 50, fellow 0 with
                // total 0, and message "Thanks".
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
    			
    			// Only the first positive amount, in the order coins, yen, then points, is shown.
    			// E.g. 100 coins and 5 yen show just "100コイン" followed by "を受け取りました。".
    			if (freeAdd > 0) {
    				point = freeAdd + "コイン";
    			} else if ( cashAdd > 0 ) {
    				point = cashAdd + "YEN";
    			} else if ( addFellowPoint > 0 ) {
    				point = addFellowPoint + "ポイント";
    			}
    
    			if (!point.equals("")) {
    				DeathLand.showToast(point + "\n" + "を受け取りました。");
    			} else {
    				// Reached when nothing numeric was added, so no toast is shown and the time of
    				// this receive is recorded instead.
    				getItemTime = System.currentTimeMillis();
    			}
            } else if(responseCode == 2) {
                String message = DLNetUtil.urlDecode(data);

                presentBoxItem = new PresentBoxItemData(0, 0, 0, 0, 0, 0, message, PresentBoxItemData.ResultType.PRESENT_ERROR);
            }
            
            // Codes other than 0, 1 and 2 also land here and return true, with presentBoxItem left
            // null.
            r = true;
		}

		return r;
	}


	public PresentBoxItemData getPresentBoxItem() {
		return presentBoxItem;
	}
}
