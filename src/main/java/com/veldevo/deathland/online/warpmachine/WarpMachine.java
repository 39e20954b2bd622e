/*
 * Process-wide holder, reached through get() or the public self field, for the list of warp
 * destination floors plus a flag saying whether that list needs reloading.
 */
package com.veldevo.deathland.online.warpmachine;

import java.util.ArrayList;

public class WarpMachine {
	public static WarpMachine self = new WarpMachine();
	
	public static WarpMachine get(){return self;}
	
	private boolean needListUpdate = true;
	public boolean needsListUpdate(){return needListUpdate;}
	public void setNeedListUpdate(boolean needs){this.needListUpdate = needs;}
	
	private ArrayList<WarpDestinationFloor> floors = new ArrayList<WarpDestinationFloor>();
	
	public void addDestinationFloor(WarpDestinationFloor floor){
		floors.add(floor);
	}
	
	public ArrayList<WarpDestinationFloor> getDestinationFloors(){
		return floors;
	}
	
	/**
	 * Adopts the caller's list itself and clears the flag until setNeedListUpdate(true) is called.
	 */
	public void updateList(ArrayList<WarpDestinationFloor> floors){
		this.floors = floors;
		setNeedListUpdate(false);
	}
}
