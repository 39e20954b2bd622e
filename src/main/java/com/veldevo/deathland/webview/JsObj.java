/*
 * Exposes one bridge object to JavaScript running in the game's WebView dialog. Every public
 * method is marked @JavascriptInterface, and apart from isKindle each one passes its arguments
 * unchanged to one of five helpers built in the constructor. Navigation goes to JsObjUI, player
 * figures to JsObjUserInfo and server requests to JsObjConnection. Clipboard, sound, billing,
 * offer wall and browser calls go to JsObjFunction, and login and invites to JsObjFacebook. Server
 * actions follow a register, poll, read order: a *Regist or GachaDrawing call starts a request,
 * script polls the matching *Callback for its state, then reads the response text from
 * *GetReceiptIds.
 */
package com.veldevo.deathland.webview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.JavascriptInterface;

public class JsObj {
	/**
	 * The same instance is passed to JsObjUserInfo and JsObjFacebook in the constructor, so all
	 * three helpers work against one JsObjUI.
	 */
	private JsObjUI jsObjUI;
	private JsObjUserInfo jsObjUserInfo;
	private JsObjConnection jsObjConnection;
	private JsObjFunction jsObjFunction;
	private JsObjFacebook jsObjFacebook;

	/**
	 * The Handler and caller type reach only JsObjUI and JsObjConnection. In JsObjConnection the
	 * caller type decides whether a friend answer also refreshes the friend list. A null Handler
	 * makes friend answers do nothing but log.
	 */
	public JsObj(Handler handler, DialogWebViewCalledByType calledByType) {
		// Built first because JsObjUserInfo and JsObjFacebook take it as a constructor argument
		// below.
		jsObjUI = new JsObjUI(handler, calledByType);
		jsObjUserInfo = new JsObjUserInfo(jsObjUI);
		jsObjConnection = new JsObjConnection(handler, calledByType);
		jsObjFunction = new JsObjFunction();
		jsObjFacebook = new JsObjFacebook(jsObjUI);
	}
	
	
	// ------------------------------------------------------------------------
	// JsObjUI
	// ------------------------------------------------------------------------
	@JavascriptInterface
	public void							returnApp(String actionLabel) { jsObjUI.returnApp(actionLabel); }
	@JavascriptInterface
	public void							closeWindow(){ jsObjUI.closeWindow(); }
	@JavascriptInterface
	public void                         mailboxCheckGuild(long guildId, long mailId){jsObjUI.mailboxCheckGuild(guildId,mailId);	}
	@JavascriptInterface
	public void 						getPlayerInfoAndComeIn(long playerId, String url) { jsObjUI.getPlayerInfoAndComeIn(playerId, url); }
	/**
	 * Overload that adds labelIndex; the two differ only in how many arguments script passes.
	 */
	@JavascriptInterface
	public void 						getPlayerInfoAndComeIn(long playerId, String url, int labelIndex) { jsObjUI.getPlayerInfoAndComeIn(playerId, url, labelIndex); }
	@JavascriptInterface
	public void 						comeInGuildDetail(long guildId, String url) { jsObjUI.comeInGuildDetail(guildId, url); }
	@JavascriptInterface
	public  void 						showWarehouseAddonUI(String url) { jsObjUI.showWarehouseAddonUI(url); }
	@JavascriptInterface
	public  void 						comeInBillingUI(String url) { jsObjUI.comeInBillingUI(url); }

	
	// ------------------------------------------------------------------------
	// JsObjUserInfo
	// ------------------------------------------------------------------------
	@JavascriptInterface
	public String						GetFriendPoint() { return jsObjUserInfo.GetFriendPoint(); }
	@JavascriptInterface
	public String						GetMoney() { return jsObjUserInfo.GetMoney(); }
	@JavascriptInterface
	public String						GetCoin() { return jsObjUserInfo.GetCoin(); }
	/**
	 * The item and spirit slots each come as a length and max pair of plain ints, so page script
	 * gets both numbers for each slot type.
	 */
	@JavascriptInterface
	public int							getItemSlotLength(){ return jsObjUserInfo.getItemSlotLength(); }
	@JavascriptInterface
	public int							getItemSlotMax(){ return jsObjUserInfo.getItemSlotMax(); }
	@JavascriptInterface
	public int							getSpritSlotLength(){ return jsObjUserInfo.getSpritSlotLength(); }
	@JavascriptInterface
	public int							getSpritSlotMax(){ return jsObjUserInfo.getSpritSlotMax(); }
	@JavascriptInterface
	public boolean						isSmartPass(){ return jsObjUserInfo.isSmartPass();}
	/**
	 * Answered here without a helper.
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public boolean						isKindle() {
		// Always false, so any page that branches on it takes the other path.
		return false;
	}
	@JavascriptInterface
	public long							getSoulDeletePoint(){ return jsObjUserInfo.getSoulDeletePoint(); }
	@JavascriptInterface
	public String						globalJson(){ return jsObjUserInfo.globalJson();}
	/**
	 * Both ages and money limits go to JsObjUserInfo in the order received.
	 */
	@JavascriptInterface
	public void							setUserAge(int UserAge, int limitMoney){ jsObjUserInfo.setUserAge(UserAge,limitMoney); }


