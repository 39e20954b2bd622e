/*
 * Shows the player's friend list or black list in one screen, switching between them with two tab
 * buttons and a mode flag. Opening through updateAndComeIn refreshes the friend counter at once
 * and defers the row rebuild to the next onUpdate pass. updateWithCurrentEntities then clones a
 * cached row template for each friend not on the black list and tags it with an action string
 * carrying that friend's list position. Tapping a row parses the position back out in
 * onActionPerformed, which either opens the mail screen for a received request or fetches the
 * friend's details for the player information screen. A press outside the child components returns
 * to the main menu.
 */
package com.veldevo.deathland.ui.goldtree.top.friend;

import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.friend.FriendData;
import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.deathland.character.friend.FriendRequestStatus;
import com.veldevo.deathland.character.guild.LoginStatus;
import com.veldevo.deathland.entity.entity.level.PlayerCharacterLevel;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.level.PlayerCharacterLevelFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.blacklist.GetInformationBlackListAPCommand;
import com.veldevo.deathland.online.apcommands.friend.GetFriendInfoAPCommand;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.mail.MailSendUI;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.deathland.webview.DialogWebViewCalledByType;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendListUI extends HideNShowUI {
	public static final String FRIEND_ACTION = "friendAction";
	public static final String FRIEND_NAME = "friend";

	/**
	 * Selects which list the screen shows: true for friends, false for the black list.
	 * updateWithCurrentEntities, updateFriend and onActionPerformed branch on it, and exitAction
	 * sets it back to true so the screen reopens on friends.
	 */
	private boolean isFriendList = true;
	/**
	 * Row template that is loaded once and cloned for every row. It is null until the first friend
	 * rebuild and is reset to null on an orientation change, so the next rebuild loads it again.
	 */
	private UISelectableButton loadedTemplate = null;
	/**
	 * Set by updateFriendListUI and cleared by onUpdate after the rebuild, so each request causes
	 * exactly one rebuild on the next update pass.
	 */
	private boolean listUpdateFlg = false;

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;

	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {

	}

	/**
	 * Redraws the current mode between unlockSize and lockSize. In friend mode it sets the tab
	 * states, the title, the counter limit and the table rows; in black list mode it only sets the
	 * tab states and delegates to BlackListManager.
	 */
	@Override
	public void updateWithCurrentEntities() {
		UIDynamicWindow subTitleWindow = (UIDynamicWindow) this
				.getChildByName("subTitleWindow");
		UISlashParameter value = (UISlashParameter) subTitleWindow
				.getChildByName("value");
		UILabel uiLabel = (UILabel) subTitleWindow.getChildByName("subTitleLabel");

		// ユーザーのレベル取得し、フレンドリミットセット
		UserCharacter player = UserFacade.get().getLocalUser()
				.getUsingCharacter();
		// The friend limit from the level row becomes the counter maximum. If no row exists for
		// the character's level, the maximum falls back to 100.
		PlayerCharacterLevel charaLevel = PlayerCharacterLevelFacade
				.get().findById(player.getHunter_level());

		UIButtonEx friendButton = (UIButtonEx) getChildByName("friendListBt");
		UIButtonEx blackButton = (UIButtonEx) getChildByName("blackListBt");
		unlockSize();
		if (isFriendList) {
			friendButton.setSelected(true);
			blackButton.setSelected(false);

			// タイトル変更
			uiLabel
					.setText("フレンドリスト");
			
			// フレンドリミットセット
			if (charaLevel != null) {
				value.setMaxValue(charaLevel.getLimit_friend_num());
			} else {
				value.setMaxValue(100);
			}

			DLUITableView memberListTable = (DLUITableView) getChildByName("memberListTable");

			if (memberListTable != null) {
				// Rows are rebuilt from scratch on every call, so rows for removed friends never
				// linger.
				memberListTable.clearItems();
				
				int index = 0;
				int friendNum = 0;
				if (FriendManager.get().isFriendExist()) {
					// The template file is loaded only on the first rebuild after creation or
					// after an orientation change; later rebuilds reuse it.
					if(loadedTemplate == null)
					{
						loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager    
								.get().loadComponent("UIFriendListTemplate.gto");
						loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get()
								.getStandardXMLParser());
						loadedTemplate.load();
					}
					List<FriendData> lists = FriendManager.get().getFriendList();
					for (Iterator<FriendData> iterator = lists.iterator(); iterator
							.hasNext();) {
						FriendData member = iterator.next();

						// Black-listed friends get no row, but index still advances for them, so
						// each row's number matches its position in getFriendList. For example,
						// with friends A, B and C where B is black-listed, the rows are
						// friendAction0 and friendAction2, and onActionPerformed looks up
						// positions 0 and 2.
						if (!BlackListManager.get().isExistInBlackeList(member.getCharacterId())) { // ブラックリストに入っていない場合
							UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedTemplate);
							setMembers(template, member, index);
							memberListTable.addItem(template);
						}
						
						// フレンド数の取得
						if(member.getFriendRequestStatus() == FriendRequestStatus.FRIEND) {
							friendNum++;
						}
						index++;
					}
					value.setValue(friendNum);
				} else {
					value.setValue(0);
				}

				
				// After the row set changes, the scroll position returns to the top and the layout
				// is recomputed.
				memberListTable.resetScrollPointer();

				recalculatePosition();

			}
		} else { // ブラックリスト
			friendButton.setSelected(false);
			blackButton.setSelected(true);
			// Black list rows are drawn by BlackListManager, not by this method.
			BlackListManager.get().updateBlackListUI();
		}
		lockSize();
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {

		if (LogUtil.isEnable()) {
			LogUtil.logi(FriendListUI.class.getSimpleName(),
					"onActionPerformed/action=" + actionComponent.action);
		}

		// Row actions use the friendAction prefix in both modes. The trailing number indexes the
		// friend list in friend mode and BlackListManager's list otherwise.
		if (actionComponent.action.startsWith(FRIEND_ACTION)) {
			if (isFriendList) {
				// The suffix after the prefix is parsed as the row index; for example,
				// friendAction3 gives 3. A suffix that is not a number throws
				// NumberFormatException.
				int friendIndex = Integer.parseInt(actionComponent.action
						.substring(FRIEND_ACTION.length()));
				final FriendData selectedFriend = FriendManager.get().getFriendList().get(friendIndex);
				if (selectedFriend != null) {
					
					// A friend who sent the player a request opens the mail screen addressed to
					// that character instead of the detail view.
					if(selectedFriend.getFriendRequestStatus() == FriendRequestStatus.REQUEST_RECEIVED){
						// メール送信画面へ（対象キャラのメールアドレスをセット）
						MailSendUI mailSendUI = (MailSendUI)OnTheSpotLoadUIManager.get().getUI("mailSendUI");
						if(mailSendUI != null) {
							mailSendUI.showMailBoxWithCharacterId(selectedFriend.getCharacterId(), DialogWebViewCalledByType.FriendList);
						}
					} else {
						final GetFriendInfoAPCommand command = new GetFriendInfoAPCommand(selectedFriend.getFriendId());
						if (command != null) {
							// The details request blocks until the server answers, so the response
							// type can be checked on the next line.
							MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
							if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
	
								// On success the screen leaves first. The player information
								// screen is then shown with only the remove-friend command and
								// with this screen set as its back scene.
								getOutAndRun(new Runnable() {
	
									@Override
									public void run() {
										PartyMember partyMember = command.getPartyMember();
										// The fetched party member is given the list entry's
										// character id before it is shown.
										partyMember.setCharaId(selectedFriend.getCharacterId()); // キャラクターIDセット
										
										PlayerInformationUI playerInformationUI = (PlayerInformationUI) OnTheSpotLoadUIManager
												.get().getUI("playerInformationUI");
	
										if (playerInformationUI != null) {
											List<PlayerInformationUI.CommandMenuType> types = new ArrayList<PlayerInformationUI.CommandMenuType>();
											types.add(PlayerInformationUI.CommandMenuType.REMOVE_FRIEND);
	
											playerInformationUI.setBackScene("friendListUI");
											playerInformationUI.setFriendData(selectedFriend);
											playerInformationUI
													.updateAndComeInWithoutDownload(partyMember, 0L, true, false, types);
										}
									}
								});
							} else {
								// Any response other than OK shows an information dialog reporting
								// the failure, and the screen stays open.
								StandardDialogDisplayer.get().showInformationDialog(
										"詳細情報の取得に失敗しました", true,
										new DialogResult() {
	
											@Override
											public void onDialogClosed(DIALOG_RESULT dialogResult) {
												if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
												}
											}
										});
							}
						}					
					}	
				}
			}
			else { // ブラックリスト選択時の動作
				choseBlackList(actionComponent);
			}
			
		} else if (actionComponent.action.equals("selectFriendList")) {

			selectedFriendList();

		} else if (actionComponent.action.equals("selectBlackList")) {
			
			// Only the black list tab passes its result back, true when the update failed and the
			// screen closed; every other path returns false.
			return selectedBlackList();
		}

		return false;
	}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onUnload() {

	}

	@Override
	protected void onLoad() {
		DLUITableView memberListTable = (DLUITableView) getChildByName("memberListTable");
		UIDynamicWindow memberListWindow = (UIDynamicWindow) this
				.getChildByName("memberListWindow");
		UIDynamicWindow subTitleWindow = (UIDynamicWindow) this
				.getChildByName("subTitleWindow");
		if (memberListTable != null && memberListWindow != null
				&& subTitleWindow != null) {
			// The table and the list window are pushed down by fixed offsets, and the subtitle bar
			// is placed relative to the list window's original height. For a height of 300, the
			// subtitle offset is -150 + 10 = -140.
			int windowSize = memberListWindow.getOriginalHeight();

			memberListTable.setOffsetY(0+17);
			
			memberListWindow.setOffsetY(10);

			subTitleWindow.setOffsetY(-(windowSize / 2) + 10);
		}

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode newMode) {
		// The cached template is unloaded so the next friend rebuild loads it again for the new
		// orientation.
		if(loadedTemplate != null)
		{
			loadedTemplate.unload();
			loadedTemplate = null;
		}
	}

	@Override
	protected void onUpdate() {
		// The rebuild runs on the update pass, and the flag is then cleared so it runs once per
		// request.
		if (listUpdateFlg) {
			this.updateWithCurrentEntities();
			listUpdateFlg = false;
		}
	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onSetVisible(boolean v) {

	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {

	}

	/**
	 * フレンド・ブラックリストシーンへ遷移・情報を更新
	 */
	public void updateAndComeIn() {
		// Forcing friend mode and flagging a rebuild makes the rows redraw on the next update.
		// updateFriend refreshes the counter before the screen comes in.
		updateFriendListUI();

		updateFriend();

		this.comeIn();
	}

	/**
	 * フレンドリスト表示に切り替え、次回更新時にリストを更新する
	 */
	public void updateFriendListUI() {
		// 強制フレンドリスト選択
		isFriendList = true;

		listUpdateFlg = true;
	}

	public void setMembers(UISelectableButton template, FriendData member,
			int num) {
		if (template != null) {
			// The name and action carry the row index; for example, num 2 gives name friend2 and
			// action friendAction2, which onActionPerformed parses back.
			template.name = FRIEND_NAME + num;
			template.action = FRIEND_ACTION + num;

			// The status label is orange for any member not marked OFF_LINE and gray for offline
			// members.
			String textColor = "#FF7005"; // ログイン中
			if (member.getLoginStatus() == LoginStatus.OFF_LINE) {
				textColor = "gray";
			}
			// XML properties are applied to the clone before its child labels are looked up.
			template.notifyOnXmlPropertiesSet(GoldTree.get()
					.getStandardXMLParser());
			UILabel nameLbl = (UILabel) template.getChildByName("nameLbl");
			if (nameLbl != null) {
				nameLbl.textColor = "white";
				nameLbl.setText(member.getUserName());
			}

			UILabel levelLbl = (UILabel) template.getChildByName("levelLbl");
			if (levelLbl != null) {
				levelLbl.textColor = "white";
				levelLbl.setText(UITextFormatUtil.getLevelString(member
						.getLevel()));
			}

			UILabel netLbl = (UILabel) template.getChildByName("netLbl");
			if (netLbl != null) {
				netLbl.textColor = textColor;

				String strLoginStatus = member.getLoginStatus().toString();

				// For a pending request in either direction, the label joins the login status and
				// the request status with an underscore. For any other status it shows the login
				// status alone.
				if (member.getFriendRequestStatus() == FriendRequestStatus.REQUESTED || member.getFriendRequestStatus() == FriendRequestStatus.REQUEST_RECEIVED) {
					netLbl.setText(strLoginStatus + "_" + member.getFriendRequestStatus().toString());
				} else {
					netLbl.setText(strLoginStatus);
				}
			}

			UILabel worldLbl = (UILabel) template.getChildByName("worldLbl");
			if (worldLbl != null) {
				// The world name is shown only for ON_LINE members and is hidden otherwise.
				if (member.getLoginStatus() == LoginStatus.ON_LINE) {
					worldLbl.textColor = "white";
					worldLbl.setText(member.getWorldName());
					worldLbl.setVisible(true);
				} else {
					worldLbl.setVisible(false);
				}
			}
		}
	}

	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	/** 戻るボタン処理 */
	private void exitAction() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(FriendListUI.class.getSimpleName(), "exitAction");
		}

		// Resetting the mode here makes the screen open on the friend list next time.
		isFriendList = true;

		// The screen leaves before the main menu comes in, and the menu is shown without resetting
		// its rotation.
		getOutAndRun(new Runnable() {

			@Override
			public void run() {
				GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager
						.get().getUI("gameMainMenuUI");

				if (gameMainMenuUI != null) {
					gameMainMenuUI.comeInWithoutResetRotate();
				}
			}
		});
	}

	/** フレンドリストの選択 */
	private void selectedFriendList() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(FriendListUI.class.getSimpleName(),
					"selectedFriendList");
		}

		isFriendList = true;

		// 表示の更新
		updateWithCurrentEntities();
	}

	/**
	 * ブラックリストの選択
	 * 
	 * @return ブラックリストの更新に失敗し画面を閉じた場合 true
	 */
	private boolean selectedBlackList() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(FriendListUI.class.getSimpleName(),
					"selectedBlackList");
		}

		boolean ansState = false;

		UIButtonEx friendButton = (UIButtonEx) getChildByName("friendListBt");
		UIButtonEx blackButton = (UIButtonEx) getChildByName("blackListBt");

		// updateBlackList(true) decides the outcome. On success the mode switches to the black
		// list and the tabs flip. On failure the screen exits to the main menu and true is
		// returned.
		if (BlackListManager.get().updateBlackList(true)) {
			isFriendList = false;

			friendButton.setSelected(false);
			blackButton.setSelected(true);
		} else {
			exitAction();

			ansState = true;
		}

		return ansState;
	}

	/**
	 * ブラックリストからキャラクター選択
	 * 
	 * @param uiComponent
	 */
	private void choseBlackList(UIComponent uiComponent) {
		if (LogUtil.isEnable()) {
			LogUtil.logi(FriendListUI.class.getSimpleName(), "choseBlackList");
		}

		// The row index is parsed from the action as in friend mode but is looked up in
		// BlackListManager's list.
		FriendData data = BlackListManager.get()
				.getList()
				.get(Integer.parseInt(uiComponent.action
						.substring(FRIEND_ACTION.length())));

		// If no command is returned, the screen stays as it is. Otherwise the player information
		// screen opens with only the ENABLE_BLACKLIST command and this screen as its back scene.
		final GetInformationBlackListAPCommand command = BlackListManager.get()
				.getGetInformation(data.getCharacterId());

		if (command != null) {
			getOutAndRun(new Runnable() {

				@Override
				public void run() {
					PlayerInformationUI playerInformationUI = (PlayerInformationUI) OnTheSpotLoadUIManager
							.get().getUI("playerInformationUI");

					if (playerInformationUI != null) {
						List<PlayerInformationUI.CommandMenuType> types = new ArrayList<PlayerInformationUI.CommandMenuType>();
						types.add(PlayerInformationUI.CommandMenuType.ENABLE_BLACKLIST);

						playerInformationUI.setBackScene("friendListUI");
						playerInformationUI
								.updateAndComeInWithoutDownload(
										command.getPartyMember(), 0L, false, false, types);
					}
				}
			});
		}
	}

	/**
	 * フレンド数の更新
	 */
	private void updateFriend() {
		// フレンド数の取得
		UIDynamicWindow subTitleWindow = (UIDynamicWindow) this
				.getChildByName("subTitleWindow");
		UISlashParameter value = (UISlashParameter) subTitleWindow
				.getChildByName("value");

		// ユーザーのレベル取得し、フレンドリミットセット
		UserCharacter player = UserFacade.get().getLocalUser()
				.getUsingCharacter();
		PlayerCharacterLevel charaLevel = PlayerCharacterLevelFacade
				.get().findById(player.getHunter_level());

		// Repeats the counter part of updateWithCurrentEntities without touching the rows. In
		// black list mode nothing is changed after the lookups.
		if (isFriendList) {
			// フレンドリミットセット
			if (charaLevel != null) {
				value.setMaxValue(charaLevel.getLimit_friend_num());
			} else {
				value.setMaxValue(100);
			}

			if (FriendManager.get().isFriendExist()) {
				List<FriendData> friendList = FriendManager.get()
						.getFriendList();

				// Counts only FRIEND entries, black-listed ones included, matching the count shown
				// after a rebuild.
				int friendNum = 0;
				for (Iterator<FriendData> iterator = friendList.iterator(); iterator
						.hasNext();) {
					FriendData friendData = iterator.next();
					if(friendData.getFriendRequestStatus() == FriendRequestStatus.FRIEND) {
						friendNum++;
					}
				}
				value.setValue(friendNum);
			} else {
				value.setValue(0);
			}
		}
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Only a down event that lands outside the child component areas closes the screen.
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())
				&& !UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
			exitAction();
		}
	}
}
