/*
 * Turns a LEAVE notification of type PT into one PartyInvitationNotify that carries the second
 * subcommand as its command and a single Member. Any other type, or a missing subcommand, adds
 * nothing and only logs when logging is enabled.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.PartyInvitationNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * LEAVEコマンドのParsing処理を担う
 *
 */
public class LEAVEBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "LEAVE";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid, String[] subCommands, String[] messages) {
        if (subCommands.length >= 1) {
            String type = subCommands[0];
            if (type.compareTo("PT") == 0) {
            	if (subCommands.length >= 2) {
            		String command = subCommands[1];
                    List<Member> memberList = new  ArrayList<Member>();
                    PartyInvitationNotify evt = new PartyInvitationNotify();
            		// Only the part after the first '=' of messages[0] is used, as the member's
            		// character id, so for example "x=42" gives Member(-1, 42).
            		String[] leaveInfo = messages[0].split("=");
                    memberList.add(new Member(-1, Long.parseLong(leaveInfo[1])));
                    evt.setCommand(command);
                    evt.setMemberList(memberList);
                    events.add(evt);
            	}else if(LogUtil.isEnable()) {
                    LogUtil.loge("UNBELIEVABLE ERROR","LEAVE#PT# UNKOWN COMMAND");
                }
            } else {
            	if(LogUtil.isEnable()) {
            		LogUtil.loge("UNBELIEVABLE ERROR","LEAVE# UNKOWN TYPE");
            	}
            }
        } else if(LogUtil.isEnable()) {
        	LogUtil.loge("UNBELIEVABLE ERROR","LEAVE# WITH NO SUBCOMMAND");
        }
	}
}
