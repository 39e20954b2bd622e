/*
 * Serializable holder for an event quest result: amount gained, rank, arrows defeated and the
 * moneyId of the next reward, with zero-filled, explicit and copy constructors plus plain getters
 * and setters.
 */
package com.veldevo.deathland.quest;

import java.io.Serializable;

/*=============================================================
 *
 * Document		: イベントクエストの獲得物質・順位保存用クラス
 *
 ==============================================================*/
public class EventQuestResultData implements Serializable {

	// 獲得物質
	private int getNum;

	// 順位
	private int rank;

	//討伐した矢の数
	private int arrow;

	//次に獲得する報酬のmoneyId
	private int nextReward;


	/*
	 * コンストラクタ
	 */
	public EventQuestResultData() {
		// Every field starts at 0, the same state that a null copy source leaves behind.
		getNum = 0;
		rank = 0;
		arrow = 0;
		nextReward = 0;
	}

	/*
	 * コンストラクタ
	 */
	public EventQuestResultData(int getNum, int rank, int arrow, int nextReward) {
		this.getNum = getNum;
		this.rank = rank;
		this.arrow = arrow;
		this.nextReward = nextReward;
	}

	/*
	 * コピーコンストラクタ
	 */
	public EventQuestResultData(EventQuestResultData src) {
		// With a null source nothing is copied, so all four fields keep Java's default of 0.
		if (src != null) {
			getNum = src.getNum;
			rank = src.rank;
			arrow = src.arrow;
			nextReward = src.nextReward;
		}
	}

	// 獲得元素数
	public int getGetNum() {
		return getNum;
	}
	public void setGetNum(int getNum) {
		this.getNum = getNum;
	}
	// 順位
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	//討伐した矢の数
	public int getArrow() {
		return arrow;
	}
	public void setArrow(int arrow) {
		this.arrow = arrow;
	}
	//次に獲得する報酬のmoneyId
	public int getNextReward() {
		return nextReward;
	}
	public void setNextReward(int nextReward) {
		this.nextReward = nextReward;
	}

}
