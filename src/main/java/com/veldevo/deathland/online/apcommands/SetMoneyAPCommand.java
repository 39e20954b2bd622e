/*
 * Sends a money amount for the local player's character and reads back the total held.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

public class SetMoneyAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPCH#SETMO#";
	private static final String RESPONSE_HEAD = "UPCH#SETMO#"; 
		
	public SetMoneyAPCommand(int money) {
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()+","+ UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"+money;		
		
		init(totalCommand,RESPONSE_HEAD);
	}
	/**
	 * Stays 0 until a reply with state 0 is parsed.
	 */
	long totalMoney;
	
	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
//		<結果フラグ>,<保有金額>
		StringScanner sc = new StringScanner(response, RESPONSE_HEAD.length(),',');
		int state = sc.nextInt();
		
		if(state != 0){
			int errorcode = sc.nextInt();
			setErrorCode(errorcode);			
		}
		else{
			totalMoney = sc.nextLong();
			result = true;
		}
		
		return result;
	}
	
	public long getTotalMoney(){
		return totalMoney;
	}
}
