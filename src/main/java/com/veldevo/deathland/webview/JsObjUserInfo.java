/*
 * Answers the page's queries about the local player: friend points, money, coins, item and spirit
 * slot counts and limits, spirit delete points and an app info JSON. Each value is read afresh
 * from the game's managers and facades on every call and returned as a string, int, long or JSON
 * text. Only setUserAge changes state. It closes the window through the JsObjUI given at
 * construction and then passes the age and money limit to the age setting UI.
 */
package com.veldevo.deathland.webview;

import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.AgeSettingButtonUI;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript用クラス
 */
public class JsObjUserInfo {

	private final String CLASS_TAG = JsObj.class.getSimpleName();
	/**
	 * May be null; setUserAge then skips closing the window.
	 */
	private JsObjUI m_jsObjUI = null;

	/**
	 * コンストラクタ
	 * @param jsObjUI ウィンドウ操作用のJsObjUI
	 */

	public JsObjUserInfo(JsObjUI jsObjUI){
		m_jsObjUI = jsObjUI;
	}

	/**
	 * ポイント取得
	 * @return フレンドポイント
	 */
	public String GetFriendPoint() {
		return Long.toString(UserFacade.get().getLocalUser().getUsingCharacter().getFellow_point());
	}

	/**
	 * 所持MONEY取得
	 * @return 所持MONEY
	 */
	public String GetMoney() { return Long.toString(UserMoneyManager.get().getMoney());	}

	/**
	 * 所持コイン取得
	 * @return 所持コイン
	 */
	public String GetCoin() { return Long.toString(UserCoinManager.get().getCurrentCoin());	}

	/**
	 * 所持アイテム数
	 */
	public int getItemSlotLength(){

		int itemLength = 0;
		// Sums the list sizes of three groups, and a group whose list is null adds 0; for example
		// 10 inventory, 4 equipped and 2 belt items give 16.
		ItemGroup [] itemGroup = {ItemGroup.INVENTORY, ItemGroup.EQUIPPED, ItemGroup.BELT};

		for(ItemGroup iGroup: itemGroup ){
			List<BagItem> items = ItemBag.get().getItemListByGroup(iGroup);
			if(items != null){
				itemLength += items.size(); // 所持アイテム数加算
			}
		}
		if(LogUtil.isEnable())	LogUtil.logi(getClass().getSimpleName(), "getItemSlotLength/itemLength=" + itemLength);

		return itemLength;
	}

	/**
	 * 最大所持数
	 */
	public int getItemSlotMax(){

		return UserCharacterManager.get().getHeldBagMax();
	}

	/**
	 * 所持精霊数
	 */
	public int getSpritSlotLength(){

		int sumSpirits = 0;

		// Spirits are looked up by the playing character's id.
		final List<UserSpirit> userSpirits = UserSpiritFacade.get().findByCharacter(User.getLocalUser().getPlayingCharacter().getCharacterId());

		if(userSpirits != null){
			if(LogUtil.isEnable())	LogUtil.logi(getClass().getSimpleName(), "getSpritSlotLength/userSpirits.size()=" + userSpirits.size());

			for(int i = 0, len = userSpirits.size(); i< len; ++i){
				if(LogUtil.isEnable())	LogUtil.logi(getClass().getSimpleName(), i + ":  spirit state: " + userSpirits.get(i).getSpiritState());
				// Only spirits whose state is below 20 are counted; for example states 5, 19 and
				// 20 give 2.
				if(userSpirits.get(i).getSpiritState() < 20 ) sumSpirits++;//所持精霊数
			}
			if(LogUtil.isEnable())	LogUtil.logi(getClass().getSimpleName(), "getSpritSlotLength/sumSpirits=" + sumSpirits);
		}
		else{
			if(LogUtil.isEnable())	LogUtil.loge(getClass().getSimpleName(), "getSpritSlotLength/userSpirits is null return held spirit max!");
			//取得できない場合は最大所持数を返す
			sumSpirits = UserCharacterManager.get().getHeldSpiritMax();
		}
		return sumSpirits;
	}

	/**
	 * 最大所持数
	 */
	public int getSpritSlotMax(){
		return UserCharacterManager.get().getHeldSpiritMax();
	}


	/**
	 * 精霊削除ポイント取得
	 */
	public long getSoulDeletePoint(){
		UserCharacter character = UserFacade.get().getLocalUser().getUsingCharacter();
		// Returns 0 when no character is in use.
		return  (character != null)? character.getSpiritDeletePoint() : 0L;
	}

	/**
	 * アプリ側の値をJSで取得するためのJSON
	 * @return JsonData
	 */
	public String globalJson() {


		JSONObject json = new JSONObject();
		try {
		
			// The version code goes in as a string, and the enabled flag goes in as an int;
			// because the local flag is fixed to false, that entry is always 0.
			json.put("app_version_code",Integer.toString(PlatformFactory.get().getAppVersionCode()));
			boolean isMetapsEnabled = false;
			int trueInt = 1;
			int falseInt = 0;
			json.put("metaps_enabled",isMetapsEnabled ? trueInt : falseInt);
			json.put("user_device_id",User.getLocalUser().getDeviceID());

			if (LogUtil.isEnable()) LogUtil.logi("JsObj", "json = " + json.toString());
		} catch (JSONException e) {
			// JSONException is rethrown unchecked, so callers never handle a checked exception
			// here.
			throw new RuntimeException(e);
		}
		return json.toString();
	}

	
	
	/**
	 * SmartPassチェック
	 * @return 常にfalse
	 */
	public boolean isSmartPass(){
		return false;
	}


	/**
	 * ウィンドウを閉じて年齢と上限金額を設定する
	 */
	public void setUserAge(int age,int limitMoney){

		if (LogUtil.isEnable())	LogUtil.logi("JsObj", "JsObj.setUserAge()");
		if (m_jsObjUI != null) {
			// The window is closed before the age settings are applied.
			m_jsObjUI.closeWindow();
		}
		AgeSettingButtonUI ui = (AgeSettingButtonUI)OnTheSpotLoadUIManager.get().getUI("ageSettingButtonUI");
		if(ui!=null){
			// The money limit is set before connectAgeSetting runs; if the age setting UI is not
			// loaded, neither value is applied.
			ui.setLimitMoney(limitMoney);
			ui.connectAgeSetting(age);
		}
	}

}
