/*
 * Runs the party-setup screen shown before a quest: the local player leads, and two slots
 * (ordinals 0 and 1) can each be empty, invited, confirmed or filled with a bot. init builds a
 * fresh QuestRoomInfo, hands it to MultiplayerQuestManager and sizes the slots from the quest's
 * member limit. setMember and setBot then rebuild each slot's "userWindowN" panel from a cached
 * template and keep the parallel arrays slotMember, slotStatus, slotNumInfo and slotType in step.
 * Taps arrive in onActionPerformed as action strings, many with the slot ordinal as a numeric
 * suffix, and updateGoButton derives the main button's caption and action from those arrays and
 * the room's join states. The go button ends in gotoNext, which under a screen wipe either posts
 * the room as recruiting and moves to the waiting room or marks it fighting and starts the
 * dungeon; a tap outside the panel instead dismantles the party and returns to backScene.
 */
package com.veldevo.deathland.ui.goldtree.top.party;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.AreaResourceFetcher;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.MemberBaseData;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.friend.FriendData;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DummyPlayerSetAPCommand;
import com.veldevo.deathland.online.apcommands.GetCharacterInfoAPCommand;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.BotManager;
import com.veldevo.deathland.quest.JOIN_STATUS;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMemberSpirit;
import com.veldevo.deathland.quest.QuestActivityManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.RandomInvitationUserData;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.quest.UtsusemiRentalData;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.QuestTutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.SelectInviteDialogUI;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyListUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestLetsGoUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestListUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.QuickChangeSpiritUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.LogOutPositionDataManager;
import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindowButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class PartyMakeUI extends HideNShowUI {

	/**
	 * Command codes passed to setPartyCommandStatus; their numbering differs from the SlotType
	 * ordinals, so that method maps each code to its SlotType explicitly rather than by ordinal.
	 */
	private static final int MEMBER_WAIT_CODE = 0;
	private static final int MEMBER_SELECT_CODE = 1;
	private static final int MEMBER_NONE_CODE =  2; 

	/**
	 * Static, so each template is loaded and given its XML properties once and shared by every
	 * instance; each use copies it with new UIPanel(template), so the cached original is not
	 * itself placed on screen.
	 */
	private static UIPanel invitationTemplate;
	private static UIPanel invitationCommandTemplate;
	private static UIPanel invitationCancelTemplate; // 招待キャンセル

	/**
	 * init replaces this with a fresh room per quest; the same object is handed to
	 * MultiplayerQuestManager.setCurrentQuest in set and again in gotoNext.
	 */
	private transient QuestRoomInfo room = new QuestRoomInfo();

	/**
	 * Last index and colour applied by updateGoButton; the button's action is reassigned only when
	 * either changes or the party is solo.
	 */
	private int currentGoIndex = 0;
	private String currentGoColor = "white"; 
	
	/**
	 * Entries 0 and 1 are the two non-leader slots, matching the components "userWindow0" and
	 * "userWindow1". A null entry or a member with chara id 0 counts as an unfilled slot
	 * throughout.
	 */
	private PartyMember[] slotMember = new PartyMember[2];
	/**
	 * Per-slot display state that picks the template in setMember; getEmptySlot looks for EMPTY,
	 * and the auto-invite lookups look for INVITED with no member.
	 */
	private MemberInvitationState[] slotStatus = new MemberInvitationState[2];
	/**
	 * getCurrentRecruitNum adds both entries to 1 for the leader, so {1,0} gives a party of 2.
	 */
	private int[] slotNumInfo = new int[2]; // 1ならそのスロットを募集人数に数える
	/**
	 * Set from command codes by setPartyCommandStatus and from the member count by
	 * updateMemberNum; RECRUIT_ACTION, comeInAndCheckSelect and updateGoButton look only for
	 * SELECT slots.
	 */
	private SlotType[] slotType = new SlotType[2]; // 0=><NONE>  1=><WAIT>   2=><SELECT>
	/**
	 * One auto-invite worker per slot, created in init and ticked from onUpdate, so onUpdate needs
	 * init to have run first.
	 */
	private PartyAutoInvite[] autoInvite = new PartyAutoInvite[2];
	/**
	 * Screen that exit returns to; "questlistUI" and "questContinue" get their own handling, and
	 * any other name is looked up and shown.
	 */
	private String backScene = "questlistUI";

	/**
	 * Set by init from the current time and copied into the room; onTouchEvent passes the room's
	 * copy to dismantleParty.
	 */
	private long createdTime = 0L;
	/**
	 * Cleared while a transition is under way (by updateAndComeIn until its animation Runnable
	 * runs, and by gotoNext); onActionPerformed and onTouchEvent ignore input while it is false,
	 * and comeIn sets it back.
	 */
	private boolean touchActionEnable = true;
	/**
	 * Volatile because the location worker started in onActionPerformed polls it while the UI
	 * thread may clear it in onTouchEvent; while it is true, a second tap cannot start another
	 * worker.
	 */
	private volatile boolean waitingLocation = false;

	private static final String MEMBER_WAIT_ACTION = "memberWaitAction";
	private static final String MEMBER_SELECT_ACTION = "memberSelectAction";

	private static final String RECRUIT_ACTION = "recruitAction";
	/**
	 * Slot the invitation screen is opened for; it is a field because the Runnables given to
	 * getOutAndRun read it when they run, and comeInAndCheckSelect advances it to reach the next
	 * slot.
	 */
	private int recruitSlot = 0;
	
	private static final String MEMBER_NONE_ACTION = "memberNoneAction";
	private static final String SHOW_USER_ACTION = "show_user_action";

	private static final String GOTO_WAITINGROOM_ACTION = "gotoWaitingRoom";
	private static final String GOTO_DUNGEON_ACTION = "gotoDungeon";

	/**
	 * Shader that setBot applies to darken spirit icons, together with the four index/value pairs
	 * that onLoad puts in blackUniform.
	 */
	private String blackShaderName = ShaderManager.getShaderName("shaders/ui/spritealpha.vs", "shaders/ui/spritecolor.fs");
	private List<Pair<Integer, Float>> blackUniform = new ArrayList<>();
	
	private static final String MEMBER_NEW_SELECT_ACTION = "memberNewSelectAction";
	private static final String MEMBER_AUTO_INVITE_ACTION = "memberAutoInviteAction";
	
	private static final String SELECT_INVITE_ACTION = "selectInviteAction";
	
	// マルチクエストではtrue それ以外はfalse
	private boolean isMultiQuest = false;
	
	/**
	 * Role of a slot: NONE leaves it out of the party size, WAIT makes the waiting-room path fetch
	 * a GPS location first on non-iOS builds, and SELECT marks a slot where a member is to be
	 * picked or invited.
	 */
	public enum SlotType {
		NONE,
		WAIT,
		SELECT,
	}
	
	/**
	 * setMember maps INVITED, CONFIRMED and EMPTY/NONE onto JOIN_STATUS values, while DUMMY_PLAYER
	 * is set by setBot for bots.
	 */
	public enum MemberInvitationState {
		NONE,         // なし
		EMPTY,        // メンバー未定
		INVITED,      // 招待中
		CONFIRMED,     // 承諾済み
		DUMMY_PLAYER,   // dummy player
	}

	// ** Constructor
	public PartyMakeUI() {

		// Both slots start unfilled and counted as SELECT, giving a party of three until
		// updateMemberNum narrows it.
		slotMember[0] = null;
		slotMember[1] = null;

		slotStatus[0] = MemberInvitationState.NONE;
		slotStatus[1] = MemberInvitationState.NONE;

		slotNumInfo[0] = 1;
		slotNumInfo[1] = 1;

		slotType[0] = SlotType.SELECT;
		slotType[1] = SlotType.SELECT;

	}

	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.ui.goldtree.UIRoot#onActionPerformed(com.veldevo.mmoframework.ui.goldtree.component.UIComponent)
	 */
	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {

		// Taps during a transition are dropped, and returning false reports them as unhandled.
		if (touchActionEnable == false) {
			return false;
		}

		// Actions are matched in order; the slot actions use startsWith because the ordinal is
		// appended, e.g. "memberWaitAction1" for slot 1.
		if (actionComponent.action.equals(GOTO_WAITINGROOM_ACTION)) {

			// A location is wanted only when at least one slot is WAIT; on iOS builds, or with no
			// WAIT slot, the confirmation step runs at once.
			if ((slotType[0] == SlotType.WAIT) || (slotType[1] == SlotType.WAIT)) { // <WAIT>

				// Android以外はすぐに次へいく
				if(BuildManager.get().isIos() == false)
				{
					// A wait already in progress swallows the tap, so only one worker polls at a
					// time.
					if( waitingLocation == true )
					{
						return true;
					}
					waitingLocation = true;
					// The update is requested before the worker starts, so isSetLocation can turn
					// true while the worker polls.
					PlatformFactory.get().getLocationManager().updateCurrentGpsLocation();

					// On non-iOS builds with a WAIT slot, a worker thread polls the location every
					// 40 ms until it is set. showNextCheckDialog is then called from that worker
					// thread. Only one such thread runs at a time, and the loop also ends when the
					// user dismisses this screen.
					new Thread(new Runnable() {

						@Override
						public void run() {

							while( waitingLocation && PlatformFactory.get().getLocationManager().isSetLocation()== false )
							{
								try {
									Thread.sleep(40);
								} catch (InterruptedException e ) {
									e.printStackTrace();
								}
							}
							// GPS取得終わったから次へ
							if( waitingLocation == true )
							{
								// Reached only if the wait was not cancelled; this call runs on
								// the worker thread, not the UI thread.
								showNextCheckDialog( GOTO_WAITINGROOM_ACTION );
							}
							// Cleared in both outcomes, so the next tap can start a fresh wait.
							waitingLocation = false;
						}
					}).start();
				}
				else
				{
					showNextCheckDialog( GOTO_WAITINGROOM_ACTION );
				}

			} else { // <SELECT>

				showNextCheckDialog( GOTO_WAITINGROOM_ACTION );

			}

			return true;

		} else if (actionComponent.action.equals(GOTO_DUNGEON_ACTION)) {

			// The dungeon path does not wait for a location, even when a slot is WAIT.
			showNextCheckDialog( GOTO_DUNGEON_ACTION );

			return true;

		}
		else if (actionComponent.action.startsWith(MEMBER_SELECT_ACTION)) // 2名移行用
		{
			// The text after the prefix is parsed as the slot, so "memberSelectAction0" gives 0; a
			// non-numeric suffix throws NumberFormatException.
			int target_ordinal = Integer.parseInt(actionComponent.action.substring(MEMBER_SELECT_ACTION.length()));
			int status = MEMBER_SELECT_CODE;

			setPartyCommandStatus( target_ordinal, status );

			return true;
		}
		else if (actionComponent.action.startsWith(MEMBER_NEW_SELECT_ACTION)) // 2名移行用
		{
			// New-matching path: the invitation screen opens only if the slot is SELECT and still
			// unfilled.
			int target_ordinal = Integer.parseInt(actionComponent.action.substring(MEMBER_NEW_SELECT_ACTION.length()));
			checkAndComeInPartyInvitationUI( target_ordinal );

			return true;
		}
		else if (actionComponent.action.startsWith(MEMBER_AUTO_INVITE_ACTION)) // 2名移行用
		{
			// Starts the slot's auto invite only when the slot has no real member.
			int target_ordinal = Integer.parseInt(actionComponent.action.substring(MEMBER_AUTO_INVITE_ACTION.length()));
			callAutoInvite( target_ordinal );

			return true;
		}
		else if (actionComponent.action.startsWith(MEMBER_WAIT_ACTION)) // 2名移行用
		{
			// Unlike the branches above, WAIT and NONE fall through to the final return false
			// after updating the slot.
			int target_ordinal = Integer.parseInt(actionComponent.action.substring(MEMBER_WAIT_ACTION.length()));
			int status = MEMBER_WAIT_CODE;

			setPartyCommandStatus( target_ordinal, status );
		}
		else if (actionComponent.action.startsWith(MEMBER_NONE_ACTION)) // 2名移行用
		{
			int target_ordinal = Integer.parseInt(actionComponent.action.substring(MEMBER_NONE_ACTION.length()));
			int status = MEMBER_NONE_CODE;

			setPartyCommandStatus( target_ordinal, status );
		}
		else if (actionComponent.action.startsWith("inviteCancel")) {

			StandardDialogDisplayer.get().showInformationDialog("招待キャンセル実装中",true,new DialogResult() {

				@Override
				public void onDialogClosed(DIALOG_RESULT result) {
					if (result == DIALOG_RESULT.DIALOG_OK) {
					}
				}});

			return true;
		}
		else if (actionComponent.action.startsWith(SHOW_USER_ACTION))
		{
			// The id comes from the action that setBot assigns, so "show_user_action" followed by
			// 12345 gives 12345; an id of 0 does nothing, but the tap is still reported as
			// handled.
			final long targetCharaId = Long.parseLong(actionComponent.action.substring(SHOW_USER_ACTION.length()));

			if(targetCharaId != 0)
			{
				// The request blocks in sendCommandAndBlockUntilAnswer inside the Runnable given
				// to getOutAndRun, not in this handler.
				getOutAndRun(new Runnable() {
					
					@Override
					public void run() {
						PlayerInformationUI playerInformationUI = (PlayerInformationUI) OnTheSpotLoadUIManager.get().getUI("playerInformationUI");

						GetCharacterInfoAPCommand gciac = new GetCharacterInfoAPCommand( targetCharaId );

						if (gciac != null) {
							MMO1Manager.get().sendCommandAndBlockUntilAnswer(gciac);
							if (gciac.getResponseType() == WaitingAPCommand.ResponseType.OK) {

								List<PlayerInformationUI.CommandMenuType> commandTypeList = new ArrayList<PlayerInformationUI.CommandMenuType>();
								commandTypeList.add( PlayerInformationUI.CommandMenuType.REMOVE );
								// The requested id is set on the returned member before display;
								// the menu offers only REMOVE, and setBackScene makes the player
								// screen return here.
								PartyMember pt = gciac.getPartyMember();
								pt.setCharaId( targetCharaId );
								playerInformationUI.setBackScene("partyMakeUI");
								playerInformationUI.updateAndComeInWithoutDownload(pt, 0, false, false, commandTypeList, false,true); 

							} else {

								StandardDialogDisplayer.get().showInformationDialog("詳細情報の取得に失敗しました", true, new DialogResult() {

									@Override
									public void onDialogClosed(DIALOG_RESULT result) {
										if (result == DIALOG_RESULT.DIALOG_OK) {
										}
										// On failure this screen is shown again, whichever button
										// closed the dialog.
										PartyMakeUI.this.comeIn();
									}});
							}
						}
					}
				});
			}

			return true;
		}
		else if (actionComponent.action.equals("roomPasswordAction"))
		{
			// the room's code, kept in the options (000: none), is typed into the room password field
			InGameView.showRoomPasswordEditText(OptionsManager.get().getOptions().getRoomPassword());

			return true;
		}
		else if (actionComponent.action.equals("selectSpiritAction"))
		{
			// setFromPartyMake tells the spirit screen it was opened from here; nothing happens if
			// that UI is not loaded.
			getOutAndRun(new Runnable() {
				
				@Override
				public void run() {
					
					QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI)OnTheSpotLoadUIManager.get().getUI( "quickChangeSpiritUI" );

					if(quickChangeSpiritUI != null)
					{
						quickChangeSpiritUI.updateWithCurrentEntities();
						quickChangeSpiritUI.setFromPartyMake( true );
						quickChangeSpiritUI.comeIn();
					}
				}
			});

			return true;
		}
		else if (actionComponent.action.equals( RECRUIT_ACTION) ) {

			// Picks the first SELECT slot with no member (null or chara id 0): with slot 0 filled
			// and slot 1 empty, slot 1 is chosen; with none, the tap is consumed with no effect.
			recruitSlot = 0;
			
			for( int i = 0; i < 2; i++ )
			{
				if( slotType[i] == SlotType.SELECT )
				{
					if( slotMember[i] == null || (slotMember[i].getCharaId()==0 ))
					{
						// Stored in the field because the Runnable reads recruitSlot later; the
						// break stops a second empty slot from starting another screen change.
						recruitSlot = i;						
						getOutAndRun(new Runnable() {
							
							@Override
							public void run() {
								PartyInvitationUI ui = (PartyInvitationUI)OnTheSpotLoadUIManager.get().getUI("partyInvitationUI");
								ui.updateAndComeIn( room.getQuest().getId(), recruitSlot, "partyMakeUI" , isMultiQuest);
								setPartyCommandStatus( recruitSlot, MEMBER_SELECT_CODE );
							}
						});	
						break;
					}
				}
			}

			return true;
		}
		else if (actionComponent.action.startsWith(SELECT_INVITE_ACTION))
		{
			// ここでダイアログに渡すスロットを安定させる
			int target_ordinal = Integer.parseInt(actionComponent.action.substring(SELECT_INVITE_ACTION.length()));
			
			
			// The left choice starts auto invite and the right one opens the invitation screen,
			// both for the captured slot; this branch also falls through to return false.
			SelectInviteDialogUI dialog = (SelectInviteDialogUI)OnTheSpotLoadUIManager.get().getUI("selectInviteDialogUI");
			
			if (dialog != null) 
			{
				// A final local, so the anonymous callbacks keep the slot from the moment of the
				// tap.
				final int slot = target_ordinal;
				
				dialog.showDialog( new TextQuestionDialogResult(){

					@Override
					public void onLeftSelected() {
						callAutoInvite( slot );
					}

					@Override
					public void onRightSelected() {
						// partyInvitationUIを起動させる
						checkAndComeInPartyInvitationUI( slot );
					}},"応援要請", "オンラインプレイヤーを$パーティに誘います。", "自動募集", "誘う" );

			}


		}


		// Reached for unknown actions and for the branches above that do not return early.
		return false;

	}

	/**
	 * Called from both gotoNext paths inside the wipe callback to free the quest list and the
	 * invitation panel; each UI is skipped if not loaded.
	 */
	public void unloadUIsBeforeQuest(){

		QuestListUI questListUI = (QuestListUI) OnTheSpotLoadUIManager.get().getUI( "questlistUI" );
		PartyInvitationUI partyInvitationUI = (PartyInvitationUI) OnTheSpotLoadUIManager.get().getUI( "partyInvitationUI" );

		if (questListUI != null) { questListUI.unloadQuestList(); }
		if (partyInvitationUI != null) { partyInvitationUI.unloadMainPanel(); }

	}

	// クエストに行くとき招待データの残りがあれば、問答無用で拒否する
	public void checkInvitationData(){

		// Acts only when informationNotifyUI reports leftover invite data; the decline and the
		// list removal happen together.
		InformationNotifyListUI informationNotifyListUI = (InformationNotifyListUI) OnTheSpotLoadUIManager.get().getUI( "informationNotifyListUI" );
		InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI( "informationNotifyUI" );

		// 招待データが残っているときだけ
		if(informationNotifyUI != null && informationNotifyUI.isInviteDataExist() == true)
		{
			informationNotifyUI.invitationDisagree();
			informationNotifyListUI.removePartyInvitationAndGetOut();
		}
	}

	

	@Override
	public boolean onDrop(final DragAndDroppable itemDropped, final UIComponent droppedOn, final int dropX, final int dropY) {
		return false;
	}

	@Override
	public void onDrag(final int dragX, final int dragY, final DragAndDroppable draggingObject) {

	}

	@Override
	public void onEnterDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {

	}

	@Override
	public void onExitDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {

	}

	@Override
	public void onStateChanged(final UIComponent stateChangedComponent, final StateChangedEvent event) {

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {



		
	}
	
	
	@Override
	public void updateWithCurrentEntities() {

	}

	@Override
	public void onWindowButtonYesPressed(final UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonNoPressed(final UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonOkPressed(final UIDynamicWindow parentWindow) {

	}

	@Override
	public void onChildAdded(final UIComponent child) {

	}

	@Override
	protected void onUnload() {

	}

	@Override
	protected void onLoad() {
		
		// Four uniform pairs, indices 0 to 3, which setBot hands to setMyUniforms together with
		// blackShaderName.
		blackUniform.add( new Pair<Integer, Float>(0, 0.3f) );
		blackUniform.add( new Pair<Integer, Float>(1, 0.3f) );
		blackUniform.add( new Pair<Integer, Float>(2, 0.3f) );
		blackUniform.add( new Pair<Integer, Float>(3, 1.0f) );
	}

	@Override
	protected void onScreenOrientationChanged(final ScreenOrientationMode screenOrientationMode) {

	}

	@Override
	protected void onUpdate() {
		// Called every update; both entries are dereferenced, so init must have created them
		// before this screen updates.
		autoInvite[0].update();
		autoInvite[1].update();
		
		// Re-evaluated every update; showLeaderToast decides for itself whether a toast is due.
		showLeaderToast();
	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onSetVisible(final boolean isVisible) {

	}

	@Override
	protected void onReset() {

	}

	/* (非 Javadoc)
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIComponent#onXmlPropertiesSet(com.veldevo.mmoframework.ui.goldtree.xml.UIParser)
	 */
	@Override
	protected void onXmlPropertiesSet(final UIParser parser) {
	}

	/**
	 * Fills the room just created by init: it records the quest, adds the leader as a player,
	 * registers the room with MultiplayerQuestManager, sizes the slots, and writes the quest name
	 * and message into "questInfoWindow".
	 */
	private void set(final Quest quest) {





		room.setQuest(quest);

		// For a multi quest the map resources start downloading in parallel here; other quests
		// skip this.
		MultiQuest myMultiQuest = MultiQuestFacade.get().findById( quest.getId()  );

		if(myMultiQuest != null)
		{
			AreaResourceFetcher.get().parallelDownloadAllResources( myMultiQuest.getMap_id());
		}

		final UserCharacter charData = UserFacade.get().getLocalUser().getUsingCharacter();

		// The leader's entry is built from the local character, marked JOIN, and added to the room
		// before any slot is set.
		PartyMember partyMember = new PartyMember();
		partyMember.setCharaId( User.getLocalUser().getPlayingCharacter().getCharacterId() );
		partyMember.setLevel( charData.getHunter_level() );
		partyMember.setUserName( charData.getName() );
		partyMember.setJoinStatus(JOIN_STATUS.JOIN);

		DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();

		if( charaView != null )
		{

			if( charaView.getBattleSlots() != null )
			{
				final BattleSlots slot = charaView.getBattleSlots();

				// Battle slots are numbered 1 to 6 and stored at spirit indices 0 to 5; only the
				// spirit id and level are carried over, and the other constructor values are zero.
				for(int i = 1; i <= 6; i++)
				{
					if( slot.getSpirit( i ) != null )
					{
						partyMember.setEquippedSpirit( i - 1,
								new PartyMemberSpirit( slot.getSpirit( i ).getUserSpirit().getSpirit().getId(),
										0,
										0,
										slot.getSpirit( i ).getUserSpirit().getLevel(),
										0,
										0,
										0,
										0 ) );

					}
				}
			}
		}

		// ギルド追加
		if( GuildManager.get().isGuildJoin() )
		{
			// When the player is in no guild, the guild id is left unset.
			partyMember.setGuildId( GuildManager.get().getGuildId() );
		}

		room.addPlayer( partyMember );
		// The room is registered only after the leader is in it, so the manager receives a room
		// that already holds its owner.
		MultiplayerQuestManager.get().setCurrentQuest( room );


		if(quest != null)
		{
			// A quest_multi of 0 means solo, and updateMemberNum(1) marks both slots NONE;
			// otherwise party_member_limit is used, so a limit of 3 opens both slots as EMPTY.
			if( quest.getQuest_multi() == 0 )
			{
				updateMemberNum( 1 );
			}
			else
			{
				updateMemberNum( quest.getParty_member_limit() );
			}
		}

		UILabel questName = (UILabel)getChildByName("questInfoWindow").getChildByName("questName");
		questName.setText( quest.getName() );

		final UITextBox description = (UITextBox)getChildByName("questInfoWindow").getChildByName("description");

		if(description != null)
		{
			description.setText( quest.getMessage() );			
		}

		// 任意のメンバーリクルート強化施策
		if( SystemProperties.get().getEnableNewMultiQuestMatching() == 1 )
		{

			// Only with new matching on, and only for a multi quest allowing more than one member,
			// is the room marked RECRUITING this early; otherwise gotoNext does it on the
			// waiting-room path.
			if( isMultiQuest == true && (quest.getParty_member_limit() > 1) )
			{
				MultiplayerQuestManager.get().getCurrentQuest().setRoomStatus( RoomState.RECRUITING );
			}			
		}
	
		// Runs last, so the recruitment entry reflects the member count and status set above.
		MultiplayerQuestManager.get().updateRecruitWanted();
	}



	/**
	 * Stores a member and status in one slot, mirrors the status into the member's JOIN_STATUS,
	 * adds the member to the room, rebuilds the slot's "statusPanel" from the template for that
	 * status, and refreshes the go button. partyMember may be null, as updateMemberNum passes for
	 * EMPTY and NONE slots.
	 */
	public void setMember(final int ordinal, final PartyMember partyMember, final MemberInvitationState status ) {
		
		// Defaults to the command template; INVITED and CONFIRMED replace the name, and a later
		// check compares against this name to pick the button setup.
		String templateGtoName = "UIPlayerInvitationCommandTemplate.gto"; // 最小
		
		if( room != null )
		{

			// DUMMY_PLAYER leaves the member's join status untouched here; setBot sets it on its
			// own.
			if( status == MemberInvitationState.INVITED )
			{
				if( partyMember != null )
				{
					partyMember.setJoinStatus( JOIN_STATUS.INVITATION );
				}
			}
			else if( status == MemberInvitationState.CONFIRMED )
			{
				if( partyMember != null )
				{
					partyMember.setJoinStatus( JOIN_STATUS.JOIN );
				}
			}
			else if( status == MemberInvitationState.EMPTY || status == MemberInvitationState.NONE) // 丸めた
			{
				if( partyMember != null )
				{
					partyMember.setJoinStatus( JOIN_STATUS.NONE );
				}
			}


			room.addPlayer( partyMember );
		}
		
		// Written before the layout work, so updateGoButton at the end sees the new slot.
		slotMember[ordinal] = partyMember;
		slotStatus[ordinal] = status;


		UIPanel uiPanel;
		if( status == MemberInvitationState.INVITED )
		{
			templateGtoName = "UIPlayerInvitationCancelTemplate.gto";

			// Loaded on first use only; later calls reuse the static copy.
			if (invitationCancelTemplate == null) {
				invitationCancelTemplate = (UIPanel) OnTheSpotLoadUIManager.get().loadComponent( templateGtoName );
				invitationCancelTemplate.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );
			}

			uiPanel = invitationCancelTemplate;
		}
		else if( status == MemberInvitationState.CONFIRMED )
		{
			templateGtoName = "UIPlayerInvitationTemplate.gto";

			if (invitationTemplate == null) {
				invitationTemplate = (UIPanel) OnTheSpotLoadUIManager.get().loadComponent( templateGtoName );
				invitationTemplate.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );
			}

			uiPanel = invitationTemplate;
		}
		else // 最小
		{
			if (invitationCommandTemplate == null) {
				invitationCommandTemplate = (UIPanel) OnTheSpotLoadUIManager.get().loadComponent(templateGtoName);
				invitationCommandTemplate.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );
			}

			uiPanel = invitationCommandTemplate;
		}
		// テンプレートList

		// 設置UIのテンプレの実体
		UIPanel panel = new UIPanel( uiPanel );


		{

			// Window names follow the ordinal, e.g. "userWindow1" for slot 1; every use is
			// null-checked because the window may be missing.
			UIDynamicWindowButton uiDynamicWindowButton = (UIDynamicWindowButton) getChildByName("userWindow" + ordinal);

			// Only the command template has the choice buttons; the INVITED and CONFIRMED
			// templates go to the new-matching window-button rule below.
			if (templateGtoName.equals("UIPlayerInvitationCommandTemplate.gto") )
			{
				UIComponent invitationButton = panel.getChildByName("invitationButton");
				UILabelButtonEx memberWaitButton = (UILabelButtonEx)panel.getChildByName("memberWaitButton");
				UILabelButtonEx memberSelectButton = (UILabelButtonEx)panel.getChildByName("memberSelectButton");
				UILabelButtonEx memberNoneButton = (UILabelButtonEx)panel.getChildByName("memberNoneButton");
				UILabelButtonEx botSeletctButton = (UILabelButtonEx)panel.getChildByName("botSeletctButton");

				if(invitationButton != null)
				{
					invitationButton.setVisible(false);
				}

				String textSelect = "呼ぶ";
				String textWait = "待つ";
				String textNone = "なし";

				// マルチの場合はBOTは出せない
				if( isMultiQuest == true )
				{
					// Multi quests hide the cheer-hunter label and the bot button, and the name
					// label moves down by 10.
					UILabel reCruitText = (UILabel)panel.getChildByName("cheerHunter"); // 応援ハンターの文字
					
					if( reCruitText != null )
					{
						reCruitText.setVisible(false);
					}

					UILabel name = (UILabel)panel.getChildByName("userName");
					if( name != null )
					{
						name.setOffsetY(10);
					}
					if( memberWaitButton != null && memberSelectButton != null && memberNoneButton != null )
					{
						// New matching: the three buttons get slot-suffixed actions but stay
						// hidden, and the whole window acts as the button, so tapping an EMPTY
						// slot sends "selectInviteAction" plus the ordinal.
						if( SystemProperties.get().getEnableNewMultiQuestMatching() == 1 )
						{
							// スロット位置の指定
							memberSelectButton.action = MEMBER_AUTO_INVITE_ACTION+ordinal;
							memberWaitButton.action = MEMBER_WAIT_ACTION+ordinal;
							// NONE(NEW SELECT)
							memberNoneButton.action = MEMBER_NEW_SELECT_ACTION+ordinal;

							if( uiDynamicWindowButton != null )
							{
								if( status == MemberInvitationState.EMPTY)
								{
									uiDynamicWindowButton.enableButtonEvent(); // ボタン化
									uiDynamicWindowButton.action = SELECT_INVITE_ACTION+ordinal;
								}
								else
								{
									uiDynamicWindowButton.disableButtonEvent(); // ボタン状態解除
								}
							}

							if( name != null )
							{
								name.setVisible(false);
							}
							for ( int i = 0; i < 3; i++ ) { // スピリットアイコン 

								UIImage spiritSlot = (UIImage)panel.getChildByName("spiritSlot" + i);

								if(spiritSlot != null)
								{
									spiritSlot.setVisible(false);
								}

							}
							
							// AUTO_SELECT
							memberSelectButton.setVisible(false);
							memberSelectButton.setSelected( false );

							memberWaitButton.setVisible(false);
							memberWaitButton.setSelected( false );

							memberNoneButton.setVisible(false);
							memberNoneButton.setSelected( false );
						}
						else // 旧版
						{
							// Old matching: the window cannot be tapped, and the three choice
							// buttons stay visible with SELECT preselected, matching the slot's
							// starting SELECT type.
							if( uiDynamicWindowButton != null )
							{
								uiDynamicWindowButton.disableButtonEvent(); // ボタン状態解除
								uiDynamicWindowButton.action = "";
							}

							for ( int i = 0; i < 3; i++ ) { // スピリットアイコン

								UIImage spiritSlot = (UIImage)panel.getChildByName("spiritSlot" + i);

								if(spiritSlot != null)
								{
									spiritSlot.setOffsetY(-18);
								}

							}

							memberSelectButton.action = MEMBER_SELECT_ACTION+ordinal;
							memberWaitButton.action = MEMBER_WAIT_ACTION+ordinal;
							memberNoneButton.action = MEMBER_NONE_ACTION+ordinal;

							memberSelectButton.setVisible(true);
							memberSelectButton.setSelected( true );

							memberWaitButton.setVisible(true);
							memberWaitButton.setSelected( false );

							memberNoneButton.setVisible(true);
							memberNoneButton.setSelected( false );
						}



						// Captions are set in both layouts, even where the buttons are hidden.
						memberSelectButton.setCaption( textSelect );
						memberWaitButton.setCaption( textWait );
						memberNoneButton.setCaption( textNone );
					}

					if( botSeletctButton != null )
					{
						botSeletctButton.setVisible(false);
					}
				}
				else // マルチ以外
				{
					// Single-player quests offer only the bot button. Its action is the NONE
					// action, so tapping it marks the slot NONE through setPartyCommandStatus.
					if( uiDynamicWindowButton != null )
					{
						uiDynamicWindowButton.disableButtonEvent(); // ボタン状態解除
						uiDynamicWindowButton.action = "";
					}

					
					for ( int i = 0; i < 3; i++ ) { // スピリットアイコン 

						UIImage spiritSlot = (UIImage)panel.getChildByName("spiritSlot" + i);
						if(spiritSlot != null)
						{
							spiritSlot.setOffsetY(-18);
						}

					}

					if( memberWaitButton != null && memberSelectButton != null && memberNoneButton != null )
					{
						// BOT呼べるとこだけ表示する
						memberWaitButton.setVisible(false);
						memberSelectButton.setVisible(false);
						memberNoneButton.setVisible(false);

						memberSelectButton.setCaption( textSelect );
						memberWaitButton.setCaption( textWait );
						memberNoneButton.setCaption( textNone );
					}

					if( botSeletctButton != null )
					{
						botSeletctButton.action = MEMBER_NONE_ACTION+ordinal;
						botSeletctButton.setVisible(true);
						botSeletctButton.setSelected( false );
						botSeletctButton.setActive( true );
					}
				}
			}
			else
			{
				// INVITED and CONFIRMED templates follow the same window-button rule as the
				// command template: the window can be tapped only while the slot is EMPTY.
				if( SystemProperties.get().getEnableNewMultiQuestMatching() == 1 )
				{
					if( uiDynamicWindowButton != null )
					{
						if( status == MemberInvitationState.EMPTY)
						{
							uiDynamicWindowButton.enableButtonEvent(); // ボタン化
							uiDynamicWindowButton.action = SELECT_INVITE_ACTION+ordinal;
						}
						else
						{
							uiDynamicWindowButton.disableButtonEvent(); // ボタン状態解除
						}
					}
				}

			}

			if( uiDynamicWindowButton != null )
			{

				// 既存のスタイルを消す
				UIComponent delPanel = uiDynamicWindowButton.getChildByName("statusPanel");

				if(delPanel != null)
				{
					delPanel.unload();


					if( status == MemberInvitationState.INVITED ) // 招待中(仮)
					{

						// キャンセルボタンのwait
					}
					else if( status == MemberInvitationState.CONFIRMED ) // パーティOK
					{

						// For a confirmed member the label shows the level string, a full-width
						// space and the name, and up to three spirit icons are filled from the
						// member's equipped spirits 0 to 2.
						UILabel name = (UILabel)panel.getChildByName("userName");

						String text = "white";
						
						String menberTxt = UITextFormatUtil.getLevelString(partyMember.getLevel()) +
								"　" + partyMember.getUserName();
						
						if( status == MemberInvitationState.INVITED ) // 招待中はグレー
						{
							text = "gray";
						}
						
						name.textColor = text;
						name.setText( menberTxt );

						for ( int i = 0; i < 3; i++ ) { // スピリットアイコン

							UIImage spiritSlot = (UIImage)panel.getChildByName("spiritSlot" + i);

							if( ( spiritSlot != null ) &&
									( partyMember.getEquippedSpirit( i ) != null ) )
							{
								(( UIImage )spiritSlot.getChildByName( "spiritBkg" )).setDontParseImageDef( true );
								(( UIImage )spiritSlot.getChildByName( "spiritBkg" )).setImageTexture( partyMember.getEquippedSpirit( i ).getIcon() );
								(( UILevelLabel )spiritSlot.getChildByName( "levelText" )).setLevel( partyMember.getEquippedSpirit( i ).getLevel() );
							}

						}



						if( status == MemberInvitationState.CONFIRMED )
						{
							UILabel invitationStatus = (UILabel)panel.getChildByName("statusText");
							invitationStatus.setText("承諾済み");
							UIComponent thinkingIcon = panel.getChildByName("thinkingIcon"); // 思考アイコン
							thinkingIcon.setVisible(false); // 思考アイコンのOFF
						}
						else
						{
							UIComponent thinkingIcon = panel.getChildByName("thinkingIcon"); // 思考アイコン
							thinkingIcon.setVisible(true); // 思考アイコンのON
						}

					}
					else if( status == MemberInvitationState.DUMMY_PLAYER ) // dummy
					{
						// A bot passed through setMember gets only its level and name; setBot
						// builds its own fuller layout.
						UILabel name = (UILabel)panel.getChildByName( "userName" );
						if( name != null ) // ERROR防止
						{
							String menberTxt = UITextFormatUtil.getLevelString(partyMember.getLevel()) +
									"　" + partyMember.getUserName();
							name.setText( menberTxt );
						}
					}

					// 自分以外があるか
					if( status != MemberInvitationState.NONE )
					{
						// A NONE slot is left unloaded and empty. Otherwise the size is unlocked,
						// the contents loaded, the parent repositioned and the size locked again,
						// so the new panel is measured before its size is frozen.
						delPanel.addSubUI( panel );
						delPanel.unlockSize();
						delPanel.load();
						delPanel.getParent().recalculatePosition();
						delPanel.lockSize();
					}

				}
			}
		}

		// Refreshed last, so the caption reflects the slot just changed.
		updateGoButton();
	}



	// BOT
	public void setBot(final int ordinal, final MemberBaseData partyMember ) {

		// Bots use the command template with every button hidden, and the slot is marked
		// DUMMY_PLAYER before anything else.
		final String templateGtoName = "UIPlayerInvitationCommandTemplate.gto"; 

		slotStatus[ordinal] = MemberInvitationState.DUMMY_PLAYER;

		// テンプレートList
		UIPanel uiPanel;

		if (invitationCommandTemplate == null) {
			invitationCommandTemplate = (UIPanel) OnTheSpotLoadUIManager.get().loadComponent( templateGtoName );
			invitationCommandTemplate.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );
		}

		uiPanel = invitationCommandTemplate;

		// 設置UIのテンプレの実体
		UIPanel panel = new UIPanel( uiPanel );

		{

			PartyMember pm = null;

			if( room != null )
			{

				pm = new PartyMember(); // ダミーとしてPartyMemberにBOT登録

				if( pm != null )
				{
					pm.setCharaId( partyMember.getCharacterId() );
					pm.setUserName( partyMember.getUserName() );
					pm.setLevel( partyMember.getLevel() );
					// gotoNext looks for JOIN_STATUS.DUMMY_PLAYER when it reports bots with
					// DummyPlayerSetAPCommand; isDummyUser is what the icon loop below checks.
					pm.setJoinStatus( JOIN_STATUS.DUMMY_PLAYER ); // 招待じゃなくて待ち
					pm.setDummyUser( true );

					// BOTの場合、現在使われているスピリットが1つとその他5種類(6つ)がmaxになる
					if( partyMember.getCurrentSpiritMasterId() != 0 )
					{
						pm.setEquippedSpirit( 0,
								new PartyMemberSpirit( partyMember.getCurrentSpiritMasterId(), 0, 0, partyMember.getCurrentSpiritLevel(), 0, 0, 0, 0 ) );

					}

					// The six equipped entries follow, and each non-zero master id fills its
					// index, so a non-zero entry 0 replaces the current spirit stored at index 0
					// above.
					for( int i = 0; i < 6; i++ )
					{
						long masterId = partyMember.getEquipSpiritMasterId()[ i ]; // 0以外はあるだけ
						int level = partyMember.getEquipSpiritLevel()[ i ];

						if( masterId != 0 )
						{
							pm.setEquippedSpirit( i,
									new PartyMemberSpirit( masterId, 50, 60, level, 0, 0, 0, 0 ) );
						}
					}

					// Guild members carry their guild id and friends carry the friend flag; random
					// invitees get the local guild id or the friend flag from their own flags.
					// These decide in the icon loop below whether spirits are darkened.
					if(  partyMember instanceof GuildMember )
					{
						pm.setGuildId( ( (GuildMember) partyMember ).getGuildId() );
					}
					else if( partyMember instanceof FriendData )
					{
						// フレンドだったよ
						pm.setFriendFlg( true );
					}

					// ランダム招待者
					if( partyMember instanceof RandomInvitationUserData )
					{
						if( ( (RandomInvitationUserData) partyMember ).isSameGuildFlag() == true )
						{
							pm.setGuildId(GuildManager.get().getGuildId());
						}

						if( ( (RandomInvitationUserData) partyMember ).isFriendFlag() == true )
						{
							pm.setFriendFlg( true );
						}
					}


					if( LogUtil.isEnable() )
					{
						LogUtil.logi( "PartyMakeUI", "setBot(" + ordinal + ") charaId=" + pm.getCharaId()
								+ ", name=" + pm.getUserName() + ", level=" + pm.getLevel() );
					}

					// The slot and the room are updated only when room is not null; otherwise only
					// the layout is built.
					slotMember[ordinal] = pm;

					room.addPlayer( pm );					
				}


				// Slot 0 feeds bot1 and slot 1 feeds bot2 in BotManager, and updateOdTime reads
				// both back.
				if( ordinal == 0 ) 
				{
					BotManager.get().setBot1( partyMember.getCharacterId() );
					BotManager.get().setBotMember1( partyMember );
				}
				else if( ordinal == 1 )
				{
					BotManager.get().setBot2( partyMember.getCharacterId() );
					BotManager.get().setBotMember2( partyMember );
				}

				// The room's status is keyed by chara id; a leader then refreshes the recruitment
				// entry.
				room.setStatus( pm.getCharaId(), JOIN_STATUS.DUMMY_PLAYER );

				if( room.isLeader() == true )
				{
					MultiplayerQuestManager.get().updateRecruitWanted();
				}

			}

			UILabelButtonEx invitationButton = (UILabelButtonEx)panel.getChildByName("invitationButton");
			UILabelButtonEx memberWaitButton = (UILabelButtonEx)panel.getChildByName("memberWaitButton");
			UILabelButtonEx memberSelectButton = (UILabelButtonEx)panel.getChildByName("memberSelectButton");
			UILabelButtonEx memberNoneButton = (UILabelButtonEx)panel.getChildByName("memberNoneButton");
			// The buttons are hidden only when all four are present.
			if( invitationButton != null && memberWaitButton != null && memberSelectButton != null && memberNoneButton != null )
			{
				invitationButton.setVisible(false);
				memberWaitButton.setVisible(false);
				memberSelectButton.setVisible(false);
				memberNoneButton.setVisible(false);
			}

			UILabelButtonEx botSeletctButton = (UILabelButtonEx)panel.getChildByName("botSeletctButton");
			if( botSeletctButton != null )
			{
				botSeletctButton.setVisible(false);
			}

			{
				final UIDynamicWindowButton uiDynamicWindowButton = (UIDynamicWindowButton) getChildByName("userWindow" + ordinal);

				if( uiDynamicWindowButton != null )
				{
					// アクションセット
					uiDynamicWindowButton.enableButtonEvent(); // ボタン化
					// The window becomes a button whose action carries the bot's chara id, so a
					// tap opens its details in onActionPerformed; id 12345 gives
					// "show_user_action12345".
					uiDynamicWindowButton.action = SHOW_USER_ACTION+partyMember.getCharacterId();
					
					
					UIComponent delPanel = uiDynamicWindowButton.getChildByName("statusPanel");

					if(delPanel != null)
					{
						// Unlike setMember, the size is unlocked before unloading, and the new
						// panel is added in every case before the size is locked again.
						delPanel.unlockSize();
						delPanel.unload();

						{
							UILabel reCruitText = (UILabel)panel.getChildByName("cheerHunter"); // 応援ハンターの文字
							if( reCruitText != null )
							{
								reCruitText.setVisible(true);
							}

							UILabel name = (UILabel)panel.getChildByName("userName");
							if( name != null )
							{
								String menberTxt = UITextFormatUtil.getLevelString(partyMember.getLevel()) +
										"　" + partyMember.getUserName();

								name.textColor = "white";
								// The bot layout moves the name down by 46 and the spirit slots
								// down by 17, shows the cheer-hunter label and hides "inviteText".
								name.setOffsetY(46);
								name.setText( menberTxt );
							}

							UILabel statusLabel = (UILabel)panel.getChildByName("inviteText");
							if( statusLabel != null )
							{
								statusLabel.setVisible(false);
							}

							if(pm != null)
							{
								// False until the first icon is drawn, so the first spirit keeps
								// normal colours and only later ones can be darkened.
								boolean setSpiritIcon = false;
								
								for( int i = 0; i < 3; i++ )
								{
									UIImage spiritSlot = (UIImage)panel.getChildByName("spiritSlot" + i);

									if( spiritSlot != null )
									{
										spiritSlot.setOffsetY(17);

										// スピリットアイコン
										if(pm.getEquippedSpirit( i ) != null) 
										{
											(( UIImage )spiritSlot.getChildByName( "spiritBkg" )).setDontParseImageDef( true );
											(( UIImage )spiritSlot.getChildByName( "spiritBkg" )).setImageTexture(  pm.getEquippedSpirit( i ).getIcon() );
											
											// Same guild needs matching ids and a non-zero id, so
											// two players with no guild do not count as guild
											// mates.
											boolean myGuild = ( pm.getGuildId() == GuildManager.get().getGuildId() && pm.getGuildId() != 0 );
											
											// Example: a bot with spirits at indices 0, 1 and 2
											// that is neither a friend nor a guild mate shows
											// index 0 normally and indices 1 and 2 darkened; a
											// friend or guild mate shows all three normally.
											if( ( pm.isDummyUser() == true) && ( pm.isFriend() == false ) && (myGuild == false) && (setSpiritIcon == true) )
											{
												spiritSlot.setUseShader( blackShaderName );
												spiritSlot.setMyUniforms( blackUniform );
												
												(( UIImage )spiritSlot.getChildByName( "spiritBkg" )).setUseShader( blackShaderName );
												(( UIImage )spiritSlot.getChildByName( "spiritBkg" )).setMyUniforms( blackUniform );
											}
											
											(( UILevelLabel )spiritSlot.getChildByName( "levelText" )).setLevel( pm.getEquippedSpirit( i ).getLevel() );
											
											setSpiritIcon = true; 
										}
										
									}
								}
							}



							delPanel.addSubUI( panel );
							delPanel.load();
							delPanel.getParent().recalculatePosition();
							delPanel.lockSize();
						}
					}
				}

			}
		}


		// The OD time is recomputed because this bot's rental coefficient feeds the total; the go
		// button is refreshed after it.
		updateOdTime();
		updateGoButton();


	}






	// 2名 or 3名 設定
	private void updateMemberNum(int memberNum)
	{


		if( room != null )
		{
			// The room's member limit is set before the slots are rebuilt, so later reads of
			// getMaxMembers match the slot layout.
			room.setMaxMembers( memberNum );
		}


		if( LogUtil.isEnable() )
		{
			LogUtil.logi( "", "PartyMakeUI updateMemberNum() num = " + memberNum);
		}


		// Counts include the leader: 1 closes both slots, 2 opens slot 0 only, and 3 opens both;
		// any other value changes the room limit but leaves the slot arrays as they were.
		if(memberNum == 1)
		{
			slotNumInfo[0] = 0;
			slotNumInfo[1] = 0;

			slotType[0] = SlotType.NONE;
			slotType[1] = SlotType.NONE;

			setMember( 0, null, MemberInvitationState.NONE );
			setMember( 1, null, MemberInvitationState.NONE );
		}
		else if(memberNum == 2)
		{
			slotNumInfo[0] = 1;
			slotNumInfo[1] = 0;

			slotType[0] = SlotType.SELECT;
			slotType[1] = SlotType.NONE;

			// EMPTY用に登録
			setMember( 0, null, MemberInvitationState.EMPTY );
			setMember( 1, null, MemberInvitationState.NONE );
		}
		else     if(memberNum == 3)
		{
			slotNumInfo[0] = 1;
			slotNumInfo[1] = 1;

			slotType[0] = SlotType.SELECT;
			slotType[1] = SlotType.SELECT;

			// EMPTY用に登録
			setMember( 0, null, MemberInvitationState.EMPTY );
			setMember( 1, null, MemberInvitationState.EMPTY );
		}

		// Open slots get the SELECT command, which rewrites slotNumInfo and slotType again and
		// refreshes the go button.
		if( slotStatus[0] != MemberInvitationState.NONE )
			setPartyCommandStatus( 0, MEMBER_SELECT_CODE );

		if( slotStatus[1] != MemberInvitationState.NONE )
			setPartyCommandStatus( 1, MEMBER_SELECT_CODE );
	}



	// ***** ここからPartyMakeUI ***** //

	public void init(final Quest quest, final long worldInfoId, final boolean isMultiQuest) {

		// Clears bots from any earlier setup, so updateOdTime starts with no rental coefficients.
		BotManager.get().reset();

		// A fresh room per call drops the members of an earlier session; set adds the leader to it
		// later.
		room = new QuestRoomInfo();
		room.setQuest( quest );

		room.setWorldInfoId( worldInfoId );

		this.isMultiQuest = isMultiQuest;
		
		// Both slots start as NONE; updateMemberNum, called from set, assigns their real states.
		slotStatus[0] = MemberInvitationState.NONE;
		slotStatus[1] = MemberInvitationState.NONE;

		PartyInvitationUI ui = (PartyInvitationUI)OnTheSpotLoadUIManager.get().getUI( "partyInvitationUI" );

		if( ui != null )
		{
			// The online list goes to PartyAutoInvite before the per-slot workers are created; if
			// the invitation UI is not loaded, this step is skipped.
			PartyAutoInvite.setAndSortOnlineCharaData( ui.getOnlineCharaList() );
		}

		autoInvite[0] = new PartyAutoInvite(0);
		autoInvite[1] = new PartyAutoInvite(1);
		
		// Resets the leader toast state, so showLeaderToast can fire again for this room.
		QuestManager.get().resetLeaderToastInfo();
		createdTime = System.currentTimeMillis();

		room.setCreatedTime( createdTime );

		// The quest's overdose offset is set before updateOdTime, so the first OD time shown
		// includes it.
		OverdoseManager.get().setQuestCoefficient( quest.getOverdose_offset() );

		UILabelButtonEx wRoomBtn = (UILabelButtonEx)getChildByName( "gotoWaitingRoomButton" );

		if( wRoomBtn != null )
		{
			wRoomBtn.setFlashEnable( false );;
		}

		// At this point BotManager was just reset, so the first OD time uses the quest coefficient
		// with no bot coefficients.
		updateOdTime();
		set( quest );
	}




	/**
	 * Linear search over the room's players that returns the first match or null; it also returns
	 * null when room is null, and logs that case.
	 */
	public PartyMember getMemberByCharaId(final long charaId) {
		PartyMember ret = null;

		if( room != null )
		{
			List<PartyMember> players = room.getPlayers();

			for (PartyMember player : players) {
				if (player.getCharaId() == charaId) {
					ret = player;
					break;
				}
			}
		}
		else
		{
			if( LogUtil.isEnable() )
				LogUtil.loge( "PartyMakeUI" , "[Error]PartyMakeUI.getMember(" +charaId+ ") room == null. ?????" );
		}

		return ret;
	}



	// ---------- 2名 or 3名 共通 ----------


	public int getMemberOrdinal(final PartyMember partyMember) {

		for( int i = 0; i < 2; i++ )
		{
			// A slot matches by its member's id or, while it has no member, by the id its auto
			// invite is currently targeting; the first match wins, and -1 means none.
			if( (slotMember[ i ] != null && slotMember[ i ].getCharaId() == partyMember.getCharaId())
					|| (slotMember[ i ] == null && autoInvite[ i ].getCharaId() == partyMember.getCharaId()))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Looks only at slotMember, so a NONE slot with no member also counts as empty; getEmptySlot
	 * looks for status EMPTY instead.
	 */
	public int getEmptySlotOrdinal() {

		for ( int i = 0; i < 2; i++ )
		{
			if (slotMember[i] == null)
			{
				return i;
			}
		}

		return -1;
	}
	
	/**
	 * An INVITED slot with no member is one whose auto invite is still pending.
	 */
	public int getAutoInviteSlotOrdinal() {

		for ( int i = 0; i < 2; i++ )
		{
			if (slotMember[i] == null && slotStatus[i] == MemberInvitationState.INVITED )
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Same test as above, narrowed to the slot whose auto invite targets charaId.
	 */
	public int getAutoInviteSlotOrdinal(long charaId) {

		for ( int i = 0; i < 2; i++ )
		{
			if (slotMember[i] == null && slotStatus[i] == MemberInvitationState.INVITED 
					&& autoInvite[i].getCharaId() == charaId )
			{
				return i;
			}
		}

		return -1;
	}

	// 見つからない場合は0を返す
	public int getMemberOrdinalByCharacterId(long characterId) {

		// Only filled slots are compared.
		for ( int i = 0; i < 2; i++ )
		{
			if (slotMember[i] != null && slotMember[i].getCharaId() == characterId )
			{
				return i;
			}
		}

		return 0;
	}

	/**
	 * Derives the go button's caption, flashing and action. A solo party uses index 0; otherwise
	 * JOIN and DUMMY_PLAYER entries at room positions 0 and 1 are counted and compared with the
	 * recruit size minus the leader.
	 */
	private void updateGoButton()
	{
		UILabelButtonEx wRoomBtn = (UILabelButtonEx)getChildByName( "gotoWaitingRoomButton" );

		// Read through textTbl as index*2, plus one for guild quests: 0 gives 出撃 or ｱﾘｰﾅ, 1 gives
		// 待機室, 2 gives 出撃 or ｱﾘｰﾅ, and 3 gives 呼ぶ.
		int index = 0; // 0=>出撃 1=>ｱﾘｰﾅ 2=>待機室 3=>呼ぶ
		String textColor = "white";
		int joinNum = 0;
		int memberNum = 0;
		int dummyNum = 0;
		boolean enableGotoButton = true;

		// index*2 が通常、index*2+1 がギルドクエスト
		final String[] textTbl = {
				"出撃", "ｱﾘｰﾅ", "待機室", "待機室",
				"出撃", "ｱﾘｰﾅ", "呼ぶ", "呼ぶ",
		};

		// If the button is absent, nothing is changed, the action included.
		if( wRoomBtn != null )
		{
			wRoomBtn.setFlashEnable( false );;

			// Example: slotNumInfo {0,0} gives 1, a solo party, so the button flashes and index
			// stays 0.
			if( getCurrentRecruitNum() == 1 ) // ソロ
			{
				index = 0;
				wRoomBtn.setFlashEnable( true );
			}
			else
			{
				for( int i = 0; i < 2; i++ )
				{
					if(room.getStatus( i ) == JOIN_STATUS.JOIN )
					{
						joinNum++;
						memberNum++;
					}
					else if( room.getStatus( i ) == JOIN_STATUS.DUMMY_PLAYER )
					{
						dummyNum++;
						memberNum++;
					}
				}


				// Index 2 when everyone else has joined (guild quests excepted) or when bots fill
				// all the open slots; e.g. a party of 3 with two JOIN entries gives joinNum 2 == 3
				// - 1.
				if( ( joinNum == getCurrentRecruitNum() - 1 ) && ( room.getQuest().isGuildQuest() == false ) )
				{
					index = 2;
				}
				else if(dummyNum == getCurrentRecruitNum() - 1)  // Botしかいない
				{
					index = 2;
				}
				else
				{
					// Otherwise 1, raised to 2 under new matching, or to 3 under old matching when
					// a SELECT slot has no member yet.
					index = 1;
					
					if( SystemProperties.get().getEnableNewMultiQuestMatching() == 1 )
					{
						index = 2;
					}
					else
					{
						for( int i = 0; i < 2; i++ )
						{
							if( slotType[i] == SlotType.SELECT )
							{
								if( slotMember[i] == null || (slotMember[i].getCharaId()==0 ))
								{
									index = 3;
								}
							}
						}
					}
				}
				// Under new matching index 2 flashes; otherwise the button flashes when joined
				// members plus bots fill the open slots, e.g. one JOIN and one bot in a party of 3
				// gives 2 == 2.
				if( SystemProperties.get().getEnableNewMultiQuestMatching() == 1 && ( index == 2 ) )
				{
					wRoomBtn.setFlashEnable( true );;
				}
				else
				{
					wRoomBtn.setFlashEnable( memberNum == getCurrentRecruitNum() - 1);
				}

			}

				int addValue = 0;
				
				if( room != null && room.getQuest() != null && room.getQuest().isGuildQuest())
				{
					addValue = 1; // シフトする
				}
				
				// Example: index 2 on a guild quest reads textTbl[5]; index 3 reads textTbl[6] or
				// textTbl[7], which hold the same text.
				String text = textTbl[ (index*2) + addValue ];
				
				// The 呼ぶ entry shows an icon at 0.59 scale in place of a caption.
				if( text.equals( textTbl[ 6 ] ) == true )
				{
					wRoomBtn.iconImageDef = "InterfaceBase.IMG_ID_TEXT_SELECT01";
					wRoomBtn.setIconScaleX( 0.59f );
					wRoomBtn.setIconScaleY( 0.59f );
					
					wRoomBtn.setCaption( "" );
				}
				else
				{
					wRoomBtn.iconImageDef = "";
					
					// Captions longer than two characters shrink from 24 to 21, e.g. the
					// three-character 待機室.
					if(text.length() > 2)
					{
						wRoomBtn.captionTextSize = 21;
					}
					else
					{
						wRoomBtn.captionTextSize = 24;						
					}
					
					wRoomBtn.setCaption( text );
				}
				// The XML properties are applied again, so the changed icon and caption take
				// effect.
				wRoomBtn.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );

			// The action is rewritten only when the index or colour differs from the cached
			// values, or for a solo party.
			if( ( currentGoIndex != index ) || !currentGoColor.equals( textColor ) || ( getCurrentRecruitNum() == 1 ) )
			{
				currentGoIndex = index;
				currentGoColor = textColor;

				if( wRoomBtn != null )
				{
					wRoomBtn.captionTextColor = textColor;

					if(enableGotoButton)
					{
						// Index 1 or any guild quest goes to the waiting room, index 3 opens
						// recruiting, and 0 or 2 go straight to the dungeon.
						if(index == 1 || room.getQuest().isGuildQuest())
						{
							wRoomBtn.action = GOTO_WAITINGROOM_ACTION; //"gotoWaitingRoom";
						}
						else
						{
							if( index == 3 ) // 呼ぶ
							{
								wRoomBtn.action = RECRUIT_ACTION;
							}
							else // 出撃 
							{
								wRoomBtn.action = GOTO_DUNGEON_ACTION;
							}
						}
					}
					else
					{
						wRoomBtn.action = "";
					}
				}

			}
		}


	}


	public void setBackScene(final String scene) {
		backScene = scene;
	}






	public long getCreatedTime() {
		return createdTime;
	}




	@Override
	public void reconnectUpdate() {

		// Reconnecting only reruns updateWithCurrentEntities, which is empty here.
		updateWithCurrentEntities();

	}





	public void updateAndComeIn() {

		// Taps stay blocked until the come-in Runnable runs, so nothing fires in the middle of the
		// animation.
		touchActionEnable = false;

		// Unlocking and then locking re-measures the layout before the screen is shown.
		unlockSize();
		lockSize();

		final PartyMakeUI ui1 = this;

		comeInAndRun(new Runnable() {

			@Override
			public void run() {
				touchActionEnable = true;

				// A running tutorial gets this screen as its start marker once the screen is in
				// place.
				if (QuestTutorialManager.get().isRunningTutorial()) {
					QuestTutorialManager.get().setStartMarker(ui1);
				}

			}});

	}





	/**
	 * The random user list is fetched on a new thread. The slot fill and updateAndComeIn are then
	 * posted back to the update task, so setBot and setMember run there.
	 */
	public void setRandomBotAsyncAndUpdateAndComeIn() {

		// The worker only gathers data, which may block while the member list loads; the UI
		// changes are posted to the update task.
		new Thread(new Runnable() {

			@Override
			public void run() {

				final List<RandomInvitationUserData> randomUserList = getRandomUserData();

				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {

					@Override
					public void run() {
						// Fills maxMembers - 1 slots in order; a limit of 3 with one random user
						// puts a bot in slot 0 and makes slot 1 NONE, outside the party size.
						for (int i = 0, len = room.getMaxMembers() - 1; i < len; i++) {
							// The list is locked for each slot while it is read.
							synchronized (randomUserList) {

								if (randomUserList.size() > i) {
									final RandomInvitationUserData data = randomUserList.get(i);
									setBotSlot(i, data);
								} else {
									slotNumInfo[i] = 0;
									slotType[i] = SlotType.NONE;

									setMember(i, null, MemberInvitationState.NONE);
								}

							}
						}

						// The screen is shown only after every slot has been filled or closed.
						updateAndComeIn();
					}});

			}}).start();

	}

	/**
	 * Blocks the calling thread, polling every 100 ms while the member list loads; the progress
	 * dialog is shown at most once and hidden afterwards. Without the invitation UI an empty list
	 * is returned, and the caller then closes every slot.
	 */
	private static List<RandomInvitationUserData> getRandomUserData() {

		List<RandomInvitationUserData> randomUserList = null;

		PartyInvitationUI ui = (PartyInvitationUI) OnTheSpotLoadUIManager.get().getUI("partyInvitationUI");

		if (ui != null) {

			boolean showProgressDlg = false;

			while (MultiplayerQuestManager.get().isLoadingMemberList()) {
				if (showProgressDlg == false) {
					VirtualManager.get().getDialogDisplayer().showProgressDialog("waitGetRandomUserData", "Loading", "Please wait...");
					showProgressDlg = true;
				}

				try {
					Thread.sleep(100);
				} catch (final InterruptedException e) {
				}
			}

			if (showProgressDlg) {
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("waitGetRandomUserData");
			}

			randomUserList = ui.getRandomUserData();

		} else {
			randomUserList = new ArrayList<RandomInvitationUserData>();
		}

		return randomUserList;
	}

	private void setBotSlot(final int slotIndex, final RandomInvitationUserData data) {

		// The rental message is recorded with the bot's id, its name and the room's quest id
		// before the slot is filled.
		final UtsusemiRentalData rentalData =
				new UtsusemiRentalData(data.getCharacterId(), data.getUserName(), "", room.getQuest().getId());
		QuestActivityManager.get().setRentalMessage(rentalData);

		setBot(slotIndex, data);

	}

	/**
	 * Returns the first slot whose status is EMPTY, or -1.
	 */
	public int getEmptySlot() {

		for (int i = 0; i < slotStatus.length; ++i) {
			if (slotStatus[i] == MemberInvitationState.EMPTY)
				return i;
		}

		return -1;
	}


	/**
	 * A null room does nothing. Guild quests show a one-time explanation first; non-guild quests,
	 * and guild quests whose help was already marked shown, go straight to gotoNext.
	 */
	private void showNextCheckDialog( final String nextAction )
	{
		if( room != null )
		{
			if( room.getQuest().isGuildQuest() == true ) // ここからがギルドの場合
			{
				if( OptionsManager.get().getOptions().isDisplayed( "set_party_help") == false ) // 初めてのメンバーセッティング
				{
					TextQuestionDialogUI textQuestionDialogUI = (TextQuestionDialogUI)OnTheSpotLoadUIManager.get().getUI( "textQuestionDialogUI" );

					if ( textQuestionDialogUI != null )
					{
						textQuestionDialogUI.showDialog("今回選んだメンバーは「セットパーティー」として登録されます。"
								+ "$次回対戦を求められた場合、防御側のパーティとして一緒に$戦うメンバーになります。",
								"以降確認なし", "次へ",
								new TextQuestionDialogResult(){

									@Override
									public void onLeftSelected() {
										// The left choice saves the shown flag before moving on,
										// so the dialog is skipped next time; both choices
										// continue with the same action.
										OptionsManager.get().getOptions().setDisplayed( "set_party_help", true ); // 登録
										OptionsManager.get().save();
										gotoNext( nextAction ); // 次へをタップしたことにする
									}

									@Override
									public void onRightSelected() {
										gotoNext( nextAction );
									}
								});
					}
				}
				else
				{
					gotoNext( nextAction );
				}
			}
			else
			{
				gotoNext( nextAction );
			}
		}

	}



	/**
	 * Leaves for the waiting room or the dungeon. The recruit size is captured and input disabled
	 * up front, and the remaining steps run inside onWipeIn.
	 */
	private void gotoNext( final String nextAction )
	{

		// Captured once and used inside the wipe callback as the room's member limit, e.g.
		// slotNumInfo {1,1} gives 3.
		final int recruitNum = getCurrentRecruitNum();
		
		if( LogUtil.isEnable() )
		{
			LogUtil.logw( "PartyMakeUI", "PartyMakeUI gotoNext() = " + recruitNum );
		}

		// Input stays disabled, since this screen leaves at the end of the wipe.
		touchActionEnable = false;

		if( nextAction.equals( GOTO_WAITINGROOM_ACTION ) )
		{

			// ログアウト時の位置情報、街で出撃したとき保存
			LogOutPositionDataManager.get().saveLobbyLogOutData();

			WipeManager.get().start(new WipeInListener() {

				@Override
				public void onWipeIn() {

					unloadUIsBeforeQuest(); // クエストの前にいくつか消す
					checkInvitationData(); // クエストに行ってはいけないという拒否

					// the room goes out under the code set now, in place of the one it was kept under
					MultiplayerQuestManager.get().deleteRecruitWanted( room.getQuest().getId() );
					room.setPassword( OptionsManager.get().getOptions().getRoomPassword() );
					// Marked RECRUITING before being registered again, so updateRecruitWanted
					// below publishes the room with the new password and member limit.
					room.setRoomStatus( RoomState.RECRUITING );

					MultiplayerQuestManager.get().setCurrentQuest( room );

					QuestRoomInfo currentQuest = MultiplayerQuestManager.get().getCurrentQuest();

					if(currentQuest != null)
					{
						currentQuest.setMaxMembers(recruitNum);
						// Coordinates are attached only on non-iOS builds once a location is set,
						// which is the case onActionPerformed waited for.
						if( BuildManager.get().isIos() == false && PlatformFactory.get().getLocationManager().isSetLocation() == true )
						{
							currentQuest.setLongitude(PlatformFactory.get().getLocationManager().getLongitude());
							currentQuest.setLatitude(PlatformFactory.get().getLocationManager().getLatitude());
						}
					}
					MultiplayerQuestManager.get().updateRecruitWanted();

				    ((WorldOne)WorldManager.get().getCurrentWorld()).exitScriptMode();

					// The next world id is taken from the room, where init stored it.
					LoginManager.get().setNextWorldInfoId( currentQuest.getWorldInfoId() );
					MultiplayerQuestManager.get().goToWaitRoom( true );

					// This screen is dismissed once the move to the waiting room has started.
					getOutBeforeICanEvenNotice();

					if (QuestTutorialManager.get().isRunningTutorial()) {
						QuestTutorialManager.get().endTutorial();
					}

				}}, null, true);

		}
		else if( nextAction.equals( GOTO_DUNGEON_ACTION ) )
		{

			// ログアウト時の位置情報、街で出撃したとき保存
			LogOutPositionDataManager.get().saveLobbyLogOutData();

			WipeManager.get().start(new WipeInListener() {

				@Override
				public void onWipeIn() {

					// ここでダミーユーザーのサーバ送信「フラグたて」
					// マルチじゃないときだけ送信する
					if( isMultiQuest == false )
					{
						// Single-player only: each DUMMY_PLAYER member is reported to the server
						// with a blocking DummyPlayerSetAPCommand before the dungeon starts, and
						// nothing is done with an OK response.
						if( room != null )
						{
							final int NUM = room.getMemberNum();

							for( int partyNum = 0; partyNum < NUM; partyNum++ )
							{
								PartyMember member = room.getMember( partyNum );

								// 状態以外のパラメータは確認しない
								if( member != null )
								{
									if( member.getJoinStatus() == JOIN_STATUS.DUMMY_PLAYER )
									{
										DummyPlayerSetAPCommand dpsac = new DummyPlayerSetAPCommand( member.getCharaId() );

										if( dpsac != null )
										{
											MMO1Manager.get().sendCommandAndBlockUntilAnswer(dpsac);
											if (dpsac.getResponseType() == WaitingAPCommand.ResponseType.OK)
											{
												// サーバからの戻り値で何もない
											}
										}
									}
								}
							}
						}
					}

					unloadUIsBeforeQuest(); // クエストの前にいくつか消す
					checkInvitationData(); // クエストに行ってはいけないという拒否


				    ((WorldOne)WorldManager.get().getCurrentWorld()).exitScriptMode();

					// The room is marked FIGHTING rather than RECRUITING, and no recruitment
					// update is sent on this path.
					room.setRoomStatus( RoomState.FIGHTING );

					MultiplayerQuestManager.get().setCurrentQuest( room );

					QuestRoomInfo currentQuest = MultiplayerQuestManager.get().getCurrentQuest();

					if( currentQuest != null )
					{
						currentQuest.setMaxMembers( recruitNum );
					}

					// For a multi quest the start map id is passed on before gotoDungeon.
					MultiQuest multiQuest = MultiQuestFacade.get().findById( room.getQuest().getId() );

					if( multiQuest != null )
					{
						MultiplayerQuestManager.get().setUmqStartMapId( multiQuest.getMap_id() );
					}

					// The transition itself is left to the quest-start UI.
					final QuestLetsGoUI questletsgo = (QuestLetsGoUI) OnTheSpotLoadUIManager.get().getUI( "questletsgoUI" );
					questletsgo.gotoDungeon();

					getOutBeforeICanEvenNotice();
					if (QuestTutorialManager.get().isRunningTutorial()) {
						QuestTutorialManager.get().endTutorial();
					}

				}}, null, true);

		}

	}


	// BOTとしてのOD時間
	private void updateOdTime()
	{

		// Each bot's rental coefficient (0 for an empty bot slot) is summed and stored, then
		// getTotalODTime is shown with a seconds suffix; e.g. coefficients 5 and 0 store 5.
		UIComponent uiPanel = getChildByName("questInfoWindow");
		UIPanel battleTimePanel =(UIPanel)uiPanel.getChildByName( "battleTimePanel" );


		if(battleTimePanel != null)
		{
			UILabel value = (UILabel)battleTimePanel.getChildByName( "valueLabel");

			if(value != null)
			{
				int coefficient1 = 0;
				int coefficient2 = 0;
				
				MemberBaseData partyMember1 = BotManager.get().getBotMember1();
				MemberBaseData partyMember2 = BotManager.get().getBotMember2();

				if( partyMember1 != null )
				{
					coefficient1 = OverdoseManager.get().getUtsusemiRentalCoefficient( partyMember1 );
				}
				
				if(partyMember2 != null)
				{
					coefficient2 = OverdoseManager.get().getUtsusemiRentalCoefficient( partyMember2 );
				}

				OverdoseManager.get().setUtsusemiCoefficient( coefficient1 + coefficient2 );

				value.setText( OverdoseManager.get().getTotalODTime() + "秒" );

				if( LogUtil.isEnable() )
				{
					LogUtil.logw( "PartyMakeUI", "PartyMakeUI updateODTime = " + OverdoseManager.get().getTotalODTime() + ", coefficient = " + OverdoseManager.get().getSubParamSecond());
				}


			}

		}
	}

	/**
	 * Applies a command code to one slot: 2 (NONE) removes it from the party size, while 1
	 * (SELECT) and 0 (WAIT) count it. It also sets slotType, toggles the slot's name, spirit and
	 * invite-text visibility, and refreshes the go button. Nothing changes unless the slot's
	 * "panel" exists and holds the buttons its quest type uses.
	 */
	private void setPartyCommandStatus( int target_ordinal, int status ) {

		UIDynamicWindowButton uiDynamicWindowButton = (UIDynamicWindowButton) getChildByName("userWindow" + target_ordinal);

		{

			if(uiDynamicWindowButton != null)
			{
				UIPanel statusPanel = (UIPanel)uiDynamicWindowButton.getChildByName( "statusPanel" );

				if(statusPanel != null)
				{
					UIPanel panel = (UIPanel)statusPanel.getChildByName( "panel" );

					if(panel != null)
					{
						if( isMultiQuest == false ) // マルチじゃない
						{
							UILabelButtonEx botSeletctButton = (UILabelButtonEx)panel.getChildByName("botSeletctButton");
							if( botSeletctButton != null )
							{
								// NONE gives 0 and the other codes give 1, so NONE on slot 1 of a
								// three-member quest leaves a party of 2.
								slotNumInfo[target_ordinal] = status != MEMBER_NONE_CODE ? 1 : 0;

								setPartySlotInfoVisible( target_ordinal, status != MEMBER_NONE_CODE );
								setInviteText( target_ordinal, false );

								if( status == MEMBER_NONE_CODE ) // NONE
								{
									slotType[target_ordinal] = SlotType.NONE;
								}
								else if (status == MEMBER_SELECT_CODE) // SELECT
								{
									slotType[target_ordinal] = SlotType.SELECT;
								}
								else if (status == MEMBER_WAIT_CODE) // WAIT
								{
									slotType[target_ordinal] = SlotType.WAIT;
								}


								// Once the slot is NONE, the bot button shows as selected and
								// inactive; for other codes it is unselected and active.
								botSeletctButton.setSelected( status==MEMBER_NONE_CODE );
								botSeletctButton.setActive( status==MEMBER_NONE_CODE?false:true );


								updateGoButton();
							}


							// マルチ以外のときは使わない
							UILabelButtonEx memberWaitButton = (UILabelButtonEx)panel.getChildByName("memberWaitButton");
							UILabelButtonEx memberSelectButton = (UILabelButtonEx)panel.getChildByName("memberSelectButton");
							UILabelButtonEx memberNoneButton = (UILabelButtonEx)panel.getChildByName("memberNoneButton");

							if( memberWaitButton != null && memberSelectButton != null && memberNoneButton != null )
							{
								memberWaitButton.setVisible(false);
								memberSelectButton.setVisible(false);
								memberNoneButton.setVisible(false);


							}
						}
						else
						{
							UILabelButtonEx memberWaitButton = (UILabelButtonEx)panel.getChildByName("memberWaitButton");
							UILabelButtonEx memberSelectButton = (UILabelButtonEx)panel.getChildByName("memberSelectButton");
							UILabelButtonEx memberNoneButton = (UILabelButtonEx)panel.getChildByName("memberNoneButton");

							if( memberWaitButton != null && memberSelectButton != null && memberNoneButton != null )
							{
								slotNumInfo[target_ordinal] = status != MEMBER_NONE_CODE ? 1 : 0;
								
								// With new matching, SELECT hides the name and spirits and shows
								// "inviteText" instead; otherwise the details show for any code
								// but NONE.
								if( SystemProperties.get().getEnableNewMultiQuestMatching() == 1 )
								{
									// ACTION + Selectの場合は一部文字を隠す
									if( status == MEMBER_SELECT_CODE )
									{
										setPartySlotInfoVisible( target_ordinal, false );
										setInviteText( target_ordinal, true );
									}
									else
									{
										setPartySlotInfoVisible( target_ordinal, status != MEMBER_NONE_CODE );
										setInviteText( target_ordinal, false );
									}
								}
								else
								{
									setPartySlotInfoVisible( target_ordinal, status != MEMBER_NONE_CODE );
									setInviteText( target_ordinal, false );
								}


								if( status == MEMBER_NONE_CODE ) // NONE
								{
									slotType[target_ordinal] = SlotType.NONE;
								}
								else if (status == MEMBER_SELECT_CODE) // SELECT
								{
									slotType[target_ordinal] = SlotType.SELECT;
								}
								else if (status == MEMBER_WAIT_CODE) // WAIT
								{
									slotType[target_ordinal] = SlotType.WAIT;
								}

								// New matching shows no button as selected; old matching selects
								// the one that matches the code.
								if( SystemProperties.get().getEnableNewMultiQuestMatching() == 1 )
								{
									memberWaitButton.setSelected( false );
									memberSelectButton.setSelected( false );
									memberNoneButton.setSelected( false );
								}
								else
								{
									memberWaitButton.setSelected( status==MEMBER_WAIT_CODE );
									memberSelectButton.setSelected( status==MEMBER_SELECT_CODE );
									memberNoneButton.setSelected( status==MEMBER_NONE_CODE );
								}


								updateGoButton();
							}


							// Multi layouts hide the bot button here as well.
							UILabelButtonEx botSeletctButton = (UILabelButtonEx)panel.getChildByName("botSeletctButton");
							if( botSeletctButton != null )
							{
								botSeletctButton.setVisible(false);
							}
						}
					}
				}

			}
		}
	
	}

	/**
	 * Shows or hides the name and the three spirit slots together; if any of the four is missing,
	 * nothing changes.
	 */
	private void setPartySlotInfoVisible( int ordinal, boolean visible ) {

		final UIDynamicWindowButton uiDynamicWindowButton = (UIDynamicWindowButton) getChildByName("userWindow" + ordinal);

		if( uiDynamicWindowButton != null )
		{
			UIPanel statusPanel = (UIPanel)uiDynamicWindowButton.getChildByName( "statusPanel" );

			if( statusPanel != null )
			{
				UIPanel panel = (UIPanel)statusPanel.getChildByName( "panel" );

				if( panel != null )
				{
					UILabel name = (UILabel)panel.getChildByName( "userName" );
					UIImage spiritSlot0 = (UIImage)panel.getChildByName( "spiritSlot0" );
					UIImage spiritSlot1 = (UIImage)panel.getChildByName( "spiritSlot1" );
					UIImage spiritSlot2 = (UIImage)panel.getChildByName( "spiritSlot2" );
					
					if(name != null && spiritSlot0 != null && spiritSlot1 != null && spiritSlot2 != null)
					{
						name.setVisible( visible );
						spiritSlot0.setVisible( visible );
						spiritSlot1.setVisible( visible );
						spiritSlot2.setVisible( visible );
					}
				}

			}
		}
	}

	/**
	 * Follows "userWindowN", "statusPanel", "panel" and "inviteText"; a missing step leaves the
	 * label unchanged.
	 */
	private void setInviteText( final int target_ordinal, boolean visible )
	{
		UIDynamicWindowButton uiDynamicWindowButton = (UIDynamicWindowButton) getChildByName("userWindow" + target_ordinal);

		if( uiDynamicWindowButton != null )
		{
			UIPanel statusPanel = (UIPanel)uiDynamicWindowButton.getChildByName( "statusPanel" );

			if(statusPanel != null)
			{
				UIPanel panel = (UIPanel)statusPanel.getChildByName( "panel" );

				if(panel != null)
				{
					UILabel statusLabel = (UILabel)panel.getChildByName("inviteText");

					if( statusLabel != null )
					{
						statusLabel.setVisible( visible );
					}
				}

			}
		}
	}

	/**
	 * The leader plus each counted slot, so the result runs from 1 to 3.
	 */
	private int getCurrentRecruitNum()
	{
		return ( 1 + slotNumInfo[0] + slotNumInfo[1] );
	}

	/**
	 * Moves to the next unfilled SELECT slot after recruitSlot and opens the invitation screen for
	 * it; with none left, it shows this screen. A multi quest under new matching goes straight to
	 * showing this screen.
	 */
	public void comeInAndCheckSelect() {


		int currentIndex = 0;

		// && binds tighter than ||, so this reads (multi quest with old matching) or (not a multi
		// quest).
		if( (isMultiQuest == true ) && ( SystemProperties.get().getEnableNewMultiQuestMatching() != 1 ) || ( isMultiQuest == false ) )
		{
			
			// Example: after slot 0, recruitSlot becomes 1 and slot 1 is checked; starting from 1,
			// it becomes 2 and the loop is skipped.
			recruitSlot++;	
			currentIndex = recruitSlot;
			
			for( int i = currentIndex; i < 2; i++ )
			{
				if( slotType[i] == SlotType.SELECT )
				{
					if( slotMember[i] == null || (slotMember[i].getCharaId()==0 ))
					{
						// The Runnable reads recruitSlot when it runs and opens the invitation
						// screen for that slot.
						getOutAndRun(new Runnable() {
							
							@Override
							public void run() {
								PartyInvitationUI ui = (PartyInvitationUI)OnTheSpotLoadUIManager.get().getUI( "partyInvitationUI" );
								ui.updateAndComeIn( room.getQuest().getId(), recruitSlot, "partyMakeUI", isMultiQuest);
								setPartyCommandStatus(recruitSlot, MEMBER_SELECT_CODE );
							}
						});	
						
						return;
					}
				}
			}		
		}
		
		// Reached when no further slot needs filling.
		unlockSize();
		lockSize();
		comeIn();
	}

	@Override
	public void comeIn() {

		super.comeIn();
		// Input is enabled again each time the screen is shown, including after gotoNext or
		// updateAndComeIn disabled it.
		touchActionEnable = true;
	}




	@Override
	public void onTouchEvent( final BsMotionEventWrap touchEvent ) {

		if ( ( DLBsTouchSynchronizer.isDownEvent( touchEvent.getAction() ) == true ) &&
				(touchActionEnable == true)) { // クエストリクエスト時のタッチ対策

			// A touch-down outside every child cancels the setup: the party is dismantled by the
			// room's creation time (0 without a room), the quest is terminated, the member list
			// and current quest are cleared, and the screen exits.
			if ( UITouchHelper.isTouchInsideOfChildsComponentArea( touchEvent, this ) == false ) {

				QuestRoomInfo room = MultiplayerQuestManager.get().getCurrentQuest();

				if ( room != null ) {
					PartyManager.get().dismantleParty( room.getCreatedTime() );
				}
				else{
					PartyManager.get().dismantleParty( 0 );
				}

				MultiplayerQuestManager.get().terminateQuest();

				Party party = PartyInformation.get().getPartyFromCharaId( User.getLocalUser().getPlayingCharacter().getCharacterId() );

				if ( party != null ) {
					party.clearMemberList();
				}

				MultiplayerQuestManager.get().setCurrentQuest( null );

				// This also ends any location worker from onActionPerformed before it calls
				// showNextCheckDialog.
				waitingLocation = false;
				exit();

			}

		}

	}





	/**
	 * Direct access to a slot's auto invite; ordinal must be 0 or 1, and init must have run.
	 */
	public void stopAutoInvite( final int ordinal ) {
		autoInvite[ordinal].stop();
	}

	public void nextAutoInvite( final int ordinal, final long charaId ) {
		autoInvite[ordinal].nextAutoInvite( charaId );
	}


	/**
	 * Runs every update for multi quests: the local leader of a room for more than one player sees
	 * the toast once a member at room position 0 or 1 has joined and the party list is not empty.
	 */
	private void showLeaderToast() {
		
        if (isMultiQuest) {

			QuestRoomInfo room = MultiplayerQuestManager.get().getCurrentQuest();
			Party partyInformation = PartyInformation.get().getPartyFromCharaId( User.getLocalUser().getPlayingCharacter().getCharacterId() );

			if (room != null && room.isLeader() && room.getMaxMembers() > 1) {

				boolean hasJoinedMember = false;
				for (int index = 0, end = 2; index < end; ++index) {
					PartyMember roomMember = room.getMember(index);
					if (roomMember == null) {
						continue;
					}
					if (roomMember != null && roomMember.getJoinStatus() == JOIN_STATUS.JOIN) {
						hasJoinedMember = true;
						break;
					}
				}

				if (partyInformation != null && partyInformation.getMemberListSize() > 0 && hasJoinedMember) {
					QuestManager.get().showLeaderToast("作戦を開始できます。出撃をタップしてください。");
				}

			}
		}

	}









	// 呼ぶ
	private void callAutoInvite( int target_ordinal )
	{
		// A slot that already holds a real member is left alone, and the length check guards the
		// array index.
		if( ( slotMember[target_ordinal] == null || (slotMember[target_ordinal].getCharaId()==0 )) )
		{
			if( target_ordinal < autoInvite.length )
			{
				autoInvite[target_ordinal].start();
			}
		}
	}


	// キャラクター選択
	private void checkAndComeInPartyInvitationUI( int target_ordinal )
	{
		// Reset to 0 first, so the field stays 0 when the slot does not qualify.
		recruitSlot = 0;

		if( slotType[target_ordinal] == SlotType.SELECT )
		{
			if( slotMember[target_ordinal] == null || (slotMember[target_ordinal].getCharaId()==0 ))
			{
				recruitSlot = target_ordinal;

				getOutAndRun(new Runnable() {

					@Override
					public void run() {
						PartyInvitationUI ui = (PartyInvitationUI)OnTheSpotLoadUIManager.get().getUI( "partyInvitationUI" );
						ui.updateAndComeIn( room.getQuest().getId(), recruitSlot, "partyMakeUI", isMultiQuest );
						setPartyCommandStatus( recruitSlot, MEMBER_SELECT_CODE );
					}
				});
			}
		}
	}






	/**
	 * Returns to backScene after this screen leaves: the quest list without a reload, the main
	 * game UI for "questContinue", or any other UI looked up by name; a name with no loaded UI
	 * shows nothing.
	 */
	public void exit() {
		getOutAndRun(new Runnable() {

			@Override
			public void run() {
				if (backScene.equals("questlistUI")) {

					QuestListUI questlistUI = (QuestListUI)OnTheSpotLoadUIManager.get().getUI( "questlistUI" );

					if (questlistUI != null) {
						questlistUI.comeInWithoutUpdate();
					}
				} else if (backScene.equals("questContinue")) {
					// クエストに行ける状態にする

					// クエスト続きから来てるから上書きする
					UIBlurHelper.get().fadeOut( null );
					GameUIManager.get().comeIn();
					OnTheSpotLoadUIManager.get().getUI( "mainmenuUI" ).comeIn();
					
					SuggestionManager.get().checkAndAreaStartTutorialDialogShow( false );
					
				} else {
					HideNShowUI hideNShowUI = OnTheSpotLoadUIManager.get().getUI(backScene);

					if (hideNShowUI != null) {
						hideNShowUI.comeIn();
					}

				}
			}
		});		
	}


	/**
	 * Set by init and read by the slot layout code to choose between the multi and single-player
	 * controls.
	 */
	public boolean isMultiQuest() {
		return isMultiQuest;
	}

}
