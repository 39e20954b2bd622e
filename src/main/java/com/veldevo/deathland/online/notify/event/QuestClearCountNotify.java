/*
 * Records a quest's clear statistics in MultiplayerQuestManager when handled at world level. It
 * stores the clear count, bonus star value and new clear count, each under the quest id. Values
 * are stored exactly as received, and the other handlers are empty.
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
 * ■■■ MMOクエストクリア通知 ■■■
 * クエストクリア回数を設定する
 *
 */
public class QuestClearCountNotify implements NotifyEvent {

	private long questId;
	private int count;
	private int star;
	private int newCount;

	public QuestClearCountNotify(long questId, int count, int star, int newCount) {
		this.questId = questId;
		this.count = count;
		this.star = star;
		this.newCount = newCount;
	}

	@Override
	public void notify(Area area) { }

	@Override
	public void notify(User localUser) { }

	@Override
	public void notify(PlayerCharacter localUser) { }

	@Override
	public void notify(EnemyCharacter enemyCharacter) { }

	@Override
	public void notify(CharacterView characterView) { }

	@Override
	public void notify(World world) {
		// The three setters are separate calls on the manager, and none is skipped when its value
		// is zero.
		MultiplayerQuestManager.get().setClearCountList(questId, count);
		MultiplayerQuestManager.get().setBonusStarList(questId, star);
		MultiplayerQuestManager.get().setNewClearCountList(questId, newCount);
	}
}
