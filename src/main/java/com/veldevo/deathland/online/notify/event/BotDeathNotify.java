/*
 * Kills a dummy party member in the current quest. notify(World) calls notify(Area), which
 * proceeds only when the dummy-player death property equals 1. It then finds the user by mmoId and
 * compares the playing character's id with each member of the quest room. For a matching dummy
 * member it triggers death and resets the unit AI. Nothing happens outside a quest, for an unknown
 * user, or for a member that is not a dummy.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * BOT死亡通知
 */
public class BotDeathNotify implements NotifyEvent{
	
	private int mmoId;
	
	private long characterId;

	public BotDeathNotify(final int mmoId,final long characterId){
		this.mmoId = mmoId;
		this.characterId = characterId;
	}

	@Override
	public void notify(final Area area) {
		// フィールドBOTの死亡無効の場合、死亡しない。
		if(SystemProperties.get().getEnableDummyPlayerDeath() != 1){
			return;
		}
		// area must not be null; notify(World) passes the current area.
		final User user = area.searchUser(mmoId);
		final QuestRoomInfo room = MultiplayerQuestManager.get().getCurrentQuest();
		if(room != null && user != null){
			// BOTなら死亡通知
			final DLStandardCharacter stdChara = (DLStandardCharacter)user.getPlayingCharacter();
			for(PartyMember mem : room.getPlayers()) {
				if(mem != null) {
					// The match compares each member's chara id with the playing character's id.
					if(mem.getCharaId() == stdChara.getCharacterId()) {
						if (mem.isDummyUser()) {
							stdChara.onNotifyDeath();

							// AIの状態をリセット
							CharacterView view = stdChara.getContentView();
							// The AI reset is skipped when either the view or its AI is null.
							if (view != null) {
								if ((((DLCharacterView) view).getUnitAI() != null)) {
									((DLCharacterView) view).getUnitAI().reset();
								}
							}
						}
					}
				}
			}
		}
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
		notify(world.getCurrentArea());
	}
}
