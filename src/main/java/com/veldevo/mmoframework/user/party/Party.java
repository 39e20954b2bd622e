/*
 * Models one party as a leader Member plus a list of other members, capped at maxMember with a
 * default of 2. Lookups, removals and leader tests match on character id only; their mmo id
 * arguments are only logged or are ignored. addMember and addMemberList skip entries once the cap
 * is reached and log an error. getTheOtherBuddies and getTheOtherBuddyId translate between a
 * caller's numbering of the other participants, 0 and 1, and the leader and list positions.
 */
package com.veldevo.mmoframework.user.party;

import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Party consists of a leader and party members, also known as buddies.
 */
public class Party {

	/**
	 * パーティのリーダー
	 */
	private Member leader;
	private int maxMember = 2;
	private List<Member> memberList = new ArrayList<Member>();

	Party(long mmoId, long charaId) {
		leader = new Member(mmoId, charaId);
	}

	public void setMaxMember(int partyMax) {
		// Lowering the cap removes no current member; it only blocks later additions.
		maxMember = partyMax;
	}

	public List<Member> getMembersList() {
		return memberList;
	}

	public Member getMember(int index) {
		return memberList.get(index);
	}

	/**
	 * With leader L and members [A, B]: for L, i=0 gives A and i=1 gives B; for A, i=0 gives L and
	 * any other i gives B; for B, i=0 gives L, else A. Returns null past the end; a non-leader
	 * with i not 0 needs a non-empty list, since getMember(0) is read unchecked.
	 */
	public Member getTheOtherBuddies(int i, long myMmo, long myCharaID) {
		Member user = null;
		if (isLeader(myMmo, myCharaID)) {
			// 自分がリーダ→メンバーリストのi番目にいるキャラを返す
			user = i < memberList.size() ? getMember(i) : null;
		} else {
			if (i == 0) {
				// 自分がリーダじゃなくてi番目がリーダ→リーダを返す
				user = leader;
			} else {
				// 自分がリーダじゃなくて、自分がメンバーリスト0番目→メンバーリスト1番目を返す
				if (getMember(0).getCharaId() == myCharaID) {
					user = 1 < memberList.size() ? getMember(1) : null;
				} else {
					// 自分がリーダじゃなくて、自分がメンバーリスト1番目→メンバーリスト0番目を返す
					user = 0 < memberList.size() ? getMember(0) : null;
				}
			}
		}
		return user;
	}

	/**
	 * Inverse of getTheOtherBuddies, returning -1 if absent. With leader L and members [A, B]: L
	 * is 0 for anyone, A is 0 for L and 1 for B, and B is 1 for any caller.
	 */
	public int getTheOtherBuddyId(long otherCharaId, long myMmo, long myCharaID) {
		int res = -1;
		if (leader.getCharaId() == otherCharaId) {
			// 相手がリーダ→0を返す
			res = 0;
		} else if (memberList.size() >= 1 && getMember(0).getCharaId() == otherCharaId) {
			if (isLeader(myMmo, myCharaID)) {
				// 自分がリーダ→メンバーリスト0番目→0を返す
				res = 0;
			} else {
				// 自分がリーダじゃない→メンバーリスト0番目→1を返す
				res = 1;
			}
		} else if (memberList.size() >= 2 && getMember(1).getCharaId() == otherCharaId) {
			// 自分がリーダじゃない→メンバーリスト1番目→1を返す
			res = 1;
		}
		if (LogUtil.isEnable()) {
			LogUtil.logi("Party", "getTheOtherBuddyId trace: " + otherCharaId + ", res=" + res);
		}
		printMemberList();
		return res;
	}

	public int getMemberListSize() {
		return memberList.size();
	}

	public long getLeaderMmoId() {
		return leader.getMmoId();
	}

	public long getLeaderCharaId() {
		return leader.getCharaId();
	}

	public void setLeader(long mmoId, long charaId) {
		leader = new Member(mmoId, charaId);
		printMemberList();
	}

	/**
	 * Like setLeader, this builds a new Member, so invite resets to false; idx must be below the
	 * list size or remove throws.
	 */
	public void setMember(int idx, long mmoId, long charaId) {
		memberList.remove(idx);
		memberList.add(idx, new Member(mmoId, charaId));
		printMemberList();
	}

	public void addMemberList(List<Member> listIn) {
		for (int i = 0; i < listIn.size(); i++) {
			if (assertMembersNum()) {
				memberList.add(listIn.get(i));
			}
		}
		printMemberList();
	}

	public void addMember(Member user) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("Party", "Try Party.addMember(); mmoID=" + user.getMmoId() + ", charaId=" + user.getCharaId());
		}
		for (Member u : memberList) {
			if (u == null) {
				continue;
			}
			if (LogUtil.isEnable()) {
				LogUtil.logi("Party", "Check Party.addMember(); mmoID=" + u.getMmoId() + ", charaId=" + u.getCharaId());
			}
			// 既に存在する場合はその情報を上書きして、そこで終わりっすよ
			if (u.getCharaId() == user.getCharaId()) {
				// A duplicate only gets its mmo id refreshed; the early return skips the cap check
				// and the member list log.
				u.setMmoId(user.getMmoId());
				return;
			}
		}

		if (assertMembersNum()) {
			memberList.add(user);
		}
		printMemberList();
	}

	public boolean isLeader(long deviceID, long charaId) {
		if (leader.getCharaId() == charaId) {
			return true;
		}
		return false;
	}

	private boolean assertMembersNum() {
		if (membersMaxNumReached()) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("UNBELIEVABLE ERROR", "Party/addMember/party member full/memberList" + memberList.size());
			}
			return false;
		}
		return true;
	}

	public boolean membersMaxNumReached() {
		if (LogUtil.isEnable()) {
			LogUtil.logi("Party", "Party.membersMaxNumReached() " + memberList.size() + " >= " + maxMember);

		}
		// With the default cap of 2, sizes 0 and 1 still accept a member and size 2 refuses.
		return memberList.size() >= maxMember;
	}

	public void printMemberList() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), toString());
		}
	}

	public void clearMemberList() {
		memberList.clear();
	}

	public void clearMember(long mmoId, long charaId) {
		for (int i = 0; i < memberList.size(); i++) {
			// Only the first match is removed and the leader is never considered; no match leaves
			// the list unchanged.
			if (memberList.get(i).getCharaId() == charaId) {
				if (LogUtil.isEnable()) {
					LogUtil.logi("Party", "Party.clearMember(" + mmoId + ", " + charaId + ") remove = " + i);
				}
				memberList.remove(i);
				printMemberList();
				return;
			}
		}
	}

	public boolean isMember(long mmoId, long charaId) {
		for (int i = 0; i < memberList.size(); i++) {
			if (memberList.get(i).getCharaId() == charaId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		String ret = super.toString() + "\n  leader: " + leader.getMmoId() + ", " + leader.getCharaId();
		int idx = 0;
		for (Member user : memberList) {
			ret += "\n  member " + idx + ": " + user.getMmoId() + ", " + user.getCharaId();
			idx++;
		}
		return ret;
	}

}
