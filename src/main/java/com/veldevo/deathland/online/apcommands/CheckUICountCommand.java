/*
 * Fetches a set of counters and flags for the local player's using character. The request is
 * "CUIC#" followed by the player ID, a comma and the character ID. parseResponse strips the head,
 * keeps the text before the first ampersand, and passes it to analyzeCommand. analyzeCommand
 * converts the comma fields into the package-visible fields read by the getters.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class CheckUICountCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "CUIC#";
	private static final String RESPONSE_HEAD = "CUIC#";

	// return values
    int karonNum = 0;
	/**
	 * Both flags are derived from integers, so any value above zero means true and zero or a
	 * negative value means false.
	 */
	boolean raidFlag = false;
	int newsNum = 0;
	boolean bookFlag = false;
	int mailNum = 0;
    int presentNum = 0;

	public CheckUICountCommand() {
		String totalCommand = COMMAND +
                User.getLocalUser().getMmoPlayerID() + "," +
                UserFacade.get().getLocalUser().getUsingCharacter().getId();

		init (totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
        boolean success = false;
		if (LogUtil.isEnable()) {
            LogUtil.logw(getClass().getSimpleName(), "response = " + response);
        }

		// レスポンス形式
		// CUIC#{カロン数},{レイドフラグ},{新着数},{BOOKフラグ},{未読メール数},{プレゼント数}&{返答コード}

		String[] result = response.substring(RESPONSE_HEAD.length()).split("&");

		// Success only requires that the part before the ampersand is non-empty, so a reply with
		// fewer than five fields still returns true with every value left at its default.
		if (result[0].length() >= 1) {
			analyzeCommand(result[0]);
            success = true;
		}

        return success;
	}

	private void analyzeCommand (String command) {
		String[] split = command.split(",");

		// The first five fields are parsed together. The sixth, the present count, is optional:
		// "3,1,0,0,2" gives karonNum 3, raidFlag true, newsNum 0, bookFlag false, mailNum 2, and
		// presentNum stays 0.
		if (split.length >= 5) {
			karonNum = Integer.parseInt(split[0]);
			raidFlag = Integer.parseInt(split[1]) > 0 ;
			newsNum = Integer.parseInt(split[2]);
			bookFlag = Integer.parseInt(split[3]) > 0;
			mailNum = Integer.parseInt(split[4]);
			if (split.length >= 6) {
				presentNum = Integer.parseInt(split[5]);
			}
		}
	}

    public int getKaronNum() {return karonNum;}

    public boolean isRaidFlag() {return raidFlag;}

    public int getNewsNum() {return newsNum;}

    public boolean isBookFlag() {return bookFlag;}

    public int getMailNum() {return mailNum;}

    public int getPresentNum() {return presentNum;}
}
