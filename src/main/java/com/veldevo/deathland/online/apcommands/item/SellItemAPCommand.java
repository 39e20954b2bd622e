/*
 * Sells bag items for the playing character and can also delete other items in the same request.
 * It keeps the money figures from the reply. Both constructors take the character ID from User's
 * playing character and build sections separated by "&": the sale entries, then propId, then, in
 * the list form only, an optional delete section. parseResponse stores gainedMoney and, when the
 * reply includes it, totalMoney for the getters.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemToSell;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

import java.util.List;

public class SellItemAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPIV#SEL2#";
	private static final String RESPONSE_HEAD = "UPIV#SEL2#";

	public SellItemAPCommand(List<ItemToSell> items, int propId, List<Long> unnecessaryDeleteList) {
		String totalCommand = 
			COMMAND + 
			User.getLocalUser().getMmoPlayerID() + "," + 
			User.getLocalUser().getPlayingCharacter().getCharacterId();
		totalCommand += "&";
		// i counts only the entries actually written, so "$" still goes between valid items when
		// earlier ones were skipped.
		int i = 0;
		for (ItemToSell item : items) {
			BagItem bagItem = item.getBagItem();
			// Entries without a bag item or user item are skipped. Two valid items (group 0,
			// inventory 3, id 100, sell 2) and (group 1, inventory 8, id 200, sell 1) with propId
			// 7 give "0,3,100,2$1,8,200,1&7"; if every item is skipped the result is "&&7".
			if ((bagItem != null) && (bagItem.getUserItem() != null)) {
				if (i != 0){
					totalCommand += "$";
				}
				totalCommand += item.getItemGroup().ordinal() + ",";
				totalCommand += bagItem.getUserItem().getInventory_id() + ",";		
				totalCommand += bagItem.getUserItem().getItem().getId() + ",";
				totalCommand += item.getSellNum();
				i++;
			}
		}
		totalCommand += "&";
		totalCommand += propId;
		// 不要アイテムの削除指定（任意）
		if (unnecessaryDeleteList != null && unnecessaryDeleteList.size() != 0) {
			totalCommand += "&";
			// Resetting i keeps the first delete entry from getting a leading "$".
			i = 0;
			for (Long noUse : unnecessaryDeleteList) {
				if (i != 0) {
					totalCommand += "$";
				}
				totalCommand += noUse.longValue() + ",";
				totalCommand += "0";
				++i;
			}
		}
		init(totalCommand, RESPONSE_HEAD);
	}
	
	public SellItemAPCommand(ItemToSell item, int propId) {
		String totalCommand = COMMAND + 
		User.getLocalUser().getMmoPlayerID() + "," + 
		User.getLocalUser().getPlayingCharacter().getCharacterId();
		// The single-item form always writes exactly one entry followed by propId, and never adds
		// a delete section.
		BagItem bagItem = item.getBagItem();

		totalCommand += "&";
		
		totalCommand += item.getItemGroup().ordinal() + ",";
		totalCommand += bagItem.getUserItem().getInventory_id() + ",";
		totalCommand += bagItem.getUserItem().getItem().getId() + ",";
		
		totalCommand += item.getSellNum();
		totalCommand += "&";
		totalCommand += propId;
		init(totalCommand, RESPONSE_HEAD);
	}
	
	private int gainedMoney;
	/**
	 * Keeps its default of 0 when the reply omits the total.
	 */
	private long totalMoney;
	
	@Override
	protected boolean parseResponse(String response) {
		// 受信コマンド分析
		final StringScanner topScanner = new StringScanner(response, RESPONSE_HEAD.length(), ',');
		final int respCode = topScanner.nextInt();
		boolean result;
		
		if(respCode != 0){
			setErrorCode(topScanner.nextInt());
			result = false;
		}else{
			gainedMoney = topScanner.nextInt();
			// 所持金合計は返ってこない場合がある
			if (topScanner.hasNext()) {
				totalMoney = topScanner.nextLong();
			}
			result = true;
		}
		return result;
	}
	
	public int getGainedMoney(){
		return gainedMoney;
	}
	
	public long getTotalMoney(){
		return totalMoney;
	}
}
