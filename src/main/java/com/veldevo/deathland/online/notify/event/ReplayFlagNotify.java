/*
 * Carries the server's replay flag and stores it in QuestManager when delivered to the world. The
 * other notify overloads ignore it.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * リプレイフラグ通知
 */
public class ReplayFlagNotify implements NotifyEvent {
	/**
	 * Set once in the constructor and never changed afterward.
	 */
	private boolean replay;
	
	public ReplayFlagNotify(boolean replay) {
		this.replay = replay;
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
		// Logging is guarded so the message string is built only when logging is on.
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "nofity! replay: " + replay);
		}
		
		// Overwrites the manager's flag on each delivery.
		QuestManager.get().setReplay(replay);
	}
}
