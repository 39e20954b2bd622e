/*
 * Serializable reward values for an invitation-reward quest: a long money amount and int premium
 * and friend points, with a value constructor, a copy constructor, getters and setters.
 */
package com.veldevo.deathland.quest;

import java.io.Serializable;

/*=============================================================
 *
 * Document		: 招待報酬型クエストの報酬データ定義
 *
 ==============================================================*/
public class MailQuestRewardData implements Serializable {

	// 報酬物質量
	private long reward_money;
	// プレミアムポイント
	private int preminum_point;
	// もっと仲間ポイント
	private int friend_point;

	/*
	 * コンストラクタ
	 */
	public MailQuestRewardData(long reward_money, int preminum_point, int friend_point) {
		this.reward_money = reward_money;
		this.preminum_point = preminum_point;
		this.friend_point = friend_point;
	}

	/*
	 * コピーコンストラクタ
	 */
	public MailQuestRewardData(MailQuestRewardData src) {
		// With a null source nothing is copied, so all three values stay 0.
		if (src != null) {
			reward_money = src.reward_money;
			preminum_point = src.preminum_point;
			friend_point = src.friend_point;
		}
	}


	public long getReward_money() {
		return reward_money;
	}
	public void setReward_money(long reward_money) {
		this.reward_money = reward_money;
	}
	public int getPreminum_point() {
		return preminum_point;
	}
	public void setPreminum_point(int preminum_point) {
		this.preminum_point = preminum_point;
	}
	public int getFriend_point() {
		return friend_point;
	}
	public void setFriend_point(int friend_point) {
		this.friend_point = friend_point;
	}

}
