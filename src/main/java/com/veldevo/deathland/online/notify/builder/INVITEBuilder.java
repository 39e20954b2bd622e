/*
 * Parses server notifications carrying the INVITE command into NotifyEvent objects. addEvents
 * dispatches on the first subcommand: PT, GU, UPIT and UPML each go to a private factory that
 * returns one event or null, and LOGIN wraps the raw messages. DESTROY adds no event and only
 * records each destroyed item in the DestroyItemManager instance returned by get(). Fields are
 * split on commas, '$' and '!' and read with parseInt or parseLong, so a malformed or missing
 * field throws to the caller instead of being skipped. Unknown types and a missing subcommand add
 * nothing and only log when LogUtil is enabled.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.notify.event.GuildInvitationNotify;
import com.veldevo.deathland.online.notify.event.ItemPresentFaildBagFullNotify;
import com.veldevo.deathland.online.notify.event.ItemPresentFaildDenialNotify;
import com.veldevo.deathland.online.notify.event.ItemPresentFaildNotify;
import com.veldevo.deathland.online.notify.event.ItemPresentRequestNotify;
import com.veldevo.deathland.online.notify.event.ItemPresentSuccessNotify;
import com.veldevo.deathland.online.notify.event.NewMailNotify;
import com.veldevo.deathland.online.notify.event.NewMailQuestNotify;
import com.veldevo.deathland.online.notify.event.NotifyLoginBonus;
import com.veldevo.deathland.online.notify.event.PartyQuestInvitationNotify;
import com.veldevo.deathland.online.notify.event.PartyQuestInvitationResponseNotify;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMemberSpirit;
import com.veldevo.deathland.userdata.DestroyItemManager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class INVITEBuilder extends NotifyBuilder {
    public String getCommand()
    {
	    return "INVITE";
    }

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid, String[] subCommands, String[] messages) {
		// Without at least one subcommand nothing is parsed; the else branch only logs.
		if (subCommands.length >= 1) {
			String type = subCommands[0];
		    if (type.equals("PT")) {
		        // A null result means the second subcommand or the sub-code was not recognised, so
		        // nothing is added for this notification.
		        NotifyEvent evenet = createPTNotify(subCommands, messages);
		        if (evenet != null) {
		            events.add(evenet);
		        }
		    } else if (type.equals("GU")) {
		        NotifyEvent evenet = createGUNotify(subCommands, messages);
		        if (evenet != null) {
		        	events.add(evenet);
		        }
		    } else if (type.equals("UPIT")) {
		        NotifyEvent evenet = createUPITNotify(subCommands, messages);
		        if (evenet != null) {
		        	events.add(evenet);
		        }
		    } else if (type.equals("UPML")) {
		        NotifyEvent evenet = createUPMLNotify(subCommands, messages);
		        if (evenet != null) {
		        	events.add(evenet);
		        }
		    } else if ( type.equals("DESTROY")) {
		    	// messages[0] holds one or more '$'-separated records, each laid out as
		    	// logId,?,itemMasterId[,strengthValue]; field 1 is not read here.
		    	String destroys[] = messages[0].split("\\$");
                for ( String destroy : destroys ) {
                	if (LogUtil.isEnable()) {
				        LogUtil.logi(getClass().getSimpleName(),"INVITE#DESTROY#" + destroy);
                    }
                    final String[] dtEvent = destroy.split(",");
                    // For example "12,5,3001,40" records logId 12, itemMasterId 3001 and strength
                    // 40, while "12,5,3001" records strength 0.
                    final long logId = Long.parseLong(dtEvent[0]);
                    final long itemMasterId = Long.parseLong(dtEvent[2]);
                    long strengthValue = 0;
                    if ( dtEvent.length >= 4 ) {
                        strengthValue = Long.parseLong(dtEvent[3]);
                    }
                    // This call on the manager instance is the only effect of the DESTROY branch;
                    // the events list is left untouched.
                    DestroyItemManager.get().addDestroyItem(logId, itemMasterId, strengthValue);
                }
			} else if (type.equals("LOGIN")) { // GetBonus通知
				// The whole messages array is handed over unparsed.
				NotifyEvent evenet = createLOGINNotify(messages);
                if (evenet != null) {
                	events.add(evenet);
                }
            } else {
		        if (LogUtil.isEnable()) {
		            LogUtil.loge("UNBELIEVABLE ERROR","INVITE# UNKOWN TYPE = " + type);
		        }
		    }
		} else {
	        if (LogUtil.isEnable()) {
	        	LogUtil.loge("UNBELIEVABLE ERROR","INVITE# WITH NO SUBCOMMAND");
	        }
		}
	}
    /**
     * PTの通知を生成する。
     * @return 生成された通知を返す。
     */
    private NotifyEvent createPTNotify(final String[] subCommands, final String[] messages) {
        // These defaults survive into the event whenever the matching field is absent: answer -1,
        // questId -1, createdTime 0, worldId -1 and maxMember 3.
        NotifyEvent result = null;
        List<Member> memberList = new  ArrayList<Member>();
        int answer = -1;
        long questId = -1;
        long createdTime = 0;
        int worldId = -1;
        int maxMember = 3;
        if (subCommands.length >= 2) {
            final String command = subCommands[1];
            // messages[0] carries the quest info, messages[1] the '$'-separated member records,
            // and an optional messages[2] the time limit.
            if ( command.equals("QUESTINVITE") ){
                List<PartyMember> partyMemberList = new ArrayList<PartyMember>();
                String[] questInfo = messages[0].split(",");
                String[] users = messages[1].split("\\$");
                long timeLimit = 0;

                if (messages.length > 2) {
                        timeLimit = Long.parseLong(messages[2]);
                }
                // Quest fields are read only in order: with fewer than two fields every quest
                // value keeps its default. For example "77,1000" sets questId 77 and createdTime
                // 1000, while worldId stays -1 and maxMember stays 3.
                if ( questInfo.length >= 2 ){
                    questId = Long.parseLong(questInfo[0]);
                    createdTime = Long.parseLong(questInfo[1]);
                    if( questInfo.length >= 3 ){
                        worldId = Integer.parseInt(questInfo[2]);
                        if( questInfo.length >= 4 ){
                            maxMember = Integer.parseInt(questInfo[3]);
                        }
                    }
                }
                int loopMax = users.length;
                for ( int i = 0; i < loopMax; i++ ){
                    // Each member record is comma-separated as flag,charaId,level,urlEncodedName,
                    // followed by six spirit fields at indexes 4 to 9 and optionally guildId and
                    // friend flag at indexes 10 and 11.
                    String[] user = users[i].split(",");
                    // A leading 0 marks a dummy member; any other number marks a real one.
                    boolean isDummy = ( Integer.parseInt(user[0]) == 0)? true : false;
                    long charaId = Long.parseLong(user[1]);
                    int level = Integer.parseInt(user[2]);
                    String userName = DLNetUtil.urlDecode(user[3]);
                    // memberList receives one Member per record, with -1 as its first argument, in
                    // the same order as partyMemberList.
                    memberList.add(new Member(-1, charaId));
                    PartyMember member = new PartyMember();
                    member.setDummyUser(isDummy);
                    member.setCharaId(charaId);
                    member.setLevel(level);
                    member.setUserName(userName);
                    // Each spirit field is split on '!'. Part 1 becomes the spirit's first long
                    // argument and part 0 its int argument; every other constructor value is 0.
                    for ( int j = 0;  j < 6; j++ ){
                        String[] spirit = user[j + 4].split("!");
                        member.setEquippedSpirit(j, new PartyMemberSpirit(
                            Long.parseLong(spirit[1]),
                            0, 0,
                            Integer.parseInt(spirit[0]),
                            0,0,0,0));
                     }
                    // Guild and friend fields are read only when the record has more than ten
                    // fields, and the friend flag is true only for the value 1.
                    if ( user.length > 10 ) {
                        member.setGuildId(Integer.parseInt(user[10]));
                        member.setFriendFlg(Integer.parseInt(user[11]) == 1 ? true : false);
                    }
		    if (LogUtil.isEnable()) {
		        LogUtil.logi(this.getClass().getSimpleName(),"INVITE ptMember=" + member.toString());
		    }
                    partyMemberList.add(member);
                }
                final PartyQuestInvitationNotify evt = new PartyQuestInvitationNotify();
                // answer stays -1 for an invitation; only the REP branch changes it.
                evt.setAnswer(answer);
                evt.setMemberList(memberList);
                evt.setQuestID(questId);
                evt.setCreatedTime(createdTime);
                evt.setPartyMemberList(partyMemberList);
                evt.setWorldId(worldId);
                evt.setMaxMember(maxMember);
                evt.setTimeLimit(timeLimit);
                result = evt;
            } else if (command.equals("REP")) {
                final String[] subMessages_1 = messages[0].split(",");
                if ( 1 == subMessages_1.length ) {
                        answer = Integer.parseInt(subMessages_1[0]);
                        if (LogUtil.isEnable()) {
                            LogUtil.logw("NotifyFactory", "uparamParseINVITE() REP length == 1, answer = " + answer);
                        }
                } else if ( 3 == subMessages_1.length ) {
                    answer = Integer.parseInt(subMessages_1[0]);
                    if (LogUtil.isEnable()) {
                        LogUtil.logw("NotifyFactory", "uparamParseINVITE() REP length == 3, answer = " + answer +
                            ", mmoId=" + Long.parseLong(subMessages_1[1]) + ", charaId=" + Long.parseLong(subMessages_1[2]));
                    }
                    memberList.add(new Member( Long.parseLong(subMessages_1[1]), Long.parseLong(subMessages_1[2]) ));
                }

                result = new PartyQuestInvitationResponseNotify(answer, memberList);
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge("UNBELIEVABLE ERROR","INVITE#PT# UNKOWN COMMAND");
                }
            }
        } else {
            if (LogUtil.isEnable()) {
                LogUtil.loge("UNBELIEVABLE ERROR","INVITE#PT# WITH NO SUBCOMMAND");
            }
        }
        return result;
    }
    /**
     * Builds a GuildInvitationNotify from the guild id in messages[0], trimmed first so
     * surrounding whitespace is accepted. Returns null when the second subcommand is missing or is
     * not GUILDINVITE.
     */
    private NotifyEvent createGUNotify(final String[] subCommands, final String[] messages) {
        NotifyEvent result = null;
        long guildId;
        if (subCommands.length < 2) {
            if (LogUtil.isEnable()) {
                LogUtil.loge("UNBELIEVABLE ERROR","INVITE#GU# WITH NO SUBCOMMAND");
            }
        } else if (subCommands[1].equals("GUILDINVITE")) {
            String guildIdStr = messages[0].trim();
            guildId = Long.parseLong(guildIdStr);

            final GuildInvitationNotify evt = new GuildInvitationNotify();
            evt.setGuildId(guildId);
            result = evt;
        } else {
            if (LogUtil.isEnable()) {
                LogUtil.loge("UNBELIEVABLE ERROR","INVITE#GU# UNKOWN COMMAND");
            }
        }
        return result;
    }
    /**
     * Dispatches on the first comma field of messages[0]: 1 builds an incoming present request, 3
     * a success notice, 4 one of three failure notices, and any other code returns null.
     */
    private NotifyEvent createUPITNotify(final String[] subCommands, final String[] messages) {
        if (LogUtil.isEnable()) {
            LogUtil.logw("NotifyFactory", "uparamParseINVITE() INVITE#UPIT#1");
        }
        final String[] upitSubMessages = messages[0].split(",");
        NotifyEvent evt = null;
        if ( upitSubMessages[0].equals( "1" ) ) {

            // アイテムをプレゼントされた
            final int presentId = Integer.parseInt(upitSubMessages[1]);
            final long fromCharacterId = Long.parseLong(upitSubMessages[2]);
            final String fromUserName = DLNetUtil.urlDecode(upitSubMessages[3]);
            final long itemMasterId = Long.parseLong(upitSubMessages[4]);
            final int itemNum = Integer.parseInt(upitSubMessages[5]);

            // Code 1 is laid out as
            // code,presentId,fromCharaId,urlEncodedName,itemMasterId,itemNum, then optional
            // durability at index 6, and strength plus six reservation values at indexes 7 to 13.
            int durability = 0;
            long strengthValue = 0;
            long reservation01 = 0;
            long reservation02 = 0;
            long reservation03 = 0;
            long reservation04 = 0;
            long reservation05 = 0;
            long reservation06 = 0;
            // With six fields every optional value stays 0, with seven only durability is set, and
            // from eight fields on indexes 7 through 13 are all read.
            if ( upitSubMessages.length >= 7 ) {
                durability = Integer.parseInt(upitSubMessages[6]);
                if ( upitSubMessages.length >= 8 ) {
                    strengthValue = Long.parseLong(upitSubMessages[7]);
                    reservation01= Long.parseLong(upitSubMessages[8]);
                    reservation02= Long.parseLong(upitSubMessages[9]);
                    reservation03= Long.parseLong(upitSubMessages[10]);
                    reservation04= Long.parseLong(upitSubMessages[11]);
                    reservation05= Long.parseLong(upitSubMessages[12]);
                    reservation06= Long.parseLong(upitSubMessages[13]);
                }
            }
            evt = new ItemPresentRequestNotify(presentId, fromCharacterId, fromUserName, itemMasterId, itemNum,
                durability, strengthValue, reservation01, reservation02, reservation03, reservation04, reservation05, reservation06 );
        } else if ( upitSubMessages[0].equals( "3" ) ) {

            // アイテムをプレゼントした
            if (LogUtil.isEnable()) {
                LogUtil.logw("NotifyFactory", "uparamParseINVITE() INVITE#UPIT#3");
            }
            evt = new ItemPresentSuccessNotify();
        } else if ( upitSubMessages[0].equals( "4" ) ) {
            // プレゼントに失敗した
            if (LogUtil.isEnable()) {
                LogUtil.logw("NotifyFactory", "uparamParseINVITE() INVITE#UPIT#4");
            }
            // Code 4 is laid out as code,failType,inventoryGroup,inventoryId,itemNum with the same
            // optional tail as code 1, shifted down one index because no sender is sent.
            final int faildType = Integer.parseInt(upitSubMessages[1]);
            final int inventoryGroup = Integer.parseInt(upitSubMessages[2]);
            final int inventoryId = Integer.parseInt(upitSubMessages[3]);
            final int itemNum = Integer.parseInt(upitSubMessages[4]);

            int durability = 0;
            long strengthValue = 0;
            long reservation01 = 0;
            long reservation02 = 0;
            long reservation03 = 0;
            long reservation04 = 0;
            long reservation05 = 0;
            long reservation06 = 0;
            if ( upitSubMessages.length >= 6 ) {
                durability = Integer.parseInt(upitSubMessages[5]);
                if ( upitSubMessages.length >= 7 ) {
                    strengthValue = Long.parseLong(upitSubMessages[6]);
                    reservation01= Long.parseLong(upitSubMessages[7]);
                    reservation02= Long.parseLong(upitSubMessages[8]);
                    reservation03= Long.parseLong(upitSubMessages[9]);
                    reservation04= Long.parseLong(upitSubMessages[10]);
                    reservation05= Long.parseLong(upitSubMessages[11]);
                    reservation06= Long.parseLong(upitSubMessages[12]);
                }
            }
            // faildType picks the event class: 2 gives ItemPresentFaildBagFullNotify, 3
            // ItemPresentFaildDenialNotify and 4 ItemPresentFaildNotify. Any other value leaves
            // evt null, so nothing is added.
            if ( faildType == 2 ) {
                evt = new ItemPresentFaildBagFullNotify(inventoryGroup, inventoryId, itemNum,
                    durability, strengthValue, reservation01, reservation02, reservation03, reservation04, reservation05, reservation06);
            } else if ( faildType == 3 ) {
                evt = new ItemPresentFaildDenialNotify(inventoryGroup, inventoryId, itemNum,
                    durability, strengthValue, reservation01, reservation02, reservation03, reservation04, reservation05, reservation06);
            } else if ( faildType == 4 ) {
                evt = new ItemPresentFaildNotify(inventoryGroup, inventoryId, itemNum,
                    durability, strengthValue, reservation01, reservation02, reservation03, reservation04, reservation05, reservation06);
            }
        } else {
            if (LogUtil.isEnable()) {
                LogUtil.loge("UNBELIEVABLE ERROR","INVITE#UPIT# UNKOWN COMMAND");
            }
        }
        return evt;
    }
    /**
     * Code 1 carries the sender's charaId and URL-encoded name, code 2 builds a NewMailNotify
     * without a sender, code 3 builds a NewMailQuestNotify, and any other code returns null.
     */
    private NotifyEvent createUPMLNotify(final String[] subCommands, final String[] messages) {
        if (LogUtil.isEnable()) {
            LogUtil.logw("NotifyFactory", "uparamParseINVITE() INVITE#UPML#");
        }
        NotifyEvent evt = null;
        final String[] upmlSubMessages = messages[0].split(",");
        if ( upmlSubMessages[0].equals( "1" ) ) {
            // 新着通知
            final long fromCharacterId = Long.parseLong(upmlSubMessages[1]);
            final String fromUserName = DLNetUtil.urlDecode(upmlSubMessages[2]);
            evt = new NewMailNotify(fromCharacterId, fromUserName);
        } else if ( upmlSubMessages[0].equals( "2" ) ) {
            evt = new NewMailNotify();
        } else if ( upmlSubMessages[0].equals( "3" ) ) {
            // 新着通知 クエストはいった
            boolean flg=false;
            // The flag is read from index 3 only when that field exists: a value of 0 gives true,
            // while any other value or an absent field gives false.
            if( upmlSubMessages.length>3){
                int flagNum=Integer.parseInt(upmlSubMessages[3]);
                if(flagNum == 0){
                    flg=true;
                }else{
                    flg=false;
                }
            }
            evt = new NewMailQuestNotify(flg);
        }
        return evt;
    }
    private NotifyEvent createLOGINNotify(final String[] messages) {
        return new NotifyLoginBonus(messages);
    }
}
