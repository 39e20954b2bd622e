/*
 * Asks the server for the cost of shortening a synthesis timer and keeps the parsed cost, coin and
 * message for the caller. Each constructor builds a request of player ID, a comma, the using
 * character's ID, an ampersand and a slot value, then hands it and the expected response head to
 * init. The server's reply comes back through parseResponse, which fills the fields only on status
 * 0. The getters are meaningful only after a successful parse.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class CheckSynthesizeTimeShorteningAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPSP#CHKTM#";
	private static final String RESPONSE_HEAD = "UPSP#CHKTM#";

    /**
     * The no-argument constructor sends this value in the slot position, so player 123 with
     * character 45 produces "UPSP#CHKTM#123,45&99".
     */
    private static final int ALL_SLOT_TARGET = 99;

    /**
     * cost, coin and message keep these defaults until a status-0 response is parsed, and a failed
     * response leaves them untouched.
     */
    private int cost = 0;
    private int coin = 0;
	private String message = null;

	public CheckSynthesizeTimeShorteningAPCommand() {
		String totalCommand = COMMAND +
                User.getLocalUser().getMmoPlayerID() + "," +
				UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" +
                ALL_SLOT_TARGET;

		init (totalCommand, RESPONSE_HEAD);
	}

	/**
	 * targetSlot is appended after the ampersand exactly as given, with no range check, so slot 2
	 * yields "UPSP#CHKTM#123,45&2".
	 */
	public CheckSynthesizeTimeShorteningAPCommand(int targetSlot) {
		String totalCommand = COMMAND +
                User.getLocalUser().getMmoPlayerID() + "," +
                UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" +
                targetSlot;

		init (totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
        boolean success = false;
        if (LogUtil.isEnable()) {
            LogUtil.logw(getClass().getSimpleName(), "response = " + response);
        }

        // response 取得した（最小）時間と手数料が返ってくる
        // UPSP#CHKTM#[status],[cost],[coin],[message]
        final String[] result = response.substring(RESPONSE_HEAD.length()).split(",");
        // The status is the first comma field after the head, and a non-numeric value makes
        // Integer.parseInt throw NumberFormatException out of this method.
        final int flag = Integer.parseInt(result[0]);

        if (flag != 0) {
            // On failure, the second field is logged as the error code only when more than two
            // fields arrived; either branch only logs and returns false.
            if (result.length > 2) {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(getClass().getSimpleName(), "failed with error code: " + result[1]);
                }
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(getClass().getSimpleName(), "failed without error code");
                }
            }
        } else {
            // A successful reply needs at least four fields: "UPSP#CHKTM#0,30,5,msg" gives cost
            // 30, coin 5, and message set to DLNetUtil.urlDecode("msg").
            this.cost = Integer.parseInt(result[1]);
            this.coin = Integer.parseInt(result[2]);
            this.message = DLNetUtil.urlDecode(result[3]);
            success = true;
        }

        return success;
	}

    public int getCost() { return cost; }

    public int getCoin() { return coin; }

	public String getMessage() { return message; }
}
