/*
 * Keys for downloaded MRF files, each holding the resource ID the manager queues and later loads.
 */
package com.veldevo.deathland.system.resource;

public enum SystemMrf implements SystemMrfKey {
	TSUKIGAMI_GRAY(4930001930005101L);
	
	private final long resourceID;
	
	private SystemMrf(long resourceID) {
		this.resourceID = resourceID;
	}
	
	long getResourceID() {
		return resourceID;
	}
}
