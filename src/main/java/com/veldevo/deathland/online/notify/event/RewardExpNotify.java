/*
 * Wraps the experience reward from a quest result in a QuestRewardExp and hands it to QuestClear
 * when delivered to the world. The other notify overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.quest.QuestRewardExp;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class RewardExpNotify implements NotifyEvent {
	/**
	 * Built once in the constructor and then handed over on each world notification.
	 */
	private QuestRewardExp questRewardExp = null;
	
	public RewardExpNotify(long currentExp, int levelup, int currentLvl){
		// The current experience, level-up value and current level are passed in this order to
		// QuestRewardExp.
		questRewardExp = new QuestRewardExp(currentExp, levelup, currentLvl);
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
		if(questRewardExp == null){
			questRewardExp = new QuestRewardExp();
		}
		// QuestClear receives the same object on every call, not a copy.
		QuestClear.get().setQuestRewardExp(questRewardExp);
	}
	
}
