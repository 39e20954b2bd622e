/*
 * Applies a new large speech-balloon comment for the local user. notify(World) stores it on the
 * user's character data and, if the player's view exists, updates the displayed comment. The other
 * overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.PlayerCharacterView;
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
 * 大吹き出しの変更通知イベント
 * 
 */
public class BalloonCommentNotify implements NotifyEvent {

	private String comment = "";
	
	public BalloonCommentNotify(final String comment) {
		this.comment = comment;
	}
	
	@Override
	public void notify(final Area area) {
		
	}

	@Override
	public void notify(final User user) {
		
	}

	@Override
	public void notify(final PlayerCharacter character) {
		
	}

	@Override
	public void notify(final EnemyCharacter enemy) {
		
	}

	@Override
	public void notify(final CharacterView characterView) {
		
	}

	@Override
	public void notify(final World world) {
		// Nothing changes when the local user has no character in use.
		UserCharacter chara = UserFacade.get().getLocalUser().getUsingCharacter();
		if(chara != null) {
			chara.setBalloonComment(comment);
			// The view comes from a different path, the framework's local user's playing
			// character, and is cast to PlayerCharacterView.
			PlayerCharacterView view = (PlayerCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
			// The stored comment is kept even when there is no view to show it.
			if(view != null) {
				view.updateComment(comment);
			}
		}
	}
}
