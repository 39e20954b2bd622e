/*
 * Starts a voice chat with a host once the world is notified; the constructor pulls the host's ids
 * out of the server reply, and every other target does nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class CallChatNotify implements NotifyEvent 
{
	long hostCharaId = 0;
	int hostMmoId = 0;
	
	/**
	 * With fewer than two entries both ids stay 0. For {"a,123", "45,b"}, hostCharaId becomes 123
	 * and hostMmoId becomes 45; text that is not a number makes the constructor throw
	 * NumberFormatException.
	 */
	public CallChatNotify(String[] result)
	{
		if (result.length > 1)
		{
			String[] define1 = result[0].split(",");
			if (define1.length > 1)
			{
				hostCharaId = Long.parseLong(define1[1]);
			}
			String[] define2 = result[1].split(",");
			if (define2.length > 0)
			{
				hostMmoId = Integer.parseInt(define2[0]);
			}
		}
	}
	
	@Override
	public void notify(Area area)	{ }
	@Override
	public void notify(User user)	{ }
	@Override
	public void notify(PlayerCharacter character)	{ }
	@Override
	public void notify(EnemyCharacter enemy)	{ }
	@Override
	public void notify(CharacterView characterView) { }

	@Override
	public void notify(World world)	
	{
		// 音声チャット開始
		PlatformFactory.get().getDLTelephoneInterface().createAudioChat();
		// The local player's MMO id is the sender, and the parsed host ids are the receiver, set
		// between creating the chat and startChat.
		PlatformFactory.get().getDLTelephoneInterface().setSendId(User.getLocalUser().getMmoPlayerID(), hostMmoId, hostCharaId);
		PlatformFactory.get().getDLTelephoneInterface().startChat();
	}

}
