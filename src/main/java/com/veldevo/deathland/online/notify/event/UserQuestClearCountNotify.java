/*
 * Records a quest clear count for the first-time quest suggestion feature. All of its work happens
 * in the constructor; every notify overload is empty.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.userdata.FirstTimeQuestSuggestionManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class UserQuestClearCountNotify implements NotifyEvent {


	/**
	 * Because the work happens at construction, building the event applies it even if it is never
	 * dispatched. The count is kept only when QuestContinueManager holds room info whose quest id
	 * equals quest_id. With no room info, or with another quest, both setters are skipped.
	 */
	public UserQuestClearCountNotify(long quest_id, int clear_count) {
		QuestRoomInfo qri = QuestContinueManager.get().getQuestRoomInfo();
		if(qri!=null && qri.getQuest().getId()==quest_id){
			FirstTimeQuestSuggestionManager.get().setClearCount(clear_count);
			FirstTimeQuestSuggestionManager.get().setQuestClear(true);
		}
	}


	@Override
	public void notify(Area area) { }

	@Override
	public void notify(User user) { }

	@Override
	public void notify(PlayerCharacter pc) { }

	@Override
	public void notify(EnemyCharacter ec) {	}

	@Override
	public void notify(CharacterView cv) { }

	@Override
	public void notify(World world) { }

}
