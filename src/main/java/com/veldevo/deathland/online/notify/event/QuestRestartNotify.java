/*
 * Delivers the party leader's answer to a quest-restart request, but only after checking that the
 * character that sent it leads its party. The mmoId constructor argument is only logged. On
 * notify(World), a missing party or a non-leader sender is logged as an error and dropped. A valid
 * answer goes to QuestClear; the other notify overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;

public class QuestRestartNotify implements NotifyEvent {
	/**
	 * The sender's character id, used both to find the party and to check leadership.
	 */
	private long characterId;
	/**
	 * Passed to QuestClear unchanged; its meaning is not interpreted here.
	 */
	private int answer;

	/**
	 * クエストのリスタートに対するリーダーの回答通知
	 * @param mmoId
	 * @param characterId
	 * @param answer
	 */
	public QuestRestartNotify(long mmoId, long characterId, int answer) {
		this.characterId = characterId;
		this.answer = answer;
		if(LogUtil.isEnable()) LogUtil.logi("QuestRestartNotify", "new QuestRestartNotify(" + mmoId + ", " + characterId + ", " + answer + ");");
	}
	
	public void notify(Area area) {
	}

	public void notify(User user) {
	}

	public void notify(PlayerCharacter character) {
	}

	public void notify(EnemyCharacter enemy) {
	}

	public void notify(CharacterView characterView) {
	}

	public void notify(World world) {
		// The party is found through PartyInformation by the sender's character id.
		Party party = PartyInformation.get().getPartyFromCharaId(characterId); 
		if (null == party) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "cannot find party with leader chara id: " + characterId);
			}
		} else if (party.getLeaderCharaId() != characterId) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "UMQ#RESTART# not sent by leader (chara id: " + characterId + ", must be sent by: " + party.getLeaderCharaId() + ")");
			}
		} else {
			// Reached only when the sender is the leader of its party.
			QuestClear.get().notifyLeaderAnswer(answer);
		}
	}
}
