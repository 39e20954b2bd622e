/*
 * Records a server-reported clear count for one quest in the quest manager. Only world-level
 * delivery acts. The area, user, character and view handlers are all empty, so the count is set
 * once per event, whatever the current area is.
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

public class SpecialQuestClearCountNotify implements NotifyEvent {

	private int questId;
	private int count;
	
	public SpecialQuestClearCountNotify(int questId, int count) {
		this.questId = questId;
		this.count = count;
	}
	
	@Override
	public void notify(Area area) {
		//ignore
	}

	@Override
	public void notify(User user) {
		//ignore
	}

	@Override
	public void notify(PlayerCharacter character) {
		//ignore
	}

	@Override
	public void notify(EnemyCharacter enemy) {
		//ignore
	}

	@Override
	public void notify(CharacterView characterView) {
		//ignore
	}

	@Override
	public void notify(World world) {
		QuestManager.get().setClearCount(questId, count);
	}

}
