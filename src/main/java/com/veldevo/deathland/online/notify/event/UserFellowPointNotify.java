/*
 * Carries a fellow point update to the client. The constructor stores the values, and only the
 * World callback acts on them: it writes the current total onto the local user's active character
 * and may show a toast. The other five notify overloads are empty.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * UserのフェローポイントにおけるNotify処理を実装したクラス。
 *
 */
public class UserFellowPointNotify implements NotifyEvent {
	private int addPoint = 0;
	private int currentPoint = 0;
	private String message = null;

	public UserFellowPointNotify(int addPoint, int currentPoint, String message) {
		this.addPoint = addPoint;
		this.currentPoint = currentPoint;
		this.message = message;
	}

	@Override
	public void notify(Area area) {
	}

	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter pc) {
	}

	@Override
	public void notify(EnemyCharacter ec) {
	}

	@Override
	public void notify(CharacterView cv) {
	}

	@Override
	public void notify(World world) {
		UserCharacter uc = UserFacade.get().getLocalUser().getUsingCharacter();
		// The absolute currentPoint is written rather than adding addPoint, so applying the same
		// event twice leaves the same value. With no active character the point is dropped.
		if(uc!=null) uc.setFellow_point(currentPoint);
		// Both a null and an empty message skip the toast, so a point change can arrive silently.
		if(message!=null && !message.equals("")){
			DeathLand.showToast(message);
		}
	}

}
