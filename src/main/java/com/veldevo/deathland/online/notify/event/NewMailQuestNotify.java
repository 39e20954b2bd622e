/*
 * Marks new mail on notify(World) by setting the options' new-mail value to 1 and saving the
 * options, with no platform check. The button flag from the constructor is only logged, and the
 * other overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class NewMailQuestNotify implements NotifyEvent {

	/**
	 * The false default is always overwritten by the single constructor.
	 */
	private boolean enableMailQuestButton = false;

	public NewMailQuestNotify(final boolean enableMailQuestButton) {
		this.enableMailQuestButton = enableMailQuestButton;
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
			LogUtil.logw("NewMailQuestNotify", "NewMailQuestNotify.notify() enableMailQuestButton=" + enableMailQuestButton);
		}

		//着信通知フラグ
    	OptionsManager.get().getOptions().setNewMails(1);
    	// Sets the same value and saves just as NewMailNotify does, but without the platform skip
    	// check.
    	OptionsManager.get().save();
	}

}
