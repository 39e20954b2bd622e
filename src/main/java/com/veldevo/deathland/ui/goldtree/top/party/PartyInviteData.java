package com.veldevo.deathland.ui.goldtree.top.party;

import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 		　パーティの招待情報
 */
public class PartyInviteData {
	
	/** 招待者の名前 */
	private String userName = null;
	
	/** 作戦ID */
	private long questId = 0;
	
	/** 作戦の最大人数 */
	private int maxMember = 0;
	
	/** 作戦のメンバー */
	private List<Member> memberList = new ArrayList<Member>();
	
	/** 作戦のメンバー１ */
	private PartyMember member1 = null;

	/** 作戦のメンバー２ */
	private PartyMember member2 = null;
	
	/** 作戦作成日時 */
	private long createdTime = 0;
	
	/** 作戦のワールドID */
	private int worldId = -1;

	/** 招待 タイムリミット */
	private long timeLimit = 0;
	
	/**
	 * 引数ありコンストラクタ 
	 * @param userName - 招待者の名前
	 * @param questId - 作戦ID
	 * @param maxMember - 作戦の最大人数
	 * @param memberList - 作戦のメンバー
	 * @param member1 - 作戦のメンバー1
	 * @param member2 - 作戦のメンバー2
	 * @param createdTime - 作戦作成日時
	 * @param worldId - 作戦のワールドID
	 * @param timeLimit - 相手がのこり何ミリセカンドで拒否するか
	 */
	public PartyInviteData( String userName, long questId, int maxMember,
			List<Member> memberList, PartyMember member1, PartyMember member2, long createdTime,
			int worldId, long timeLimit) {
		this.userName = userName;
		this.questId = questId;
		this.maxMember = maxMember;
		// The caller's list is kept as passed, not copied, so later changes to it show here.
		// Passing null replaces the empty default list.
		this.memberList = memberList;
		this.member1 = member1;
		this.member2 = member2;
		this.createdTime = createdTime;
		this.worldId = worldId;
		// The argument is the time left in milliseconds and is stored as an absolute deadline. For
		// example, 30000 passed when the clock reads 1,000,000 gives 1,030,000. Zero or a negative
		// value means there is no limit.
		if (timeLimit > 0) {
			this.timeLimit = System.currentTimeMillis() + timeLimit;
		} else {
			this.timeLimit = 0;
		}
		if (member1 != null) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("PartyInviteData", "PartyInviteData member1 = " + member1.toString());
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.logw("PartyInviteData", "PartyInviteData member1 == null");
			}
		}
		if (member2 != null) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("PartyInviteData", "PartyInviteData member2 = " + member2.toString());
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.logw("PartyInviteData", "PartyInviteData member2 == null");
			}
		}
	}

	/**
	 * @return userName を戻す 招待者の名前
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return questId を戻す 作戦ID
	 */
	public long getQuestId() {
		return questId;
	}

	/**
	 * @return maxMember を戻す 作戦の最大人数
	 */
	public int getMaxMember() {
		return maxMember;
	}

	/**
	 * @return memberList を戻す 作戦のメンバー
	 */
	public List<Member> getMemberList() {
		return memberList;
	}

	/**
	 * @return member1 を戻す 作戦のメンバー１
	 */
	public PartyMember getMember1() {
		return member1;
	}

	/**
	 * @return member2 を戻す 作戦のメンバー２
	 */
	public PartyMember getMember2() {
		return member2;
	}

	/**
	 * @return createdTime を戻す 作戦作成日時
	 */
	public long getCreatedTime() {
		return createdTime;
	}

	/**
	 * @return worldId を戻す 作戦のワールドID
	 */
	public int getWorldId() {
		return worldId;
	}

	/**
	 * Returns the absolute deadline in epoch milliseconds, or 0 when there is none, not the time
	 * left.
	 */
	public long getTimeLimit() {
		return timeLimit;
	}

	public boolean isTimeLimit() {
		// True only once a set deadline has passed; a deadline of 0 never expires.
		if (timeLimit > 0 && System.currentTimeMillis() > timeLimit) {
			return true;
		}
		return false;
	}

}
