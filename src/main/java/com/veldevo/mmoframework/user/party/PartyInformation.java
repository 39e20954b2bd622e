/*
 * Keeps the process-wide list of parties in one static instance returned by get. Parties are keyed
 * by their leader through addParty. Every search scans each party's leader and then its members by
 * character id, taking the first match. Registering a character that already sits in a party
 * refreshes its mmo id there instead of adding a new party.
 */
package com.veldevo.mmoframework.user.party;

import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PartyInformation {

	private List<Party> partyList = new ArrayList<Party>();
	private static PartyInformation self = new PartyInformation();

	public static PartyInformation get() {
		return self;
	}

	public Party getPartyFromCharaId(long charaId) {
		for (Party p : partyList) {
			if (p.getLeaderCharaId() == charaId) {
				return p;
			}
			for (int i = 0; i < p.getMemberListSize(); i++) {
				if (p.getMember(i).getCharaId() == charaId) {
					return p;
				}
			}

		}
		return null;
	}

	/**
	 * Returns true only when a new party was created; mmoId plays no part in the search.
	 */
	public boolean addParty(long mmoId, long charaId) {
		boolean ret = false;
		int partyIdx = findInPartyList(mmoId, charaId);
		// find if already registered
		if (partyIdx >= 0) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("PartyInformation", "重複追加しようとしているため、元のパーティーのMMOIDを更新");
			}
			updateMemberForParty(mmoId, charaId, partyList.get(partyIdx));
		} else {
			partyList.add(new Party(mmoId, charaId));
			ret = true;
		}
		return ret;
	}

	public void updateMemberForParty(long mmoId, long charaId, Party party) {
		if (party.getLeaderCharaId() == charaId) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "updating mmoId of leader to " + mmoId);
			}
			party.setLeader(mmoId, charaId);
			return;
		}

		// not leader
		List<Member> list = party.getMembersList();
		int idx = 0;
		for (Member member : list) {
			if (member.getCharaId() == charaId) {
				// this is the one we want to change
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "updating mmoId of member " + (idx + 1) + " to " + mmoId);
				}
				party.setMember(idx, mmoId, charaId);
				// Stop right after setMember, since it changed the list under this for-each loop
				// and the next iteration would throw ConcurrentModificationException.
				break;
			}
			idx++;
		}
		// idx reaches the list size only when the loop ended without a break, that is, when no
		// member matched.
		if (idx >= list.size()) {
			// could not find
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(),
						"did not find member with charaId: " + charaId + " (mmoId: " + mmoId + ")");
			}
		}
	}

	/*
	 * charaId をリーダーかメンバーに含むパーティーの添字を返す。見つからなければ -1
	 */
	private int findInPartyList(long mmoId, long charaId) {
		for (int i = 0; i < partyList.size(); i++) {
			if (partyList.get(i).getLeaderCharaId() == charaId) {
				return i;
			}
			for (int j = 0; j < partyList.get(i).getMemberListSize(); j++) {
				if (partyList.get(i).getMember(j).getCharaId() == charaId) {
					return i;
				}
			}
		}
		return -1;
	}

}
