/*
 * Shows the join prompt for a party room and, on the "join" action, saves the lobby logout
 * position, makes the inherited room the current quest and asks that room's leader to let the
 * local player in. A flag set after the request blocks repeated requests until
 * clearWaitingLeaderAnswer resets it, so whatever handles the leader's answer must call that
 * method before another attempt can be sent. A down-touch outside all child components closes the
 * prompt and reopens the quest list in join-party mode.
 */
package com.veldevo.deathland.ui.goldtree.top.party;

import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestListUI;
import com.veldevo.deathland.userdata.LogOutPositionDataManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * 		　加入メッセージ表示UI
 */
public class PartyJoinUI extends PartyInvitationRequestUI {

	/** 作戦リーダーの加入可否のみ待ち中フラグ */
	private boolean waitingLeaderAnswerFlg = false;

	/**
	 * コンストラクタ 
	 */
	public PartyJoinUI() {
		super();
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean result = true;
		if (actionComponent.action.equals("join")) {
			// Taps while the flag is set send nothing, yet the action is still reported as handled
			// with true.
			if (!waitingLeaderAnswerFlg) {
				LogOutPositionDataManager.get().saveLobbyLogOutData();
				MultiplayerQuestManager.get().setCurrentQuest(room);
				
				PartyManager.get().letMeIn(room.getLeader().getCharaId());
				waitingLeaderAnswerFlg = true;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 作戦リーダーの加入可否のみ待ち中フラグの解除
	 */
	public void clearWaitingLeaderAnswer() {
		waitingLeaderAnswerFlg = false;
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		if (	DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()) == true &&
			UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this) == false) {
			getOutAndRun(new Runnable() {
				public void run() {
					QuestListUI questlistUI = (QuestListUI) OnTheSpotLoadUIManager.get().getUI("questlistUI");
					if (questlistUI != null) {
						questlistUI.updateAndComeIn(QuestListUI.ShowMode.JOIN_PARTY);
					}
				}
			});
		}
	}

}
