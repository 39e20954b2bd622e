/*
 * Tracks whether the player is a beginner and builds a friend-request list from the current
 * multiplayer party. registFriendRequestMember fills mailAddressList with party members who are
 * not yet friends. checkAndFriendRequestDialogShow then asks the server which of them to drop and,
 * if any remain, shows a two-choice dialog. One choice opens the mail form with the list; the
 * other clears the list and walks a chain of further lobby guidance. The list is shared singleton
 * state, cleared at the start of each build and after either dialog choice.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.character.friend.FriendData;
import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.online.apcommands.friend.CheckFriendRequestAPCommand;
import com.veldevo.deathland.online.apcommands.friend.GetFriendListAPCommand;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.tutorial.TutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.mail.MailAddressInfo;
import com.veldevo.deathland.ui.goldtree.top.mail.MailSendUI;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 初心者向け施策を管理するクラス
 *
 */
public class BeginnerManager {

	/**
	 * Eagerly created single instance; the private constructor leaves get() as the only way to
	 * reach it.
	 */
	private static BeginnerManager self = new BeginnerManager();
	/**
	 * Starts true and is only written and read through setEnable and isEnable; nothing in this
	 * class branches on it.
	 */
	private boolean enableFlag = true;
	/**
	 * Pending friend-request targets; getMailAddressList returns this same list, so callers that
	 * modify it change this state.
	 */
	private List<MailAddressInfo> mailAddressList = new ArrayList<>();

	public static BeginnerManager get() {
		return self;
	}

	private BeginnerManager() {
	}

	public void setEnable(final boolean enable) {
		enableFlag = enable;
	}

	public boolean isEnable() {
		return enableFlag;
	}

	public void clearFriendRequestList() {
		mailAddressList.clear();
	}

	public List<MailAddressInfo> getMailAddressList() {
		return mailAddressList;
	}

	public boolean isExistFriendRequestList() {
		return mailAddressList.size() != 0;
	}

	/**
	 * Blocks on a server round trip before any dialog is shown, so it should run after
	 * registFriendRequestMember has filled the list.
	 */
	public void checkAndFriendRequestDialogShow() {
		// 本当にフレンド申請すべきかチェックして、すべきでない人はmailAddressListからリストを削除する
		final CheckFriendRequestAPCommand command = new CheckFriendRequestAPCommand(getMailAddressList());
		if (command != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			// On any non-OK response the filter is skipped and the whole unfiltered list goes on
			// to the dialog.
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				final long[] charaIdList = command.getCharaIdList();
				final int[] enableList = command.getEnableList();
				int index = 0;
				// enableList and charaIdList are read in parallel by position, so charaIdList must
				// be at least as long as enableList. For example, enable {0,1} with ids {10,20}
				// removes only the entry for character 20.
				for (final int enable : enableList) {
					if (enable != 0) {
						// NG
						final int size = getMailAddressList().size();
						for (int i = 0; i < size; i++) {
							if (getMailAddressList().get(i)
									.getCharacterId() == charaIdList[index]) {
								getMailAddressList().remove(i);
								// Stops after the first match, so only one entry per id is removed
								// and the shifted indices are never revisited.
								break;
							}
						}
					}
					index++;
				}
			}
		}

