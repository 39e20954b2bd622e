/*
 * Deletes one or more of the local character's spirits. The ids are comma-joined after an
 * ampersand in the request. parseResponse checks the status character, logs any error code, and on
 * success builds a DeleteTradeData from an int field and a long field following the ampersand.
 * getDeleteTradeData returns null until a successful parse.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.online.apcommands.item.DeleteTradeData;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class DeleteSpiritAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPSP#DEL#"; 	// Delete SPiRit
	private static final String RESPONSE_HEAD = "UPSP#DEL#"; 	// Delete SPiRit

	//レスポンス用データ
	private DeleteTradeData deleteTradeData = null;

	public DeleteSpiritAPCommand (List<Long> userSpiritId) {

		String totalCommand = COMMAND +
			User.getLocalUser().getMmoPlayerID() + "," +
			User.getLocalUser().getPlayingCharacter().getCharacterId() + "&";

		// cnt places a comma before every id except the first, so [5, 9] ends the request with
		// "&5,9". An empty list leaves the request ending in "&".
		int cnt = 0;
		for (Long spid: userSpiritId) {
			if (cnt != 0) {
				totalCommand += ",";
			}
			totalCommand += spid;
			cnt++;
		}

		init (totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
        boolean success = false;
        if (LogUtil.isEnable()) {
            LogUtil.logw(getClass().getSimpleName(), "response = " + response);
        }

		// UPSP#DEL#結果[,エラーコード]&{int値},{long値}

		response = response.substring(RESPONSE_HEAD.length());
		final String[] result = response.split("&");

		// An empty status part is logged and returns false without reading result[1].
		if (result[0].length() < 1) {
			if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "error info too short");
            }
		} else {

			// Only the first character is the status, and any nonzero digit is failure.
			final int resCode = Integer.parseInt(result[0].substring(0, 1));

			if (resCode != 0) {// 失敗
				// An error code is present only when the part holds at least three characters:
				// "1,412" logs "412".
				if (result[0].length() >= 3) {
					final String message = result[0].substring(2);
					if (LogUtil.isEnable()) {
                        LogUtil.logw(getClass().getSimpleName(), "failed with error code: " + message);
                    }
				} else {
					if (LogUtil.isEnable()) {
                        LogUtil.loge(getClass().getSimpleName(), "failed without error code");
                    }
				}
			} else {// 成功
				// The success part after the ampersand must hold two fields: "0&3,1000" builds
				// DeleteTradeData(3, 1000L).
				final String[] data = result[1].split(",");
				deleteTradeData = new DeleteTradeData(Integer.parseInt(data[0]), Long.parseLong(data[1]));
                success = true;
			}
		}

        return success;
	}

	public DeleteTradeData getDeleteTradeData(){
		return deleteTradeData;
	}
}
