/*
 * Handles a server notice that an online user has left. When the notice reaches the area the user
 * was in, the user is checked out of that area, the current world is told of the logout, and the
 * notice is queued on DelayedLoader. Dispatch to a world goes to its current area, and user,
 * character and view dispatches do nothing. The getters expose the area and character ids carried
 * by the notice.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.effect.GameOverer;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.DelayedLoader;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GoodByeNotify implements NotifyEvent {

	int mmoid = 0;
	long characterId = 0L;
	private int areaId = 0;

	/**
	 * オンラインユーザ
	 * @param amfpid					mmoid
	 * @param characterid				キャラクターid
	 * @param areaid					エリアid
	 */
	public GoodByeNotify(final int amfpid, final long characterid, final int areaid) {
		if (LogUtil.isEnable()) {
			LogUtil.logi(GoodByeNotify.this.getClass().getSimpleName(),
					"mmo id: " + amfpid + " character id: " + characterid + " area id: " + areaid);
		}
		this.mmoid = amfpid;
		this.characterId = characterid;
		this.areaId = areaid;
	}

	@Override
	public void notify(final Area area) {
		if (LogUtil.isEnable()) {
			LogUtil.logi(GoodByeNotify.this.getClass().getSimpleName(), "current area id: " + area.getAreaId());
		}

		// Notices for other areas arrive too and only log; a character id of zero also leads to no
		// action. For example, areaId 12 against current area 7 is ignored.
		if (this.areaId == area.getAreaId()
				&& this.characterId != 0) {
			// The area must be a DLArea or the cast throws. Outside combat maps the leave is
			// always handled; on a combat map it is skipped once the quest is cleared or the game
			// is over.
			if (!((DLArea) area).isCombatMap()
					|| (!QuestClear.get().isQuestClear() && !GameOverer.get().isGameOver())) {

				final User user = area.searchUser(this.mmoid);
				if (user != null) {
					area.checkOutUser(user);
					WorldManager.get().getCurrentWorld().onUserLogout(user);
				}

				else {
					if (LogUtil.isEnable()) {
						LogUtil.loge("GoodByeNotify", "GoodBye from unpresent user: " + this.mmoid);
					}
				}

				// Queued whether or not the user was found in the area.
				DelayedLoader.get().reserveGoodByeNotice(this);
			}
			else if (LogUtil.isEnable()) {
				LogUtil.logw(GoodByeNotify.this.getClass().getSimpleName(),
						"ignore notify (quest ended). area id: " + this.areaId + " character id: " + this.characterId);
			}
		}
		// GoodByeNotifyはエリアに対して通知が来るようになっています
		// 当然「いま自分がいるエリア」が対象ではないものに対する通知が発生することがあります。
		else if (LogUtil.isEnable()) {
			LogUtil.logw(GoodByeNotify.this.getClass().getSimpleName(),
					"ignore notify. area id: " + this.areaId + " character id: " + this.characterId);
		}
	}

	@Override
	public void notify(final User owner) {
		return;
	}

	@Override
	public void notify(final PlayerCharacter player) {
		return;
	}

	@Override
	public void notify(final EnemyCharacter enemy) {
		return;
	}

	@Override
	public void notify(final CharacterView view) {
		return;
	}

	@Override
	public void notify(final World world) {
		notify(world.getCurrentArea());
	}

	public int getAreaId() {
	   return this.areaId;
	}

	public long getCharacterId() {
		return 	this.characterId;
	}
}
