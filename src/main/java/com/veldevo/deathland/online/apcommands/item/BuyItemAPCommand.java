/*
 * Buys an item from a shop and records what the server reports. The request is the player ID and
 * the playing character ID, then '&' and four fields: shop code, item group ordinal, item master
 * ID and count. parseResponse reads the reply's '&'-separated segments. On success it fills the
 * fields that the getters expose.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

public class BuyItemAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPIV#BUY#";
	private static final String RESPONSE_HEAD = "UPIV#BUY#";

	/**
	 * All of these stay 0 until a successful parse, so the getters are meaningful only after
	 * parseResponse returned true.
	 */
	private int payedMoney;
	private int item_group;
	private int inventory_id;
	private int item_type;
	private long item_master_id;
	private long set_user_spirit;
	private int stack_count;
	private int item_num;

	public BuyItemAPCommand(String shopCode, ItemGroup buyItemFor, long itemMasterID, int itemNum) {
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()
				+ "," + User.getLocalUser().getPlayingCharacter().getCharacterId()
				+ "&" + shopCode + "," + buyItemFor.ordinal() + "," + itemMasterID + "," + itemNum;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String paramString) {
		boolean result = false;

		StringScanner scanner = new StringScanner(
				paramString, RESPONSE_HEAD.length(), '&');
		// The first segment is "resultCode,value". value is the error code on failure and the
		// money paid on success.
		StringScanner subScanner = new StringScanner(scanner.next(), 0, ',');
		int resultCode = subScanner.nextInt();

		if (resultCode != 0) {
			setErrorCode(subScanner.nextInt());
		} else {
			payedMoney = subScanner.nextInt();

			// The second segment is read only on success. It must hold seven comma-separated
			// numbers in the order assigned below.
			subScanner = new StringScanner(scanner.next(), 0, ',');
			item_group = subScanner.nextInt();
			inventory_id = subScanner.nextInt();
			item_type = subScanner.nextInt();
			// The master ID and set_user_spirit are read as long and the other five fields as int.
			item_master_id = subScanner.nextLong();
			set_user_spirit = subScanner.nextLong();
			stack_count = subScanner.nextInt();
			item_num = subScanner.nextInt();

			result = true;
		}

		return result;
	}

	public int getPayedMoney() {
		return payedMoney;
	}

	public int getItem_group() {
		return item_group;
	}

	public int getInventory_id() {
		return inventory_id;
	}

	public int getItem_type() {
		return item_type;
	}

	public long getItem_master_id() {
		return item_master_id;
	}

	public long getSet_user_spirit() {
		return set_user_spirit;
	}

	public int getStack_count() {
		return stack_count;
	}

	public int getItem_num() {
		return item_num;
	}
}
