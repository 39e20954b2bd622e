/*
 * Hands rental settings for utsusemi, received from the server, to UtsusemiRentalManager on
 * notify(World); the other targets do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.UtsusemiRentalManager;
import com.veldevo.deathland.character.player.UtsusemiRentalSettings;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * うつせみ貸出設定の通知。
 */
public class NotifyUtsusemiSettings implements NotifyEvent {

	/** うつせみ貸出設定 */
	private UtsusemiRentalSettings settings;

	/** コンストラクタ */
	public NotifyUtsusemiSettings(UtsusemiRentalSettings settings) {
		// Copied through the copy constructor, so later changes to the caller's object do not
		// alter what gets applied.
		this.settings = new UtsusemiRentalSettings(settings);
	}

	@Override
	public void notify(Area area) {}

	@Override
	public void notify(User user) {}

	@Override
	public void notify(PlayerCharacter character) {}

	@Override
	public void notify(EnemyCharacter character) {}

	@Override
	public void notify(CharacterView character) {}

	@Override
	public void notify(World world) {
		// The manager converts and applies the copy; this class adds no checks of its own.
		UtsusemiRentalManager.get().convertRecvFromServer(settings);
	}

}
