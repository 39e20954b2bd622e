/*
 * Requests the UQE data for the local player's playing character. The whole reply is turned into
 * notify events, which are dispatched to the current world. Unlike the other commands, the
 * character ID comes from getPlayingCharacter, and the expected response head "UQE#" is shorter
 * than the command prefix.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.online.notify.NotifyFactory;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.List;

public class GetUQE extends DeathlandWaitingAPCommand {

  private static final String COMMAND = "UQE#GET#";

	   private static final String RESPONSE_HEAD = "UQE#";

	   public GetUQE() {
	        this.init(COMMAND
	        		+ User.getLocalUser().getMmoPlayerID() + ","
	        		+ User.getLocalUser().getPlayingCharacter().getCharacterId(), RESPONSE_HEAD);
	    }

	    @Override
	    protected boolean parseResponse(String param) {

	    	NotifyFactory factory = NotifyFactory.get();
	    	// The full response, header included, goes to the factory together with the world
	    	// master area ID and 0. Each resulting event is passed to the current world's accept
	    	// in list order, and true is returned regardless.
	    	List<NotifyEvent> list = factory.createNotifyUparam(MMO1Manager.get().getWorldMasterAreaId(), 0, param);
	    	for(NotifyEvent notify : list){
	    		WorldManager.get().getCurrentWorld().accept(notify);
	    	}

	        return true;
	    }


}
