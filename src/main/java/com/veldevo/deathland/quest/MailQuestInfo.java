/*
 * Serializable view of one invitation-reward quest, built from a quest id, a status ordinal and a
 * new-flag int. The constructor loads the MailQuest master through MailQuestFacade and copies its
 * name and message; if the master is missing, the texts stay null, the status stays NONE, and an
 * error is logged when logging is enabled. The copy constructor copies the plain fields and looks
 * the master up again by id.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.entity.entity.quest.MailQuest;
import com.veldevo.deathland.entity.facade.quest.MailQuestFacade;
import com.veldevo.mmoframework.utils.LogUtil;

import java.io.Serializable;

/*=============================================================
 *
 * Document		: 招待報酬クエストの情報保存用クラス
 *
 ==============================================================*/
public class MailQuestInfo implements Serializable {

	// クエストの状態種別
	public enum MAIL_QUEST_STATUS {
		/**
		 * Order matters: the constructor maps target_quest_state to these constants by ordinal, so
		 * 0 is NONE and 3 is GOT_REWARD.
		 */
		NONE,						// わからない
		CONDITIONS_NO,				// 達成条件未クリア状態
		CONDITIONS_CLEAR,			// 達成条件クリア状態(報酬受け取り待ち)
		GOT_REWARD,					// 報酬受け取り済み
	}


	// クエストID
	private long questId = 0L;
	// クエストタイトル文字列
	private String titleText = null;
	// クエストメッセージ文字列
	private String messageText = null;
	// 報酬文字列
	private String rewardText = null;
	// クエストの状態種別
	private MAIL_QUEST_STATUS status = MAIL_QUEST_STATUS.NONE;
	// NEWフラグの有無
	private boolean newFlagVisible = false;
	// マスタデータ
	private MailQuest mailQuest = null;


	/*
	 * コンストラクタ
	 */
	public MailQuestInfo(long questId, int target_quest_state, int view_new_flg) {
		this.questId = questId;
		mailQuest = MailQuestFacade.get().findById(questId);
		boolean found = false;
		if (mailQuest != null) {
			titleText = mailQuest.getName();
			messageText = mailQuest.getMessage();
			// Reward text starts empty and changes only through setRewardText.
			rewardText = "";
			// A state outside 0 to 3 throws ArrayIndexOutOfBoundsException.
			status = MAIL_QUEST_STATUS.values()[target_quest_state];
			// Only 1 shows the new flag; any other value hides it.
			newFlagVisible = (view_new_flg == 1) ? true : false;
			found = true;
		}
		if (!found) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "[ERROR] new MailQuestInfo() questId=" + questId + " is not found.");
			}
		}
	}

	/*
	 * コピーコンストラクタ
	 */
	public MailQuestInfo(MailQuestInfo src) {
		// A null source leaves every field at its initial value: id 0, null texts and master,
		// status NONE, flag false.
		if (src != null) {
			questId = src.questId;
			titleText = src.titleText;
			messageText = src.messageText;
			rewardText = src.rewardText;
			status = src.status;
			newFlagVisible = src.newFlagVisible;
			// The master is fetched again by id rather than taken from src.
			mailQuest = MailQuestFacade.get().findById(questId);
		}
	}


	public long getQuestId() {
		return questId;
	}
	public void setQuestId(long questId) {
		this.questId = questId;
	}
	public String getTitleText() {
		return titleText;
	}
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	public String getMessageText() {
		return messageText;
	}
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
	public MAIL_QUEST_STATUS getStatus() {
		return status;
	}
	public void setStatus(MAIL_QUEST_STATUS status) {
		this.status = status;
	}
	public boolean isNewFlagVisible() {
		return newFlagVisible;
	}
	public void setNewFlagVisible(boolean newFlagVisible) {
		this.newFlagVisible = newFlagVisible;
	}
	public MailQuest getMailQuest() {
		return mailQuest;
	}
	public String getRewardText() {
		return rewardText;
	}
	public void setRewardText(String text) {
		rewardText = text;
	}
}
