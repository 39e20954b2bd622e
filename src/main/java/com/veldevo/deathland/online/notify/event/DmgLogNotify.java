/*
 * Shows a system log message sent by the server. Only the world dispatch acts: it casts the world
 * to WorldOne and passes the uid, the URL-decoded message and the show type to onReceiveSysMessage
 * with a false final flag.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * システムログ ネットワーク通知を実装するノーティファイクラス
 *
 */
public class DmgLogNotify implements NotifyEvent {
	int aid;
	int uid;
	String message;
	int showType;

	/**
	 * DmgLogNotifyクラスのコンストラクタです
	 *
	 * @param aid
	 *            aid
	 * @param uid
	 *            uid
	 * @param message
	 *            message
	 * @param showType
	 *            showType
	 */
	public DmgLogNotify(final int aid, final int uid, final String message, final int showType) {
		this.aid = aid;
		this.uid = uid;
		this.message = message;
		this.showType = showType;
	}

	/**
	 * Area, user, character, enemy and view dispatches do nothing.
	 */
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
		// The world must be a WorldOne, or the cast fails.
		final WorldOne worldOne = (WorldOne) world;
		worldOne.onReceiveSysMessage(uid, DLNetUtil.urlDecode(message), showType, false);
	}
}
