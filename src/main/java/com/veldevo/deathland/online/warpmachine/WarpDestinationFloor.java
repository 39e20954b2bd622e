/*
 * Groups the warp destinations of one floor index in insertion order; getDestinations returns the
 * live list, so a caller adding to it changes this floor.
 */
package com.veldevo.deathland.online.warpmachine;

import java.util.ArrayList;

public class WarpDestinationFloor {
	int floorIndex = 0;
	ArrayList<WarpDestination> destinations = new ArrayList<WarpDestination>();
	
	public WarpDestinationFloor(int floorIndex){
		this.floorIndex = floorIndex;
	}
	
	public void addDestionation(WarpDestination destination){
		destinations.add(destination);
	}
	
	public ArrayList<WarpDestination> getDestinations(){
		return destinations;
	}
}
