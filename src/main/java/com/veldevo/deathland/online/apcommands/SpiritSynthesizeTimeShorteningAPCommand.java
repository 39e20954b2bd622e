/*
 * Sends the UPSP#DECTM# request that shortens synthesis time, either for every slot at once or for
 * one slot with a coin amount. parseResponse stores the status in erroType. isSynthesizeSlotNone
 * can then tell whether the server rejected the request because the targeted slot was empty.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class SpiritSynthesizeTimeShorteningAPCommand extends DeathlandWaitingAPCommand {

	private final static String	COMMAND					= "UPSP#DECTM#";
	private static final String	RESPONSE_HEAD			= "UPSP#DECTM#";

	private int					erroType				= 0;

	// 一括指定用フラグ
	private static final int	ALL_SLOT_TARGET			= 99;

	// 空のスロットに対して指定された時のエラー
	private static final int	SYNTHESIZE_SLOT_NONE	= 2;

	/**
	 * 一括処理
	 */
	public SpiritSynthesizeTimeShorteningAPCommand() {
		// The bulk form sends the slot marker 99 with no coin field: "<mmoId>,<characterId>&99".
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
				+ ALL_SLOT_TARGET;
		init(totalCommand, RESPONSE_HEAD);
	}

	/**
	 * 個別処理
	 * @param slotIndex
	 * @param coin
	 */
	public SpiritSynthesizeTimeShorteningAPCommand(int slotIndex, int coin) {
		// The single-slot form adds the coin count as its own "&" field, so slot 2 with 5 coins
		// gives "&2&5".
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
				+ slotIndex + "&" + coin;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean success = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw(this.getClass().getSimpleName(), "response = " + response);
		}
		// The reply is split on ","; field 0 is kept as erroType even on success, where it is 0.
		String tempParam[] = response.substring(RESPONSE_HEAD.length()).split(",");
		erroType = Integer.parseInt(tempParam[0]);
		if (erroType != 0) {
			// The error code in field 1 is logged only when more than two fields arrive.
			if (tempParam.length > 2) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "failed with error code: " + tempParam[1]);
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "failed without error code");
				}
			}
		} else {
			success = true;
		}
		return success;
	}

	/**
	 * True only when the last parsed status was 2; before any reply, erroType is 0 and this
	 * returns false.
	 */
	public boolean isSynthesizeSlotNone() {
		return erroType == SYNTHESIZE_SLOT_NONE;
	}
}
