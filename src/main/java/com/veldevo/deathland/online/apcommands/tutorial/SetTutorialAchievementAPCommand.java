/*
 * Sends a waiting AP command that records one tutorial achievement for the local player's playing
 * character and, on reply, marks the returned step in TutorialManager. The constructor builds the
 * request and passes it to init with the expected response prefix. parseResponse then removes that
 * prefix and reads an error code and a comma-separated step list, which are separated by '&'.
 */
package com.veldevo.deathland.online.apcommands.tutorial;

import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.tutorial.TutorialAchievement;
import com.veldevo.deathland.tutorial.TutorialManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class SetTutorialAchievementAPCommand extends DeathlandWaitingAPCommand{
	private static final String RESPONSE_HEAD = "UPTUAC#SET#";
	public static final String COMMAND = "UPTUAC#SET#";
	
	public SetTutorialAchievementAPCommand(TutorialAchievement achievement) {
		final int mmoId = User.getLocalUser().getMmoPlayerID();
		final long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		// The achievement goes out as its enum ordinal, so the value sent depends on the
		// declaration order in TutorialAchievement; for example, ordinal 3 with MMO id 12 and
		// character 345 gives "UPTUAC#SET#12,345&3".
		final String command = COMMAND + mmoId + "," + charaId + "&" + achievement.ordinal();
		
		if (LogUtil.isEnable()) {
        	LogUtil.logi(SetTutorialAchievementAPCommand.class.getSimpleName(), "command="+command);
        }
		init(command, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		if (LogUtil.isEnable()) {
        	LogUtil.logi(SetTutorialAchievementAPCommand.class.getSimpleName(), "response="+response);
        }
		
		// The response must start with the 11-character prefix; a shorter response throws
		// StringIndexOutOfBoundsException.
		final String body = response.substring(RESPONSE_HEAD.length());
        final String[] split = body.split("&");
        
        // A body with fewer than two '&' fields is accepted without touching TutorialManager,
        // unless it carries a nonzero error code.
        if (split.length >= 2) {
        	final int errorCode = Integer.parseInt(split[0]);
        	
        	if (errorCode != 0) {
        		return false;
        	}
        	
        	final String[] achievements = split[1].split(",");
        	// Only the first value is used; for example, body "0&4,5" has error code 0 and marks
        	// step 4 with value 1. A non-numeric field throws NumberFormatException.
        	int step = Integer.parseInt(achievements[0]);
        	TutorialManager.get().setAchievement(step, 1);
        } else if (!split[0].isEmpty() && Integer.parseInt(split[0]) != 0) {
        	return false;
        }
        
		return true;
	}
}
