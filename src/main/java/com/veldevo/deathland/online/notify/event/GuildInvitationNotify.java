/*
 * Shows a guild invitation on the information notify UI when the event is dispatched to a world;
 * every other dispatch target is an empty method.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class GuildInvitationNotify implements NotifyEvent {

	/**
	 * The id stays zero until setGuildId is called, because no constructor takes it; the value
	 * sent to the UI is whatever was set last.
	 */
	long guildId = 0;

	public long getGuildId() {
		return this.guildId;
	}

	public void setGuildId(final long guildId) {
		this.guildId = guildId;
	}

	@Override
	public void notify(final Area area) {
	}

	@Override
	public void notify(final User owner) {
	}

	@Override
	public void notify(final PlayerCharacter player) {
	}

	@Override
	public void notify(final EnemyCharacter enemy) {
	}

	@Override
	public void notify(final CharacterView view) {
	}

	@Override
	public void notify(final World world) {
		final InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
		// If the UI has not been loaded, the invitation is dropped without error.
		if(informationNotifyUI != null) {
			informationNotifyUI.setInvitationGuildAndComeIn(this.guildId);
		}
	}
}