	// ------------------------------------------------------------------------
	// JsObjConnection
	// ------------------------------------------------------------------------
	// ConnectionGacha
	@JavascriptInterface
	public boolean						GachaDrawing(int gacha_master_id ,int point_type ,int draw_num) { return jsObjConnection.GachaDrawing(gacha_master_id, point_type, draw_num); }
	/**
	 * Polled after GachaDrawing. JsObjConnection returns the same shared StoreDataManager state
	 * for every *Callback method, so the callback names differ only for readability in script.
	 */
	@JavascriptInterface
	public int							GachaCallback() { return jsObjConnection.GachaCallback(); }
	/**
	 * Read once the callback reports completion; it returns the same shared response string as the
	 * store, repair and upgrade readers.
	 */
	@JavascriptInterface
	public String						GachaGetReceiptIds() { return jsObjConnection.GachaGetReceiptIds(); }


	// ConnectionRoulette
	@JavascriptInterface
	public boolean						rouletteRegist(long roulette_master_id, long roulette_recipt_id) {
		// Both ids are passed as longs, unlike the int ids of the store and repair calls.
		return jsObjConnection.rouletteRegist(roulette_master_id, roulette_recipt_id);
	}
	@JavascriptInterface
	public int 							rouletteCallback() { return jsObjConnection.rouletteCallback(); }

	// ConnectionStore
	@JavascriptInterface
	public boolean						StoreRegist(int buyType, int capsuleId, int capsuleLot, int pointType) {
		// Returns false, sending nothing, when buyType is anything other than 1 or 5.
		return jsObjConnection.StoreRegist(buyType, capsuleId, capsuleLot, pointType);
	}
	@JavascriptInterface
	public int 							StoreCallback() { return jsObjConnection.StoreCallback(); }
	@JavascriptInterface
	public String						StoreGetReceiptIds() { return jsObjConnection.StoreGetReceiptIds(); }

	// ConnectionRepair
	@JavascriptInterface
	public boolean 						RepairRegist(int payType ,int itemGroup ,int inventoryId) { return jsObjConnection.RepairRegist(payType, itemGroup, inventoryId); }
	/**
	 * Same as the three-argument form plus payCount, which travels in the receipt data as a fourth
	 * value.
	 */
	@JavascriptInterface
	public boolean						RepairRegist(int payType, int itemGroup, int inventoryId, int payCount) { return jsObjConnection.RepairRegist(payType, itemGroup, inventoryId, payCount); }
	@JavascriptInterface
	public int 							RepairCallback() { return jsObjConnection.RepairCallback(); }
	@JavascriptInterface
	public String						RepairGetReceiptIds() { return jsObjConnection.RepairGetReceiptIds(); }

	//ConnectionFriendRequest
	@JavascriptInterface
	public void							mailboxRegistFriend(final long character_id ,final long mail_id , String target_name){
		// Accept and deny share one private path in JsObjConnection and differ only in the answer
		// type. Both return nothing, so script gets no result for them.
		jsObjConnection.mailboxRegistFriend(character_id, mail_id,target_name);
	}
	@JavascriptInterface
	public void							mailboxDenyFriend(final long character_id ,final long mail_id ,String target_name){
		jsObjConnection.mailboxDenyFriend(character_id,mail_id , target_name);
	}

	//ConnectionSoulDeleteBuy
	@JavascriptInterface
	public boolean 						soulDeleteCallRegist(long soulspirits_delete_master_id ,int buy_num){
		// Uses a different server command from the receipt-based purchases but reports through the
		// same callback state that soulDeleteCallBack returns.
		return jsObjConnection.soulDeleteCallRegist(soulspirits_delete_master_id,buy_num);
	}
	@JavascriptInterface
	public int 							soulDeleteCallBack(){
		return jsObjConnection.soulDeleteCallBack();
	}

