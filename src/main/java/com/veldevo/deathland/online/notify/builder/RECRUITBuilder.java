/*
 * Parses "RECRUIT" notifications whose sub-commands are PT followed by LETMEIN or REP, producing a
 * LetMeInNotify or a LetMeInResultNotify. Both read the first message line through a
 * comma-delimited StringScanner. Unknown or missing sub-commands add no event and only log an
 * error when logging is enabled.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.LetMeInNotify;
import com.veldevo.deathland.online.notify.event.LetMeInResultNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.List;

public class RECRUITBuilder extends NotifyBuilder {

	public RECRUITBuilder() {
	}

	@Override
	public String getCommand() {
		return "RECRUIT";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {

		// 現状で子コマンドは一個なので 0を値にわりあてる
		if (subCommands.length >= 1) {
			// compareTo returns 0 only when the text equals "PT" exactly, so this switch acts as
			// an equality test.
			switch (subCommands[0].compareTo("PT")) {
			case 0:
				NotifyEvent notify = createPTNotify(subCommands, messages);
				if(notify!= null){
					events.add(notify);
				}
				break;
			default:
				if (LogUtil.isEnable()) {
					LogUtil.loge("UNBELIEVABLE ERROR",
							"RECRUIT# UNKOWN TYPE");
				}
				return;
			}
		}else{
			if (LogUtil.isEnable()) {
				LogUtil.loge("UNBELIEVABLE ERROR",
						"RECRUIT# WITH NO SUBCOMMAND");
			}

		}
	}
	
	
	/**
	 * Returns null unless subCommands[1] is LETMEIN or REP, logging the other cases when logging
	 * is enabled.
	 */
	private NotifyEvent createPTNotify(String[] subCommands, String[] messages){
		NotifyEvent ret = null;
		if (subCommands.length >= 2) {
			String command = subCommands[1];
			if (command.equals("LETMEIN")) {

				StringScanner scaner = new StringScanner(messages[0], 0, ',');
				LetMeInNotify phase0Notify = new LetMeInNotify();
				ret = phase0Notify;
				// Reads an int and then a long, in that order, from the comma-separated line.
				phase0Notify.set(scaner.nextInt(), scaner.nextLong());
			} else if (command.equals("REP")) {
				// これ申し込んだ奴らに通達
				// rc,puidlist  rc 成否 puidlist 成立時のみ
				StringScanner scaner = new StringScanner(messages[0], 0, ',');
				LetMeInResultNotify phase0Notify = new LetMeInResultNotify();
				ret = phase0Notify;
				int result = scaner.nextInt();
				phase0Notify.setResult(result);
				// Only result 1 carries the member list; any other code leaves the list unset on
				// the event.
				if (result == 1) {
					List<Member> memberList = new ArrayList<Member>();
					
					// Each entry is split on '=' and only the part after it is parsed, so "p=1001"
					// adds a Member built from -1L and 1001L; an entry without '=' throws on
					// ids[1].
					String[] tmp = scaner.next().split(",");
					for(int i = 0 ; i< tmp.length ; i++){
						String[] ids = tmp[i].split("=");
						memberList.add(new Member(-1L, Long.parseLong(ids[1])));
					}
					phase0Notify.setMemberList(memberList);
				}

			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge("UNBELIEVABLE ERROR",
							"RECRUIT#PT# UNKOWN COMMAND");
				}
			}
		}else{
			if (LogUtil.isEnable()) {
				LogUtil.loge("UNBELIEVABLE ERROR",
						"RECRUIT#PT# WITH NO SUBCOMMAND");
			}
		}
		return ret;
	}

}
