/*
 * Asks the server to recover points by spending coins, and records how many coins were used and
 * how many remain. Only the first character after the head is read as the response code. A
 * non-zero code only logs, and any second '&'-separated field is logged as the error code.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * コイン使ってＡＰ回復
 *
 */
public class RecoverActivePointByCoinAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPCH#RECAP#";	
	private static final String RESPONSE_HEAD = "UPCH#RECAP#";
	
	private int usedCoin = 0; // 実際に消費したコインの数 
	private long currentCoin = 0; // 現在の保有コイン数
	public RecoverActivePointByCoinAPCommand(){
		
				
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()+","+ UserFacade.get().getLocalUser().getUsingCharacter().getId();

		init(totalCommand,RESPONSE_HEAD);
	}
	
	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		
		if(LogUtil.isEnable()) LogUtil.logw("RecoverActivePointByCoinAPCommand", "response = " + response);
		
		final String body = response.substring(RESPONSE_HEAD.length());
		// Only one digit is read, so a body starting "12" gives code 1.
		final int responseCode = Integer.parseInt(body.substring(0, 1));
		
		if(responseCode != 0){
			//unexpected behaviour
			if(LogUtil.isEnable()) LogUtil.loge("RecoverActivePointByCoinAPCommand", "RecoverActivePointByCoinAPCommand.parseResponse() responseCode = " + responseCode);
				
			final String[] parts = body.split("&");
			
			if(parts.length >= 2){
				if(LogUtil.isEnable()) LogUtil.loge("RecoverActivePointByCoinAPCommand", "failed with error code: " + parts[1]);
			}else{
				if(LogUtil.isEnable()) LogUtil.loge("RecoverActivePointByCoinAPCommand", "failed without error code");
			}
			
		}else{
			if( body.length() >= 2 ){
				//使用コイン数,保有コイン数
				String[] values = body.substring(2).split(",");
				usedCoin = Integer.parseInt(values[0]);
				currentCoin = Long.parseLong(values[1]);
			}
			result = true;
		}
		return result;
	}

	public int getUsedCoin() {
		return usedCoin;
	}

	public long getCurrentCoin() {
		return currentCoin;
	}

}
