/*
 * Tracks whether a connection holds the lock and how many locks have been taken; connection ID n
 * counts as in progress until lock() has run n times.
 */
package com.veldevo.deathland.online.connection;

class ConnectionLock {
	private boolean locked = false;
	private int processedConnectionID = 0;
	
	synchronized boolean isLocked() {
		return locked;
	}
	
	synchronized boolean isConnecting(int connectionID) {
		return processedConnectionID < connectionID;
	}
	
	synchronized void lock() {
		processedConnectionID++;
		locked = true;
	}
	
	synchronized void unlock() {
		locked = false;
	}
}
