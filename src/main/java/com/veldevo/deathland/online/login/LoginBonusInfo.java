/*
 * Carries one login bonus from a comma-separated server string through to the applied reward. The
 * constructor parses the id, page, counter and display flag, and getSendDataForAP turns the first
 * three into a request string. updateParam then records the reward, pushes the new totals into the
 * user, money and coin managers, refreshes the money UI if it is loaded, and marks the object
 * confirmed.
 */
package com.veldevo.deathland.online.login;

import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ログインボーナス情報を保持するクラス
 *
 */
public class LoginBonusInfo {
	private long type;
	private long bonusId;
	private long page;
	private int loginCounter;
	private long addFriendPoint;
	private long sumFriendPoint;
	private long addMoney;
	private long sumMoney;
	private long addCoin;
	private long sumCoin;
	private long itemId;
	private String msg;
	private boolean confirmation;			//updateParamで更新済みか
	private boolean showUI = false;

	public LoginBonusInfo(String data) {
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "LoginBonusInfo/data=" + data);}

		// Fields are taken by position: 0 is bonusId, 1 is page, 2 is loginCounter and 3 is the
		// display flag, and any later ones are ignored. For "12,3,5,0" this gives bonusId 12, page
		// 3, loginCounter 5 and showUI true. An empty string parses nothing and leaves them at 0,
		// and a non-numeric field throws NumberFormatException.
		int counter = 0;
		if(data.length() > 0) {
			String[] datas = data.split(",");
			for(String str : datas) {
				if(counter == 0) {
					this.bonusId = Long.parseLong(str);
				}else if(counter == 1) {
					this.page = Long.parseLong(str);
				}else if(counter == 2) {
					this.loginCounter = Integer.parseInt(str);
				}else if(counter == 3) {
					int showUI = Integer.parseInt(str);
					// A flag of 0 turns showUI on; any other value, or no fourth field, leaves it
					// false.
					if(showUI == 0) {
						this.showUI = true;
					}
				}

				counter++;
			}
		}

		this.type = 0;
		this.addFriendPoint = 0;
		this.sumFriendPoint = 0;
		this.addMoney = 0;
		this.sumMoney = 0;
		this.addCoin = 0;
		this.sumCoin = 0;
	}

	public long getBonusId() {
		return bonusId;
	}

	public long getPage() {
		return page;
	}

	public int getLoginCounter() {
		return loginCounter;
	}

	/**
	 * Builds the request from the parsed values: mmoId 7 and characterId 100 with bonusId 12, page
	 * 3 and counter 5 give "UPLI#GET#7,100&12,3,5".
	 */
	public String getSendDataForAP(int mmoId, long characterId) {
		return new StringBuilder().append("UPLI#GET#").append(mmoId).append(",").append(characterId)
			.append("&").append(this.bonusId).append(",")
			.append(this.page).append(",").append(this.loginCounter).toString();
	}

	public void updateParam(long type, long addFriendPoint, long sumFriendPoint, long addMoney, long sumMoney, long addCoin, long sumCoin, long itemId, String msg) {
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "updateParam");}
		this.type = type;
		this.addFriendPoint = addFriendPoint;
		this.sumFriendPoint = sumFriendPoint;
		this.addMoney = addMoney;
		this.sumMoney = sumMoney;
		this.addCoin = addCoin;
		this.sumCoin = sumCoin;
		this.itemId = itemId;
		this.msg = msg;

		//所持金や、ポイントの更新
		UserFacade.get().getLocalUser().getUsingCharacter().setFellow_point(sumFriendPoint);
		// Like the friend-point total just above, money and coin are set to the server's sums
		// rather than increased by the add values.
		UserMoneyManager.get().setMoney(sumMoney);
		UserCoinManager.get().setCurrentCoin(sumCoin);
		// The money UI may not be loaded; when getUI returns null, only the managers are updated.
		MoneyInfoUI ui = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if(ui != null) {
			ui.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
		}

		// Set last, so isConfirmation turns true only once every update above has run without
		// throwing.
		this.confirmation = true;
	}

	public void print() {
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "print");}
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "loginCounter=" + this.loginCounter);}
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "type=" + this.type);}
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "addFriendPoint=" + this.addFriendPoint);}
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "sumFriendPoint=" + this.sumFriendPoint);}
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "addMoney=" + this.addMoney);}
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "sumMoney=" + this.sumMoney);}
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "addCoin=" + this.addCoin);}
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "sumCoin=" + this.sumCoin);}
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "itemId=" + this.itemId);}
		if(LogUtil.isEnable()){LogUtil.logi(getClass().getSimpleName(), "msg=" + this.msg);}
	}

	public boolean isConfirmation() {
		return confirmation;
	}

	public void setShowUI(boolean showUI) {
		this.showUI = showUI;
	}

	public boolean isShowUI() {
		return showUI;
	}

	public long getItemId() {
		return itemId;
	}

	public long getAddFriendPoint() {
		return addFriendPoint;
	}

	public long getAddMoney() {
		return addMoney;
	}

	public long getAddCoin() {
		return addCoin;
	}
}
