/*
 * Answers a pending item present with accept or refuse and reads back what was received. The
 * request carries the player id, the current character id, the present id and the answer's
 * integer. The reply's one-digit code decides the rest: codes 0, 2 and 3 return true, and any
 * other code is logged and returns false. Only code 0 fills the item fields, which the getters
 * then expose.
 */
package com.veldevo.deathland.online.apcommands.present;

import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class ItemRecvAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPIT#ANS#";
	private static final String RESPONSE_HEAD = "UPIT#ANS#";

	private int responseCode = 0;
	private int itemGroup = 0;
	private int inventoryId = 0;
	private int itemNum = 0;
	private int durability = 0;
	private long strengthValue = 0;
	private long reservation01 = 0;
	private long reservation02 = 0;
	private long reservation03 = 0;
	private long reservation04 = 0;
	private long reservation05 = 0;
	private long reservation06 = 0;


	public ItemRecvAPCommand(int presentId, ItemRecvAnswer answer) {
		// E.g. player 7, character 42, present 9 and CONSENT give UPIT#ANS#7,42&9,1.
		String command = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + presentId + "," + answer.toInteger();
		init(command, RESPONSE_HEAD);
	}


	@Override
	protected boolean parseResponse(String response) {

		boolean r = false;

		if (LogUtil.isEnable()) {
			LogUtil.logw("ItemRecvAPCommand", "ItemRecvAPCommand() response = " + response);
		}

		response = response.substring(COMMAND.length());
		// Only one character is read, so a code of two or more digits would not be seen whole.
		responseCode = Integer.parseInt(response.substring(0, 1));


		// Codes 2 and 3 count as handled but carry no item data, so the item fields keep their
		// defaults of 0.
		if (responseCode == 0 ||
				responseCode == 2 ||
				responseCode == 3) { // 拒否

			if (responseCode == 0) {
				// Strips the code and comma; e.g. "0,1,15,3" gives group 1, inventory 15, count 3,
				// with durability, strength and the reservation values left at 0 because there is
				// no fourth field.
				response = response.substring(2);
				String[] param = response.split(",");
				itemGroup = Integer.parseInt(param[0]);
				inventoryId = Integer.parseInt(param[1]);
				itemNum = Integer.parseInt(param[2]);
				// Durability is read only when a fourth field exists; the strength and reservation
				// values are read only when there are five or more fields.
				if (param.length >= 4) {
					durability = Integer.parseInt(param[3]);
					if (param.length >= 5) {
						strengthValue = Long.parseLong(param[4]);
						reservation01 = Long.parseLong(param[5]);
						reservation02 = Long.parseLong(param[6]);
						reservation03 = Long.parseLong(param[7]);
						reservation04 = Long.parseLong(param[8]);
						reservation05 = Long.parseLong(param[9]);
						reservation06 = Long.parseLong(param[10]);
					}
				}
			}
			r = true;
		}
		else {

			if (LogUtil.isEnable()) {
				LogUtil.logw("ItemRecvAPCommand", "ItemRecvAPCommand() responseCode = "+response);
			}
		}

		return r;
	}


	public int getEesponseCode() {
		return responseCode;
	}

	public ItemGroup getItemGroup() {
		// The stored number is used as an ordinal index into ItemGroup.values(), so the default 0
		// maps to the first constant.
		return ItemGroup.values()[itemGroup];
	}

	public int getInventoryId() {
		return inventoryId;
	}

	public int getItemNum() {
		return itemNum;
	}

	public int getDurability() {
		return durability;
	}

	public long getStrengthValue() {
		return strengthValue;
	}

	public long getReservation01() {
		return reservation01;
	}

	public long getReservation02() {
		return reservation02;
	}

	public long getReservation03() {
		return reservation03;
	}

	public long getReservation04() {
		return reservation04;
	}

	public long getReservation05() {
		return reservation05;
	}

	public long getReservation06() {
		return reservation06;
	}

}
