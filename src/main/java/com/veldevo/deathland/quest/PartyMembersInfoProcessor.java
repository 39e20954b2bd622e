/*
 * Callback contract that receives a destination and a source party member.
 */
package com.veldevo.deathland.quest;

public interface PartyMembersInfoProcessor {
	void process(PartyMember dest, PartyMember src);
}
