/*
 * Requests a guild warehouse's item list and turns each reply record into a GuildWarehouseItemInfo
 * collected in itemList. After the status, each '&' record has two '$' parts: availability data
 * (enabled flag, end time, the user who took the item, use count) and the item fields. The item
 * fields fill a UserItem marked as a guild-warehouse item. That item is wrapped in a BagItem and
 * then in the info object together with the availability data.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.GuildWarehouseItemInfo;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**  
 *ギルド倉庫アイテムリスト取得コマンド
 */
public class GetGuildWarehouseItemListAPCommand extends DeathlandWaitingAPCommand {


	/**
	 * Filled only by parseResponse and never cleared.
	 */
	private List<GuildWarehouseItemInfo> itemList = new ArrayList<GuildWarehouseItemInfo>();

	private static final String COMMAND = "UPGU#WLIST#";
	private static final String RESPONSE_HEAD = "UPGU#WLIST#";


	/**
	 * コンストラクタ
	 * @param guild_id 所属ギルドのID
	 */
	public GetGuildWarehouseItemListAPCommand(final long guild_id) {
		final String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&" + guild_id;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {

		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "response = " + response);
		}
		final String[] result = response.substring(RESPONSE_HEAD.length()).split("&");

		//[0]：レスポンスコード,[1]:取得結果本体

		//エラーコード
		if (Integer.parseInt(result[0].substring(0, 1)) != 0) {
			if (result[0].length() >= 3) {
				if (LogUtil.isEnable()) {
					LogUtil.logw(getClass().getSimpleName(), "failed with error code: "
							+ result[0].substring(2));
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "failed without error code");
				}
			}
			return false;
		}


		int loopMax = result.length;

		// 拡張情報が無いアイテムでは直前の値を引き継ぐ
		long strengthValue = 0;
		long reservation04 = 0;
		long reservation05 = 0;
		long reservation06 = 0;
		long reservation07 = 0;
		long reservation08 = 0;
		long reservation09 = 0;

		// Segment 0 is the status, so items start at index 1; a reply with no item segments leaves
		// itemList empty and returns true.
		for (int i = 1; i < loopMax; i++) {
			final String[] itemInfo = result[i].split("\\$");

			final String[] info = itemInfo[0].split(",");

			//有効無効
			final boolean enable = info[0].equals("1");
			//終了日
			final long endTime = Long.parseLong(info[1]);
			//取り出したユーザー名
			final String userName = DLNetUtil.urlDecode(info[2]);
			//使用回数
			final int useLimitNum = Integer.parseInt(info[3]);

			if(LogUtil.isEnable()){
				LogUtil.logi(
						getClass().getSimpleName(),
						"UPGU#WLIST# enable="+enable+", endTime="+endTime+", userName="+userName+", useLimitNum="+useLimitNum
				);
			}

			//[1]　アイテム情報
			final String[] itemDat = itemInfo[1].split(",");

			//0:ギルド倉庫情報ID(インベントリID)
			final int inventoryId = Integer.parseInt(itemDat[0]);
			//1:アイテムタイプ
			final int itemType = Integer.parseInt(itemDat[1]);
			//2:アイテムマスターデータID
			final long itemMasterId = Long.parseLong(itemDat[2]);
			//3:アイテムセット数
			final int stackNum = Integer.parseInt(itemDat[3]);
			//4:アイテム個数
			final int itemNum = Integer.parseInt(itemDat[4]);

			// With six or more values, all seven fields 5 to 11 are read. A record with exactly
			// five keeps the values of the last extended record: strength 3 on item A carries over
			// to a plain item B, and leading plain records get 0.
			if (itemDat.length >= 6) {
				//5:強化値
				strengthValue = Long.parseLong(itemDat[5]);
				//6:残り有効期限
				reservation04 = Long.parseLong(itemDat[6]);
				//7:ロックフラグ
				reservation05 = Long.parseLong(itemDat[7]);
				//8:予備領域3
				reservation06 = Long.parseLong(itemDat[8]);
				//9:予備領域4
				reservation07 = Long.parseLong(itemDat[9]);
				//10:予備領域5
				reservation08 = Long.parseLong(itemDat[10]);
				//11:予備領域6
				reservation09 = Long.parseLong(itemDat[11]);
			}

			//デバッグ表示
			if(BuildManager.get().isStandard_log()){
				if (LogUtil.isEnable()) {
					LogUtil.logi(
							getClass().getSimpleName(),
							"UPGU#WLIST# inventoryId="+inventoryId+
							", itemType="+itemType+
							", itemMasterId="+itemMasterId+
							", stackNum="+stackNum+
							", itemNum="+itemNum+
							", strengthValue="+strengthValue+
							", limitTime="+reservation04+
							", lockFlag="+reservation05+
							", reservation03="+reservation06+
							", reservation04="+reservation07+
							", reservation05="+reservation08+
							", reservation06="+reservation09
					);
				}
			}

			//アイテム情報作成
			final UserItem userItem = new UserItem();
			// The item is marked as warehouse stock in two ways, by its item group and by the
			// guild-item flag.
			userItem.setItem_group(ItemGroup.GUILD_WAREHOUSE);
			userItem.setInventory_id(inventoryId);
			userItem.setItem_type(itemType);
			userItem.setItem(itemMasterId);
			userItem.setStack_num(stackNum);
			userItem.setItem_num(itemNum);
			// The warehouse use count is stored in the item's durability field.
			userItem.setDurability(useLimitNum);
			userItem.setGuildItem(true);
			userItem.setStrengthValue(strengthValue);
			userItem.setLimitTime(reservation04);
			userItem.setLockFlag(reservation05);
			userItem.setReservation06(reservation06);
			userItem.setReservation07(reservation07);
			userItem.setReservation08(reservation08);
			userItem.setReservation09(reservation09);

			//カバン内アイテム
			final BagItem bagItem = new BagItem(userItem, itemNum);

			//ギルド倉庫アイテム
			final GuildWarehouseItemInfo guildWarehouseItemInfo = new GuildWarehouseItemInfo(bagItem, enable, endTime, userName, useLimitNum);
			itemList.add(guildWarehouseItemInfo);

		}

		return true;
	}



	/**
	 * ギルド倉庫アイテムリストを取得します。
	 * @return
	 */
	public List<GuildWarehouseItemInfo> getItemList() {
		// Returns the field itself, which is empty until a successful parse.
		return itemList;
	}


}
