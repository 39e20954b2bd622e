/*
 * Turns a server reply about guild experience into a GuildExpData and hands it to QuestClear when
 * the event is dispatched to a world. The constructor decides success or failure from the reply's
 * shape and only logs on failure, which leaves the data null. Every other dispatch target is
 * ignored.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.guild.GuildExpData;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GuildExpNotify implements NotifyEvent {

	private GuildExpData guildExpData = null;

	public GuildExpNotify(final String[] data) {
		if (data.length == 0) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(GuildExpNotify.this.getClass().getSimpleName(), "GuildExpNotify ERROR 0 data.length == 0");
			}
		}
		else if (data.length == 1) {
			// A single entry is read as an error record with at least a flag and a code separated
			// by commas; for example, "1,302" logs flag 1 and code 302.
			final String[] errorChk = data[0].split(",");
			if (errorChk.length >= 2) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(GuildExpNotify.this.getClass().getSimpleName(), "GuildExpNotify ERROR 1 flg = " + errorChk[0] + ", code = " + errorChk[1]);
				}
			}
			else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(GuildExpNotify.this.getClass().getSimpleName(), "GuildExpNotify ERROR 2 ?");
				}
			}
		}
		else {
			// Two or more entries succeed only when the first is exactly "0". The second entry is
			// then parsed into the data, and any further entries are not read.
			if (data[0].equals("0")) {
				if (LogUtil.isEnable()) {
					LogUtil.logi(GuildExpNotify.this.getClass().getSimpleName(), "GuildExpNotify SUCCESS data[1]=" + data[1]);
				}
				// SUCCESS
				this.guildExpData = new GuildExpData(data[1]);
			}
			else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(GuildExpNotify.this.getClass().getSimpleName(), "GuildExpNotify ERROR 3 flg = " + data[0]);
				}
			}
		}
	}

	@Override
	public void notify(final Area area) {
		return;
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
		// A failed reply still yields a default GuildExpData, so QuestClear never receives null
		// from here.
		if (null == this.guildExpData) {
			this.guildExpData = new GuildExpData();
		}
		QuestClear.get().setGuildExpData(this.guildExpData);
	}
}
