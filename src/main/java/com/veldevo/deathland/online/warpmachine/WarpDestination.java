/*
 * Wraps one warp target id, stored in areaMasterId and returned by getMapMasterId.
 */
package com.veldevo.deathland.online.warpmachine;

public class WarpDestination {
	long areaMasterId;
	
	public WarpDestination(long mapID){
		this.areaMasterId = mapID;
	}
	
	public long getMapMasterId() {
		return areaMasterId;
	}
	
	
}
