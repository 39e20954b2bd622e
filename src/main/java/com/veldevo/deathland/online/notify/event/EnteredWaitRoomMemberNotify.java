/*
 * Reacts when a character enters the local user's wait room. Only the World delivery does
 * anything: it finds the local character's party. If there is no party or the entering character
 * is not in it, it sends a dismantle command addressed to that character.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;

import java.util.Arrays;

public class EnteredWaitRoomMemberNotify implements NotifyEvent {

	/**
	 * ID of the character that entered, used both for the membership check and as the command's
	 * sole recipient.
	 */
	long charaId;
	public EnteredWaitRoomMemberNotify(long _charaId) {
		this.charaId = _charaId;
	}

	@Override
	public void notify(Area area) {

	}

	@Override
	public void notify(User user) {

	}

	@Override
	public void notify(PlayerCharacter character) {

	}

	@Override
	public void notify(EnemyCharacter enemy) {

	}

	@Override
	public void notify(CharacterView characterView) {

	}

	@Override
	public void notify(World world) {
		long myCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		Party party = PartyInformation.get().getPartyFromCharaId(myCharaId);
		// A null party counts as not a member, so the command is also sent when the local
		// character has no party at all.
		if(party == null || (!party.isMember(0, charaId))) {
			// The command is "DISMANTLE#PT#" plus the local character ID; for local ID 42 it is
			// "DISMANTLE#PT#42", sent to a one-element list holding charaId.
			MMO1Manager.get().sendUParamCommandUid("DISMANTLE#PT#" + myCharaId , Arrays.asList(new Long[]{charaId}));
		}
	}

}
