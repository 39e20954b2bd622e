/*
 * Applies the server's result for a store purchase to the local player. On success it sets fellow
 * points, money and coins, refreshes the money display if it is loaded, records the receipt
 * response with StoreDataManager, and removes consumed items from the bag. On failure it reports
 * an error code to StoreDataManager. The two constructors match these outcomes, and the second
 * keeps the error code in the receipt field. Only notify(World) acts, reading the state the
 * constructor stored.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.StoreDataManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * レシート更新の Notify.
 */
public class UpdateReceiptNotify implements NotifyEvent {
	//----------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * @param money		:MMO補正後のユーザーの保持Money
	 * @param coin		:MMO補正後のユーザーの保持ゴルカ
	 * */
	public UpdateReceiptNotify(int error, long money, long coin, long fellowPoint, String receiptIds,
	        ArrayList<Integer> delItemGroups, ArrayList<Long> delInventoryIds, ArrayList<Integer> useItemNumbers) {

		// The three item lists are parallel: entry i of each describes one deletion, so they must
		// share length and order.
		this.error = error;
		this.coin = coin;
		this.fellowPoint = fellowPoint;
		this.money = money;
		this.receiptIds = receiptIds;
		this.delItemGroups = delItemGroups;
		this.delInventoryIds = delInventoryIds;
		this.useItemNumbers = useItemNumbers;
	}

	/**
	 * Error-only form: money, coin, fellow points and the item lists keep their defaults, and
	 * errorCode is kept in receiptIds for notify to parse.
	 */
	public UpdateReceiptNotify(int error, String errorCode) {
		this.error = error;
		this.receiptIds = errorCode;
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param area	: Area
	 */
	@Override
	public void notify(Area area) {
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param user	: Messageに対応したUser
	 */
	@Override
	public void notify(User user) {
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param playerCharacter	: PlayerCharacter
	 */
	@Override
	public void notify(PlayerCharacter playerCharacter) {
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param enemyCharacter	: EnemyCharacter
	 */
	@Override
	public void notify(EnemyCharacter enemyCharacter) {
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param view	: CharacterView
	 */
	@Override
	public void notify(CharacterView view) {
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param world	: World
	 */
	@Override
	public void notify(World world) {

		// An error value of 0 means success; any other value takes the failure branch.
		if (this.error == 0) {
			UserFacade.get().getLocalUser().getUsingCharacter().setFellow_point(fellowPoint);
			/** 所持マネーを設定 */
			UserMoneyManager.get().setMoney(money);
			/** キャラクターのコインを設定 */
			UserCoinManager.get().setCurrentCoin(coin);
			// 表示していれば、お金の表示を変更
			MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
			if (moneyInfoUI != null) {
				moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			}
			// The receipt ids are recorded and success is flagged after the balances are set, and
			// before consumed items are deleted.
			StoreDataManager.get().setResponseData(receiptIds);
			StoreDataManager.get().setSuccess();

			/** アイテム処理 */
			if (delItemGroups != null) {
				int len = delItemGroups.size();
				for (int i = 0; i < len; i++) {
					// Each group value is an ItemGroup ordinal, so 0 selects the first constant. A
					// value outside the enum throws ArrayIndexOutOfBoundsException.
					List<BagItem> delBagItems = ItemBag.get().getItemListByGroup(ItemGroup.values()[delItemGroups.get(i)]);

					BagItem delBagItem = null;
					for (BagItem bagItem : delBagItems) {
						if (bagItem.getUserItem().getInventory_id() == delInventoryIds.get(i)) {
							// アイテムが見つかった
							delBagItem = bagItem;
							break;
						}
					}

					// Deletes useItemNumbers.get(i) units of the matched item. When no item in the
					// group has the requested inventory id, null is passed.
					ItemBag.ItemMoveResult ret = ItemBag.get().deleteManual(delBagItem, useItemNumbers.get(i));

					if (ret == ItemBag.ItemMoveResult.SUCCESS) {
					}
				}
			}
		}
		else {
			// On failure the response is set to -1 and the error code is parsed from receiptIds.
			// For example, "5" reports 5, while a null or non-numeric code keeps the default 99.
			StoreDataManager.get().setResponseData("-1");
			int err = 99;
			try {
				err = Integer.parseInt(receiptIds);
			} catch (Exception e) {
				e.printStackTrace();
			}
			StoreDataManager.get().setFaild(err);
		}

	}

	/** アイテム情報 */
	private ArrayList<Integer> useItemNumbers;
	/**
	 * ItemGroup ordinals of the bag items to delete, aligned by index with delInventoryIds and
	 * useItemNumbers.
	 */
	private ArrayList<Integer> delItemGroups;
	/**
	 * Inventory ids that pick which item within each group is deleted.
	 */
	private ArrayList<Long> delInventoryIds;
	/** ユーザーの保持マネー */
	long	money;
	/** ユーザーの保有コイン */
	long coin;
	/** ユーザーの戦友ポイント */
	long fellowPoint;
	/** エラー */
	int error;
	/** レシートメッセージ */
	String receiptIds;
}
