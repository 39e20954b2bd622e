/*
 * Sends a request to unequip a costume for the local player's current character and reads back the
 * result. The constructor builds the request text and hands it, with the expected response head,
 * to init. parseResponse skips the head and reads a result value. On zero it fills itemGroup and
 * inventoryId for the getters; on any other value it keeps that value as errorType and passes the
 * number after it to setErrorCode.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

public class UnequipCostumeAPCommand extends DeathlandWaitingAPCommand {
	/**
	 * command
	 */
	private static final String COMMAND = "UPIV#EQCO#";
	/**
	 * response
	 */
	private static final String RESPONSE_HEAD = "UPIV#EQCOM#";

	int userID;
	int charaID;
	int itemGroup;
	int inventoryId;

	/**
	 * Stays zero until a failed response stores its nonzero result value here.
	 */
	private int errorType = 0;

	/**
	 * コンストラクタ
	 * @param type
	 */
	public UnequipCostumeAPCommand(int type){
		// The request has the form UPIV#EQCO#<player>,<character>&<type+100>,0,-1. For example,
		// player 7, character 12 and type 3 give UPIV#EQCO#7,12&103,0,-1.
		String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID()		//	プレイヤーID
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&"	//ヘッダーとパラメータを区切る。
				+ (type + 100)
				+ "," + 0 // 不明
				+ "," + -1 ;// 不明
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;

		// The response is read token by token on '&' after the head. The first token holds the
		// result value, followed on failure by the error code. The second token, read only on
		// success, holds the item group and the inventory ID, separated by commas.
		StringScanner topScanner = new StringScanner(response, RESPONSE_HEAD.length(), '&');
		if(LogUtil.isEnable()) { LogUtil.logi(UnequipCostumeAPCommand.class.getSimpleName(), "topScanner=" + topScanner.toString()); }

		StringScanner resultScanner = new StringScanner(topScanner.next(), 0, ',');
		if(LogUtil.isEnable()) { LogUtil.logi(UnequipCostumeAPCommand.class.getSimpleName(), "resultScanner=" + resultScanner.toString()); }

		int getResultValue = resultScanner.nextInt();
		if (getResultValue == 0) {
			/**
			 * 成功時
			 */
			String equipStr = topScanner.next();
			if(LogUtil.isEnable()) { LogUtil.logi(UnequipCostumeAPCommand.class.getSimpleName(), "equipStr=" + equipStr.toString()); }

			StringScanner equipScanner = new StringScanner(equipStr, 0, ',');
			if(LogUtil.isEnable()) { LogUtil.logi(UnequipCostumeAPCommand.class.getSimpleName(), "equipScanner=" + equipScanner.toString()); }

			// AP受信
			itemGroup = equipScanner.nextInt();
			inventoryId = equipScanner.nextInt();

			if(LogUtil.isEnable()) { LogUtil.logi(UnequipCostumeAPCommand.class.getSimpleName(), "itemGroup=" + itemGroup + "/inventoryId=" + inventoryId); }

			result = true;

		}else {
			/**
			 * 失敗時
			 */
			// エラー処理
			errorType = getResultValue;
			int errorCode = resultScanner.nextInt();
			setErrorCode(errorCode);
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