		if (isExistFriendRequestList()) {
			// フレンド申請するかダイアログ表示
			String sendUserName = "";
			// Builds the name prefix for the message; with two members A and B it becomes "Aさんと" +
			// "Bさんに$".
			if (mailAddressList.size() == 1) {
				sendUserName = mailAddressList.get(0).getUserName() + "さんに";
			} else {
				int i = 0;
				for (final MailAddressInfo user : mailAddressList) {
					if (i == 0) {
						sendUserName = user.getUserName() + "さんと";
					} else {
						sendUserName = sendUserName + user.getUserName() + "さんに$";
					}
					i++;
				}
			}
			// フレンド申請を行うかどうかダイアログ表示
			final TextQuestionDialogUI textQuestionDialogUI = (TextQuestionDialogUI) OnTheSpotLoadUIManager
					.get().getUI("textQuestionDialogUI");
			// Does nothing if the dialog UI cannot be loaded or is already on screen; in that case
			// the list stays filled.
			if (textQuestionDialogUI != null && !textQuestionDialogUI.isCameIn()) {
				textQuestionDialogUI.showDialog(sendUserName + "フレンド申請しませんか？$フレンドになると仲間Pが大幅アップ！",
						"フレンド申請",
						"後で", new TextQuestionDialogResult() {

							// Left choice: hands the list and a fixed request body to the mail
							// form, then clears the list so the same requests are not offered
							// again.
							@Override
							public void onLeftSelected() {
								final MailSendUI mailSendUI = (MailSendUI) OnTheSpotLoadUIManager.get()
										.getUI("mailSendUI");
								if (mailSendUI != null) {
									final String myName = User.getLocalUser().getPlayingCharacter().getName();
									// メール本文
									final String bodyMessage =
											"フレンド申請：" + myName
											+ "さんからフレンドの申請が来ています。\nよろしくお願いします。";
									mailSendUI.updateAndComeInWithAddressList("", false, mailAddressList, bodyMessage,
											MailSendUI.MessageType.RequestFriend, 0L, true, true, 2);
									mailAddressList.clear();
								}
								UIBlurHelper.get().fadeOut(null);
							}

							// Right choice: drops the list and starts the other guidance only once
							// the blur fade-out has finished.
							@Override
							public void onRightSelected() {
								// メールアドレスリストを消して他の案内を表示する
								mailAddressList.clear();
								UIBlurHelper.get().fadeOut(new Runnable() {
									@Override
									public void run() {
										checkAndShowOtherUI();
									}
								});
							}

						});
			}
		}
	}

	public boolean isFirstQuest() {
		// マルチプレイクエストを0回プレイしてるか?
		return MultiplayerQuestManager.get().getQuestPlayCount() == 0;
	}

	public boolean isSecondQuest() {
		// マルチプレイクエストを1回プレイしてるか?
		return MultiplayerQuestManager.get().getQuestPlayCount() == 1;
	}

	/**
	 * True only while the multiplayer play count is 0 or 1.
	 */
	public boolean isBeginner() {
		return isFirstQuest() || isSecondQuest();
	}

	// フレンド申請リストを作成する
	public void registFriendRequestMember() {
		// Cleared first, so a full friend list or a missing current quest leaves the list empty.
		mailAddressList.clear();	// リストは削除しておく
		FriendManager.get().checkAndUpdateFriendList();
		if (!FriendManager.get().isFriendFull()) {
			// フレンドが全員埋まっていない時のみ処理を行う
			final QuestRoomInfo currentQuest = MultiplayerQuestManager.get().getCurrentQuest();
			if (currentQuest != null) {
				final int len = currentQuest.getMemberNum();
				for (int i = 0; i < len; i++) {
					final PartyMember member = currentQuest.getMember(i);
					if (member != null) {
						// フレンドリストを取得して、既にフレンドかどうか確認する
						final GetFriendListAPCommand command2 = new GetFriendListAPCommand();
						if (command2 != null) {
							MMO1Manager.get().sendCommandAndBlockUntilAnswer(command2);
							if (command2.getResponseType() == WaitingAPCommand.ResponseType.OK) {
								boolean notFriend = true;
								for (final FriendData friend : command2.getFriendList()) {
									if (friend != null) {
										if (friend.getCharacterId() == member.getCharaId()) {
											notFriend = false;
										}
									}
								}
								if (notFriend) {
									mailAddressList
											.add(new MailAddressInfo(member.getCharaId(), member.getUserName()));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each check is expected to return true when it showed something, which ends the chain. The
	 * order is tutorial, first-quest suggestion, web suggestion, lobby event script, and finally
	 * either the quest-continue dialog or the area tutorial dialog.
	 */
	private void checkAndShowOtherUI() {
		if (!TutorialManager.get().checkAndShowTutorial()) {
			// 次に以下の案内を表示
			// * 初回クエスト案内
			if (!FirstTimeQuestSuggestionManager.get().checkAndShowDialog()) {
				// * WEBコンテンツ
				if (!WebSuggestionManager.get().checkAndShowShowWebSuggestion()) {
					final LobbyEventManager lobbyEventManager = LobbyEventManager.get();
					if (!lobbyEventManager.checkAndRunLobbyEventScript()) {
						// 初心者用案内はすべて表示済み
						// 前回クエストが途中であれば、クエストを継続するダイアログを表示する
						if (QuestContinueManager.get().isShowContinue()) {
							QuestContinueManager.get().showContinueDialog();
						} else {
							// 連続ログイン等で中断されたエリアクエストが存在すれば
							// チュートリアル表示ダイアログを表示する
							SuggestionManager.get()
									.checkAndAreaStartTutorialDialogShow(false);
						}
					}
				}
			}
		}
	}

	/**
	 * マルチプレイクエストが解禁されているかチェック
	 */
	public boolean isEnableMultiplayQuest() {
		// 指定マップのクリア回数が1以上あればマルチプレイクエストを解禁と判断する
		final long mapId = 270300010500L;
		// Unlocked once the fixed map id has a clear count above zero.
		return MultiplayerQuestManager.get().getClearCount(mapId) > 0;
	}

	/**
	 * 遠征が解禁されているかチェック
	 */
	public boolean isEnableExpedition() {
		// Unlocked at a hunter level of 30 or more on the character in use.
		return UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level() >= 30;
	}
}
