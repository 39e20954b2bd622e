/*
 * Adds one spirit entity received from the server to UserSpiritFacade when notify(World) runs;
 * every other target is ignored.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 精霊情報通知クラス。
 */
public class NotifySpiritInfo implements NotifyEvent {

	/** 精霊エンティティクラス */
	private UserSpirit spirit;

	/** コンストラクタ。引数指定。
	 * @param spiritEntry 通知精霊情報。 */
	public NotifySpiritInfo(UserSpirit spiritEntry){
		// The reference is stored as given, so the same object is later added to the facade.
		this.spirit = spiritEntry;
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
		// The loaded flag is cleared before addEntity and set after it, so the facade reads as not
		// loaded while the entity goes in; it ends up true even if it was false beforehand.
		UserSpiritFacade.get().setLoaded(false);
		UserSpiritFacade.get().addEntity(spirit);
		UserSpiritFacade.get().setLoaded(true);

		if (LogUtil.isEnable()) {
			// Logs only the id of the added spirit.
			LogUtil.logi("SpiritInfo", "added entity : " + spirit.getId());
		}
	}

}
