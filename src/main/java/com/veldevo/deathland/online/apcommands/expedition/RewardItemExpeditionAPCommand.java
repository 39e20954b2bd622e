/*
 * Asks the server to grant expedition rewards for a set of IDs under a given status, then applies
 * the money the server reports. The request lists the IDs, comma-separated, after "&status$". On
 * code 0, an optional second field of "added,current" money updates UserMoneyManager and refreshes
 * its display.
 */
package com.veldevo.deathland.online.apcommands.expedition;

import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.HashSet;

public class RewardItemExpeditionAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPEX#RWI#";
	private static final String RESPONSE_HEAD = COMMAND;

	public RewardItemExpeditionAPCommand(int status, HashSet<Long> id) {
		// The set's iteration order decides the order of IDs in the request; an empty set leaves
		// nothing after "$".
		StringBuilder ids = new StringBuilder();
		for (long id2 : id) {
			ids.append(id2).append(",");
		}
		// The guard keeps an empty builder from deleting at index -1. For example {4, 9} gives
		// "4,9," and then "4,9", in set order.
		if (ids.length() > 0){
			//最後の,を消す
			ids.deleteCharAt(ids.length() - 1);
		}

		final String totalCommand =
				COMMAND
						+ User.getLocalUser().getMmoPlayerID()
						+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
						+ "&" + status
						+ "$" + ids.toString();
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean ok = false;
		StringScanner s = new StringScanner(response, RESPONSE_HEAD.length(), '&');
		int respCode = s.nextInt();
		if (respCode != 0) {
			final int errorCode = s.nextInt();
			setErrorCode(errorCode);
		} else {
			if (s.hasNext()) {
				// For example "0&120,5000" logs 120 added and sets the balance to 5000; only the
				// current total is applied.
				StringScanner s2 = new StringScanner(s.next(), 0, ',');
				long addMoney = s2.nextLong();
				long currentMoney = s2.nextLong();
				if (LogUtil.isEnable()) {
					LogUtil.logi("executeGetAndToNext","addMoney:"+addMoney+" currentMoney:"+currentMoney);
				}
				UserMoneyManager.get().setMoney(currentMoney);
				UserMoneyManager.get().updateUI();
			}
			ok = true;
		}
		return ok;
	}

}
