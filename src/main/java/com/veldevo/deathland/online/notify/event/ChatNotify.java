/*
 * Passes one chat line from the server to the world. Only the world route does anything: it
 * URL-decodes the message and the sender name, then hands them on with the uid, character id and
 * mode.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * チャット文字列を通知するクラスです。
 *
 */
public class ChatNotify implements NotifyEvent
{
	int uid;
	int aid;	
	String name;
	String message;
	long charaId;
	String mode;
	
	public ChatNotify(int aid, int uid, String message, long charaId, String mode, String name)
	{
		this.aid = aid;
		this.uid = uid;
		this.message = message;
		this.charaId = charaId;
		this.mode = mode;
		this.name = name;
	}
	
	@Override
	public void notify(Area area)
	{
	}

	@Override
	public void notify(User user)
	{

	}

	@Override
	public void notify(PlayerCharacter character)
	{
		// non-op
	}

	@Override
	public void notify(EnemyCharacter enemy)
	{
		// non-op
	}
	
	@Override
	public void notify(CharacterView characterView)
	{
		// non-op
	}

	@Override
	public void notify(World world)
	{
		// Message and name arrive URL-encoded, so they are decoded here; uid, charaId and mode are
		// passed unchanged.
		world.onReceiveChatMessage(uid, DLNetUtil.urlDecode(message), charaId, mode, DLNetUtil.urlDecode(name));
	}
}
