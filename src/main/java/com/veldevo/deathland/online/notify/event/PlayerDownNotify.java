/*
 * Handles a server notice that another player's character has gone down. Only the Area handler
 * acts: it looks the user up by the MMO id and only logs when no user matches or the id is the
 * local player's own. Otherwise it tells that user's character that all its spirits have died. The
 * World handler forwards to the current area, and the other handlers are empty.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class PlayerDownNotify implements NotifyEvent{

	private int mmoId;
	private long characterId;
	
	public PlayerDownNotify(int mmoId, long characterId) {
		this.mmoId = mmoId;
		this.characterId = characterId;
	}

	@Override
	public void notify(Area area) {
		User user = area.searchUser(this.mmoId);
		if (user != null) {
			// The local player's own down state is not handled here; only remote users' characters
			// are updated.
			if(User.getLocalUser().getMmoPlayerID() == mmoId) {
				if (LogUtil.isEnable()) { 
					LogUtil.logi("PlayerDownNotify", "PlayerDownNotify notify(Area) user is own.");
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.logi("PlayerDownNotify", "PlayerDownNotify notify(Area) user mmoid:" + mmoId + " down.");
				}
				DLStandardCharacter character= (DLStandardCharacter) user.getPlayingCharacter();
				character.onNotifySpiritsAllDeath();	 //スピリット全滅処理
			}
		} else {
			if (LogUtil.isEnable()) { 
				LogUtil.logi("PlayerDownNotify", "PlayerDownNotify notify(Area) user mmoid:" + mmoId + " not found.");
			}
		}
	}

	@Override
	public void notify(User localUser) { }

	@Override
	public void notify(PlayerCharacter localCharacter) { }

	@Override
	public void notify(EnemyCharacter enemyCharacter) { }

	@Override
	public void notify(CharacterView characterView) { }
	
	
	@Override
	public void notify(World world) {
		notify(world.getCurrentArea());
	}
	

}
