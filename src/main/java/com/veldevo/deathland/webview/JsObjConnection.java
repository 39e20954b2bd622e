/*
 * Carries out the server requests and scene changes that the WebView bridge forwards from page
 * script. The gacha, roulette, store, repair, soul-delete and upgrade actions each mark a start in
 * the StoreDataManager singleton and send a server command. Script then polls a callback method
 * and reads a response string. All of those callback and read methods return the same
 * StoreDataManager values, so they differ only by name. Friend answers go through
 * FriendRequestManager and may refresh a friend list that is already loaded. The two handover
 * methods close the dialog and switch scenario once the character screen has left.
 */
package com.veldevo.deathland.webview;

import android.os.Handler;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.deathland.character.friend.FriendRequestManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.apcommands.UpdateReceiptAPCommand;
import com.veldevo.deathland.online.apcommands.UpdateReceiptStoreData;
import com.veldevo.deathland.online.apcommands.UpgradeRegistAPCommand;
import com.veldevo.deathland.online.apcommands.friend.FriendAnswerAPCommand;
import com.veldevo.deathland.online.apcommands.item.GetDeleteTradeItemAPCommand;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.scenario.HandoverScenario;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.friend.FriendListUI;
import com.veldevo.deathland.userdata.StoreDataManager;
import com.veldevo.deathland.video.MoviePlayer;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;

public class JsObjConnection {
	/**
	 * Uses JsObj's simple name, so this class logs under the same tag as the bridge.
	 */
	private final String CLASS_TAG = JsObj.class.getSimpleName();
	/**
	 * Read only as a null check in mailboxRequestFriend; nothing is posted to it in this class.
	 */
	private Handler handler;
	/**
	 * Compared only against FriendList, to decide whether a friend answer also refreshes the
	 * friend list.
	 */
	private DialogWebViewCalledByType calledByType;

	public JsObjConnection(Handler handler, DialogWebViewCalledByType calledByType) {
		this.handler = handler;
		this.calledByType = calledByType;
	}

