/*
 * Carries a quest play count from the server and stores it in MultiplayerQuestManager when
 * delivered to the world. The other notify overloads ignore it.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * クエストのプレイ回数通知
 */
public class QuestPlayCountNotify implements NotifyEvent {
	/**
	 * Value passed through unchanged; no range check is done here.
	 */
	private int playCount = 0;
	
	public QuestPlayCountNotify(int playCount) {
		this.playCount = playCount;
	}
	
	public void notify(Area area) {
	}

	public void notify(User user) {
	}

	public void notify(PlayerCharacter character) {
	}

	public void notify(EnemyCharacter enemy) {
	}

	public void notify(CharacterView characterView) {
	}

	public void notify(World world) {
		// Overwrites the manager's play count on each delivery.
		MultiplayerQuestManager.get().setQuestPlayCount(playCount);
	}
}
