/*
 * Applies a quest state sent by the server. On notify(World) it picks either the replay quest
 * state or the main quest state from QuestManager, according to the replay flag. It then
 * overwrites that state's quest id, step array and target array. The other overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestState;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class MainQuestStateNotify implements NotifyEvent {

	private int questID;
	/**
	 * The steps and targets arrays are kept as the references the caller passed; the constructor
	 * does not copy them.
	 */
	private int[] steps;
	private int[] targets;
	private boolean replay;

	public MainQuestStateNotify(int questID, int[] steps, int[] targets, boolean isReplay) {
		this.questID = questID;
		this.steps = steps;
		this.targets = targets;
		this.replay = isReplay;
	}

	@Override
	public void notify(Area area) {
	}

	@Override
	public void notify(User parent) {
	}

	@Override
	public void notify(PlayerCharacter parent) {
	}

	@Override
	public void notify(EnemyCharacter parent) {
	}

	@Override
	public void notify(CharacterView parent) {
	}

	@Override
	public void notify(World world) {
		if (LogUtil.isEnable()) {
			LogUtil.logi(this.getClass().getSimpleName(), "nofity! replay: " + replay);
		}
		QuestState questState = null;
		// Example: replay true writes only into the replay state and leaves the main quest state
		// as it was; false does the reverse.
		if (replay) {
			questState = QuestManager.get().getReplayState();
		} else {
			questState = QuestManager.get().getMainQuestState();
		}

		questState.setQuestID(questID);
		questState.setSteps(steps);
		questState.setTargets(targets);

		if (LogUtil.isEnable()) {
			LogUtil.logi(this.getClass().getSimpleName(), "success!");
		}
	}

}
