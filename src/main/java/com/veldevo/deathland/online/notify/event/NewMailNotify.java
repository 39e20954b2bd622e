/*
 * Records that new mail has arrived. On notify(World) it sets the options' new-mail value to 1 and
 * saves the options, unless the platform reports that mail notices are skipped. The character id
 * and user name are only logged.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class NewMailNotify implements NotifyEvent {

	private long characterId;

	private String userName;

	/**
	 * True when built with an id and a name; false from the no-argument constructor, which also
	 * sets the id to 0 and the name to empty.
	 */
	private boolean userDataExitFlg;

	public NewMailNotify(final long characterId, final String userName) {
		this.characterId = characterId;
		this.userName = userName;
		this.userDataExitFlg = true;
	}

	public NewMailNotify() {
		this.characterId = 0;
		this.userName = "";
		this.userDataExitFlg = false;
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
			LogUtil.logw("NewMailNotify", "NewMailNotify.notify() characterId=" + characterId + ", userName=" + userName);
		}

		// When skipped, the options are neither changed nor saved, so the new-mail value keeps
		// whatever it held before.
		if (PlatformFactory.get().isSkipMailNotify()) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(this.getClass().getSimpleName(), "skip notice from GCM");
			}
		}else {
			//着信通知
	    	OptionsManager.get().getOptions().setNewMails(1);
	    	// The save comes after the set so the saved options carry the new value.
	    	OptionsManager.get().save();
		}
	}

}
