/*
 * Updates the local player's party from a dungeon party-info notice. The world dispatch finds the
 * party that holds the local playing character and writes each received member's MMO ID and
 * character ID into it. Then, only if PartyManager says everyone must warp, it teleports the party
 * to the map of the current multiplayer quest.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

/**
 * ダンジョンのパーティ情報通知を受けて、自分のパーティーのメンバー情報を更新する
 *
 */
public class DungeonPartyInfoNotify implements NotifyEvent {

	/**
	 * Members from the notice; each one supplies an MMO ID and a character ID.
	 */
	List<Member> dpiMembers;

	public DungeonPartyInfoNotify(final List<Member> dpiMembers) {
		this.dpiMembers = dpiMembers;
	}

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

		// 自分のパーティーを探す
		final Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		// Without the local party, nothing is updated and no teleport happens.
		if (myParty == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "did not find my party");
			}
		} else {



			// すべてのメンバー情報を更新する
			for (final Member member : this.dpiMembers) {
				final long mmoId = member.getMmoId();
				final long charaId = member.getCharaId();
				// Each member is updated against the same local party.
				PartyInformation.get().updateMemberForParty(mmoId, charaId, myParty);
			}


            // 全員をワープさせる必要がある場合のみ移動する
            if (!PartyManager.get().needsToWarpEveryone()) {
                // Member updates above are kept even when no warp is needed.
                return;
            }

            // The map comes from the quest master looked up by the current quest's ID, so a
            // current quest must be set on this path.
            final MultiQuest mq = MultiQuestFacade.get().findById(MultiplayerQuestManager.get().getCurrentQuest().getQuest().getId());
            //判断是否为编队匹配
            final boolean newMatching = SystemProperties.get().getEnableNewMultiQuestMatching() == 1 ? true : false;
            // newMatching is true only when the system property equals 1.
            PartyManager.get().teleportPartyMembers(mq.getMap_id(), false, newMatching);




		}
	}
}
