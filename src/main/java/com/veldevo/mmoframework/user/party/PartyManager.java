/*
 * Keeps the local player's party in step with other players by building '#'-separated command
 * strings and sending them through MMO1Manager. Each command is addressed either by MMO id
 * (sendUParamCommand) or by character id (sendUParamCommandUid). Every operation first looks up
 * the local character's Party in PartyInformation and reads or edits it there, so that record is
 * the state all methods share. A join runs letMeIn from the asker, then letIn or cantLetYouIn from
 * the leader, and commitEnterParty loads the member list received. A warp can be held in
 * warpEveryone until a world transit ends, and leaving, dismantling or resetting clears that hold.
 */
package com.veldevo.mmoframework.user.party;

import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WorldInfoGettable;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PartyManager {
	/**
	 * Single instance created at class load; callers reach it only through get().
	 */
	private static PartyManager self = new PartyManager();

	/**
	 * Must be set before teleportPartyMembers runs, because that method dereferences it on every
	 * path.
	 */
	private WorldInfoGettable worldInfoGettable;

	/**
	 * True while a warp is being held back for after a world transit; only teleportPartyMembers
	 * sets it, and its send path, leaveParty, dismantleParty and becomeSingle clear it.
	 */
	private boolean warpEveryone = false;

	private PartyManager() {}

	public static PartyManager get() {
		return self;
	}

	public void setWorldInfoGettable( WorldInfoGettable worldInfoGettable ) {
		this.worldInfoGettable = worldInfoGettable;
	}

	/**
	 * Asks a leader to admit the local player by sending 'RECRUIT#PT#LETMEIN#<mmoId>,<charaId>' to
	 * leaderCharaId by character id; for mmoId 10 and charaId 20 the text is
	 * 'RECRUIT#PT#LETMEIN#10,20'.
	 */
	public void letMeIn( long leaderCharaId ){
		if( LogUtil.isEnable() ){
			LogUtil.logi( "CharacterContextUI", "letmeinParty" );
		}
		long myMmoId = User.getLocalUser().getMmoPlayerID();
		long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		Party party= PartyInformation.get().getPartyFromCharaId( charaId );
		// Having no party record for oneself is treated as fatal: the process exits with status 1
		// and no request is sent.
		if( party == null ){
			if( LogUtil.isEnable() ){
				LogUtil.loge( "UNBELIEVABLE ERROR", "CharacterContextUI/no party of me" );
			}
			System.exit( 1 );
		}
		String command = new String();
		command = command.concat( "RECRUIT#PT#LETMEIN#" + myMmoId +"," + charaId );
		List<Long> toCharaIds = new ArrayList<Long>();
		toCharaIds.add( leaderCharaId );
		MMO1Manager.get().sendUParamCommandUid( command, toCharaIds );
	}

	public void letIn( int mmoID, long charaId ){
		get().addMember( mmoID, charaId );
		List<Long> toCharaIds = new ArrayList<Long>();
		long myCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		Party party= PartyInformation.get().getPartyFromCharaId( myCharaId );
		String command = new String();
		// The reply carries 1 for accepted, then the leader as mmoId=charaId, then every member in
		// list order; a leader 5=50 with members 6=60 and 7=70 gives
		// 'RECRUIT#PT#REP#1,5=50,6=60,7=70'.
		command = command.concat( "RECRUIT#PT#REP#1," + party.getLeaderMmoId() + "=" + party.getLeaderCharaId() );
		for( int i=0; i<party.getMemberListSize(); ++i ){
			command = command.concat( "," + party.getMember( i ).getMmoId() + "=" + party.getMember( i ).getCharaId() );
		}
		toCharaIds.add( charaId );
		MMO1Manager.get().sendUParamCommandUid( command, toCharaIds );
	}

	/**
	 * Refusal reply: the flag 0 with no member list, sent by character id.
	 */
	public void cantLetYouIn( int mmoID, long charaId ){
		List<Long> toCharaIds = new ArrayList<Long>();
		String uParam = new String().concat( "RECRUIT#PT#REP#0" );
		toCharaIds.add( charaId );
		MMO1Manager.get().sendUParamCommandUid( uParam, toCharaIds );
	}

	/**
	 * Loads a party received after joining: element 0 becomes the leader and elements from 1 on
	 * become members, so an empty list throws IndexOutOfBoundsException at get(0).
	 */
	public void commitEnterParty( List<Member> partyInfo ){
		Party myParty = PartyInformation.get().getPartyFromCharaId( User.getLocalUser().getPlayingCharacter().getCharacterId() );
		// Captures the current leader ids before setLeader overwrites them, so the previous leader
		// of the local party is appended as the last member; for partyInfo [L, A, B] the party
		// ends as leader L with members A, B, then that captured member.
		Member myMember = new Member( myParty.getLeaderMmoId(), myParty.getLeaderCharaId() );
		if( LogUtil.isEnable() ){
			LogUtil.logi( "PartyManager", "PartyManager.commitEnterParty() partyInfo.size() = " + partyInfo.size() );
		}
		// The leader is stored with mmoId -1 and only its character id, which leaveParty handles
		// by addressing a leader with mmoId 0 or below by character id.
		myParty.setLeader( -1L, partyInfo.get( 0 ).getCharaId() );
		for( int i=1; i<partyInfo.size(); ++i ){
			if( LogUtil.isEnable() ){
				LogUtil.logi( "PartyManager", "PartyManager addMember Before. i=" + i + ", partyInfo.size()=" + partyInfo.size() + ", mmoId=" + partyInfo.get( i ).getMmoId() + ", charaId=" + partyInfo.get( i ).getCharaId() );
			}
			myParty.addMember( partyInfo.get( i ) );
		}
		myParty.addMember( myMember );
	}

	public void addMember( int userId, long charaId ){
		addMember( userId, charaId, false );
	}

	/**
	 * An invited member is kept in the list, but teleportPartyMembers and sendPartyInfo leave it
	 * out of their recipients.
	 */
	public void addMember( int userId, long charaId, boolean invite ){
		Party myParty = PartyInformation.get().getPartyFromCharaId( User.getLocalUser().getPlayingCharacter().getCharacterId() );
		Member addMember = new Member( userId, charaId );
		addMember.setInvite( invite );
		myParty.addMember( addMember );
	}

	/**
	 * With checkWorldInfo set and world select not skippable, nothing is sent and the warp is held
	 * in warpEveryone; otherwise the warp goes out at once.
	 */
	public void teleportPartyMembers( long mapId, boolean checkWorldInfo, boolean sendUid ){
		if( checkWorldInfo && !worldInfoGettable.canSkipWorldSelect() ){
			if( LogUtil.isEnable() ) {
				LogUtil.logi( getClass().getSimpleName(), "reserved command for teleporting party members after world transit" );
			}
			warpEveryone = true;
		}
		else {
			if( worldInfoGettable.isWorldDivideEnabled() ) {
				sendPartyInfo();
			}
			ArrayList<Long> ids = new ArrayList<Long>();
			List<Member> list = PartyInformation.get().getPartyFromCharaId( User.getLocalUser().getPlayingCharacter().getCharacterId() ).getMembersList();
			// sendUid picks the id kind for recipients, character ids if set and MMO ids if not;
			// invited members and ids of zero or below are skipped either way.
			if( sendUid ){
				for( Member member : list ) {
					if (!member.isInvite() && member.getCharaId() > 0) {
						ids.add(member.getCharaId());
					}
				}
			}
			else {
				for( Member member : list ) {
					if (!member.isInvite() && member.getMmoId() > 0) {
						ids.add(Long.valueOf(member.getMmoId()));
					}
				}
			}
			if( LogUtil.isEnable() ) {
				LogUtil.logi( getClass().getSimpleName(), "teleporting party members NOW" );
			}
			if( sendUid ){
				// The command text is the same in both branches, 'WARP#<mmoId>,<charaId>,<mapId>',
				// so mmoId 10, charaId 20 and mapId 5 give 'WARP#10,20,5'; only the addressing
				// differs.
				MMO1Manager.get().sendUParamCommandUid(
						"WARP#" + User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId() + "," + mapId,
						ids );
			}
			else {
				MMO1Manager.get().sendUParamCommand(
						"WARP#" + User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId() + "," + mapId,
						ids );
			}
			warpEveryone = false;
		}
	}

	/**
	 * Reports whether teleportPartyMembers is holding a warp back.
	 */
	public boolean needsToWarpEveryone() {
		return warpEveryone;
	}

	/**
	 * Compares the local player's mmoId and charaId with the leader stored in its party record.
	 */
	public boolean amIThaLeader(){
		int mmoId = User.getLocalUser().getMmoPlayerID();
		long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		Party myParty = PartyInformation.get().getPartyFromCharaId( charaId );
		return myParty.isLeader( mmoId, charaId );
	}

	public void leaveParty(){
		String uParam = "LEAVE#";
		List<Long> toMmoIds = new ArrayList<Long>();
		List<Long> toCharaIds = new ArrayList<Long>();
		long myMmoId = User.getLocalUser().getMmoPlayerID();
		long myCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		Party party = PartyInformation.get().getPartyFromCharaId( myCharaId );
		// A non-empty member list is what marks the player as being in a party.
		if( party.getMemberListSize() > 0 ){	// in party
			if( party.isLeader( myMmoId, myCharaId ) ){	// im "leader" 
				uParam = uParam.concat( "PT#LEADER#" );
				for( int i=0; i<party.getMemberListSize(); ++i ){
					toMmoIds.add( Long.valueOf( party.getMember( i ).getMmoId() ) );
				}
			}
			else {											// im "member"
				uParam = uParam.concat( "PT#MEMBER#" );
				// A leader without a positive MMO id, as after commitEnterParty, is reached by
				// character id instead.
				if( party.getLeaderMmoId() > 0L ){
					toMmoIds.add( Long.valueOf( party.getLeaderMmoId() ) );
				}
				else {
					toCharaIds.add( party.getLeaderCharaId() );
				}
				for( int i=0; i<party.getMemberListSize(); ++i ){
					// Other members with a positive MMO id are addressed by MMO id; the rest are
					// addressed by character id unless they are the player's own character.
					if( myMmoId != party.getMember( i ).getMmoId() && party.getMember( i ).getMmoId() > 0L ){
						toMmoIds.add( Long.valueOf( party.getMember( i ).getMmoId() ) );
					}
					else if( myCharaId != party.getMember( i ).getCharaId() ){
						toCharaIds.add( party.getMember( i ).getCharaId() );
					}
				}
			}
			// The sender is appended as mmoId=charaId, for example 'LEAVE#PT#MEMBER#10=20'.
			uParam = uParam.concat( "" + myMmoId );
			uParam = uParam.concat( "=" + myCharaId );

			// reset member info
			becomeSingle();
			// Recipients were gathered before becomeSingle emptied the party, so the reset does
			// not change who is told; each id kind is sent only when its list is non-empty.
			if( toMmoIds.size() > 0 ) {
				// notify other users
				MMO1Manager.get().sendUParamCommand( uParam, toMmoIds );
			}
			if( toCharaIds.size() > 0 ) {
				MMO1Manager.get().sendUParamCommandUid( uParam, toCharaIds );
			}
		}
		else {	// im not in party
			if( LogUtil.isEnable() ){
				LogUtil.logi( "InGameView", "Currently you're not member of any party" );
			}
		}
		if( LogUtil.isEnable() ){
			LogUtil.logi( getClass().getSimpleName(), "leaveParty() called. resetting teleport flag" );
		}
		// The flag is cleared whether or not the player was in a party.
		warpEveryone = false;
	}

	/**
	 * Sends 'DISMANTLE#PT#<charaId>,<createdTime>' by character id to every member, invited ones
	 * included, then clears the held warp; the local party record is left unchanged.
	 */
	public void dismantleParty( long createdTime ){
		ArrayList<Long> ids = new ArrayList<Long>();
		List<Member> list = PartyInformation.get().getPartyFromCharaId( User.getLocalUser().getPlayingCharacter().getCharacterId() ).getMembersList();
		for( Member member : list ){
			ids.add( member.getCharaId() );
		}
		MMO1Manager.get().sendUParamCommandUid(
				"DISMANTLE#PT#" + User.getLocalUser().getPlayingCharacter().getCharacterId() + "," + createdTime,
				ids
		);
		if( LogUtil.isEnable() ){
			LogUtil.logi( getClass().getSimpleName(), "dismantleParty() called. resetting teleport flag" );
		}
		warpEveryone = false;
	}

	/**
	 * Resets the party to a solo one led by the local player; unlike the other methods it
	 * tolerates a missing party record and then only clears the flag.
	 */
	public void becomeSingle(){
		User me = User.getLocalUser();
		long myMmoId = me.getMmoPlayerID();
		long myCharaId = me.getPlayingCharacter().getCharacterId();
		Party party = PartyInformation.get().getPartyFromCharaId( myCharaId );
		if( party != null ) {
			party.setLeader( myMmoId, myCharaId );
			party.clearMemberList();
		}
		if( LogUtil.isEnable() ){
			LogUtil.logi( getClass().getSimpleName(), "becomeSingle() called. resetting teleport flag" );
		}
		warpEveryone = false;
	}

	/**
	 * Sends 'INVITE#PT#QUESTINVITE#<questId>,<createdTime>,<worldId>,<maxMember>&<optionData>' to
	 * one character by character id, and exits the process like letMeIn when the local party
	 * record is missing.
	 */
	public void inviteToQuestWithData( long charaId, long questId, long createdTime, int worldId, int maxMember, String optionData ){
		if( LogUtil.isEnable() ){
			LogUtil.logi( "CharacterContextUI", "inviteParty" );
		}
		long myCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		Party party= PartyInformation.get().getPartyFromCharaId( myCharaId );
		if( party == null ){
			if( LogUtil.isEnable() ){
				LogUtil.loge( "UNBELIEVABLE ERROR", "CharacterContextUI/no party of me" );
			}
			System.exit( 1 );
		}
		String command = new String();

		command = command.concat( "INVITE#PT#QUESTINVITE#" + questId + "," + createdTime + "," + worldId + "," + maxMember + "&" + optionData );
		List<Long> toCharaIds = new ArrayList<Long>();
		toCharaIds.add( charaId );
		MMO1Manager.get().sendUParamCommandUid( command, toCharaIds );
	}

	/**
	 * Scans the member list by character id and stops at the first match; an empty list gives
	 * false.
	 */
	public boolean isMember( int mmoId, long charaId ){
		List<Member> list = PartyInformation.get().getPartyFromCharaId( User.getLocalUser().getPlayingCharacter().getCharacterId() ).getMembersList();
		boolean found = false;
		for( Member member : list ){
			if( member.getCharaId() == charaId ){
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Sends the roster by MMO id to each non-invited member as 'UPPI#<charaId>&<charaId>' followed
	 * by each such member's character id; for charaId 20 and members 31 and 32 it reads
	 * 'UPPI#20&20,31,32'.
	 */
	public void sendPartyInfo(){
		ArrayList<Long> ids = new ArrayList<Long>();
		long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		List<Member> list = PartyInformation.get().getPartyFromCharaId( charaId ).getMembersList();
		String command = "UPPI#" + charaId + "&" + charaId;
		for( Member member : list ){
			if( !member.isInvite() ) {
				ids.add(Long.valueOf(member.getMmoId()));
				command += "," + member.getCharaId();
			}
		}
		MMO1Manager.get().sendUParamCommand( command, ids );
	}
}
