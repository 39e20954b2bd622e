/*
 * Lets a guild member leave their guild after confirming in a yes/no dialog, and extends the
 * parent edit screen's action handling with a "withdrawalAction" case. On confirmation it sends a
 * withdrawal command and blocks until the server answers. On success, an information dialog's OK
 * closes this screen and then restores the game UI, deactivates the guild list screen and fades
 * out the blur. On failure it logs a warning and shows an error dialog.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.online.apcommands.guild.GuildWithdrawalAPCommand;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 部隊指揮官
 * 
 */
public class GuildMemberCommand extends GuildEditUI {

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Parent handlers run first, so an action the parent consumes never reaches the withdrawal
		// check below.
		if(super.onActionPerformed(actionComponent)) return true;
		// Only the "withdrawalAction" name is claimed here; any other action falls through to
		// false.
		if(actionComponent.action.equals("withdrawalAction")) {
			// 脱退
			guildWithdrawalAction();
			return true;
		}
		return false;
	}

	/**
	 * 脱退
	 */
	private void guildWithdrawalAction() {
		StandardDialogDisplayer.get().showQuestionDialog("部隊を脱退します。$よろしいですか？$", true, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT dialogResult) {
				if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
					// The user id is read from GuildManager when the player confirms, not when the
					// screen opened.
					GuildWithdrawalAPCommand guildWithdrawalAPCommand = new GuildWithdrawalAPCommand(GuildManager.get().getGuildUserId());
					if(guildWithdrawalAPCommand != null) {
						// The call blocks until the server replies, so the response type checked
						// next is already set.
						MMO1Manager.get().sendCommandAndBlockUntilAnswer(guildWithdrawalAPCommand);
						if(guildWithdrawalAPCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
							// 成功時
							StandardDialogDisplayer.get().showInformationDialog("部隊を脱退しました$", true, new DialogResult(){
								@Override
								public void onDialogClosed(
										DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
										// getOutAndRun closes this screen first, so the game UI,
										// list screen and blur change only after it has left.
										getOutAndRun(new Runnable(){public void run(){
											// ゲームUIを再描画する
											GameUIManager.get().comeIn();
											// 部隊一覧画面を終了して部隊画面を再描画する
											GuildListUI guildListUI = (GuildListUI)OnTheSpotLoadUIManager.get().getUI("guildListUI");
											// The guild list screen may not be loaded, in which
											// case only the game UI and the fade are handled.
											if(guildListUI != null){
												guildListUI.setFunctionalityActive(false);
											}
											// ここで画面を戻す
											UIBlurHelper.get().fadeOut(null);
										}});
									}									
								}
							});							
						}else {
							// 失敗時
							if (LogUtil.isEnable()) {
								LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
							}
							// ダイアログを表示
							StandardDialogDisplayer.get().showInformationDialog("部隊の脱退に失敗しました", true, new DialogResult(){
								@Override
								public void onDialogClosed(
										DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
									}
								}
							});
							// The dialog callback is asynchronous, so nothing after it waits for
							// the player's OK.
							return;
						}
					}					
				} else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
				}				
			}
		});
	}
	

}
