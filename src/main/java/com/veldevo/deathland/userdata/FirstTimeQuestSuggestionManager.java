/*
 * Shows a one-time suggestion dialog after the first clear of certain quests. A caller records the
 * clear with setQuestClear and setClearCount, then calls checkAndShowDialog. That method consumes
 * the flag, checks that the screen is free for a dialog, and looks up the current quest in
 * questIdList to pick the suggestion ID. When the player presses OK, control passes in turn to the
 * web suggestion check, then a lobby event script, then either the continue dialog or the
 * area-start tutorial.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.entity.entity.suggestion.Suggestion;
import com.veldevo.deathland.entity.facade.suggestion.SuggestionFacade;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.DefaultCamera;

public class FirstTimeQuestSuggestionManager extends SuggestionManagerBase{

	private static FirstTimeQuestSuggestionManager self = new FirstTimeQuestSuggestionManager();

	public static FirstTimeQuestSuggestionManager get() {
		return self;
	}

	//{ クエストID, サジェストID }
	private static final long[][] questIdList = {
		{ 270100010300l, 1007 },
		{ 270100010600l, 1000 },
		{ 270200010200l, 1001 },
		{ 270200010400l, 1002 },
		{ 270400010500l, 1003 },
		{ 270600010300l, 1004 },
		{ 270800010300l, 1005 },
		{ 271200011000l, 1006 },
	};
	/**
	 * Set by setQuestClear and reset by checkAndShowDialog, so each recorded clear gets at most
	 * one check.
	 */
	private boolean questClear = false;
	private int clearCount = 0;

	/**
	 * True only if no web-view dialog is open, the current camera is not a DefaultCamera, the
	 * special-quest option is off, the quest-clear effect has finished, no XY blur is active and
	 * the area has no pending friend request or destroy item.
	 */
	private boolean isShowDialog(){
		DLArea area = getCurrentArea();
		DeathLand mainCtx = DeathLand.getContext();
		CameraManager gameCameraManager = CameraManager.get();

		boolean isEventCamera = gameCameraManager.getCurrentCamera() instanceof DefaultCamera;

		boolean isnotOption = !OptionsManager.get().getOptions().isSpecialQuest();
		boolean isNotQuestClear = !QuestClear.get().isQuestClear();//クエストクリアが終わってから

		UIBlurHelper uiBlurHelper = UIBlurHelper.get();

		return !mainCtx.isShowingDialogWebView() && !isEventCamera && isnotOption && isNotQuestClear && !uiBlurHelper.effectIsActiveXYBlur() && !area.isExistFriendRequestOrExistDestroyItem();
	}

	public boolean checkAndShowDialog() {
		if (questClear) {
			// The flag is cleared before the other checks, so a clear that arrives while the
			// screen is busy is dropped rather than retried.
			questClear = false;
			if (!isShowDialog()) {
				return false;
			}
			QuestRoomInfo info = QuestContinueManager.get().getQuestRoomInfo();
			if (info == null) {
				return false;
			}
			for (int i = 0, n = questIdList.length; i < n; ++i) {
				// Matches only when clearCount is exactly 1; for example, a second clear of quest
				// 270100010600 (clearCount 2) shows nothing.
				if (info.getQuest().getId() == questIdList[i][0] && 1 == clearCount) {
					if (isCanShowCondition(questIdList[i][1])) {
						final Suggestion suggestion = SuggestionFacade.get().findById(questIdList[i][1]);
						//サジェストのダイアログ表示
						showInformationDialog(suggestion, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT result) {
								// "OK"においては特にリトライ処理は無し
								if (result == DIALOG_RESULT.DIALOG_OK) {
									if(WebSuggestionManager.get().checkAndShowShowWebSuggestion()){	//!!入れ子に注意!!
										//ここに処理は書けない・・・。
									}

									// Runs only when the lobby event manager reports that it ran
									// no script, and the continue dialog takes precedence over the
									// tutorial.
									if(	!LobbyEventManager.get().checkAndRunLobbyEventScript()){
										//もしスクリプトなければ・・・？（チュートリアル or ほかの可能性もある）
										if(QuestContinueManager.get().isShowContinue()){
											QuestContinueManager.get().showContinueDialog();	//任務連続はチュートリアルより優先
										}else{
											SuggestionManager.get().checkAndAreaStartTutorialDialogShow(false);
										}
									}
								}
							}
						});
						return true;
					}
				}
			}
		}
		return false;
	}

	public void setQuestClear(boolean questClear) {
		this.questClear = questClear;
	}

	public void setClearCount(int clearCount) {
		this.clearCount = clearCount;
	}
}
