/*
 * Asks the server to remove the armor at a given place for the active character and reads back the
 * group and inventory ID of the removed item. The request prefix "UPIV#EQAR#" and the reply prefix
 * "UPIV#EQARM#" are not the same, and parsing skips RESPONSE_HEAD.length() characters of the
 * reply. The reply body is split by "&" into a status section and an equipment section, each of
 * them comma-separated.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

public class UnequipArmorAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPIV#EQAR#";
	private static final String RESPONSE_HEAD = "UPIV#EQARM#";
	// 装備から外すコマンド
	
	private int errorType = 0;
	
	/**
	 * place is followed by the fixed fields ",0,-1"; for example, place 3 sends "3,0,-1" after
	 * "&".
	 */
	public UnequipArmorAPCommand(int place) {
		
		String totalCommand = 
		COMMAND + 
		User.getLocalUser().getMmoPlayerID() + "," + 
		UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" +
		place + ",0,-1";
		
		init(totalCommand, RESPONSE_HEAD);
	}
	int userID;
	/**
	 * Together with inventoryId, this is set only when the status is 0; otherwise both keep their
	 * earlier values, which start at 0.
	 */
	int itemGroup;
	int inventoryId;
	int charaID;

	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		// 受信コマンド分析
		final StringScanner topScanner = new StringScanner(response, RESPONSE_HEAD.length(), '&');
		
		if(LogUtil.isEnable()){
			LogUtil.logi(UnequipArmorAPCommand.class.getSimpleName(), "topScanner=" + topScanner.toString());
		}
		
		// The first "&" section holds the status and, on failure, an error code.
		final StringScanner resultScanner = new StringScanner(topScanner.next(), 0, ',');
		if(LogUtil.isEnable()){
			LogUtil.logi(UnequipArmorAPCommand.class.getSimpleName(), "resultScanner=" + resultScanner.toString());
		}
		final int responseCode = resultScanner.nextInt();

		if(responseCode == 0){
			// The second section is read only on success; only its first two fields, group then
			// inventory ID, are used.
			String equipStr = topScanner.next();
			if(LogUtil.isEnable()){
				LogUtil.logi(UnequipArmorAPCommand.class.getSimpleName(), "equipStr=" + equipStr.toString());
			}
			final StringScanner equipScanner = new StringScanner(equipStr , 0 , ',');
			if(LogUtil.isEnable()){
				LogUtil.logi(UnequipArmorAPCommand.class.getSimpleName(), "equipScanner=" + equipScanner.toString());
			}
			
			itemGroup = equipScanner.nextInt();
			inventoryId = equipScanner.nextInt();
			
			if(LogUtil.isEnable()){
				LogUtil.logi(UnequipArmorAPCommand.class.getSimpleName(), "itemGroup=" + itemGroup + "/inventoryId=" + inventoryId);
			}
			result = true;
		}else{
			// errorType keeps the raw nonzero status while the next field becomes the error code,
			// so "2,15" gives errorType 2 and error code 15.
			this.errorType = responseCode;
			this.setErrorCode(resultScanner.nextInt());
		}
		return result;
	}
	
	public int getItemGroup(){
		return itemGroup;
	}
	
	public int getInventoryID(){
		return inventoryId;
	}
	
	public int getErrorType(){
		return errorType;
	}
}
