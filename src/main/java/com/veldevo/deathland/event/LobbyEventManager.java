/*
 * Keeps three lobby-event slots, each a LobbyEventState with an event id, a step and an executed
 * flag, and decides which lobby script to run. getCurrentEventState picks the highest-priority
 * unexecuted slot whose event the LobbyEventFacade knows. checkAndRunLobbyEventScript first checks
 * the showLobbyEvent flag, hunter level, tutorial, area and combat map. It then builds a script
 * event name from that slot's id and step and posts it to the update task. Callers enable a run
 * with setShowLobbyEvent(true), and a successful run clears the flag, so each enabling yields at
 * most one run.
 */
package com.veldevo.deathland.event;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.entity.entity.event.LobbyEvent;
import com.veldevo.deathland.entity.facade.event.LobbyEventFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.tutorial.TutorialManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nke.Event;

public class LobbyEventManager {
	public static final LobbyEventManager self = new LobbyEventManager();
	
	/**
	 * Slot indexes passed to the accessors must be 0 to 2; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int SLOT_NUM = 3;
	private final LobbyEventState[] states = new LobbyEventState[SLOT_NUM];
	
	private boolean showLobbyEvent = false;
	
	public static LobbyEventManager get(){
		return self;
	}
	
	private LobbyEventManager(){
		for(int i=0; i<SLOT_NUM ;i++){
			states[i] = new LobbyEventState();
		}
	}
	
	public LobbyEventState getEventState(int slotIdx){
		return states[slotIdx];
	}
	
	/**
	 * Setting an id also resets that slot's step to 0 and clears executed, through
	 * LobbyEventState.
	 */
	public void setEventId(int slotIdx, long id){
		states[slotIdx].setEventId(id);
	}
	
	public long getEventId(int slotIdx){
		return states[slotIdx].getEventId();
	}
	
	public void setStep(int slotIdx, int step){
		states[slotIdx].setStep(step);
	}
	
	public int getStep(int slotIdx){
		return states[slotIdx].getStep();
	}
	
	public void setExecuted(int slotIdx, boolean executed){
		states[slotIdx].setExecuted(executed);
	}
	
	public boolean getExecuted(int slotIdx){
		return states[slotIdx].isExecuted();
	}
	
	public void setShowLobbyEvent(boolean showLobbyEvent) {
		if(LogUtil.isEnable())LogUtil.logi(getClass().getSimpleName(), "setShowLobbyEvent:"+showLobbyEvent);
		this.showLobbyEvent = showLobbyEvent;
	}
	
	private LobbyEventState getCurrentEventState(){
		LobbyEventState currentState = null;
		LobbyEvent currentEvent = null;
		for(int i = 0; i < SLOT_NUM; i++){
			// Executed slots and ids with no LobbyEvent are skipped. The strict less-than keeps
			// the earlier slot on ties, so priorities 2, 5, 5 in slots 0 to 2 select slot 1.
			if(states[i].isExecuted()==false){
				long eventId = states[i].getEventId();
				LobbyEvent event = LobbyEventFacade.get().findById(eventId);
				if(event==null)continue;
				
				if(currentEvent == null){
					currentEvent = event;
					currentState = states[i];
				}else if(currentEvent.getPriority()<event.getPriority()){
					currentEvent = event;
					currentState = states[i];
				}
			}
		}
		return currentState;
	}
	
	public LobbyEvent getCurrentLobbyEvent(){
		LobbyEventState currentState = getCurrentEventState();
		// The event is looked up again from the chosen slot's id; the result is null when no slot
		// qualifies.
		return currentState==null?null:LobbyEventFacade.get().findById(currentState.getEventId());
	}
	
	public boolean checkAndRunLobbyEventScript() {
		boolean result = false;
		
		if(showLobbyEvent==false){
			if(LogUtil.isEnable())LogUtil.logw(getClass().getSimpleName(), "disabled show lobby event.");
			return result;
		}
		
		// getLocalUser blocks until UserFacade reports loaded, so this check can wait on data
		// loading.
		if(UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level()
				< SystemPropertyFacade.get().getProperty("lobby_event_start_level")){
			if(LogUtil.isEnable())LogUtil.logw(getClass().getSimpleName(), "can't show lobby event. reason: not enough hunter level. ");
			return result;
		}
		
		// This returns only when a tutorial is both pending and running; either flag alone lets
		// the event through.
		if(TutorialManager.get().isWillStartTutorial() && TutorialManager.get().isTutorialRunning()){
			if(LogUtil.isEnable())LogUtil.logw(getClass().getSimpleName(), "can't show lobby event. reason: tutorial is running.");
			return result;
		}
		
        final DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
        if(area==null){
            if(LogUtil.isEnable())LogUtil.loge(getClass().getSimpleName(), "area is null.");
            return result;
        }
        
        if(area.isCombatMap()){
            if(LogUtil.isEnable())LogUtil.loge(getClass().getSimpleName(), "area is combat map.");
            return result;
        }
        
        LobbyEventState currentEventState = getCurrentEventState();
        if(currentEventState == null){
        	if(LogUtil.isEnable())LogUtil.loge(getClass().getSimpleName(), "currentEventState is null.");
        	return result;
        }
        
        final long eventId = currentEventState.getEventId();
        final int step = currentEventState.getStep();
        
        LobbyEvent lobbyEvent = LobbyEventFacade.get().findById(eventId);
        if(lobbyEvent ==null) {
        	if(LogUtil.isEnable())LogUtil.loge(getClass().getSimpleName(), "lobbyEvent(id:"+ eventId +") is null.");
            return result;
        }

        // Script event names follow lobby_event_<id>_<step>, so event 12 at step 3 looks up
        // lobby_event_12_3 in the current area's event list.
        final String eventName = "lobby_event_"+ eventId +"_"+ step;
        final Event event = area.getEvents().getEventList().get(eventName);
        if(event ==null){
        	if(LogUtil.isEnable())LogUtil.loge(getClass().getSimpleName(), eventName +" not found in lobbyEvent(id:"+ eventId +").");
            return result;
        }
        
        if(LogUtil.isEnable())LogUtil.logi(getClass().getSimpleName(), "run "+ eventName +" in lobbyEvent(id:"+ eventId +").");
        // The commands run later on the update task's handler, so this method returns true before
        // the script executes.
        OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
            @Override
            public void run() {
                area.getScriptEngine().runCommands(event, area.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
            }
        });

        QuestContinueManager.get().clearQuestRoomInfoAndFloorId();
        SuggestionManager.get().setMapInfo(area.isCombatMap(), area.getMapMasterID());
        
        // Only the show flag is cleared here; the slot's step and executed flag stay unchanged.
        showLobbyEvent =false;
        return true;
	}
	
	public void logFlags(){
        for(int i=0; i<SLOT_NUM ;i++){
        	states[i].logFlags(i);
        }
	}
	
}
