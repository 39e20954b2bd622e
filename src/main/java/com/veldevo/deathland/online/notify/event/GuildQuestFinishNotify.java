/*
 * Builds the result of a finished guild quest from a server message. When dispatched to a world
 * during a combat map or an area transition, it marks the current multiplayer quest room as
 * cleared and hands the result to QuestClear. All parsing happens in the constructor, so malformed
 * input fails there rather than at dispatch.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.quest.GuildQuestGuildData;
import com.veldevo.deathland.quest.GuildQuestMemberData;
import com.veldevo.deathland.quest.GuildQuestResultData;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.ArrayList;
import java.util.List;

public class GuildQuestFinishNotify implements NotifyEvent {

	private GuildQuestResultData resultData = null;

	public GuildQuestFinishNotify(final String[] messages) {
		parseData(messages);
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
		// Because of the short-circuit, the current area is cast to DLArea only when the area is
		// ready, and it must then be a DLArea.
		if (!AreaTransitionManager.get().isAreaReady()
				|| ((DLArea)WorldManager.get().getCurrentWorld().getCurrentArea()).isCombatMap()) {
			final QuestRoomInfo questRoomInfo = MultiplayerQuestManager.get().getCurrentQuest();
			if (null != questRoomInfo) {
				questRoomInfo.setRoomStatus(RoomState.CLEAR);
			}
			// If a clear is already recorded, the room state is still set but nothing else
			// changes. Otherwise the open windows are dismissed and QuestClear is reset, and the
			// result is stored only after the reset.
			if (!QuestClear.get().isQuestClear()) {
				if (OnTheSpotLoadUIManager.get().getUI("guildQuestResultUI") != null) {
					OnTheSpotLoadUIManager.get().getUI("guildQuestResultUI").getOutBeforeICanEvenNotice();
				}
				if (OnTheSpotLoadUIManager.get().getUI("textwindowUI") != null) {
					OnTheSpotLoadUIManager.get().getUI("textwindowUI").getOutBeforeICanEvenNotice();
				}
				final TextWindowUI textWindowUI = (TextWindowUI) OnTheSpotLoadUIManager.get().getUI("textwindowUI");
				if (textWindowUI != null) {
					textWindowUI.clear();
				}
				QuestClear.get().reset();
				QuestClear.get().setGuildQuestFinish(this.resultData);
			}
		}
	}

	public GuildQuestResultData getResultData() {
		return this.resultData;
	}

	private void parseData(final String[] messages) {
		// There are always two guild slots, each starting as a default object, so a short message
		// still gives a two-element array; messages[0] is never read.
		final GuildQuestGuildData[] guildData = new GuildQuestGuildData[2];
		for (int i = 0; i < guildData.length; i++) {
			guildData[i] = new GuildQuestGuildData();
		}

		if (messages.length >= 2) {
			setGuildData(guildData[0], messages[1]);
		}
		if (messages.length >= 3) {
			setGuildData(guildData[1], messages[2]);
		}

		String[] infoMessage = null;
		// Info lines are comma-separated and URL-decoded; with fewer than four entries the info
		// array stays null.
		if (messages.length >= 4) {
			final String[] tmpMsg = messages[3].split(",");
			infoMessage = new String[tmpMsg.length];
			for (int i = 0; i < tmpMsg.length; i++) {
				infoMessage[i] = DLNetUtil.urlDecode(tmpMsg[i]);
			}
		}

		this.resultData = new GuildQuestResultData(guildData, infoMessage);
	}

	private void setGuildData(final GuildQuestGuildData guild, final String message) {
		// A record splits on '$' into a header and members. For example, "9,Name,3,120,1$Al!40!2"
		// gives id 9, level 3, prize point 120, status 1 and one member (Al, 40, 2). A short
		// header or a non-numeric field throws out of the constructor.
		final String[] data = message.split("\\$");

		if(data.length >= 1) {
			final String[] info = data[0].split(",");
			guild.setGuildId(Long.parseLong(info[0]));
			guild.setGuildName(DLNetUtil.urlDecode(info[1]));
			guild.setGuildLevel(Integer.parseInt(info[2]));
			guild.setPrizePoint(Long.parseLong(info[3]));
			guild.setStatus(Integer.parseInt(info[4]));
		}

		final List<GuildQuestMemberData> membersData = new ArrayList<GuildQuestMemberData>();
		if (data.length >= 2) {
			final String[] members = data[1].split(",");
			for (final String member : members) {
				final String[] minfo = member.split("!");
				membersData.add(new GuildQuestMemberData(DLNetUtil.urlDecode(minfo[0]), Long.parseLong(minfo[1]), Integer.parseInt(minfo[2])));
			}
		}
		// Without a '$' part, the member list is set empty rather than null.
		guild.setMemberList(membersData);
	}
}
