/*
 * Shows a quest room's party screen: a title, the room's member limit, and two status slots, each
 * filled with a template panel chosen from the room data. Callers use setupAndComeIn, which runs
 * setup and updateMemberInfo to rebuild the slots and then shows the screen; the player list
 * stored there is read again by showUserInfo. A slot's info button sends an action such as
 * "showInfoAction1", which onActionPerformed turns into a blocking character-info request followed
 * by the player information screen. A down touch outside every child returns to the screen named
 * by the stored backScene.
 */
package com.veldevo.deathland.ui.goldtree.top.party;

import com.veldevo.deathland.online.apcommands.GetCharacterInfoAPCommand;
import com.veldevo.deathland.quest.JOIN_STATUS;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UIBackButton;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * パーティー情報画面
 */
public class PartyInfoUI extends HideNShowUI
{
	/**
	 * Action prefixes are followed by a slot index, e.g. "recruit0"; onActionPerformed here
	 * handles only the SHOW_INFO_ACTION prefix and returns false for the other two.
	 */
	protected static final String RECRUIT_ACTION = "recruit";
	protected static final String OTHER_INVITATION_ACTION = "otherInvitation";
	protected static final String SHOW_INFO_ACTION = "showInfoAction";

	/**
	 * Set by setupAndComeIn(QuestRoomInfo, String), even when the room is null.
	 */
	protected QuestRoomInfo currentRoom = null;
	/**
	 * Players from the last updateMemberInfo call, used by showUserInfo only when no current quest
	 * exists.
	 */
	private List<PartyMember> partyMember = new ArrayList();
	
	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {
		boolean res = false;	
		
		// A prefix match is used because the slot index follows the prefix, e.g. "showInfoAction1"
		// gives userIndex 1; a suffix that is not a number makes parseInt throw.
		if(actionComponent.action.startsWith(SHOW_INFO_ACTION)){
			final int userIndex = Integer.parseInt(actionComponent.action.substring(SHOW_INFO_ACTION.length()));
			showUserInfo(userIndex, "partyInfoUI");
			res = true;
		}
		
		return res;
	}
    
