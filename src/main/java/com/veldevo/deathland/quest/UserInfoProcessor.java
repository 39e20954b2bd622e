/*
 * Single-method callback that is handed a PartyMember to process.
 */
package com.veldevo.deathland.quest;

public interface UserInfoProcessor {
	void process(PartyMember member);
}