	//ガチャ抽選登録
	public boolean GachaDrawing(int gacha_master_id ,int point_type ,int draw_num) {
		// Plays a movie, sends the draw as a type "2" receipt and shows the dialog's close button.
		// It always returns true.
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "GachaDrawing");
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "gacha_master_id=" + gacha_master_id);
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "point_type=" + point_type);
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "draw_num=" + draw_num);

		MoviePlayer moviePlayer = null;

		// Master id 1 gets its own clip. Id 2 and every other id use the second clip, so an
		// unknown gacha id still gets a movie.
		if (gacha_master_id == 1) {
			moviePlayer = PlatformFactory.get().makeMoviePlayer(true, "movie/1_gacha_0722_sound.mp4", null);
			moviePlayer.play(true);

		} else if (gacha_master_id == 2) {
			moviePlayer = PlatformFactory.get().makeMoviePlayer(true, "movie/2_premium_0722_sound.mp4", null);
			moviePlayer.play(true);
		} else {

			moviePlayer = PlatformFactory.get().makeMoviePlayer(true, "movie/2_premium_0722_sound.mp4", null);
			moviePlayer.play(true);
		}

		ArrayList<UpdateReceiptStoreData> updateReceiptGachaDatas = new ArrayList<UpdateReceiptStoreData>();
		// The fields go in the order id, draw count, point type, which is not the parameter order.
		updateReceiptGachaDatas.add(new UpdateReceiptStoreData(gacha_master_id ,draw_num ,point_type));

		// setStartProcess comes before every send in this class and marks the shared state that
		// the *Callback methods later read.
		StoreDataManager.get().setStartProcess();
		UpdateReceiptAPCommand.sendUpdateReceiptAPCommand(updateReceiptGachaDatas, "2");
		// Shows the close button through the global context's WebView, after the request has been
		// sent.
		DeathLand.getContext().getWebView().setVisibleCloseButton(true);
		return true;
	}

	//ガチャ抽選コールバック確認
	public int GachaCallback() {
		return StoreDataManager.get().getCallBackState();
	}

	//ガチャ抽選結果取得
	public String GachaGetReceiptIds() {
		return StoreDataManager.get().getResponseData();
	}
	// java側のrouletteRegist（）メソッド
	public boolean rouletteRegist(long roulette_master_id, long roulette_recipt_id) {
		ArrayList<UpdateReceiptStoreData> updateReceiptGachaDatas = new ArrayList<UpdateReceiptStoreData>();
		// The roulette receipt id travels as the second field. The third is the fixed value 4L,
		// the same number as the "4" type string sent below.
		updateReceiptGachaDatas.add(new UpdateReceiptStoreData(roulette_master_id, roulette_recipt_id, 4L));
		StoreDataManager.get().setStartProcess();
		UpdateReceiptAPCommand.sendUpdateReceiptAPCommand(updateReceiptGachaDatas, "4");
		return true;
	}
	//ルーレットコールバック確認
	public int rouletteCallback() {
		return StoreDataManager.get().getCallBackState();
	}

	//ストア購入登録
	public boolean StoreRegist(int buyType, int capsuleId, int capsuleLot, int pointType) {
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "StoreRegist");
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "buyType: " + buyType);
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "capsuleId: " + capsuleId);
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "capsuleLot: " + capsuleLot);
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "pointType: " + pointType);

		boolean isSessionSend = false;
		ArrayList<UpdateReceiptStoreData> updateReceiptStoreDatas = new ArrayList<UpdateReceiptStoreData>();
		updateReceiptStoreDatas.add(new UpdateReceiptStoreData(capsuleId, capsuleLot, pointType));
		// Runs before the type check, so it also runs for rejected buy types that send nothing.
		StoreDataManager.get().setStartProcess();

		// buyType is compared through its decimal string, which accepts exactly 1 and 5. For
		// example, 5 becomes "5", passes and is also sent as the command type, while 3 is logged
		// as an error and false is returned.
		if ("1".equals(Integer.toString(buyType)) || "5".equals((Integer.toString(buyType)))) {
			UpdateReceiptAPCommand.sendUpdateReceiptAPCommand(updateReceiptStoreDatas, Integer.toString(buyType));
			isSessionSend = true;
		} else {
			if (LogUtil.isEnable()) LogUtil.loge(CLASS_TAG, "error: buy type is " + buyType);
			isSessionSend = false;
		}
		return isSessionSend;
	}

	//ストア購入コールバック確認
	public int StoreCallback() {
		return StoreDataManager.get().getCallBackState();
	}

	//ストア購入結果取得
	public String StoreGetReceiptIds() {
		return StoreDataManager.get().getResponseData();
	}

	//強化（リペア）登録
	public boolean RepairRegist(int payType ,int itemGroup ,int inventoryId) {
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "RepairRegist");
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "payType: " + payType);
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "itemGroup: " + itemGroup);
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "inventoryId: " + inventoryId);

		ArrayList<UpdateReceiptStoreData> updateReceiptStoreDatas = new ArrayList<UpdateReceiptStoreData>();
		// The order is item group, inventory id, then pay type, which is not the parameter order.
		updateReceiptStoreDatas.add(new UpdateReceiptStoreData(itemGroup, inventoryId, payType));
		StoreDataManager.get().setStartProcess();
		UpdateReceiptAPCommand.sendUpdateReceiptAPCommand(updateReceiptStoreDatas, "3");
		return true;
	}

	//強化（リペア）登録  第4引数にリペア回数
	public boolean RepairRegist(int payType, int itemGroup, int inventoryId, int payCount) {
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "RepairRegist");
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "payType: " + payType);
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "itemGroup: " + itemGroup);
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "inventoryId: " + inventoryId);
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "payCount: " + payCount);

		ArrayList<UpdateReceiptStoreData> updateReceiptStoreDatas = new ArrayList<UpdateReceiptStoreData>();
		// Same order as the three-argument form, with payCount appended as a fourth field. Both
		// overloads send type "3".
		updateReceiptStoreDatas.add(new UpdateReceiptStoreData(itemGroup, inventoryId, payType, payCount));
		StoreDataManager.get().setStartProcess();
		UpdateReceiptAPCommand.sendUpdateReceiptAPCommand(updateReceiptStoreDatas, "3");
		return true;
	}

	//強化（リペア）コールバック確認
	public int RepairCallback() {
		return StoreDataManager.get().getCallBackState();
	}

	//強化（リペア）結果取得
	public String RepairGetReceiptIds() {
		return StoreDataManager.get().getResponseData();
	}


	public void mailboxRegistFriend(long character_id ,long mail_id , String target_name){
		mailboxRequestFriend(character_id,mail_id, FriendAnswerAPCommand.AnswerType.ALLOW,target_name);
	}

	public void mailboxDenyFriend(long character_id,long mail_id , String target_name){
		mailboxRequestFriend(character_id,mail_id, FriendAnswerAPCommand.AnswerType.DENY,target_name);
	}

	/**
	 * With no Handler the answer is only logged and never sent. Otherwise the answer goes out
	 * first and the refresh check follows.
	 */
	private void mailboxRequestFriend(long character_id,long mail_id, FriendAnswerAPCommand.AnswerType requestType, String target_name){

		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG,"mailboxRequestFriend/"+"character id: "+character_id+" mail id: "+mail_id + " request type: "+requestType + " target name: "+target_name);
		if(handler == null){
			if(LogUtil.isEnable()) LogUtil.loge(CLASS_TAG, "mailboxRequestFriend/handler is null");
		}else{
			FriendRequestManager.answer(requestType, character_id, target_name);
			//更新処理
			if(calledByType == DialogWebViewCalledByType.FriendList &&  FriendManager.get().updateFriendList()){
				FriendListUI friendListUI = (FriendListUI) OnTheSpotLoadUIManager.get().getUI("friendListUI");
				if(friendListUI != null){ 	friendListUI.updateFriendListUI(); }
			}
		}
	}

	//ソウルデリート購入登録
	public boolean soulDeleteCallRegist(long soulspirits_delete_master_id, int buy_num){
		// Sends the master id and count directly rather than as a receipt list, but still marks
		// the start so that soulDeleteCallBack reports this request.
		StoreDataManager.get().setStartProcess();
		GetDeleteTradeItemAPCommand.sendGetDeleteTradeItemAPCommand(soulspirits_delete_master_id,buy_num);
		return true;
	}
	//ソウルデリート購入コールバック確認
	public int soulDeleteCallBack() {
		return StoreDataManager.get().getCallBackState();
	}


	// ------------------------------------------------------------------------
	// 強化登録
	// ------------------------------------------------------------------------
	public boolean UpgradeRegist(int item_group, long inventoryId) {
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "UpgradeRegist");
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "item_group: " + item_group);
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "inventory_id: " + inventoryId);

		StoreDataManager.get().setStartProcess();
		// Item group and inventory id go straight to the upgrade command, with no receipt list.
		UpgradeRegistAPCommand.sendUpgradeRegistAPCommand(item_group, inventoryId);
		return true;
	}

	/**
	 * Returns the same StoreDataManager state as every other callback method in this class.
	 */
	public int UpgradeCallback() {
		return StoreDataManager.get().getCallBackState();
	}

	public String UpgradeGetReceiptIds() {
		return StoreDataManager.get().getResponseData();
	}

	// ------------------------------------------------------------------------
	// HOC引継ぎ成功時
	// ------------------------------------------------------------------------
	public void handoverSuccess() {
		// The order matters: the dialog is hidden first, then the character screen is asked to
		// leave, and the scenario switch happens only inside its exit runnable.
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "handoverSuccess");

		//ダイアログを閉じる
		if (DeathLand.getContext().getWebView().isShowing()) {
			DeathLand.getContext().getWebView().hideDialog();
		}

		//キャラ選択画面に戻る
		HideNShowUI selectUI = OnTheSpotLoadUIManager.get().getUI("characterSelectUI");
		// Falls back to characterEditUI whenever the select screen is not visible, without
		// checking whether the edit screen is visible.
		if (!selectUI.isVisible()) { selectUI = OnTheSpotLoadUIManager.get().getUI("characterEditUI"); }
		// If the chosen screen has not come in, the method does nothing beyond closing the dialog,
		// and the current scenario stays.
		if (selectUI.isCameIn()) {
			selectUI.getOutAndRun(new Runnable() {
				@Override
				public void run() {
					// The switch is deferred into getOutAndRun rather than called directly.
					ScenarioManager.get().jumpTo(new HandoverScenario());
				}
			});
		}
	}

	// ------------------------------------------------------------------------
	// HOC引継ぎ 引き継ぎに使うコードを読み込む（招待ID、ハンドオーバーコード）
	// ------------------------------------------------------------------------
	public void importByHandoverCode(String invite_id, String handover_code) {
		if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "importByHandoverCode");
		// Both values are stored synchronously before any scene change starts.
		LoginManager.get().setInviteId(invite_id); 		//招待ID
		LoginManager.get().setHandoverCode(handover_code);  //ハンドオーバーコード

		//ダイアログを閉じる
		if (DeathLand.getContext().getWebView().isShowing()) {
			DeathLand.getContext().getWebView().hideDialog();
		}

		//キャラ選択画面に戻る
		HideNShowUI selectUI = OnTheSpotLoadUIManager.get().getUI("characterSelectUI");
		if (!selectUI.isVisible()) { selectUI = OnTheSpotLoadUIManager.get().getUI("characterEditUI"); }
		if (selectUI.isCameIn()) {
			selectUI.getOutAndRun(new Runnable() {
				@Override
				public void run() {
					// Unlike handoverSuccess, the scenario object here is built by
					// PlatformFactory.
					ScenarioManager.get().jumpTo(PlatformFactory.get().makeHandoverScenario());
				}
			});
		}
	}
}