    /**
     * Hides this screen, fetches the character's details from the server with a blocking call, and
     * opens the player information screen with backUI as its return target. If the fetch fails, a
     * dialog is shown and this screen comes back in after OK.
     */
    protected void showUserInfo(final int userIndex, final String backUI){
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				final PlayerInformationUI playerInformationUI = (PlayerInformationUI)OnTheSpotLoadUIManager.get().getUI("playerInformationUI");
				// quest情報をとりにいく
				final QuestRoomInfo room = MultiplayerQuestManager.get().getCurrentQuest();
				// 一人ウィンドウでルームに入っていない人の場合分け。
				// 上の(room）が空の場合、(partyMember）から情報取得
				long tmpCharacterId = 0;                     //初期化
				// The character id comes from the live quest room if one exists; otherwise it
				// comes from the player list cached by updateMemberInfo, read at the same index.
				if(room != null){
					tmpCharacterId = room.getMember(userIndex).getCharaId();
				}else{
					final PartyMember pmt = partyMember.get(userIndex);
					tmpCharacterId = pmt.getCharaId();
				}
				// Copied into a final local so that the id can be reassigned on the member the
				// server returns.
				final long characterId = tmpCharacterId;     //代入
				final GetCharacterInfoAPCommand getCharacterInfoCommand = new GetCharacterInfoAPCommand(characterId);
				if(getCharacterInfoCommand != null) {
					// Blocks this runnable until the server answers, so the response type is
					// already set when the next line reads it.
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(getCharacterInfoCommand);
					if(getCharacterInfoCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						List<PlayerInformationUI.CommandMenuType> types = new ArrayList<PlayerInformationUI.CommandMenuType>();
						// The only command offered on the opened player screen is REMOVE.
						types.add(PlayerInformationUI.CommandMenuType.REMOVE);
						
						PartyMember partyMember = getCharacterInfoCommand.getPartyMember();
						// Stamps the requested id onto the returned member so the player screen
						// holds the id that was asked for.
						partyMember.setCharaId(characterId);
						
						playerInformationUI.setBackScene(backUI);
						playerInformationUI.updateAndComeInWithoutDownload(partyMember, 0, false, false, types, false, true);
					}
					else {
						StandardDialogDisplayer.get().showInformationDialog("詳細情報の取得に失敗しました", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT result) {
								if(result == DIALOG_RESULT.DIALOG_OK) {
									// Only an OK close brings this screen back; any other result
									// leaves it hidden.
									comeIn();
								}
							}
						});
					}
				}
			}
		});			
	}

    /**
     * Called by the container
     *
     * @param itemDropped the item being dropped
     * @param droppedOn the component the item is dropped onto, can be null if nothing or another DynamicWindow was selected
     * @param dropX the x point of the drop
     * @param dropY the y point of the drop
     *
     * @return true if the item drop is processed and used, false otherwise
     */
    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
    		int dropX, int dropY)
    {
        // Drops are never accepted by this screen.
        return false;
    }

    @Override
    public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject)
    {
    }

    @Override
    public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject)
    {
    }

    @Override
    public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject)
    {
    }

    /**
     * Called by the container if the state of one of its children has changed.
     *
     * @param stateChangedComponent the component that triggered the state change
     * @param event the event the stateChangedComponent triggered
     *
     */
    @Override
    public void onStateChanged(UIComponent stateChangedComponent,
                               StateChangedEvent event)
    {
    }

    @Override
    public void updateWithCurrentEntities()
    {
    }

    /**
     * Called after this window has been closed.
     *
     * @param window The window that was just closed
     */
    @Override
    public void onWindowClosed(UIDynamicWindow window)
    {
    }

    /**
     * Called after Yes has been pressed on this window
     *
     * @param parentWindow The parent of the the dynamic window
     */
    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow parentWindow)
    {
    }

    /**
     * Called after NO has been pressed on this window
     *
     * @param parentWindow The parent of the the dynamic window
     */
    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow parentWindow)
    {
    }

    /**
     * Called after OK has been pressed on this window
     *
     * @param parentWindow The parent of the the dynamic window
     */
    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow parentWindow)
    {
    }

    /**
     * Called when a new child is added to the UIParent
     *
     * @param child The newly added child
     */
    @Override
    public void onChildAdded(UIComponent child)
    {

    }

    @Override
	protected void onUnload() {	}
    
	@Override
	protected void onLoad() { }

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) { }

	@Override
	protected void onUpdate() { }

	@Override
	protected void onDraw() { }

	@Override
	protected void onSetVisible(boolean visible) { }

	@Override
	protected void onReset() { }

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {}

	/**
	 * A null room stores null and shows nothing; otherwise the quest's name becomes the title.
	 */
	public void setupAndComeIn(QuestRoomInfo room, String backScene) {
		currentRoom = room;
		if(currentRoom != null){
			setupAndComeIn(currentRoom.getQuest().getName(), currentRoom, backScene);
		}
	}
	
	/**
	 * Target screen for the outside-touch exit in onTouchEvent, set by each setup call.
	 */
	private String backScene = "";

	public void setupAndComeIn(String title, QuestRoomInfo room, String backScene){
		setup(title, room, backScene);
		
		// 排他制御中は背景と戻るボタンを奥に配置する
		UIImage bgImage = (UIImage)getChildByName("exitBg");
		UIBackButton backButton = (UIBackButton)getChildByName("exitButton");
		// The z values change only when both the background and the back button exist. Under
		// exclusiveControl they go to about -500 so they sit behind the other children; otherwise
		// the button (1.0) stays just below the background (1.1). recalculatePosition applies the
		// new order.
		if(bgImage != null && backButton != null){
			if(exclusiveControl){
				bgImage.zValue = -500.0f;
				backButton.zValue = -500.1f;
			}else{
				bgImage.zValue = 1.1f;
				backButton.zValue = 1.0f;
			}
			recalculatePosition();
		}
		
		// UIを表示させる
		comeIn();
	}
	
	/**
	 * Must run before comeIn so the title and slots match the room. A null title shows as the text
	 * "null" because of the string concatenation.
	 */
	public void setup(String title, QuestRoomInfo room, String backScene) {
		this.backScene = backScene;
		UILabel text = (UILabel)getChildByName("questInfoWindow").getChildByName("questTitle");
		if(text != null){
			text.setText("" + title);
		}
		updateMemberInfo(room);
	}
    
    /**
     * Rebuilds both member slots from the room. It counts non-null players whose id differs from
     * the local character, then fills slot i with a member template if i is below that count.
     * Otherwise it shows a recruit template if the slot fits the room's limit and the room is not
     * fighting. Example: maxMembers 3 and one other player give slot 0 a member and slot 1 recruit
     * (1 < 2). With maxMembers 2, slot 1 stays empty.
     */
    public void updateMemberInfo(QuestRoomInfo room){
    	partyMember = room.getPlayers();
    	
    	// 1.パーティメンバーの人数を表示する
		UILabel memberNum = (UILabel)getChildByName("questInfoWindow").getChildByName("memberNumTitle");
		if(memberNum != null) {
			// Shows the room's maximum, not the number of players currently in it.
			memberNum.setText("作戦参加人数：" + room.getMaxMembers());
		}
 
    	// 2.パーティメンバーの状態を表すテンプレを出す
    	int userIndex = 0;
		final long myCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		if(LogUtil.isEnable()) LogUtil.logw("PartyInfoUI", "room.getPlayers().size() = " + room.getPlayers().size());
    	for(PartyMember mem : room.getPlayers()){
    		if(mem != null){
    			if(LogUtil.isEnable()) LogUtil.logw("PartyInfoUI", "my charaId = " + myCharaId + ", mem.getCharaId() = " + mem.getCharaId() + ", name = " + mem.getUserName());
    			// 4.自分自身ではないか
    			if(mem.getCharaId() != myCharaId){
    				userIndex++;
    			}
    		}
    	}
    	if(LogUtil.isEnable()) LogUtil.logw("PartyInfoUI", "memberNum=" + userIndex + " / " + (room.getMaxMembers() - 1));
    	
    	// Exactly two slots exist, so at most two other players are shown even if the count is
    	// higher.
    	for(int i = 0; i < 2; i++){
    		// 5.テンプレをのせ変えるステータスパネルを取得する
    		UIPanel panel = (UIPanel)getChildByName("userWindow" + i).getChildByName("statusPanel");
    		if(panel != null){
            	// 6.消す
    			panel.unload();
    			// 7.のせる
    			if(i < userIndex){
    			// The joined-member template is the default. INVITATION and DISAGREE_WAIT choose
    			// other templates by the slot's status.
    			String templateName = "UIPartyJoinedMemberTemplate.gto";
    			if(room.getStatus(i) == JOIN_STATUS.INVITATION){
    				// 自分自身がルームに入っていて、招待先からの返事を待っている。
    				templateName = "UIPlayerInvitationCancelTemplate.gto";
    			}else if(room.getStatus(i) == JOIN_STATUS.DISAGREE_WAIT){
    				// 自分自身がルームに入っていて、ルームの参加を断られている。
    				templateName = "UIPartyInvitationOrFreeTemplate.gto";
    			}else if(room.getStatus(i) == JOIN_STATUS.DUMMY_PLAYER){  
    				templateName = "UIPartyJoinedMemberTemplate.gto";
    			}
    			if(LogUtil.isEnable()) LogUtil.logw("PartyInfoUI", "PartyInfoUI.nameGTO = " + templateName);
    			
    			UIPanel statusPanel = (UIPanel)OnTheSpotLoadUIManager.get().loadComponent(templateName);
    			// The freshly loaded template has its XML properties applied before its children
    			// are looked up and filled.
    			statusPanel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
    			
    			// DISAGREE_WAIT slots get invite and recruit actions tagged with the slot index.
    			// Every other status gets the member's details and a show-info action for that
    			// index.
    			if(room.getStatus(i) == JOIN_STATUS.DISAGREE_WAIT){
    				// 自分がルームに入っていて、ルームの参加を断られている。
    				setInvitationOrFree(statusPanel, OTHER_INVITATION_ACTION + i, RECRUIT_ACTION + i);
    			}else if(room.getStatus(i) == JOIN_STATUS.DUMMY_PLAYER){
					PartyInvitationRequestUI.setMemberInfoTemplateWithAction(statusPanel, room.getMember(i), room.getStatus(i), SHOW_INFO_ACTION + i, room.getLeader());
    			}else{
					PartyInvitationRequestUI.setMemberInfoTemplateWithAction(statusPanel, room.getMember(i), room.getStatus(i), SHOW_INFO_ACTION + i, room.getLeader());
    			}

    			// Only the joined-member template has its info button shown or hidden; under
    			// exclusiveControl it is hidden.
    			if(templateName.equals("UIPartyJoinedMemberTemplate.gto")) {
    				UIComponent comp = statusPanel.getChildByName("showInfoButton");
    				comp.setVisible(!exclusiveControl);
    			}
    			
    			// 8.パネルにテンプレを追加する
    			panel.addSubUI(statusPanel);
    			} else{
    				// Slot i can hold a recruit template only if i < maxMembers - 1, because the
    				// local player takes one place.
    				if(i < (room.getMaxMembers()-1) && room.getStatus() != RoomState.FIGHTING) {
    					// パーティーを作るテンプレートを表示
        				UIPanel statusPanel = (UIPanel)OnTheSpotLoadUIManager.get().loadComponent("UIQuestRoomRecruitTemplate.gto");
        				statusPanel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
        				panel.addSubUI(statusPanel);
    				}
    			}
    			// 9. ステータスパネルを読み込みし直す
    			panel.load();
        	}    		
    	}
    }

    /**
     * 招待ボタンと募集ボタンにアクションを設定する
     * @param statusPanel
     * @param OtherInvitationBtnAction
     * @param recruitBtnAction
     */
	private void setInvitationOrFree(UIPanel statusPanel, String OtherInvitationBtnAction, String recruitBtnAction){
		// Each button that is present gets its action, and a missing button is skipped. XML
		// properties are then applied again so the template picks up the new actions.
		if(statusPanel != null){
			UILabelButtonEx otherInvitationButton = ((UILabelButtonEx)statusPanel.getChildByName("otherInvitationButton"));      //自分以外の招待ボタン
			if(otherInvitationButton != null){
				otherInvitationButton.action = OtherInvitationBtnAction;
			}
			UILabelButtonEx recruitButton = ((UILabelButtonEx)statusPanel.getChildByName("recruitButton"));
			if(recruitButton != null){
				recruitButton.action = recruitBtnAction;
			}
			// テンプレを再構築する
			statusPanel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		}
	}

	@Override
	public void reconnectUpdate() {
		// Delegates to updateWithCurrentEntities, which does nothing in this class, so a reconnect
		// leaves the shown slots unchanged.
		updateWithCurrentEntities();
	}

	///////////////////////////////////////////////////////////////////////////
    @Override
	public void onTouchEvent( final BsMotionEventWrap touchEvent ) {
    	//ウィンドウ外、指の反応中はキャンセル処理
    	if(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()) && !UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)){
        	// Only down events outside all child areas count, and they hide this screen before the
        	// backScene screen is shown.
        	getOutAndRun(new Runnable() {		
				@Override
				public void run() {
        			OnTheSpotLoadUIManager.get().getUI(backScene).comeIn();
				}
			});		
    	}
	}
    
}
