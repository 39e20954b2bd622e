/*
 * Produces a NotifyEmotion only while EmotionManager reports emotions as enabled. The first
 * element supplies the MMO player ID and player ID as comma fields, and the first comma field of
 * the second element is the emotion type.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.character.player.EmotionManager;
import com.veldevo.deathland.online.notify.event.NotifyEmotion;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class EBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "E";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int requestaid,
			int requestuid, String[] subCommand, String[] message) {
		if( true == EmotionManager.get().isEnable() ){
			// Both elements must be present and numeric when emotions are enabled; fields beyond
			// those read are ignored.
			String[] userInfo = message[0].split(",");
			String[] emotionData = message[1].split(",");

			int mmoPlayerId = Integer.parseInt(userInfo[0]);
			int playerId = Integer.parseInt(userInfo[1]);
			long emotionType = Long.parseLong(emotionData[0]);

			events.add(new NotifyEmotion(mmoPlayerId,playerId,emotionType));
		}

	}
}
