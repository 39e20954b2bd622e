/*
 * Connection states: none, then connecting, error or connected for the base, session and world
 * links.
 */
package com.veldevo.mmoframework.online;

public enum MMO_STATE {
		
	MMO_NONE,
	MMO_CONNECTING,
	MMO_CONNECT_ERR,
	MMO_CONNECTED,
	
	MMO_SESSION_CONNECTING,
	MMO_SESSION_CONNECT_ERR,
	MMO_SESSION_CONNECTED,
	
	MMO_WORLD_CONNECTING,
	MMO_WORLD_CONNECT_ERR,
	MMO_WORLD_CONNECTED,
	
	MMO_SUSPEND,
	MMO_LOGIN_TIMEOUT,
}
