/*
 * Holds a quest banner entity, looked up by master id through QuestBannerFacade at construction,
 * along with a validity period and an acquisition time, both in seconds, so getRestTime can report
 * how many seconds remain.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.entity.entity.quest.QuestBanner;
import com.veldevo.deathland.entity.facade.quest.QuestBannerFacade;

public class BannerInfo {

	private final long time;				// 有効期限時間(sec)
	private final long getTime;				// 獲得時間(sec)
	private final QuestBanner questBanner;	// QuestBannerエンティティ


	/*
	 * コンストラクタ
	 */
	public BannerInfo(long bannerMasterId, long time, long getTime) {
		this.time = time;
		this.getTime = getTime;
		questBanner = QuestBannerFacade.get().findById(bannerMasterId);
	}

	/*
	 * 残り時間の取得(sec)
	 */
	public int getRestTime() {
		long currentTime = System.currentTimeMillis()/1000;
		// Remaining time is the period minus the seconds elapsed since acquisition; e.g. time=600,
		// getTime=1000, now=1500 gives 100, and past expiry the value goes negative.
		long ret = time - (currentTime - getTime);
		if (ret < Integer.MIN_VALUE) {
			ret = 0;
		}
		return (int) ret;
	}

	//有効期限時間(sec)
	public long getTime() {
		return time;
	}


	/*
	 *
	 *	各種getter
	 *
	 */
	public QuestBanner getQuestBanner() {
		return questBanner;
	}
}
