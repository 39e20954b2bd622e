/*
 * Shows a context menu of commands for another player's character and carries out the chosen
 * command. updateAndComeIn stores utsusemiFlag, works out whether the target is in the local
 * player's guild, asks the server for friend status, builds the command icons and then shows the
 * menu. A tapped icon reaches onActionPerformed through its action string, which leads to talk,
 * greeting, guild invite, friend request, item present or status view. Server requests go through
 * MMO1Manager.sendCommandAndBlockUntilAnswer, so each reply is in before its response type is
 * read. setSelectedUser must be called before updateAndComeIn, because most paths read
 * selectedUser directly.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.community.ItemPresentManager;
import com.veldevo.deathland.community.ItemPresentStatus;
import com.veldevo.deathland.controller.PlayerControllerManager;
import com.veldevo.deathland.entity.facade.level.GuildLevelFacade;
import com.veldevo.deathland.online.apcommands.GetCharacterInfoAPCommand;
import com.veldevo.deathland.online.apcommands.GreetAPCommand;
import com.veldevo.deathland.online.apcommands.friend.CheckFriendRegistAPCommand;
import com.veldevo.deathland.online.apcommands.guild.CheckGuildJoinWaitingAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GetGuildDetailAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildInviteAPCommand;
import com.veldevo.deathland.online.chat.ChatCommandProcessor;
import com.veldevo.deathland.online.chat.ChatSendMode;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.TargetCommandIcon;
import com.veldevo.deathland.ui.goldtree.component.UINameItemSelectPanel;
import com.veldevo.deathland.ui.goldtree.component.UIPageSelector;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.mail.MailAddressInfo;
import com.veldevo.deathland.ui.goldtree.top.mail.MailSendUI;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIModeSelect;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.List;

public class CharacterContextUI extends HideNShowUI {

	/**
	 * Target of every command. updateAndComeIn, gotoSelectPresentItem and viewStatus read it
	 * without a null check, so it must be set before the menu is opened.
	 */
	private User selectedUser;
	
	
	/**
	 * checkFriend resets these four fields and then fills them from the server. The icon layout
	 * and registFriendCheck read them later, so they describe the current target only after
	 * checkFriend has run.
	 */
	private boolean isFriend = false;
	private long friendCharacterId = 0;
	private String friendResultMessage = "";
	private boolean friendRegistEnable = false;
	
	/**
	 * Set by updateAndComeIn when the target has the local player's guild id. It hides the guild
	 * invite icon and allows the greeting icon.
	 */
	private boolean sameGuildFlag = false;
	
	/**
	 * When true, updateWithCurrentEntities builds only the status icon.
	 */
	private boolean utsusemiFlag = false;
	
	public CharacterContextUI(){
		super();
		setHideMode(UIHideNShowComponent.HideMode.MD_RECURSIVE_ALL_AT_ONCE);
		setTouchListener(new TreeDispatchListener(this));
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {

    	// These action strings match the ones given to TargetCommandIcon in
    	// updateWithCurrentEntities. "talk", "close" and the rca ids fall through to return false.
    	// The other known actions return true.
    	if(actionComponent.action.equals("rca01")){
    		if(LogUtil.isEnable()){
    			LogUtil.logi("CharacterContextUI", "rca01 rca01 rca01");
    		}
    	}else if(actionComponent.action.equals("talk")){
    		
    		// 会話モードをプライベートに切り替え
    		UIModeSelect talkMode = (UIModeSelect)OnTheSpotLoadUIManager.get().getUI("inGameUI").getChildByName("chatpanel").getChildByName("chattoolbox").getChildByName("talkmodebt");
    		
    		talkMode.setToMode(ChatSendMode.PRIVATE.getModeText());
    		
    		// 会話ウインドウの起動
    		InGameView.showChatWindow("");
    		
			// 親に戻る
			getOut();
			
			// 通常ゲーム画面に戻る
			comeInGameUI();
    		
    	}else if(actionComponent.action.equals("rca04")){
    		if(LogUtil.isEnable()){
    			LogUtil.logi("CharacterContextUI", "rca04 rca04 rca04");
    		}
    	}else if(actionComponent.action.equals("close")){
    		getOut();
			// 通常ゲーム画面に戻る
			comeInGameUI();
    	}else if(actionComponent.action.equals("rca06")){
    		if(LogUtil.isEnable()){
    			LogUtil.logi("CharacterContextUI", "rca06 rca06 rca06");
    		}
    	}else if(actionComponent.action.equals("rca07")){
    		if(LogUtil.isEnable()){
    			LogUtil.logi("CharacterContextUI", "rca07 rca07 rca07");
    		}
    	}else if(actionComponent.action.equals("inviteGuild")){
    		// Guild invite is a chain of blocking checks: member limit, then whether the target is
    		// already in a guild, then a yes/no question, then inviteGuild.
    		checkGuildMemberFull();
    		return true;
    	}else if(actionComponent.action.equals("registFriend")){
    		registFriendCheck();
    		return true;
    	}else if(actionComponent.action.equals("presentItem")){
    		
    		presentItem();
    		return true;
    		
    	}else if(actionComponent.action.equals("viewStatus")){
    		
    		viewStatus();
    		return true;
    		
    	}else if(actionComponent.action.equals("greetingMessage")){
    		
    		GreetAPCommand greet = new GreetAPCommand();
    		if(greet != null){
    			
    			// The greeting request is sent and awaited. Its response type does not change what
    			// follows: the menu always closes and the greeting text is always sent.
    			MMO1Manager.get().sendCommandAndBlockUntilAnswer(greet);
    			
    			if(greet.getResponseType() == WaitingAPCommand.ResponseType.OK){
    				
    			}
    			
    		}
    		
    		// 親に戻る
			getOut();
			
			// 通常ゲーム画面に戻る
			GameUIManager.get().comeIn();
    		
    		
    		// 会話モードを変更 プライベートに
    		UIModeSelect talkMode = (UIModeSelect)((InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI")).getChildByName("chatpanel").getChildByName("chattoolbox").getChildByName("talkmodebt");
    		
    		talkMode.setToMode(ChatSendMode.PRIVATE.getModeText());
    		
			// ChatCommandProcessorの関数で(^_^)ゞ を送信
    		
    		ChatCommandProcessor chatPr = ChatCommandProcessor.get();
    		// The chat mode is set to private just above, and the fixed greeting text is then sent
    		// through the chat command processor with selectedUser as the target.
    		chatPr.processCommand(selectedUser, "(^_^)ゞ");
    		
    		return true;
    	}
    	
    	// Actions that are not recognised, and the ones that only log or close, report false.
    	return false;
	}

	
	/**
	 * GetGuildDetailAPCommand で部隊の参加上限をチェック
	 */
	private void checkGuildMemberFull(){
		
		// With no target the menu is only hidden. The game UI is not brought back here, unlike the
		// dialog paths below.
		if(selectedUser == null){
    		getOut();
    	}else{
    		
    		// 部隊の参加上限に達していないかチェック
    		GetGuildDetailAPCommand guildInfo = new GetGuildDetailAPCommand(GuildManager.get().getGuildId(), true);
    		if(guildInfo != null){
    			
    			MMO1Manager.get().sendCommandAndBlockUntilAnswer(guildInfo);
    			
    			if(guildInfo.getResponseType() == WaitingAPCommand.ResponseType.OK){
    				
    				GuildLevelFacade guildLevelFacade = GuildLevelFacade.get();
    				
    				// The member limit comes from the guild level table for the current guild
    				// level and is compared strictly with the joined count. For example, with a
    				// limit of 20, 19 members go on to checkUserGuildJoin, while 20 members show
    				// the full dialog.
    				int limit = guildLevelFacade.findByLevel(GuildManager.get().getGuildInfo().getGuildLevel()).getLimit_guild_member();
    				
    				int nowParty = GuildManager.get().getGuildInfo().getJoinMembersNum();

    				if(limit > nowParty){
    					checkUserGuildJoin();
    				}else{
    					
    					// Only DIALOG_OK closes the menu and restores the game UI; any other
    					// result leaves the menu as it is.
    					StandardDialogDisplayer.get().showInformationDialog("参加上限に達している為$招待できませんでした。", true, new DialogResult() {
							
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								
								// OK押下 親まで戻す
								if(dialogResult == DIALOG_RESULT.DIALOG_OK){

									superGetOut();
						    		
						    		GameUIManager.get().comeIn();
								}
								
							}
						});
    					
    				}
    				
    			}else{
    				
    				// 部隊詳細情報が取得できなかったため、、
    				
    				StandardDialogDisplayer.get().showInformationDialog("部隊情報取得に失敗しました。", true, new DialogResult() {
						
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							
							// OK押下 親まで戻す
							if(dialogResult == DIALOG_RESULT.DIALOG_OK){
								superGetOut();
					    		
					    		GameUIManager.get().comeIn();
							}
							
						}
					});
    				
    			}
    			
    		}
    		
    	}
		
	}
	
	
	// 相手が既に部隊に属していないかチェック
	/**
	 * CheckGuildJoinWaitingAPCommand で判定
	 */
	private void checkUserGuildJoin(){
		
		if(selectedUser == null){

    		getOut();
    		
    	}else{
    		
    		// Kept as finals so that the dialog callbacks below can use them after this method
    		// returns.
    		final String userName = selectedUser.getName();
			final long charaId = selectedUser.getMmoPlayerID();
    		
    		final CheckGuildJoinWaitingAPCommand waitingCheck = new CheckGuildJoinWaitingAPCommand(charaId);
    		
    		if(waitingCheck != null){
    			
    			MMO1Manager.get().sendCommandAndBlockUntilAnswer(waitingCheck);
    			
    			if(waitingCheck.getResponseType() == WaitingAPCommand.ResponseType.OK){
    				
    				// Only a target that the server reports as not in a guild gets the invite
    				// question; otherwise an information dialog explains why not.
    				if(! waitingCheck.isGuildJoin()){
    					
    					// 招待可能確認ダイアログ
    					StandardDialogDisplayer.get().showQuestionDialog(userName + "さんを部隊に誘いますか？", true, new DialogResult() {
							
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								// YES sends the invite and then closes; NO only closes. Any other
								// result leaves the menu shown.
								if(dialogResult == DIALOG_RESULT.DIALOG_YES){
					    			
									// 部隊に招待
									inviteGuild(waitingCheck.getCharacterId());
									
									superGetOut();
						    		
						    		GameUIManager.get().comeIn();
					    			
					    		}else if(dialogResult == DIALOG_RESULT.DIALOG_NO){
					    			
					    			superGetOut();
						    		
									GameUIManager.get().comeIn();
					    			
					    		}
							}
						});
    					
    				}else{
    					
    					StandardDialogDisplayer.get().showInformationDialog(userName + "さんは、既に部隊に属しているため、$誘うことが出来ません。", true, new DialogResult() {
							
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								
								// OK押下 親まで戻す
								if(dialogResult == DIALOG_RESULT.DIALOG_OK){

									superGetOut();
						    		
						    		GameUIManager.get().comeIn();

								}
								
							}
						});
    					
    				}
    				
    			}else{
    				
    				StandardDialogDisplayer.get().showInformationDialog("部隊情報取得に失敗しました。", true, new DialogResult() {
						
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							
							// OK押下 親まで戻す
							if(dialogResult == DIALOG_RESULT.DIALOG_OK){

								superGetOut();
						    		
						    		GameUIManager.get().comeIn();

							}
							
						}
					});
    				
    			}
    			
    		}
    		
    	}
		
	}
	
	// ギルドに招待
	/**
	 * GuildInviteAPCommand を送信
	 */
	private void inviteGuild(long charaId){
		
		// とりあえず部隊に招待したことにする
		if(selectedUser != null){
			// Records the invitation in GuildManager before the server is asked. A failed
			// GuildInviteAPCommand is only logged, so this local record is not undone.
			GuildManager.get().inviteToGuild( selectedUser.getMmoPlayerID() );
		}
		
		GuildInviteAPCommand invite = new GuildInviteAPCommand(charaId, GuildManager.get().getGuildId());
		
		if(invite != null){
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(invite);
			if(invite.getResponseType() == WaitingAPCommand.ResponseType.OK){
				if(LogUtil.isEnable()){
					LogUtil.logw("CharacterContextUI", "inviteGuild("+charaId+") is success.");
				}
			}else{
				if(LogUtil.isEnable()){
					LogUtil.loge("CharacterContextUI", "inviteGuild("+charaId+") is failed.");
				}
			}
		}
		
	}
	
	
	
	/**
	 * Works from the friend state that checkFriend stored when the menu opened; no new request is
	 * made here.
	 */
	private void registFriendCheck(){

    	if(selectedUser == null){
    		getOut();
    	}else{
    		
    		// A full friend list ends the flow here. This dialog closes the menu on any result,
    		// not only on OK.
    		if(FriendManager.get().isFriendFull()){
				StandardDialogDisplayer.get().showInformationDialog("フレンドリストに空きがないため、$これ以上フレンドを増やすことが$できません。", true, new DialogResult() {
					
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						superGetOut();
			    		
			    		GameUIManager.get().comeIn();
					}
				});
				return;
			}
    		
    		
    		// Either flag opens the mail composer for a friend request. Otherwise the server's
    		// message is shown, which is empty if the friend check did not return OK.
    		if(isFriend || friendRegistEnable){
    			
    			final String userName = selectedUser.getName();
    			
				getOutAndRun(new Runnable() {
					
					@Override
					public void run() {
						// フレンド申請にメールを送信
		    			MailSendUI mailSendUI = (MailSendUI)OnTheSpotLoadUIManager.get().getUI("mailSendUI");
		    			
		    			if(mailSendUI != null){
		    				
		    				// 差出人
		    				String myName = User.getLocalUser().getPlayingCharacter().getName();
		    				
		    				String messageHeader = "フレンド申請：";
		    				String str = messageHeader + myName + "さんからフレンドの申請が来ています。";
		        			
		        			// Addressed with friendCharacterId from the server check, paired with
		        			// the target's display name; the target's guild id goes to the
		        			// composer as well.
		        			MailAddressInfo address = new MailAddressInfo(friendCharacterId, userName);
		        			
		        			List<MailAddressInfo> addressList = new ArrayList<MailAddressInfo>();
		        			addressList.add(address);
		        			
		        			mailSendUI.updateAndComeInWithAddressList("charactercontextUI", false, addressList, str, MailSendUI.MessageType.RequestFriend, selectedUser.getGuildId());
		    				
		    			}
					}
				});
    			
    		}else{
    			// フレンド登録NG
    			StandardDialogDisplayer.get().showInformationDialog(friendResultMessage, true, new DialogResult() {
					
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						superGetOut();
			    		
			    		GameUIManager.get().comeIn();
					}
				});
    			
    		}
    		
    	}
    
    }
    
    
    /**
     * Clearing first means that a missing target or a failed request leaves the state as not a
     * friend, not registrable, with an empty message, rather than the previous target's values.
     */
    private void checkFriend(){
    	isFriend = false;
    	friendCharacterId = 0;
    	friendRegistEnable = false;
    	friendResultMessage = "";
    	
    	if(selectedUser != null){
    		
    		final long charaId = selectedUser.getMmoPlayerID();
    		
    		CheckFriendRegistAPCommand check = new CheckFriendRegistAPCommand(charaId);
    		if(check != null){
    			
    			MMO1Manager.get().sendCommandAndBlockUntilAnswer(check);
    			
    			if(check.getResponseType() == WaitingAPCommand.ResponseType.OK){
    				
    				isFriend = check.isFriend();
    				friendCharacterId = check.getCharacterId();
    				friendRegistEnable = check.isRegistEnable();
    				friendResultMessage = check.getMessage();
    				
    			}
    			
    		}
    		
    	}
    	
    }
    
    
    
    /**
     * The menu hides first; the blur fades in after that, and only then does the item selection
     * screen open with the target's ids.
     */
    private void presentItem(){
    	
    	getOutAndRun(new Runnable() {
			@Override
			public void run() {
				gotoSelectPresentItem();
			}
		});
    	
    }
	
	private void gotoSelectPresentItem(){
		
		UIBlurHelper.get().fadeIn(new Runnable() {
			@Override
			public void run() {
				SelectPresentItemUI selectUI = (SelectPresentItemUI) OnTheSpotLoadUIManager.get().getUI("selectPresentItemUI");

				if (selectUI != null) {
					
					String name = selectedUser.getPlayingCharacter().getName();
					
					// Passes both the target's MMO player id and its playing character's id,
					// together with the character's name.
					selectUI.updateAndComeIn(selectedUser.getMmoPlayerID(), selectedUser.getPlayingCharacter().getCharacterId(), name);
				}
			}
		});
		
	}
	
	
	private void viewStatus(){

    	// Status lookup uses the playing character's id, not the MMO player id used by the friend
    	// and guild checks.
    	long id = selectedUser.getPlayingCharacter().getCharacterId();
    	
    	getPlayerInfoAndComeIn(id, this, "", true);
    	
    }
    
    /**
     * Static so that other HideNShowUI screens can reuse it; ui is the screen hidden on success.
     * backSceneName only controls logging and the fade. The information screen's back scene is
     * always "mainmenuUI", and it always enables the blacklist and friend request commands.
     */
    public static void getPlayerInfoAndComeIn(final long id, final HideNShowUI ui, String backSceneName, final boolean guildActionEnable){
    	
    	if (LogUtil.isEnable()) {
			LogUtil.logi(CharacterContextUI.class.getSimpleName(), "backSceneName=" + backSceneName);
		}

		// An empty name fades the blur in before the blocking request and fades it back out if the
		// request fails. viewStatus passes "", so it takes this path.
		if (backSceneName.length() == 0) {
			// フェードイン
			fadeInByUIBlurHelper(null);
		}
    	
    	final GetCharacterInfoAPCommand command = new GetCharacterInfoAPCommand(id);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			
			ui.getOutAndRun(new Runnable() {
				@Override
				public void run() {
					PartyMember playerData = command.getPartyMember();
					// The returned member gets the requested id set on it before it is handed to
					// PlayerInformationUI.
					playerData.setCharaId(id);
					PlayerInformationUI pUI = (PlayerInformationUI) OnTheSpotLoadUIManager.get().getUI(
							"playerInformationUI");
					if (pUI != null) {
						String backSceneID = "mainmenuUI";
						List<PlayerInformationUI.CommandMenuType> enableCmd = new ArrayList<PlayerInformationUI.CommandMenuType>();
						enableCmd.add(PlayerInformationUI.CommandMenuType.ENABLE_BLACKLIST);
						enableCmd.add(PlayerInformationUI.CommandMenuType.REQUEST_FRIEND);
						pUI.setBackScene(backSceneID);
						pUI.updateAndComeInWithoutDownload(playerData, 0L, false, false, enableCmd, guildActionEnable, false);
					}
				}
			});
			
		} else {
			if (backSceneName.length() == 0) {
				// フェードアウト
				fadeOutByUIBlurHelper(null);
			}
			// On failure the calling UI stays shown. The dialog callback does nothing on either
			// result.
			StandardDialogDisplayer.get().showInformationDialog("詳細情報の取得に失敗しました", true, new DialogResult() {

				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
					}
				}
			});
		}
    	
    }

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onLoad() {
		
		// The background, item window and page selector get the same get-out value of 80. Any of
		// them missing from the loaded layout is skipped.
		UIHideNShowComponent interfaceBase = (UIHideNShowComponent) getChildByName("mainmenu_bg");
		if(interfaceBase != null){
			interfaceBase.setGetOutSp(80);
		}
		
		UIHideNShowComponent itemWindow = (UIHideNShowComponent) getChildByName("ItemWindow");
		if(itemWindow != null){
			itemWindow.setGetOutSp(80);
		}
		
		UIHideNShowComponent pageSelector = (UIHideNShowComponent) getChildByName("pageSelector");
		if(pageSelector != null){
			pageSelector.setGetOutSp(80);
		}
		
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onSetVisible(boolean flg) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow window) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow window) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow window) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}
	
	@Override
	public boolean onDrop(DragAndDroppable dragObject, UIComponent dragOverTarget,
			int pressX, int pressY) {
		// Drops are never accepted.
		return false;
	}

	@Override
	public void onDrag(int pressX, int pressY,
			DragAndDroppable dragAndDroppable) {
	}

	@Override
	public void onEnterDragOver(int pressX, int pressY,
			DragAndDroppable dragAndDroppable) {
	}

	@Override
	public void onExitDragOver(int pressX, int pressY,
			DragAndDroppable dragAndDroppable) {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	public void onStateChanged(UIComponent uiComponent, StateChangedEvent nextState) {
	}
	
	@Override
	public void updateWithCurrentEntities() {
		
		// Removes all icons first so that repeated calls, such as from reconnectUpdate, rebuild
		// the list instead of appending duplicates.
		UINameItemSelectPanel panel = (UINameItemSelectPanel)(getChildByName("ItemWindow").getChildByName("ItemSelectPanel"));
		
		panel.unloadAllIcons();
		
		// Each added icon adds 4, so pageLength / 4 below is the icon count.
		int pageLength = 0;
		
		
		if(! utsusemiFlag){
			TargetCommandIcon testIcon = new TargetCommandIcon(panel, "InterfaceBase.IMG_ID_RC_BT_SPEAK", "InterfaceBase.IMG_ID_BT05", "InterfaceBase.IMG_ID_BT05_TOUCH", "話す", "targetTalk", "talk", false);
			testIcon.load();
			panel.addItem(testIcon);
			pageLength += 4;
		}

		
		// Item present is offered only while ItemPresentManager reports no send in progress.
		if(! utsusemiFlag && ItemPresentManager.get().getSendStatus() == ItemPresentStatus.NONE){
			// 持ち物を渡す
			TargetCommandIcon testIcon = new TargetCommandIcon(panel, "InterfaceBase.IMG_ID_BT_TRANSFER", "InterfaceBase.IMG_ID_BT05", "InterfaceBase.IMG_ID_BT05_TOUCH", "持ち物を渡す", "presentItem", "presentItem", false);
			testIcon.load();
			panel.addItem(testIcon);
			pageLength += 4;
		}

		
		// 部隊に招待
		if( GuildManager.get().isGuildEnable() && ! utsusemiFlag && GuildManager.get().isGuildJoin() && ! GuildManager.get().isWaitingJoin() && ( GuildManager.get().isGuildLeader() || GuildManager.get().isGuildSubLeader() ) && ! sameGuildFlag ){
			
			// The invite needs all of these: guilds enabled, the local player in a guild and not
			// waiting to join, leader or sub-leader rank, and a target who is not already in the
			// same guild.
			TargetCommandIcon testIcon = new TargetCommandIcon(panel, "InterfaceBase.IMG_ID_RC_BT_GUILD", "InterfaceBase.IMG_ID_BT05", "InterfaceBase.IMG_ID_BT05_TOUCH", "部隊に誘う", "inviteGuild", "inviteGuild", false);
			testIcon.load();
			panel.addItem(testIcon);
			pageLength += 4;
			
		}
		
		// The greeting is offered to guild mates and friends; the friend registration icon below
		// is offered only to non-friends.
		if(! utsusemiFlag && (sameGuildFlag || isFriend)){
			// 同じ部隊かフレンドならあいさつを送れる
			TargetCommandIcon testIcon = new TargetCommandIcon(panel, "InterfaceBase.IMG_ID_RC_BT_SPEAK", "InterfaceBase.IMG_ID_BT05", "InterfaceBase.IMG_ID_BT05_TOUCH", "あいさつ", "greetingMessage", "greetingMessage", false);
			testIcon.load();
			panel.addItem(testIcon);
			pageLength += 4;
			
		}
		
		if( ! utsusemiFlag && ! isFriend ){
			
			// フレンド登録
			// 登録されていない
			TargetCommandIcon testIcon = new TargetCommandIcon(panel, "InterfaceBase.IMG_ID_RC_BT_SPEAK", "InterfaceBase.IMG_ID_BT05", "InterfaceBase.IMG_ID_BT05_TOUCH", "フレンド登録", "registFriend", "registFriend", false);
			testIcon.load();
			panel.addItem(testIcon);
			pageLength += 4;
			
		}
		
		
		// Status is the one icon added in every case, including when utsusemiFlag is set.
		TargetCommandIcon testIcon = new TargetCommandIcon(panel, "InterfaceBase.IMG_ID_RC_BT_SPEAK", "InterfaceBase.IMG_ID_BT05", "InterfaceBase.IMG_ID_BT05_TOUCH", "ステータス", "viewStatus", "viewStatus", false);
		testIcon.load();
		panel.addItem(testIcon);
		pageLength += 4;
		
		int repeatLength = pageLength / 4;
		
		UIPageSelector pageSelector = (UIPageSelector) getChildByName("pageSelector");
		// Integer rounding up over five icons per page: 1 to 5 icons give 1 page, and 6 icons give
		// (6+4)/5 = 2 pages.
		int maxPage = (repeatLength + 4) / 5;
		pageSelector.setMaxPage(maxPage);
		
		// アイコンを中央に寄せる。
		int panelWidth = 640;
		int iconWidth = 128;
		// Centres the icon row in a 640-wide panel. With 3 icons, (640-384)/2 = 128, plus 28 gives
		// 156. With 6 icons, (640-768)/2 = -64, plus 28 gives -36, so the offset can go negative.
		int offset = (panelWidth - (iconWidth * repeatLength)) / 2;
		offset += 28;// 左の補正
		panel.setOffsetX(offset);
		
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap motionEvent) {
		// A down touch outside every child component's area dismisses the menu and returns to the
		// game UI.
		if(DLBsTouchSynchronizer.isDownEvent(motionEvent.getAction())){
			if(!UITouchHelper.isTouchInsideOfChildsComponentArea(motionEvent, this)){
				getOutAndRun(new Runnable() {
					
					@Override
					public void run() {
						// 通常メニュー画面へ
						comeInGameUI();
					}
				});
				
			}
		}
	}

	/** The game's UI back, with its badge counts: 話す, 閉じる and a touch beside the menu end so. */
	private void comeInGameUI() {
		GameUIManager.get().comeIn();
		InGameUI inGameUi = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
		if(inGameUi != null){
			inGameUi.updateUIBadgeNums();
		}
	}

	@Override
	public void onXmlPropertiesSet(UIParser parser) {
		
	}

	public User getSelectedUser() {
		return selectedUser;
	}

	public void setSelectedUser(User selectUser) {
		this.selectedUser = selectUser;
	}
	
	/**
	 * Lets the anonymous dialog callbacks reach HideNShowUI.getOut. Inside those callbacks, super
	 * would refer to the anonymous class's own superclass instead.
	 */
	public void superGetOut(){
		super.getOut();
	}
	
	public void updateAndComeIn(boolean utsusemiOnly){
		utsusemiFlag = utsusemiOnly;
		
		// Stops any touch-target movement and hides the touch target display before the menu
		// appears.
		if(PlayerControllerManager.get().isTouchTargetMoveEnable()){
			PlayerControllerManager.get().stopMove();
		}
		GameUIManager.get().setTouchTargetDisplayer(false);
		
		sameGuildFlag = false;
		
		if( GuildManager.get().isGuildEnable() && GuildManager.get().isGuildJoin() && ! GuildManager.get().isWaitingJoin() ){
			// Same-guild is checked only while the local player is an active guild member. It
			// compares the target's guild id with the local guild id.
			if(selectedUser.getGuildId() == GuildManager.get().getGuildId()){
				sameGuildFlag = true;
			}
		}
		
		InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
		if(inGameUI != null){
			// InGameUIに表示されているメニューを押せないようにする
			inGameUI.setMenuVisible(false);
		}
		
		// checkFriend must come before updateWithCurrentEntities, since the greeting and friend
		// registration icons depend on isFriend.
		checkFriend();
		updateWithCurrentEntities();
		comeIn();
	}
	
	/**
	 * These wrappers pass func straight to UIBlurHelper; getPlayerInfoAndComeIn calls them with
	 * null.
	 */
	private static void fadeInByUIBlurHelper(Runnable func) {
		UIBlurHelper.get().fadeIn(func);
	}

	private static void fadeOutByUIBlurHelper(Runnable func) {
		UIBlurHelper.get().fadeOut(func);
	}

	@Override
	public void reconnectUpdate() {
		// After a reconnect, the friend state is fetched again and the icons are rebuilt, without
		// showing the menu again.
		checkFriend();
		updateWithCurrentEntities();
	}
	
}
