/*
 * Holds the UPHI#GET# command name, and its parseResponse returns false for every reply.
 */
package com.veldevo.deathland.online.apcommands;

public class UpdateHiAPCommand extends DeathlandWaitingAPCommand {
	public static final String	COMMAND	= "UPHI#GET#";

	@Override
	protected boolean parseResponse(String response) {
		// 返り値はなし
		return false;
	}
}
