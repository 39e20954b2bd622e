/*
 * Carries a quest time value from the server and passes it to the units-info UI's quest timer when
 * delivered to the world. The other notify overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.UnitsInfoUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * クエスト時間通知
 */
public class QuestTimeNotify implements NotifyEvent {
	/**
	 * Stored as given; no unit conversion or range check happens in this class.
	 */
	private int questTime = 0;
	
	public QuestTimeNotify(int time) {
		this.questTime = time;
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
		// UnitsInfoUI へ通知
		UnitsInfoUI unitsinfoUI = (UnitsInfoUI)OnTheSpotLoadUIManager.get().getUI("unitsinfoUI");
		if(unitsinfoUI != null) {
			// If the UI is not loaded, the time is dropped and not retried.
			unitsinfoUI.setQuestTimer(questTime, true);
		}
	}
}
