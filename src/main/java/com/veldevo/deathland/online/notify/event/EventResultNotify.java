/*
 * Carries an event quest result (amount gained, rank, arrow and next reward) and hands it to the
 * QuestClear singleton when it is delivered to a world. Every other notify overload ignores the
 * event.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.quest.EventQuestResultData;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class EventResultNotify implements NotifyEvent {

	private EventQuestResultData eventQuestResultData = null;

	public EventResultNotify(int getNum, int rank, int arrow, int nextReward) {
		eventQuestResultData = new EventQuestResultData(getNum, rank, arrow, nextReward);
	}
	@Override
	public void notify(Area area) {
	}

	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter character) {

	}

	@Override
	public void notify(EnemyCharacter enemy) {
	}

	@Override
	public void notify(CharacterView characterView) {
	}

	@Override
	public void notify(World world) {
		// A default-constructed result stands in for a null field, so QuestClear never receives
		// null.
		if (eventQuestResultData == null) {
			eventQuestResultData = new EventQuestResultData();
		}
		QuestClear.get().setEventQuestResultData(eventQuestResultData);
	}

}
