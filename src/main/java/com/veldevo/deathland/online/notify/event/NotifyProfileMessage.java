/*
 * Delivers a self-introduction message to the local user's active character. The constructor
 * URL-decodes the received text, and notify(World) writes it onto that character. The other notify
 * targets do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * プロフィールの自己紹介メッセージ通知。
 */
public class NotifyProfileMessage implements NotifyEvent {
	/** 自己紹介メッセージ。 */
	private String profileMessage = "";

	/**
	 * コンストラクタ。
	 * @param profileMessage 自己紹介メッセージ。
	 */
	public NotifyProfileMessage(String profileMessage){
		// Decoding happens once, here, so the field holds readable text and the "" initializer is
		// always overwritten by urlDecode's result.
		this.profileMessage = DLNetUtil.urlDecode(profileMessage);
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
		// The local user may have no character in use at this point; the message then goes only to
		// the error log and is not kept for a later retry.
		UserCharacter chara = UserFacade.get().getLocalUser().getUsingCharacter();
		if(chara != null){
			if(LogUtil.isEnable()){
				LogUtil.logi("NotifyProfileMessage","NotifyProfileMessage profileMessage = " + profileMessage);
			}
			// Replaces the character's previous message outright.
			chara.setProfileMessage(profileMessage);
		}else{
			if(LogUtil.isEnable()){
				LogUtil.loge("NotifyProfileMessage","[ERROR] NotifyProfileMessage chara == null.");
			}
		}

	}

}
