/*
 * Builds the spirit conversion request (UPSP#TRANS#) through the DeathlandWaitingAPCommand base
 * and parses the server reply into fields that callers read afterwards. The constructor builds the
 * request from the local player id, the using character id, the execution flag and the spirit id,
 * then passes it to init with the expected response head. parseResponse fills yen, userSpirit and
 * deleteMaterialSpirits only on a zero status with at least four fields, so the getters return
 * their defaults until such a reply has been parsed.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpiritBuilder;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SpiritReincarnationAPCommand extends DeathlandWaitingAPCommand {

	private final static String		COMMAND					= "UPSP#TRANS#";
	private static final String		RESPONSE_HEAD			= "UPSP#TRANS#";

	private int						yen						= 0;

	private UserSpirit				userSpirit				= null;
	
	private List<Long>				deleteMaterialSpirits	= new ArrayList<Long>();

	/**
	 * SP変換
	 * @param exeFlg
	 * @param spiritId
	 */
	public SpiritReincarnationAPCommand(int exeFlg, long spiritId) {
		// The request is "UPSP#TRANS#<mmoId>,<characterId>&<exeFlg>,<spiritId>", so player 7,
		// character 42, flag 1 and spirit 900 give "UPSP#TRANS#7,42&1,900".
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
				+ exeFlg + "," + spiritId;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean success = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw(this.getClass().getSimpleName(), "response = " + response);
		}
		// Strips the head and splits on "&"; field 0 is the status, and any non-zero value is a
		// failure.
		String tempParam[] = response.substring(RESPONSE_HEAD.length()).split("&");
		int flag = Integer.parseInt(tempParam[0]);
		if (flag != 0) {
			if (tempParam.length > 2) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("SpiritReincarnationAPCommand", "failed with error code: " + tempParam[1]);
				}

			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge("SpiritReincarnationAPCommand", "failed without error code");
				}
			}
		} else {
			// 返り
			// UPSP#TRANS#{0:正常、それ以外異常}&{1:最終所持yen}&0$2,1122:種別,スピリットID,アイテムランク,経験値,保持スキルIDのリスト（SP一覧のフォーマット）$1234567:ユニークID,SP一覧のフォーマット
			String[] params = response.substring(RESPONSE_HEAD.length()).split("&");
			// Status, yen, spirit data and the material id list are all needed; with fewer fields
			// nothing is filled, but the reply still counts as success, leaving yen 0, userSpirit
			// null and the list empty.
			if(params.length >= 4){
				yen = Integer.parseInt(params[1]);
				userSpirit = new UserSpirit();
				UserSpiritBuilder.create(userSpirit, params[2]);
				// Each comma-separated id is appended, so a field 3 of "11,12" adds 11 and 12; a
				// non-numeric entry throws NumberFormatException.
				String[] delSp =  params[3].split(",");
				for(int i = 0;i< delSp.length;i++){
					deleteMaterialSpirits.add(Long.parseLong(delSp[i]));
				}
			}else{
				if (LogUtil.isEnable()) {
					LogUtil.loge("SpiritReincarnationAPCommand", "SpiritReincarnationAPCommand params.length " + params.length + " >= 3");
				}
			}
			success = true;
		}
		return success;
	}

	public int getYen() {
		return yen;
	}

	public UserSpirit getUserSpirit() {
		return userSpirit;
	}

	public List<Long> getDeleteMaterialSpirits() {
		return deleteMaterialSpirits;
	}
}
