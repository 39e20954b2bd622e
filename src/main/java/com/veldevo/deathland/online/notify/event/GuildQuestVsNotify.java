/*
 * Passes a guild quest id and two text values to the guild quest versus UI when the event is
 * dispatched to a world; all other dispatch targets return without acting.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.quest.GuildQuestVsUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class GuildQuestVsNotify implements NotifyEvent {

	private long questId = 0;
	private String textData0 = null;
	private String textData1 = null;

	/**
	 * The texts are stored as given, including null, and are forwarded unchanged.
	 */
	public GuildQuestVsNotify(final long _questId, final String _textData0, final String _textData1) {
		this.questId = _questId;
		this.textData0 = _textData0;
		this.textData1 = _textData1;
	}

	@Override
	public void notify(final Area area) {
		return;
	}

	@Override
	public void notify(final User owner) {
		return;
	}

	@Override
	public void notify(final PlayerCharacter player) {
		return;
	}

	@Override
	public void notify(final EnemyCharacter enemy) {
		return;
	}

	@Override
	public void notify(final CharacterView view) {
		return;
	}

	@Override
	public void notify(final World world) {
		// The registered UI must be a GuildQuestVsUI or the cast throws.
		final GuildQuestVsUI guildQuestVsUI = (GuildQuestVsUI) OnTheSpotLoadUIManager.get().getUI("guildQuestVsUI");
		// When the UI is not loaded, setVsData is skipped and the event has no other effect.
		if (null != guildQuestVsUI) {
			guildQuestVsUI.setVsData(this.questId, this.textData0, this.textData1);
		}
	}
}
