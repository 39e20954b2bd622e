/*
 * Opens an outgoing voice call to a peer named in a server reply. The constructor parses the peer
 * and character ids, and only the world route sets up the telephone and places the call.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.chat.audio.DLTelephoneInterface;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * 音声チャットの接続を通知するクラスです。
 */
public class ConnectChildNotify implements NotifyEvent 
{
	long peerId = 0;
	long characterId = 0;
	
	public ConnectChildNotify(String[] result)
	{
		if (result.length > 1)
		{
			// The split is on a literal "$" (escaped for the regex), and only the first segment is
			// read. For result[1] = "77,900$..." peerId is 77 and characterId is 900; fewer than
			// two comma fields leaves both at 0.
			String[] define = result[1].split("\\$");
			if (define.length > 0)
			{
				String[] info = define[0].split(",");
				if (info.length > 1)
				{
					peerId = Long.parseLong(info[0]);
					characterId = Long.parseLong(info[1]);
				}
			}
		}
	}
	
	@Override
	public void notify(Area area) { }
	@Override
	public void notify(User user) { }
	@Override
	public void notify(PlayerCharacter character) { }
	@Override
	public void notify(EnemyCharacter enemy) { }
	@Override
	public void notify(CharacterView characterView) { }


	@Override
	public void notify(World world)
	{
		// 音声チャット開始
		
		DLTelephoneInterface telephone = PlatformFactory.get().getDLTelephoneInterface();
		int myId = User.getLocalUser().getMmoPlayerID();
		telephone.createAudioChat();
		telephone.setSendId(myId, peerId, characterId);
		// This calls startCall, whereas CallChatNotify starts its session with startChat.
		telephone.startCall();
	}

}
