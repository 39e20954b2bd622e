/*
 * Changes the active character's weapon, or sends an empty choice when null is given. The request
 * is the player ID and the active character ID, then '&' and the item group ordinal and inventory
 * ID. parseResponse ignores the reply's first '&' segment and reads the result from the second. It
 * keeps either the new inventory ID or both an error type and an error code.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

public class EquipWeaponAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPIV#CHWP#";
	private static final String RESPONSE_HEAD = "UPIV#CHWPM#";

	private int newInventoryId;

	/** エラータイプ(失敗時の応答コード) */
	private int errorType = 0;

	public EquipWeaponAPCommand(UserItem selectedWeapon) {
		String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID() + ","
				+ UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
				+ (selectedWeapon != null ? selectedWeapon.getItem_group().ordinal() : 0) + ","
				+ (selectedWeapon == null ? -1 : selectedWeapon.getInventory_id());
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String paramString) {
		boolean result = false;

		StringScanner basicScanner = new StringScanner(
				paramString, RESPONSE_HEAD.length(), '&');
		// The first segment is skipped unread. If the reply had no second segment, the next call
		// would get no data to parse.
		basicScanner.next(); // スキップ
		StringScanner infoScanner = new StringScanner(
				basicScanner.next(), 0, ',');
		int resultCode = infoScanner.nextInt();
		if (resultCode == 0) {
			setNewInventoryId(infoScanner.nextInt());
			result = true;
		} else {
			// Any nonzero result code is kept as errorType. The value after it goes to
			// setErrorCode, so a failure gives callers two separate numbers.
			errorType = resultCode;
			setErrorCode(infoScanner.nextInt());
		}

		return result;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setNewInventoryId(int newInventoryId) {
		this.newInventoryId = newInventoryId;
	}

	public int getNewInventoryId() {
		return newInventoryId;
	}
}
