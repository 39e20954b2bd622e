/*
 * Requests a number of spirits by spirit ID for the local player's character and applies the
 * spirit records in the reply. The reply body is '&'-separated: a status segment first, then one
 * comma-separated record per spirit. Each record becomes a UserSpirit kept in spirits and a
 * NotifySpiritInfo event sent to the current world.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpiritBuilder;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.notify.event.NotifySpiritInfo;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.List;

public class SpiritGrantAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPSP#GSP#";	
	private static final String RESPONSE_HEAD = "UPSP#GSP#";
	
	
	public SpiritGrantAPCommand(long spiritId, int num) {
		
		// For spirit 300 and count 2, with player 7 and character 42, this builds
		// "UPSP#GSP#7,42&300,2".
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()+","+ UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
		+ spiritId + "," + num;
						

		init(totalCommand,RESPONSE_HEAD);
		
	}

	List<UserSpirit> spirits = new ArrayList<UserSpirit>();
	
	@Override
	protected boolean parseResponse(String recvStr) {	
		// Starts as true, so a status of 0 succeeds even when the reply has no spirit records.
		boolean result = true;
				
		// <レスポンスコード>&<Entity型>&...
		String body = recvStr.substring(RESPONSE_HEAD.length());
		
		// A body of one character or less fails without setting an error code.
		if(body.length() > 1){
			
			StringScanner sc = new StringScanner(body,0,'&');			
			{	
				StringScanner subSc = new StringScanner(sc.next(),0,',');
				int state = subSc.nextInt();
				if(state != 0){
					// The error code is stored before the 551 check, so it is set even when the
					// result stays true.
					int errorCode = subSc.nextInt();
					setErrorCode(errorCode);						
					if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "ErrorCode = " + errorCode);
					// error 551 still counts as success
					if(errorCode != 551)
						result = false;
				}else{
					// Every record is parsed and appended to spirits before any event reaches the
					// world.
					List<NotifyEvent> parsed = new ArrayList<NotifyEvent>();
					while(sc.hasNext()){
						NotifyEvent ev = uparamParseUSP(sc.next());
						parsed.add(ev);
					}
					
					for(NotifyEvent e : parsed){
						WorldManager.get().getCurrentWorld().accept(e);
					}
		
				}
			}
			
			
		}else{
			result = false;
		}
		
		return result;
	}
	
	

	private NotifyEvent uparamParseUSP(String recvStr) {
		if(LogUtil.isEnable()) LogUtil.logw("MakeSpiritAPCommand", "MakeSpiritAPCommand body = " + recvStr);
		
		NotifyEvent result = null;
		
		StringScanner sc = new StringScanner(recvStr,0,',');
		if(sc.hasNext()){
			UserSpirit spirit = new UserSpirit();
			UserSpiritBuilder.create(spirit, sc);
			spirits.add(spirit);		
			result = new NotifySpiritInfo(spirit);
		}
		return result;
	}

}
