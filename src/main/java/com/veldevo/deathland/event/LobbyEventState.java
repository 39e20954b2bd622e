/*
 * Mutable record for one slot: a lobby event id, its step and whether it has run. Its setters
 * reset the fields that depend on the one being set.
 */
package com.veldevo.deathland.event;

import com.veldevo.mmoframework.utils.LogUtil;

public class LobbyEventState {
	long eventId;
	int step;
	boolean executed;
	
	public long getEventId() {
		return eventId;
	}
	/**
	 * A new id restarts at step 0 and unexecuted, and a new step clears executed. So set the id
	 * before the step, and the step before marking executed.
	 */
	public void setEventId(long eventId) {
		this.eventId = eventId;
		setStep(0);
		setExecuted(false);
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
		setExecuted(false);
	}
	public boolean isExecuted() {
		return executed;
	}
	public void setExecuted(boolean executed) {
		this.executed = executed;
	}
	
	public void logFlags(int slotIdx){
        if(LogUtil.isEnable()) LogUtil.logw("FLAGs(lobby event)", "slot["+ slotIdx +"] eventId="+ getEventId());
        if(LogUtil.isEnable()) LogUtil.logw("FLAGs(lobby event)", "slot["+ slotIdx +"] step="+ getStep());
        if(LogUtil.isEnable()) LogUtil.logw("FLAGs(lobby event)", "slot["+ slotIdx +"] executed="+ isExecuted());
	}
}