	//ConnectionItemUpgrade
	@JavascriptInterface
	public boolean 						UpgradeRegist(int item_group, long inventoryId) { return jsObjConnection.UpgradeRegist(item_group, inventoryId); }
	/**
	 * Polled after UpgradeRegist; it reads the same shared state as every other callback method.
	 */
	@JavascriptInterface
	public int 							UpgradeCallback() { return jsObjConnection.UpgradeCallback(); }
	@JavascriptInterface
	public String						UpgradeGetReceiptIds() { return jsObjConnection.UpgradeGetReceiptIds(); }

	//HOC引継ぎ
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void handoverSuccess() {
		// Closes the dialog, then switches to the handover scenario once the character screen has
		// left. If that screen has not come in, no switch happens.
		jsObjConnection.handoverSuccess();
	}

	//HOC引継ぎ 引き継ぎに使うコードを読み込む
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void importByHandoverCode(String invite_id, String handover_code) {
		// Stores both codes in LoginManager before the scene change, so they are already set when
		// the handover scenario starts.
		jsObjConnection.importByHandoverCode(invite_id, handover_code);
	}


	// ------------------------------------------------------------------------
	// JsObjFunction
	// ------------------------------------------------------------------------
	// クリップボード
	@JavascriptInterface
	@SuppressLint({ "NewApi", "ServiceCast" })
	public boolean						ClipBoard(String inText) { return jsObjFunction.ClipBoard(inText); }
	@JavascriptInterface
	public void							PlaySE(String str){  jsObjFunction.PlaySE(str); }
	@JavascriptInterface
	public void							selectAgreement(int index) {jsObjFunction.selectAgreement(index);}
	@JavascriptInterface
	public void							selectServiceFinish(int index) {jsObjFunction.selectServiceFinish(index);}

	/**
	 * The billing entry points return JsObjFunction's boolean directly; one takes a product id,
	 * the other an SKU.
	 */
	@JavascriptInterface
	public boolean						callGoogleBilling(String productId){ return jsObjFunction.callGoogleBilling(productId); }
	@JavascriptInterface
	public boolean  					callAmazonBilling(String amazonSku){ return jsObjFunction.callAmazonBilling(amazonSku); }

	// ---------------------------------------------------
	// オファーウォール
	// ---------------------------------------------------
	@JavascriptInterface
	public void							launchOfferWall(String scenario) { jsObjFunction.launchOfferWall(scenario); }


	// ------------------------------------------------------------------------
	// JsObjFacebook
	// ------------------------------------------------------------------------
	// ユーザID取得
	@JavascriptInterface
	public long							facebookGetUserId() { return jsObjFacebook.facebookGetUserId(); }
	// ログイン
	@JavascriptInterface
	public void							facebookLogin() { jsObjFacebook.facebookLogin(); }
	/**
	 * Polled after facebookLogin, because the void login call itself returns no result to script.
	 */
	@JavascriptInterface
	public int							facebookLoginCallback() { return jsObjFacebook.facebookLoginCallback(); }

	// ログイン画面クローズ
	@JavascriptInterface
	public void							facebookLoginCloseAndCheck() { jsObjFacebook.facebookLoginCloseAndCheck(); }

	// ログイン画面クローズ
	@JavascriptInterface
	public void							facebookLoginClose() { jsObjFacebook.facebookLoginClose(); }

	// 招待
	@JavascriptInterface
	public void							facebookInvite() { jsObjFacebook.facebookInvite(); }
	/**
	 * Polled after facebookInvite, in the same way as the login callback.
	 */
	@JavascriptInterface
	public int							facebookInviteCallback() { return jsObjFacebook.facebookInviteCallback(); }

	// 招待リクエストデータ取得
	@JavascriptInterface
	public String						facebookGetInviteRequestData() { return jsObjFacebook.facebookGetInviteRequestData(); }

	// 招待リクエスト削除
	@JavascriptInterface
	public void							facebookDeleteRequest(String requestID) { jsObjFacebook.facebookDeleteRequest(requestID); }

	// オファー
	@JavascriptInterface
	public void							facebookOffer(String backURL) { jsObjFacebook.facebookOffer(backURL); }

	// ブラウザ呼び出し
	@JavascriptInterface
	public void							callDefaultBrowser(String url) { jsObjFunction.callDefaultBrowser(url); }
}
