/*
 * Identifies one party participant by an MMO id and a character id; Party matches participants by
 * character id, and the invite flag starts false.
 */
package com.veldevo.mmoframework.user.party;

public class Member {

	private long mmoId;
	private long charaId;
	private boolean invite;

	public Member(long mmoId, long charaId) {
		this.mmoId = mmoId;
		this.charaId = charaId;
		this.invite = false;
	}

	public long getMmoId() {
		return mmoId;
	}

	public void setMmoId(long mmoId) {
		this.mmoId = mmoId;
	}

	public long getCharaId() {
		return charaId;
	}

	public void setCharaId(long charaId) {
		this.charaId = charaId;
	}

	public void setInvite(boolean isInvite) {
		this.invite = isInvite;
	}

	public boolean isInvite() {
		return invite;
	}

}
