/*
 * Builds the list screen used to fill one party slot, either by inviting an online character or by
 * renting an offline character's Utsusemi, depending on the isMultiQuest mode set per opening.
 * updateAndComeIn stores the quest, slot and back scene. It then waits on a worker thread until
 * MultiplayerQuestManager has finished loading, and on the update thread prunes the random list
 * and rebuilds the rows. getOnlineList and getRandomInvitationList fill the two shared lists, each
 * guarded by synchronizing on the list itself. Tapping an online row opens PlayerInformationUI; an
 * offline row goes through the rental checks to setUtsusemi. Guild quests can also auto-fill empty
 * slots by level.
 */
package com.veldevo.deathland.ui.goldtree.top.party;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.MemberBaseData;
import com.veldevo.deathland.character.OnlineCharaData;
import com.veldevo.deathland.character.friend.FriendData;
import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.deathland.character.friend.FriendRequestStatus;
import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.character.guild.LoginStatus;
import com.veldevo.deathland.character.player.UtsusemiRentalSettings;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.GetCharacterInfoAPCommand;
import com.veldevo.deathland.online.apcommands.GetOnlineCharaListAPCommand;
import com.veldevo.deathland.online.apcommands.GetPlayerUtsusemiSettingsAPCommand;
import com.veldevo.deathland.online.apcommands.GetRandomInvitationListAPCommand;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.BotManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestActivityManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.RandomInvitationUserData;
import com.veldevo.deathland.quest.UtsusemiRentalData;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.UtsusemiRentalSettingsUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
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
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * パーティーに招待するユーザーを表示するリスト画面
 */
public class PartyInvitationUI extends HideNShowUI {

	public static final boolean DEBUG_DISABLE_ONLIST = false;

	/** 戻り先シーン名 */
	private String backScene = "partyMakeUI";

	// ソート状態
	private boolean onlyRandom = false;
	/**
	 * At most one of the three filter flags is ever true: every button handler clears the other
	 * two before setting its own, and updateAndComeIn sets exactly one when the quest is found.
	 * With all three false, updateListLocal shows every lobby character not already in the party.
	 */
	private boolean onlyGuildMember = false;
	private boolean onlyFriend = false;
	
	/**
	 * Row action prefixes. onActionPerformed matches them with startsWith and reads the list index
	 * after the underscore, so "friendMemberInvite_3" selects entry 3 of the friend list.
	 */
	private static final String RANDOM_MEMBER_INVITE = "randomMemberInvite_";
	private static final String FRIEND_MEMBER_INVITE = "friendMemberInvite_";
	private static final String GUILD_MEMBER_INVITE = "guildMemberInvite_";
	/**
	 * Unlike the invite prefixes, this one is followed by a character ID rather than a list index.
	 */
	private static final String RENTAL_INFO_ACTION = "rentalInfoAction_";

	/**
	 * Filled by getOnlineList, which may run on another thread. Every read and write in this class
	 * holds this list's own monitor, and getOnlineCharaList hands out the same live list.
	 */
	private final List<OnlineCharaData> onlineCharaList = new ArrayList<>();
	/**
	 * Holds copies of the server's random-invitation entries. A random row's action index is a
	 * position in this list, so the list must not change between building the rows and handling a
	 * tap.
	 */
	private final List<RandomInvitationUserData> randomUserData = new ArrayList<>();
	/**
	 * Lazily loaded row template that every row copies. It is cleared on orientation change so
	 * that the next row reloads the template for the new layout.
	 */
	private UIPanel loadedTemplate = null;
	/**
	 * Text shown in a row's point label when the character gives no bonus fellow points;
	 * updateAndComeIn sets it before the first build.
	 */
	private String fellowPointTimeText = "";
	/**
	 * Carries the chosen character from editMessageAndSetUtsusemi to callbackEditMessageEnded,
	 * which can run later from the message editor.
	 */
	private MemberBaseData selectedMember;
	/**
	 * Quest and party slot for this opening, both set by updateAndComeIn and passed on to
	 * PlayerInformationUI and setUtsusemi.
	 */
	private long questId;
	private int memberSlot;
	
	/**
	 * Rental settings most recently fetched, by either the rental-info button or
	 * isRentalConditionsOK. checkAndSetUtsusemi and editMessageAndSetUtsusemi read whatever the
	 * last fetch stored.
	 */
	private UtsusemiRentalSettings userSettings;
	/**
	 * Frame counter for the progress dialog. It is reset when the dialog opens, and onUpdate hides
	 * the dialog once the counter passes 2, so 0→1→2→3 closes it on the third update.
	 */
	private int showLoadingDialog = 0;
	
	/** 一覧に表示中のユーザー */
	private final List<MemberBaseData> showPlayerList = new ArrayList<>();
	
	/**
	 * Clip-and-colour shader used to darken spirit icons on offline random rows.
	 */
	private String blackShaderName = ShaderManager.getShaderName("shaders/ui/spriteclipcolor.vs", "shaders/ui/spriteclipcolor.fs");
	/**
	 * Eight shader values filled in onLoad. addMemberData overwrites indices 0 to 3 with the row
	 * window's clipping values before use, and the same list instance is handed to every darkened
	 * icon.
	 */
	private final List<Pair<Integer, Float>> blackUniform = new ArrayList<>();
	
	/** マルチプレイクエストか（パーティ招待か、虚身選択か） */
	private boolean isMultiQuest = false;
	
	/**
	 * Dispatches a tapped row or button by its action string and returns true when the action
	 * belongs to this screen, even if nothing else happens, such as when guild info is null.
	 */
	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {
		boolean returnValue = false;
		if (actionComponent.action.startsWith("invite_")) {
			// 通常ユーザー選択時アクション
			String[] data = actionComponent.action.substring("invite_".length()).split(",");
			// Lobby rows carry "invite_-1,<characterId>", so "invite_-1,12345" splits into mmoId
			// -1 and characterId 12345.
			int mmoId = Integer.parseInt(data[0]);
			int characterId = Integer.parseInt(data[1]);
			
			showUserInformation(mmoId, characterId);
			
			returnValue = true;
		}
		else if (actionComponent.action.startsWith(GUILD_MEMBER_INVITE)) {
			// ギルドユーザー選択時アクション
			String[] split = actionComponent.action.split("_");
			// The index counts non-null guild members in updateListLocal's order, and members.get
			// uses it directly. A third underscore-separated part, when present, is taken as the
			// off-hours text.
			int dataIndex = Integer.parseInt(split[1]);
			
			GuildInformation guildInfo = GuildManager.get().getGuildInfo();
			String offHoursTxt = null;
			if (split.length > 2) {
				// 虚身不可時間説明文がある
				offHoursTxt = split[2];
			}
			if (guildInfo != null) {
				List<GuildMember> members = guildInfo.getGuildMembers();
				GuildMember member = members.get(dataIndex);
				// An online member opens the detail screen with mmoId -1, an offline member starts
				// the rental flow, and any other status does nothing.
				if (member.getLoginStatus() == LoginStatus.ON_LINE) {
					// パーティ招待可能
					showUserInformation(-1, (int) member.getCharacterId());
				}
				else if (member.getLoginStatus() == LoginStatus.OFF_LINE) {
					checkAndSetUtsusemi(members.get(dataIndex), offHoursTxt);
				}
	        }
			
			returnValue = true;
		}
		else if (actionComponent.action.startsWith(FRIEND_MEMBER_INVITE)) {
			// フレンドユーザー選択時アクション
			
			String[] split = actionComponent.action.split("_");
			// The index was assigned by updateListLocal's friend loop, which counts only non-null
			// entries of this same list.
			int dataIndex = Integer.parseInt(split[1]);
			
			List<FriendData> members = FriendManager.get().getFriendList();
			
			FriendData member = members.get(dataIndex);
			
			String offHoursTxt = null;
			if (split.length > 2) {
				// 虚身不可時間説明文がある
				offHoursTxt = split[2];
			}
			if (member.getLoginStatus() == LoginStatus.ON_LINE) {
				// パーティ招待可能
				showUserInformation(-1, (int) member.getCharacterId());
			}
			else if (member.getLoginStatus() == LoginStatus.OFF_LINE) {
				checkAndSetUtsusemi(members.get(dataIndex), offHoursTxt);
			}
			
			returnValue = true;
		}
		else if (actionComponent.action.startsWith(RANDOM_MEMBER_INVITE)) {
			// ランダムユーザー選択時アクション
			
			int dataIndex = Integer.parseInt(actionComponent.action.substring(RANDOM_MEMBER_INVITE.length()));
			
			// updateListLocal increments the index for every random entry, including skipped bots
			// and party members, so it always matches this list's position.
			RandomInvitationUserData selectRandDomUser = randomUserData.get(dataIndex);
			if (selectRandDomUser.getLoginStatus() == LoginStatus.ON_LINE) {
				// パーティ招待可能
				final int mmoId = selectRandDomUser.getMmoId();
				final int characterId = (int) selectRandDomUser.getCharacterId();
				
				showUserInformation(mmoId, characterId);
			}
			else if (selectRandDomUser.getLoginStatus() == LoginStatus.OFF_LINE) {
				checkAndSetUtsusemi(selectRandDomUser);
			}
			
			returnValue = true;
		}
		else if (actionComponent.action.equals("friendButtonAction")) {
			// フレンドソートボタン
			onlyRandom = false;
			onlyGuildMember = false;
			// update is true only when switching from another tab. Re-tapping the active tab skips
			// the progress dialog and the rebuild, but still refreshes the button states and
			// recalculates the layout.
			boolean update = !onlyFriend;
			if (update) {
				showLoadingDialog();
			}
			onlyFriend = true;
			setSortButtonSelected(onlyRandom, onlyFriend, onlyGuildMember);
			if (update) {
				updateListLocal();
			}
			recalculatePosition();
			returnValue = true;
		}
		else if (actionComponent.action.equals("guildButtonAction")) {
			// 部隊ソートボタン
			onlyRandom = false;
			onlyFriend = false;
			// Same pattern as the friend tab: only a tab change reloads the list.
			boolean update = !onlyGuildMember;
			if (update) {
				showLoadingDialog();
			}
			onlyGuildMember = true;
			setSortButtonSelected(onlyRandom, onlyFriend, onlyGuildMember);
			if (update) {
				updateListLocal();
			}
			recalculatePosition();
			returnValue = true;
		}
		else if (actionComponent.action.equals("randomButtonAction")) {
			// おまかせソートボタン
			onlyFriend = false;
			onlyGuildMember = false;
			// Same pattern again; in multiplayer this tab is captioned as the lobby tab by
			// updateAndComeIn.
			boolean update = !onlyRandom;
			if (update) {
				showLoadingDialog();
			}
			onlyRandom = true;
			setSortButtonSelected(onlyRandom, onlyFriend, onlyGuildMember);
			if (update) {
				updateListLocal();
			}
			recalculatePosition();
			returnValue = true;
		}
		else if (actionComponent.action.equals("autoSelectAction")) {
			// 自動選択ボタン( ギルドクエストのみ )
			autoGuildQuestMemberSelect();
			returnValue = true;
		}
		else if (actionComponent.action.startsWith(RENTAL_INFO_ACTION)) {
			// ユーザー設定情報ボタン
			long userId = Long.parseLong(actionComponent.action.substring(RENTAL_INFO_ACTION.length()));
			
			//キャラクター未選択時は何もしない
			if(userId == 0) {
				// A character ID of 0 is treated as no character chosen and ignored.
				return true;
			}
			
			//APコマンドゲット
			final GetPlayerUtsusemiSettingsAPCommand command = new GetPlayerUtsusemiSettingsAPCommand(userId);
			if(command == null)
			{
				return true;
			}
			// Blocks this thread until the server answers. On OK the settings are copied into
			// userSettings and shown read-only on the settings screen after this screen leaves.
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if(command.getResponseType() == WaitingAPCommand.ResponseType.OK)
			{
				userSettings = new UtsusemiRentalSettings(command.getSettings());
				// The runnable reads the userSettings field when it runs, not a value captured
				// now.
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						final HideNShowUI utsusemiRentalSettingsUI = OnTheSpotLoadUIManager.get().getUI("utsusemiRentalSettingsUI");
						if(utsusemiRentalSettingsUI != null) {
							((UtsusemiRentalSettingsUI)utsusemiRentalSettingsUI).setBackScene("partyInvitationUI");
							
							((UtsusemiRentalSettingsUI)utsusemiRentalSettingsUI).setEditable(false);
							((UtsusemiRentalSettingsUI)utsusemiRentalSettingsUI).setSettingsParam(
									userSettings.getUseFlag(), userSettings.getNoMessageBlock(), userSettings.getTargetLevel()
									, userSettings.getRewordCondition(),0,
									0);
							((UtsusemiRentalSettingsUI)utsusemiRentalSettingsUI).updateAndComeIn();
						}						
					}
				});
			}
			else
			{
				// The callback ignores the result, so closing the dialog leaves this screen as it
				// is.
				StandardDialogDisplayer.get().showInformationDialog("虚身貸出設定の取得に失敗しました", true, new DialogResult() {
					@Override
					public void onDialogClosed(final DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						}
					}
				});
			}
			
			returnValue = true;
		}
		
		return returnValue;
	}

	/**
	 * ダイアログ表示
	 */
	private void showLoadingDialog() {
		// Opens the shared "loadMemberList" dialog and restarts the frame counter, so onUpdate
		// closes it three updates later whether or not the rebuild has finished.
		VirtualManager.get().getDialogDisplayer().showProgressDialog("loadMemberList", "Loading", "Please wait...");
		showLoadingDialog = 0;
	}

	/**
	 * ユーザー詳細情報画面を表示する
	 * @param mmoId
	 * @param characterId
	 */
	private void showUserInformation(final int mmoId, final int characterId) {
		// Runs after this screen leaves. It fetches the character with a blocking call and, on OK,
		// opens PlayerInformationUI with only the INVITE command, targeting memberSlot and
		// questId, with this screen as the back scene.
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				final PlayerInformationUI playerInformationUI = (PlayerInformationUI) OnTheSpotLoadUIManager.get().getUI("playerInformationUI");
				if (playerInformationUI != null) {
					GetCharacterInfoAPCommand command = new GetCharacterInfoAPCommand(characterId);
					if (command != null) {
						MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
						if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
							List<PlayerInformationUI.CommandMenuType> types = new ArrayList<>();
							types.add(PlayerInformationUI.CommandMenuType.INVITE);
							PartyMember partyMember = command.getPartyMember();
							// Stamps the requested ID onto the returned member so that the
							// invitation refers to the character that was tapped.
							partyMember.setCharaId(characterId);
							playerInformationUI.setInvitingMemberIdx(memberSlot);
							playerInformationUI.setBackScene("partyInvitationUI");
							playerInformationUI.updateAndComeInWithoutDownload(partyMember, questId, true, false, types, false, !backScene.equals(""));
						} else {
							StandardDialogDisplayer.get().showInformationDialog("詳細情報の取得に失敗しました", true, new DialogResult() {
								@Override
								public void onDialogClosed(final DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
									}
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Drag-and-drop is not used here: drops are always refused, and the drag, window and child
	 * callbacks below do nothing.
	 */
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
	public void onStateChanged(final UIComponent stateChangedComponent, final StateChangedEvent stateChangedEvent) {
	}

	@Override
	public void onWindowClosed(final UIDynamicWindow window) {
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

	/**
	 * Fills blackUniform with eight entries. Indices 0 to 3 are placeholders that addMemberData
	 * replaces with each row's clipping values; the other four keep the values set here.
	 */
	@Override
	protected void onLoad() {
		// クリップシェーダーにセットするパラメーター
		// 色情報を黒に変更
		blackUniform.add(new Pair<Integer, Float>(Integer.valueOf(0), Float.valueOf(0.0f)));
		blackUniform.add(new Pair<Integer, Float>(Integer.valueOf(1), Float.valueOf(0.0f)));
		blackUniform.add(new Pair<Integer, Float>(Integer.valueOf(2), Float.valueOf(0.0f)));
		blackUniform.add(new Pair<Integer, Float>(Integer.valueOf(3), Float.valueOf(0.0f)));
		blackUniform.add(new Pair<Integer, Float>(Integer.valueOf(4), Float.valueOf(0.3f)));
		blackUniform.add(new Pair<Integer, Float>(Integer.valueOf(5), Float.valueOf(0.3f)));
		blackUniform.add(new Pair<Integer, Float>(Integer.valueOf(6), Float.valueOf(0.3f)));
		blackUniform.add(new Pair<Integer, Float>(Integer.valueOf(7), Float.valueOf(1.0f)));
	}

	@Override
	protected void onScreenOrientationChanged(final ScreenOrientationMode screenOrientation) {
		// Only the cached template is dropped; rows already in the panel stay as they are until
		// the next rebuild.
		if (loadedTemplate != null) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}
	}

	@Override
	protected void onUpdate() {
		// Every child of mainPanel except the spacer panels is assumed to be a template copy with
		// a "window" child, which holds as long as rows are added only by addUserData,
		// addMemberData and addDummyPanel.
		UIPanel component = (UIPanel) getChildByName("skeltonWindow").getChildByName("mainPanel");
		for (UIComponent child : component.getChilds()) {
			if (!child.name.equals("dummyPanel")) {
				UIDynamicWindowButton win = (UIDynamicWindowButton) child.getChildByName("window");
				// Resets each row window's clip rectangle to the full screen every frame and
				// recomputes its margins.
				win.setClipTopY(0);
				win.setClipRightX(VirtualManager.get().getScreenWidth());
				win.setClipLeftX(0);
				win.setClipBottomY(VirtualManager.get().getScreenHeight());
				win.recalculateClippingMarginsReg();
			}
		}
		if (VirtualManager.get().getDialogDisplayer().isShowingDialog("loadMemberList")) {
			showLoadingDialog++;
			// Closes the loading dialog on the third update after it opened; for example, the
			// counter goes 0, 1, 2, 3 and closes at 3.
			if (showLoadingDialog > 2) {
				showLoadingDialog = 0;
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("loadMemberList");
			}
		}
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

	@Override
	protected void onXmlPropertiesSet(final UIParser parser) {
	}

	/**
	 * ロードしたテンプレートパーツに必要な情報をセット
	 * @param component
	 * @param index
	 * @param member
	 */
	private void addUserData(final UIPanel component, final int index, final OnlineCharaData member) {
		// Builds one row for a lobby character, who is always shown as online. The row action is
		// "invite_-1,<characterId>". The character is recorded in showPlayerList only when a
		// target panel is given; with a null panel the copy is built and then dropped.
		checkLoadedTemplate();
		UIPanel template = CopyConstructorUtil.createNewInstance(loadedTemplate);
		if (template != null) {
			UIDynamicWindowButton window = (UIDynamicWindowButton) template.getChildByName("window");
			if (window != null) {
				// ボタン色設定
				UILabel playerStatus = (UILabel) window.getChildByName("playerStatus");
				if (playerStatus != null) {
					playerStatus.textColor = "#FF7005";
					playerStatus.setText(LoginStatus.ON_LINE.toString());
				}

				UILabel pointInfo = (UILabel) window.getChildByName("pointInfo");
				if (pointInfo != null) {
					if (member.getBonusFellowPoint() != 0) {
						pointInfo.setText("取得仲間P　" + member.getBonusFellowPoint() + "P");
						pointInfo.setVisible(true);
					} else {
						pointInfo.setText(fellowPointTimeText);
						pointInfo.setVisible(true);
					}
				}

				// 守護精霊情報設定
				for (int i = 0; i < 3; i++) {
					// Up to three spirit slots are filled; a zero master ID means an empty slot,
					// and an ID the facade cannot find leaves the slot as the template drew it.
					if (member.getEquipSpiritMasterId()[i] != 0) {
						UIImage targetPanel = (UIImage) window.getChildByName("spiritSlot" + i);
						Spirit spirit = SpiritFacade.get().findById(member.getEquipSpiritMasterId()[i]);
						if (spirit != null) {
							((UILevelLabel) targetPanel.getChildByName("levelText")).setLevel(member.getEquipSpiritLevel()[i]);
							((UIImage) targetPanel.getChildByName("spiritBkg")).setDontParseImageDef(true);
							((UIImage) targetPanel.getChildByName("spiritBkg")).setImageTexture(spirit.getIconImage());
						}
					}
				}

				if (component != null) {
					template.name = "list" + index;
					
					((UILabel) window.getChildByName("userName")).text = UITextFormatUtil.getLevelString(member.getLevel()) + " " + member.getUserName();
                    // The mmoId part is always -1 for lobby rows, so onActionPerformed passes -1
                    // to showUserInformation.
                    window.action = "invite_-1," + member.getCharacterId();
                    template.getChildByName("rentalInfoButton").action = RENTAL_INFO_ACTION + member.getCharacterId();
                    UILabel onlineStatus = (UILabel)window.getChildByName("onlineStatus");
                    if (onlineStatus != null) {
                        onlineStatus.textColor = "yellow";
                        onlineStatus.setText("オン");
                    }
                    setOdTime(window, member);
                    showPlayerList.add(member);
					component.addSubUI(template);
				}
			}
		}
	}

	/**
	 * ロードしたテンプレートパーツに必要な情報をセット
	 * @param component - パネルコンポーネント
	 * @param index - リスト番号
	 * @param member - メンバー情報
	 * @param actionFormat - ボタン押下時アクション名
	 */
	private void addMemberData(final UIPanel component, final int index, final MemberBaseData member, final String actionFormat) {
		// Builds a row for a random, guild or friend entry. actionFormat sets both the action
		// prefix and whether the random-only icon darkening runs; with RANDOM_MEMBER_INVITE the
		// member must be a RandomInvitationUserData, because it is cast to one.
		checkLoadedTemplate();
		final UIPanel template = CopyConstructorUtil.createNewInstance(loadedTemplate);
		if (template != null) {
			UIDynamicWindowButton window = (UIDynamicWindowButton) template.getChildByName("window");
			if (window != null) {
				// ボタン色設定
				UILabel playerStatus = (UILabel) window.getChildByName("playerStatus");
				if (playerStatus != null) {
					// If the status is neither online nor offline, textColor is not applied and
					// the label keeps the template's colour.
					String textColor = "gray";
					if (member.getLoginStatus() == LoginStatus.ON_LINE) {
						textColor = "#FF7005";
						playerStatus.textColor = textColor;
					} else if (member.getLoginStatus() == LoginStatus.OFF_LINE) {
						textColor = "gray";
						playerStatus.textColor = textColor;
					}
					playerStatus.setText(member.getLoginStatus().toString());
				}

				UILabel pointInfo = (UILabel) window.getChildByName("pointInfo");
				if (pointInfo != null) {
					if (member.getBonusFellowPoint() != 0) {
						pointInfo.setText("取得仲間P　" + member.getBonusFellowPoint() + "P");
						pointInfo.setVisible(true);
					} else {
						pointInfo.setText(fellowPointTimeText);
						pointInfo.setVisible(true);
					}
				}

				// 守護精霊情報設定
				if (actionFormat.equals(RANDOM_MEMBER_INVITE)) {
					// Becomes true after the first icon is drawn, so on a row that is not online,
					// the first found spirit keeps its normal look and each later one is darkened.
					// For example, with slot 0 empty and slots 1 and 2 filled, slot 1 stays normal
					// and slot 2 goes dark.
					boolean setSpiritIcon = false;
					for (int i = 0; i < 3; i++) {
						final RandomInvitationUserData randMember = (RandomInvitationUserData)member;
						UIImage targetPanel = (UIImage) window.getChildByName("spiritSlot" + i);
						if (randMember.getEquipSpiritMasterId()[i] != 0) {
							Spirit spirit = SpiritFacade.get().findById(randMember.getEquipSpiritMasterId()[i]);
							if (spirit != null) {
								((UILevelLabel) targetPanel.getChildByName("levelText")).setLevel(randMember.getEquipSpiritLevel()[i]);
								((UIImage) targetPanel.getChildByName("spiritBkg")).setDontParseImageDef(true);
								((UIImage) targetPanel.getChildByName("spiritBkg")).setImageTexture(spirit.getIconImage());
								// オフラインの場合、2つ目以降のアイコンを黒くする
								if ((member.getLoginStatus() != LoginStatus.ON_LINE) && setSpiritIcon) {
									// Copies the row window's clipping values into the shared
									// uniform list so that the darkening shader clips to the same
									// area as the row.
									blackUniform.set(0, window.getClippingUniforms().get(0));
									blackUniform.set(1, window.getClippingUniforms().get(1));
									blackUniform.set(2, window.getClippingUniforms().get(2));
									blackUniform.set(3, window.getClippingUniforms().get(3));
									targetPanel.setUseShader(blackShaderName);
									targetPanel.setMyUniforms(blackUniform);
									((UIImage) targetPanel.getChildByName("spiritBkg")).setUseShader(blackShaderName);
									((UIImage) targetPanel.getChildByName("spiritBkg")).setMyUniforms(blackUniform);
								}
								// アイコン設定済みフラグ
								setSpiritIcon = true;
								// Only random rows make the slot visible here; other rows rely on
								// the template's visibility.
								targetPanel.setVisible(true);
							}
						}
					}
				} else {
					for (int i = 0; i < 3; i++) {
						if (member.getEquipSpiritMasterId()[i] != 0) {
							UIImage targetPanel = (UIImage) window.getChildByName("spiritSlot" + i);
							Spirit spirit = SpiritFacade.get().findById(member.getEquipSpiritMasterId()[i]);
							if (spirit != null) {
								((UILevelLabel) targetPanel.getChildByName("levelText")).setLevel(member.getEquipSpiritLevel()[i]);
								((UIImage) targetPanel.getChildByName("spiritBkg")).setDontParseImageDef(true);
								((UIImage) targetPanel.getChildByName("spiritBkg")).setImageTexture(spirit.getIconImage());
							}
						}
					}
				}

				if (component != null) {
					template.name = "list" + index;
					((UILabel) window.getChildByName("userName")).textColor = "white";
					((UILabel) window.getChildByName("userName")).text = UITextFormatUtil.getLevelString(member.getLevel()) + " " + member.getUserName();
					// The row action is the prefix plus the caller's index; for example,
					// FRIEND_MEMBER_INVITE with index 2 gives "friendMemberInvite_2".
					window.action = actionFormat + index;
					// The rental-info button uses the character ID so that the settings fetch does
					// not depend on list order.
					template.getChildByName("rentalInfoButton").action = RENTAL_INFO_ACTION + member.getCharacterId();
					UILabel onlineStatus = (UILabel) window.getChildByName("onlineStatus");
                    if (onlineStatus != null) {
                        if (member.getLoginStatus() == LoginStatus.ON_LINE) {
                            onlineStatus.textColor = "yellow";
                            onlineStatus.setText("オン");
                        } else {
                            onlineStatus.textColor = "gray";
                            onlineStatus.setText("オフ");
                        }

                    }
                    setOdTime(window, member);
                    showPlayerList.add(member);
					component.addSubUI(template);
				}
			}
		}
	}

	/**
	 * パーティ招待リストの更新と画面の表示を行う
	 * メンバーリストのロード完了を待ってから一覧を更新し、comeIn()を呼び出す
	 * @param questID
	 * @param slot
	 * @param backScene
	 * @param isMultiQuest
	 */
	public void updateAndComeIn(final long questID, final int slot, final String backScene, final boolean isMultiQuest) {
		// Stores the opening parameters first, because the deferred rebuild and later taps read
		// these fields rather than the arguments.
		questId = questID;
		memberSlot = slot;
		this.backScene = backScene;
		this.isMultiQuest = isMultiQuest;
		
		UILabelButtonEx randomButton = ((UILabelButtonEx) getChildByName("randomButton"));
		UILabel title = ((UILabel) getChildByName("titleBoardImage").getChildByName("label"));
		// Multiplayer captions the random tab as a lobby list and titles the screen as a party
		// invite; single play titles it as Utsusemi selection.
		if (randomButton != null && title != null) {
			if (isMultiQuest) {
				// マルチプレイ用
				randomButton.setCaption("ロビー");
				title.setText("パーティ招待");
			} else {
				// シングルプレイ用
				randomButton.setCaption("おまかせ");
				title.setText("虚身選択");
			}
		}
		
		// ソート方法などが画面を出す前に確定しなければいけないため
		Quest quest = QuestFacade.get().findById(questId);
		// If the quest is not found, button visibility and the filter flags keep whatever values
		// the previous opening left.
		if (quest != null) {
			// ギルドクエスト時の処理
			boolean isGuildQuest = quest.isGuildQuest();
			// Guild quests force the guild filter and hide the tabs, so setSortButtonSelected is
			// not called in that branch; the message is written directly instead.
			setSortButtonVisible(isGuildQuest);
			if (isGuildQuest) {
				// 部隊メンバーからの選択のみ
				onlyRandom = false;
				onlyFriend = false;
				onlyGuildMember = true;
				UITextBox message = (UITextBox) getChildByName("massagePanel").getChildByName("message");
				if (message != null) {
					if (GuildManager.get().isGuildJoin() && !GuildManager.get().isWaitingJoin()) {
						// When the player has joined and is not waiting, getGuildInfo is expected
						// to be non-null here, because its name is read without a check.
						message.setText("あなたが所属する部隊メンバーのリストです。$部隊名：" + GuildManager.get().getGuildInfo().getGuildName());
					} else {
						message.setText("あなたが所属する部隊メンバーのリストです。$部隊名：所属無し");
					}
				}
			} else {
				onlyRandom = true;
				onlyFriend = false;
				onlyGuildMember = false;
				setSortButtonSelected(onlyRandom, onlyFriend, onlyGuildMember);
			}
		}
		
		// 実際に一覧まで描画する処理
		if (MultiplayerQuestManager.get().isLoadingMemberList()) {
			// ローディング処理中ならローディングダイアログ表示
			showLoadingDialog();
		}
		// The progress dialog appears only if loading was still running at this point. The worker
		// thread polls every 20 ms until loading ends, then posts the rebuild to the update task
		// so that every UI change happens there.
		new Thread(new Runnable() {
			public void run() {
				// ローディングが終わっていない場合は処理をブロック
				while (MultiplayerQuestManager.get().isLoadingMemberList()) {
					// A failed sleep is only printed and the polling continues.
					try {
						Thread.sleep(20);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// ロード完了して一覧表示の準備ができたら表示する
				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
					// Order matters: the point text must be set before rows copy it, and the
					// random list must be pruned against the online list before updateListLocal
					// reads it.
					public void run() {
						// 仲間Pの表示文言を設定
						fellowPointTimeText = "仲間P取得済み";
						// ロビーにいないオンライン状態のユーザーを
						// ランダムユーザーから消す
						checkRandomUserSameArea();
						// Rebuilds the list for the current filter and then shows the screen.
						updateListLocal();
						comeIn();
					}
				});
			}
		}).start();

	}
	
	/**
	 * オンラインユーザー取得
	 */
	public void getOnlineList(boolean checkLoadQuestInterrupt) {
		// Blocks the calling thread while the command runs. It polls every 100 ms. On timeout it
		// posts the manager's timeout handling and touch re-enabling to the update task and
		// returns with the list unchanged. On failure it only logs and keeps the previous
		// contents.
		GetOnlineCharaListAPCommand command = new GetOnlineCharaListAPCommand();
		command.setScreenTouchDisable(false);
		MMO1Manager.get().sendCommandAsync(command);
		
		// コマンドの終了を待つ
		while (MMO1Manager.get().isWaitingForCommandResponse()) {
			// The loop waits on the manager's general waiting state, not on this command object.
			if (MMO1Manager.get().isTimeout()) {
				// コマンドがタイムアウトしたので、スピンアイコンを消すために呼び出す必要があるメソッド（MMO1Manager.onTimeout()）を呼び出す
				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
					@Override
					public void run() {
						MMO1Manager.get().onTimeout();
						DeathLand.getContext().setScreenTouchable(true);
					}
				});
				return;
			}
			
			if (checkLoadQuestInterrupt) {
				// With checkLoadQuestInterrupt set, the method gives up as soon as a quest
				// re-fetch has started, leaving the list untouched.
				if (QuestManager.get().checkQuestFetchApCommandInterrupted()) {
					// クエスト再取得処理に入っている
					return;
				}
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Checked again after the wait, because a re-fetch can start after the response arrives
		// and this result should not be applied then.
		if (checkLoadQuestInterrupt) {
			if (QuestManager.get().checkQuestFetchApCommandInterrupted()) {
				// クエスト再取得処理に入っている
				return;
			}
		}
		
		// コマンドの結果を受け取る
		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			// 成功
			if (LogUtil.isEnable()) {
				LogUtil.logw(getClass().getSimpleName(), "PartyInvitationUI.getOnlineList() command success");
			}
			// Replaces the contents under the list's lock so that updateListLocal and
			// checkRandomUserSameArea never iterate over a half-cleared list.
			synchronized (onlineCharaList) {
				onlineCharaList.clear();
				onlineCharaList.addAll(command.getList());
			}
		} else {
			// 失敗
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "PartyInvitationUI.getOnlineList() command error");
			}
		}
	}
	
	/**
	 * ランダムユーザー取得
	 */
	public void getRandomInvitationList(boolean checkLoadQuestInterrupt) {
		// Unlike getOnlineList, this empties the random list before sending, so a timeout, an
		// interrupt or a failed command leaves it empty rather than stale. The waiting and
		// interrupt rules are the same.
		final MMO1Manager mmo1Manager = MMO1Manager.get();
		
		synchronized (randomUserData) {
			randomUserData.clear();
		}
		
		GetRandomInvitationListAPCommand command = new GetRandomInvitationListAPCommand();
		command.setScreenTouchDisable(false);
		mmo1Manager.sendCommandAsync(command);
		
		// コマンドの終了を待つ
		while (MMO1Manager.get().isWaitingForCommandResponse()) {
			// Same timeout handling as getOnlineList: the spinner reset and touch re-enabling must
			// run on the update task.
			if (MMO1Manager.get().isTimeout()) {
				// コマンドがタイムアウトしたので、スピンアイコンを消すために呼び出す必要があるメソッド（MMO1Manager.onTimeout()）を呼び出す
				if (LogUtil.isEnable()) {
					LogUtil.logw(PartyInvitationUI.class.getSimpleName(), "PartyInvitationUI.getRandomInvitationList() command timeout");
				}
				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
					@Override
					public void run() {
						MMO1Manager.get().onTimeout();
						DeathLand.getContext().setScreenTouchable(true);
					}
				});
				return;
			}
			
			if (checkLoadQuestInterrupt) {
				if (QuestManager.get().checkQuestFetchApCommandInterrupted()) {
					// クエスト再取得処理に入っている
					return;
				}
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if (checkLoadQuestInterrupt) {
			if (QuestManager.get().checkQuestFetchApCommandInterrupted()) {
				// クエスト再取得処理に入っている
				return;
			}
		}
		
		// コマンドの結果を受け取る
		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			// 成功
			if (LogUtil.isEnable()) {
				LogUtil.logw(PartyInvitationUI.class.getSimpleName(), "PartyInvitationUI.getRandomInvitationList() command success");
			}
			
			final List<RandomInvitationUserData> list = command.getUserList();
			RandomInvitationUserData copiedRandUser;
			// Each entry is copied and appended under the lock one at a time, and preload runs
			// outside the lock, so a reader can see a partly filled list while this loop runs.
			for (RandomInvitationUserData randUser : list) {
				synchronized (randomUserData) {
					// コピーコンストラクタで渡す
					copiedRandUser = new RandomInvitationUserData(randUser);
					randomUserData.add(copiedRandUser);
				}
				copiedRandUser.preload();
			}
			
		} else {
			// 失敗
			if (LogUtil.isEnable()) {
				LogUtil.loge(PartyInvitationUI.class.getSimpleName(), "PartyInvitationUI.getRandomInvitationList() command error.");
			}
		}
	}
	
	/**
	 * ランダム招待リストをオンラインユーザーリストで精査する
	 * ロビーにいないオンライン状態のユーザーをリストから消す
	 * 指定人数を超えた分をリストから消す
	 */
	private void checkRandomUserSameArea() {
		// Runs in two passes under the random list's lock. First it drops online random entries
		// whose character ID is not in onlineCharaList; offline entries always survive this pass.
		// Then it trims the list to the random_invitaion_list_num system property. The random
		// list's lock is taken before the online list's.
		List<RandomInvitationUserData> removeList = new ArrayList<RandomInvitationUserData>();
		synchronized (randomUserData) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "randomUserData check before size = " + randomUserData.size());
			}
			
			// Entries are only collected here and removed after the loop, because removing while
			// iterating would throw a ConcurrentModificationException.
			for (RandomInvitationUserData randUser : randomUserData) {
				if (randUser.getLoginStatus() == LoginStatus.ON_LINE) {
					boolean sameExist = false;
					synchronized (onlineCharaList) {
						for (OnlineCharaData member : onlineCharaList) {
							if (randUser.getCharacterId() == member.getCharacterId()) {
								sameExist = true;
								break;
							}
						}
					}
					if (sameExist == false) {
						removeList.add(randUser);
					}
				}
			}
			
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "randomUserData online delete num = " + removeList.size());
			}
			randomUserData.removeAll(removeList);
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "randomUserData online delete after size = " + randomUserData.size());
			}
			
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "randomUserData " + randomUserData.size() + " > " + SystemPropertyFacade.get().getProperty("random_invitaion_list_num"));
			}
			// 指定人数を超えていたら、多い分の数だけリストから消す
			if (randomUserData.size() > SystemPropertyFacade.get().getProperty("random_invitaion_list_num")) {
				// Excess entries are cut from the tail: with 12 entries and a limit of 10,
				// deleteNum is 2 and the last two entries go.
				int deleteNum = (int)(randomUserData.size() - SystemPropertyFacade.get().getProperty("random_invitaion_list_num"));
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "randomUserData deleteNum = " + deleteNum);
				}
				for (int i = deleteNum; i > 0; i--) {
					// 後ろ（最後）から削除
					randomUserData.remove(randomUserData.size() - 1);
				}
			}
			
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "randomUserData check after size = " + randomUserData.size());
			}
		}
	}
	


	/**
	 * リストの表示を更新する
	 * getRandomInvitationList(boolean)よりあとに呼び出すこと
	 * 同期処理でスクロールリストを作成する。
	 */
	private void updateListLocal() {
		// 部隊メンバーの取得
		// フレンドリストの取得
		GuildInformation guildInfo = GuildManager.get().getGuildInfo();
		// Rebuilds every row from scratch. Guild members and friends are read once up front, and
		// either may stay null when the player has no guild info or no friends. The method relies
		// on MultiplayerQuestManager having a current quest, since currentQuest is used without a
		// null check.
		List<GuildMember> members = null;
		List<FriendData> friends = null;
		if (guildInfo != null) {
			members = guildInfo.getGuildMembers();
		}
		if (FriendManager.get().isFriendExist()) {
			friends = FriendManager.get().getFriendList();
		}
		
		showPlayerList.clear();
		
		// The window size is unlocked while rows change and locked again after the panel reloads,
		// and then the scroll position is reset to the top.
		UIDynamicWindow window = (UIDynamicWindow) getChildByName("skeltonWindow");
		if(window != null) {
			window.unlockSize();
			
			UIPanel component = (UIPanel) window.getChildByName("mainPanel");
			// Unloading the panel removes the previous rows; showPlayerList was cleared just
			// before so that it lists only the rows built now.
			component.unload();
			// A 2-unit spacer is added at the top and bottom of the row list.
			addDummyPanel(component, 2);

			final QuestRoomInfo currentQuest = MultiplayerQuestManager.get().getCurrentQuest();
			if (!isMultiQuest && onlyRandom) {
				// ランダム選択時のリスト（おまかせタブ）
				int i = 0;
				// The random tab is only used in single play; in multiplayer the same tab shows
				// the lobby list through the else branch, because onlyRandom leaves addFlg true
				// there.
				synchronized (randomUserData) {
					for (RandomInvitationUserData member : randomUserData) {
						if (!BotManager.get().isBot(member.getCharacterId())) {
							if (!BotManager.get().isBot(member.getCharacterId())) {
								if (!currentQuest.isPartyMember(member.getCharacterId())) {
									addMemberData(component, i, member, RANDOM_MEMBER_INVITE);
								}
							}
						}
						// The index advances for skipped entries too, keeping it equal to the
						// random list position.
						i++;
					}
				}
			} else {
				int i = 0;
				// ロビー上に存在しているユーザー一覧
				synchronized (onlineCharaList) {
					for (OnlineCharaData areaMember : onlineCharaList) {
						// Without a guild or friend filter every lobby character starts as shown;
						// with one, a character is shown only if the matching guild or friend
						// check below turns addFlg on.
						boolean addFlg = onlyGuildMember || onlyFriend ? false : true;
						// 所属部隊メンバーリスト中に存在するか
						if ((GuildManager.get().isGuildJoin() && !GuildManager.get().isWaitingJoin()) && members != null) {
							// Searches the guild list for the lobby character. Pending members and
							// blacklisted characters hit continue, which moves on to the next
							// guild member, so no later guild entry with the same ID can change
							// addFlg.
							for (GuildMember member : members) {
								if (member != null) {
									if (areaMember.getCharacterId() == member.getCharacterId()) {
										// 申請中は弾く
										if (member.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL) {
											continue;
										}
										// ブラックリストに含まれる場合は弾く
										if (BlackListManager.get().isExist(member.getCharacterId())) {
											continue;
										}
										// Trace for the guild tab in multiplayer: a lobby
										// character who is an approved, non-blacklisted, online
										// guild member gets addFlg true and is shown.
										if (onlyGuildMember) {
											addFlg = true;
										}
										// マルチの場合、オフライン部隊員は弾く
										if (isMultiQuest && member.getLoginStatus() == LoginStatus.OFF_LINE) {
											addFlg = false;
										} else if (!isMultiQuest && member.getLoginStatus() == LoginStatus.ON_LINE) {
											// In single play, a lobby character who is an online
											// guild member and online in the lobby is hidden,
											// because single play wants offline members for
											// renting.
											if (areaMember.getLoginStatus() == LoginStatus.ON_LINE) {
												addFlg = false;
											}
										}
										break;
									}
								}
							}
						}
						// フレンドリスト中に存在するか
						if (friends != null) {
							// Only the friend tab changes addFlg here. A requested or incoming
							// request hides the friend, as do an offline friend in multiplayer and
							// any online state in single play. A blacklisted friend leaves addFlg
							// as it was.
							for (FriendData member : friends) {
								if (member != null) {
									if (areaMember.getCharacterId() == member.getCharacterId()) {
										// ブラックリストに含まれている ID ならば弾く
										if (onlyFriend && !BlackListManager.get().isExistInBlackeList(member.getCharacterId())) {
											// 申請中、申請あり のフレンドは弾く
											addFlg = member.getFriendRequestStatus() == FriendRequestStatus.REQUESTED || member.getFriendRequestStatus() == FriendRequestStatus.REQUEST_RECEIVED ? false : true;
											// マルチの場合、オフラインのフレンドは弾く
											if (isMultiQuest && member.getLoginStatus() == LoginStatus.OFF_LINE) {
												addFlg = false;
											} else if (!isMultiQuest && (member.getLoginStatus() == LoginStatus.ON_LINE || areaMember.getLoginStatus() == LoginStatus.ON_LINE)) {
												addFlg = false;
											}
										}
										break;
									}
								}
							}
						}
						// 既に招待済みのキャラなら出さない
						if (currentQuest.isPartyMember(areaMember.getCharacterId())) {
							// Characters already in the current quest's party are never shown,
							// whatever the tab.
							addFlg = false;
						}
						// The lobby index counts every lobby character, shown or not, but the row
						// action ignores it because lobby rows carry the character ID.
						if (addFlg) {
							addUserData(component, i, areaMember);
						}
						i++;
					}
				}

				// 「部隊」ソートボタン選択時のみ実行
				if (onlyGuildMember) {
					// Adds guild members who are not in the lobby loop above. Each must pass all
					// of these checks: not the local character, the right status for the mode, not
					// already in the lobby, approved, usable as Utsusemi, not in the party, and
					// not a bot.
					if (((GuildManager.get().isGuildJoin() && !GuildManager.get().isWaitingJoin()))) {
						// 部隊メンバーリスト
						i = 0;
						if (members != null) {
							for (GuildMember member : members) {
								if (member != null) {
									// In multiplayer an offline member is hidden; in single play
									// an online member is hidden, so each mode lists only the
									// characters it can use.
									boolean addFlg = true;

									// 自分は表示させない
									if (member.getCharacterId() == User.getLocalUser().getPlayingCharacter().getCharacterId()) {
										addFlg = false;
									}
									
									// マルチの場合、オフライン部隊員は弾く
									if (isMultiQuest && member.getLoginStatus() == LoginStatus.OFF_LINE) {
										addFlg = false;
									} else if (!isMultiQuest && member.getLoginStatus() == LoginStatus.ON_LINE) {
										addFlg = false;
									}

									// Lobby characters were already handled in the first loop, so
									// they are skipped here to avoid a second row.
									for (OnlineCharaData friend : onlineCharaList) {
										// 既にロビーにいるメンバーは弾く
										if (member.getCharacterId() == friend.getCharacterId()) {
											addFlg = false;
											break;
										}
									}
									// 申請中は弾く
									if (member.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL) {
										addFlg = false;
									}
									// 虚身不可時間に入っていたら弾く
									if (!isCanUseUtsusemi(member)) {
										// isCanUseUtsusemi applies in both modes, so it can also
										// hide online guild members in multiplayer when the rental
										// time rule is active.
										addFlg = false;
									}
									// 既に招待済みのキャラなら出さない
									if (currentQuest.isPartyMember(member.getCharacterId())) {
										addFlg = false;
									}
									// ボットであれば表示させない
									if (BotManager.get().isBot(member.getCharacterId())) {
										addFlg = false;
									}
									
									if (addFlg) {
										addMemberData(component, i, member, GUILD_MEMBER_INVITE);
									}

									// The index counts every non-null member so that it matches
									// the position onActionPerformed looks up with members.get.
									i++;
								}
							}
						}
					}
				}

				
				boolean addFlg;
				// 「フレンド」ソートボタン選択時のみ実行
				if (onlyFriend) {
					// フレンドリストがnullなら
					// 一切の処理をしない
					if (friends != null) {
						// The same filter chain as the guild list, plus request-status and
						// blacklist checks; the index again counts every non-null friend.
						i = 0;
						for (FriendData data : friends) {
							if (data != null) {
								addFlg = true;
								// ロビーにいるユーザーの重複表示を避ける
								synchronized (onlineCharaList) {
									for (OnlineCharaData friend : onlineCharaList) {
										if (data.getCharacterId() == friend.getCharacterId()) {
											addFlg = false;
											break;
										}
									}
								}
								// 申請中と申請ありの時は表示させない
								if (data.getFriendRequestStatus() == FriendRequestStatus.REQUESTED || data.getFriendRequestStatus() == FriendRequestStatus.REQUEST_RECEIVED) {
									addFlg = false;
								}
								// マルチの場合、オフラインのフレンドは弾く
								if (isMultiQuest && data.getLoginStatus() == LoginStatus.OFF_LINE) {
									addFlg = false;
								} else if (!isMultiQuest && data.getLoginStatus() == LoginStatus.ON_LINE) {
									addFlg = false;
								}
								// 虚身不可時間に入っていたら弾く
								if (!isCanUseUtsusemi(data)) {
									addFlg = false;
								}
								// 既に招待済みのキャラなら出さない
								if (currentQuest.isPartyMember(data.getCharacterId())) {
									addFlg = false;
								}
								// ブラックリストに入っていたら弾く
								if (BlackListManager.get().isExistInBlackeList(data.getCharacterId())) {
									addFlg = false;
								}
								// ボットであれば表示させない
								if (BotManager.get().isBot(data.getCharacterId())) {
									addFlg = false;
								}
								
								if (addFlg) {
									addMemberData(component, i, data, FRIEND_MEMBER_INVITE);
								}
								i++;
							}
						}
					}
				}
			}
			addDummyPanel(component, 2);
			
			// Loading the panel after all rows and both spacers are added lets it lay them out in
			// one pass.
			component.load();
			window.lockSize();
			window.resetScrollPointer();
		}
		
		// 自動選択ボタンの更新
		Quest quest = QuestFacade.get().findById(questId);
		// The auto-select button is enabled only on guild quests where at least one shown row
		// passes isCanUseUtsusemi. Otherwise it is grayed out with an empty action, so tapping it
		// matches nothing in onActionPerformed.
		if (quest != null && quest.isGuildQuest()) {
			
			UILabelButtonEx autoSelectButton = (UILabelButtonEx) getChildByName("autoSelectButton");
			if (autoSelectButton != null) {
				boolean allPlayerUseOverTime = true;
				for (MemberBaseData memberData : showPlayerList) {
					if (isCanUseUtsusemi(memberData)) {
						allPlayerUseOverTime = false;
						break;
					}
				}
				if (showPlayerList.size() == 0 || allPlayerUseOverTime) {
					autoSelectButton.setButtonAnimeEnable(false);
					autoSelectButton.action = "";
					autoSelectButton.captionTextColor = "gray";
					autoSelectButton.setCaption("自動選択");
				} else {
					autoSelectButton.setButtonAnimeEnable(true);
					autoSelectButton.action = "autoSelectAction";
					autoSelectButton.captionTextColor = "white";
					autoSelectButton.setCaption("自動選択");
				}
			}
			
		}

	}

	/**
	 * ダミーパネルを生成し、リストに追加する
	 * @param panel
	 * @param h
	 */
	private void addDummyPanel(final UIPanel panel, final int h) {
		// Spacer rows are named "dummyPanel" so that onUpdate skips them; they fill the width and
		// take an absolute height of h.
		final UIPanel panelDummy = new UIPanel();
		panelDummy.name = "dummyPanel";
		panelDummy.widthType = "fill_parent";
		panelDummy.heightType = "absolute";
		panelDummy.height = h;
		panelDummy.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
		panelDummy.load();
		panel.addSubUI(panelDummy);
	}

	
	/**
	 * 虚身利用条件チェック、条件に合わなければダイアログを出す
	 * 
	 * @param member - ユーザー情報
	 * @return 条件に当てはまる場合true
	 */
	private boolean isRentalConditionsOK(MemberBaseData member) {
		// Fetches the target's rental settings with a blocking call and stores them in
		// userSettings before checking anything, so the caller can read them afterwards. A non-OK
		// response returns false without a dialog. A use-flag value matching none of the four
		// listed types passes the relationship check.
		boolean result = false;
		
		//userIDからユーザー設定ゲット
		GetPlayerUtsusemiSettingsAPCommand chkCommand = new GetPlayerUtsusemiSettingsAPCommand(member.getCharacterId());
		if(chkCommand == null)
		{
			return result;
		}
		
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(chkCommand);
		if(chkCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			userSettings = new UtsusemiRentalSettings(chkCommand.getSettings());
			
			//使用フラグチェック
			if(userSettings.getUseFlag() == UtsusemiRentalSettings.USE_FLAG_TYPE.EVERYONE.toInteger())//誰でもok
			{
			}
			else if(userSettings.getUseFlag() == UtsusemiRentalSettings.USE_FLAG_TYPE.ONLY_FRIEND.toInteger())//フレンドのみ
			{
				// Each relationship rule is checked against the flag the server returned with the
				// settings, and a failure shows the matching dialog and returns false at once.
				if(!chkCommand.isFriendFlag()) {
					StandardDialogDisplayer.get().showInformationDialog("虚身利用条件が「フレンドのみ」$のため利用できませんでした。$", true, new DialogResult() {
						@Override
						public void onDialogClosed(final DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							}
						}
					});
					return result;
				}
			}
			else if(userSettings.getUseFlag() == UtsusemiRentalSettings.USE_FLAG_TYPE.ONLY_GUILD.toInteger())//部隊のみ
			{
				if(!chkCommand.isGuildFlag()) {
					StandardDialogDisplayer.get().showInformationDialog("虚身利用条件が「部隊のみ」$のため利用できませんでした。$", true, new DialogResult() {
						@Override
						public void onDialogClosed(final DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							}
						}
					});
					return result;
				}
			}
			else if(userSettings.getUseFlag() == UtsusemiRentalSettings.USE_FLAG_TYPE.FRIEND_AND_GUILD.toInteger())//フレンドと部隊
			{
				if(!chkCommand.isFriendAndGuildFlag()) {
					StandardDialogDisplayer.get().showInformationDialog("虚身利用条件が「フレンドと部隊」$のため利用できませんでした。$", true, new DialogResult() {
						@Override
						public void onDialogClosed(final DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							}
						}
					});
					return result;
				}
			}
			
			//レベル差チェック
			boolean targetLevelClear = false;
			// levelTxt only feeds the failure message, which names the limit that was missed.
			int levelTxt = 0;
			UserCharacter myCharacter = UserFacade.get().getLocalUser().getUsingCharacter();
			// Trace: with a limit of 5, a local hunter level of 40 and a target level of 46,
			// |40−46| is 6, which exceeds 5, so the check fails with "レベル差5以内" in the message.
			int myHunterLevel = myCharacter.getHunter_level();
			if(userSettings.getTargetLevel() == UtsusemiRentalSettings.TARGET_LEVEL_TYPE.LIMITLESS.toInteger())//制限無し
			{
				targetLevelClear = true;
			}
			else if(userSettings.getTargetLevel() == UtsusemiRentalSettings.TARGET_LEVEL_TYPE.WITHIN_LEVEL3.toInteger())//レベル差3以内
			{
				levelTxt = 3;
				if(Math.abs(myHunterLevel - member.getLevel())<=3)
				{
					targetLevelClear = true;
				}
			}
			else if(userSettings.getTargetLevel() == UtsusemiRentalSettings.TARGET_LEVEL_TYPE.WITHIN_LEVEL5.toInteger())//レベル差5以内
			{
				levelTxt = 5;
				if(Math.abs(myHunterLevel - member.getLevel())<=5)
				{
					targetLevelClear = true;
				}
			}
			else if(userSettings.getTargetLevel() == UtsusemiRentalSettings.TARGET_LEVEL_TYPE.WITHIN_LEVEL10.toInteger())//レベル差10以内
			{
				levelTxt = 10;
				if(Math.abs(myHunterLevel - member.getLevel())<=10)
				{
					targetLevelClear = true;
				}
			}
			else if(userSettings.getTargetLevel() == UtsusemiRentalSettings.TARGET_LEVEL_TYPE.WITHIN_LEVEL15.toInteger())//レベル差15以内
			{
				levelTxt = 15;
				if(Math.abs(myHunterLevel - member.getLevel())<=15)
				{
					targetLevelClear = true;
				}
			}
			
			if(!targetLevelClear) {
				StandardDialogDisplayer.get().showInformationDialog("虚身利用条件が「レベル差" + levelTxt + "以内」$のため利用できませんでした。$", true, new DialogResult() {
					@Override
					public void onDialogClosed(final DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						}
					}
				});
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 虚身を設定する。
	 * 報酬条件やメッセージ入力を求める場合もあり
	 * @param member - 対象ユーザー
	 */
	private void checkAndSetUtsusemi(final MemberBaseData member) {
		// Passes no off-hours text, so random-list rentals never show the off-hours dialog.
		checkAndSetUtsusemi(member, null);
	}
	/**
	 * 虚身を設定する
	 * @param member - 対象ユーザー
	 * @param offHoursTxt - 虚身利用時間外の場合の最終ログイン時間
	 */
	private void checkAndSetUtsusemi(final MemberBaseData member, final String offHoursTxt) {
		// Runs the rental checks in order and stops at the first one that fails. A null member is
		// logged and ignored. Off-hours text only shows a dialog. Failed conditions have already
		// shown their own dialog inside isRentalConditionsOK.
		if (member == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("PartyInvitation", "[Error]PartyInvitation.setUtsusemi() member == null.");
			}
			return;
		}
		
		if(offHoursTxt != null) {
			//虚身利用時間外
			StandardDialogDisplayer.get().showInformationDialog("このハンターの虚身は利用時間外です。$最終ログイン時間 " + offHoursTxt, true, new DialogResult() {
				@Override
				public void onDialogClosed(final DIALOG_RESULT dialogResult) {
					if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
					}
				}
			});
			return;
		}
		// Must run before the reward check below, because it refreshes userSettings for this
		// member.
		if(!isRentalConditionsOK(member)) {
			return;
		}
		
		// A reward condition other than LIMITLESS asks for confirmation with the percentage, for
		// example 10 for PER10, and only a Yes continues. A value matching none of the listed
		// rates shows 0.
		if (userSettings.getRewordCondition() != UtsusemiRentalSettings.REWORD_TYPE.LIMITLESS.toInteger()) {
			//報酬条件メッセ表示
			int rewordTxt = 0;
			if(userSettings.getRewordCondition() == UtsusemiRentalSettings.REWORD_TYPE.PER5.toInteger())
			{
				rewordTxt = 5;
			}
			else if(userSettings.getRewordCondition() == UtsusemiRentalSettings.REWORD_TYPE.PER10.toInteger())
			{
				rewordTxt = 10;
			}
			else if(userSettings.getRewordCondition() == UtsusemiRentalSettings.REWORD_TYPE.PER15.toInteger())
			{
				rewordTxt = 15;
			}
			else if(userSettings.getRewordCondition() == UtsusemiRentalSettings.REWORD_TYPE.PER20.toInteger())
			{
				rewordTxt = 20;
			}
			else if(userSettings.getRewordCondition() == UtsusemiRentalSettings.REWORD_TYPE.PER30.toInteger())
			{
				rewordTxt = 30;
			}

			StandardDialogDisplayer.get().showQuestionDialog("虚身利用条件に報酬条件が設定されているため、$作戦完了時に報酬から" + rewordTxt + "%支払います。$よろしいですか？$", true, new DialogResult() {
				@Override
				public void onDialogClosed(final DIALOG_RESULT dialogResult) {
					if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
						editMessageAndSetUtsusemi(member);
					} else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
					}
				}
			});
		}else {
			editMessageAndSetUtsusemi(member);
		}
	}
	/**
	 * 虚身設定
	 * @param member
	 */
	private void editMessageAndSetUtsusemi(final MemberBaseData member) {
		// Stores the member first, because the message editor path finishes later through
		// callbackEditMessageEnded. When noMessageBlock is 1, the editor is opened; otherwise the
		// callback runs at once with an empty message.
		selectedMember = member;
		if(userSettings.getNoMessageBlock() == 1)
		{
			final HideNShowUI utsusemiRentalSettingsUI = OnTheSpotLoadUIManager.get().getUI("editRentalMessageUI");
			if(utsusemiRentalSettingsUI != null) {
				((EditRentalMessageUI)utsusemiRentalSettingsUI).updateAndComeIn();
			}
		}
		else
		{
			//コールバック呼び出し
			callbackEditMessageEnded("");
		}
	}
	/**
	 * 虚身設定
	 * @param message
	 */
	public void callbackEditMessageEnded(final String message) {
		// Reads selectedMember, questId and memberSlot, so it may only be called after
		// editMessageAndSetUtsusemi has set selectedMember. It registers the rental message and
		// then places the character while returning to the back scene.
		UtsusemiRentalData rental = new UtsusemiRentalData(
				selectedMember.getCharacterId(),
				selectedMember.getUserName(), 
				message,
				questId);
		QuestActivityManager.get().setRentalMessage(rental);
		setUtsusemi(selectedMember, true, memberSlot);
	}
	
	/**
	 * Places a rented character in the given slot and records it in the local player's party. The
	 * PartyMakeUI slot is set only when guild info with a member list exists. When showUI is true
	 * it then leaves and returns to the back scene; the auto-select path passes false to stay put
	 * between picks.
	 */
	private void setUtsusemi(final MemberBaseData member, final boolean showUI, final int slot) {
		GuildInformation guildInfo = GuildManager.get().getGuildInfo();
		if (guildInfo != null) {
			List<GuildMember> members = guildInfo.getGuildMembers();
			if (members != null) {
				final PartyMakeUI partyMakeUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
				if (partyMakeUI != null) {
					// 虚身メンバーのセット
					partyMakeUI.setBot(slot, member);
				}
				
			}
        }
		
		final Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		if (myParty != null) {
			if (LogUtil.isEnable()) {
				LogUtil.logi("PartyInvitationUI", "PartyInvitationUI addMember for Utsusemi. member.getCharacterId()=" + member.getCharacterId());
            }
			// Adds the character to the party that contains the local playing character, if there
			// is one.
			myParty.addMember(new Member(0L, member.getCharacterId()));
		}
		
		if(showUI) {
			
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					// Returning to partyMakeUI uses comeInAndCheckSelect; any other back scene is
					// shown with a plain comeIn.
					if (backScene.equals("partyMakeUI")) {
						final PartyMakeUI partyMakeUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
						if (partyMakeUI != null) {
							partyMakeUI.comeInAndCheckSelect();
						}
					} else {
						final HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
						if (ui != null) {
							ui.comeIn();
						}
					}
				}
			});
		}
	}

	/**
	 * ソートボタンを表示、選択状態に合わせて状態、文言を変える
	 * @param randomSelected
	 * @param friendSelected
	 * @param guildSelected
	 */
	private void setSortButtonSelected(boolean randomSelected, boolean friendSelected, boolean guildSelected) {
		// Each sort button is updated only if it exists in the layout.
		UILabelButtonEx randomButton = ((UILabelButtonEx) getChildByName("randomButton"));
		if (randomButton != null) {
			randomButton.setSelected(randomSelected);
		}
		UILabelButtonEx friendButton = ((UILabelButtonEx) getChildByName("friendButton"));
		if (friendButton != null) {
			friendButton.setSelected(friendSelected);
		}
		UILabelButtonEx guildButton = ((UILabelButtonEx) getChildByName("guildButton"));
		if (guildButton != null) {
			guildButton.setSelected(guildSelected);
		}
		// The message follows the first true flag in the order random, friend, guild, with the
		// wording chosen by mode; with all three false it describes the lobby list.
		UITextBox message = (UITextBox) getChildByName("massagePanel").getChildByName("message");
		if (message != null) {
			if (!randomSelected && !friendSelected && !guildSelected) {
				message.setText("現在ロビーに居るオンラインの人のリストです。");
			} else if (randomSelected) {
				if (isMultiQuest) {
					message.setText("現在ロビーにいるオンラインハンターに$作戦協力を要請してみよう！");
				} else {
					message.setText("あなたと同じ強さのオフラインハンターに$「虚身」としてパーティーに参加してもらおう！");
				}
			} else if (friendSelected) {
				if (isMultiQuest) {
					message.setText("あなたがフレンド登録している$オンラインハンターリストです。");
				} else {
					message.setText("現在オフラインのあなたと同じ強さの$フレンドハンターリストです。");
				}
			} else if (guildSelected) {
				if (GuildManager.get().isGuildJoin() && !GuildManager.get().isWaitingJoin()) {
					if (isMultiQuest) {
						message.setText("あなたが所属する部隊のオンラインハンターリストです。$部隊名：" + GuildManager.get().getGuildInfo().getGuildName());
					} else {
						message.setText("現在オフラインのあなたと同じ強さの$部隊ハンターリストです。$部隊名：" + GuildManager.get().getGuildInfo().getGuildName());
					}
				} else {
					if (isMultiQuest) {
						message.setText("あなたが所属する部隊のオンラインハンターリストです。$部隊名：所属無し");
					} else {
						message.setText("現在オフラインのあなたと同じ強さの$部隊ハンターリストです。$部隊名：所属無し");
					}
				}
			}
		}
	}
	
	/**
	 * 各ソートボタンを必要に応じて表示非表示にする。
	 * 部隊クエストの場合ソートボタンは非表示になり、自動選択ボタンが表示される。
	 * @param guildQuest
	 */
	private void setSortButtonVisible(final boolean guildQuest) {
		// Guild quests hide all three tabs and show only auto-select. When the guild feature is
		// off, the guild tab is always hidden and the other two tabs move from offsets −200 and 0
		// to −100 and 100.
		boolean buildEnable = GuildManager.get().isGuildEnable();

		UILabelButtonEx randomButton = ((UILabelButtonEx) getChildByName("randomButton"));
		if (randomButton != null) {
			randomButton.setVisible(!guildQuest);
			if (buildEnable) {
				randomButton.setOffsetX(-200);
			} else {
				randomButton.setOffsetX(-100);
			}
			
		}
		
		UILabelButtonEx friendButton = ((UILabelButtonEx) getChildByName("friendButton"));
		if (friendButton != null) {
			friendButton.setVisible(!guildQuest);
			if (buildEnable) {
				friendButton.setOffsetX(0);
			} else {
				friendButton.setOffsetX(100);
			}
		}
		
		UILabelButtonEx guildButton = ((UILabelButtonEx) getChildByName("guildButton"));
		if (guildButton != null) {
			guildButton.setVisible(guildQuest ? false : true);
			if (!buildEnable) {
				guildButton.setVisible(false);
			}
		}
		
		UILabelButtonEx autoSelectButton = ((UILabelButtonEx) getChildByName("autoSelectButton"));
		if (autoSelectButton != null) {
			autoSelectButton.setVisible(guildQuest);
		}
	}

	@Override
	public void reconnectUpdate() {
		// updateWithCurrentEntities is empty here, so a reconnect does not rebuild the list.
		updateWithCurrentEntities();
	}

	/**
	 * メインパネルをアンロードする
	 */
	public void unloadMainPanel() {
		// Clears the rows but leaves showPlayerList and the cached template as they are.
		getChildByName("skeltonWindow").getChildByName("mainPanel").unload();
	}

	/**
	 * テンプレートパーツが未ロードであればロードする
	 */
	private void checkLoadedTemplate() {
		// Loads and parses the row template once; later calls reuse it until an orientation change
		// clears it.
		if (loadedTemplate == null) {
			loadedTemplate = (UIPanel) OnTheSpotLoadUIManager.get().loadComponent("UIPlayerStatusListTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			loadedTemplate.load();
		}
	}

	/**
	 * ギルドクエストパーティ自動選択を行う
	 * オフラインの部隊員の虚身を呼び出し、空きが残っていれば
	 * オンラインの部隊員から自分のレベルに近い人を招待する
	 */
	private void autoGuildQuestMemberSelect() {
		// Fills free slots in two passes over the rows now shown. First it rents offline guild
		// members who pass isCanUseUtsusemi and are not yet in the party. Then, if the player
		// count still leaves room, it invites online members. Both passes pick characters near the
		// local hunter level through chosePlayerIndex, and the method always leaves for the back
		// scene at the end.
		QuestRoomInfo currentQuest = MultiplayerQuestManager.get().getCurrentQuest();
		PartyMakeUI partyMakeUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");	
		int hunterLevel = 0;
		
		
		UserCharacter me = UserFacade.get().getLocalUser().getUsingCharacter();
		// With no using character, the base level stays 0 and the picks favour the lowest levels.
		if (me != null) {
			hunterLevel = me.getHunter_level();
		}
		
		if (currentQuest != null && partyMakeUI != null) {
			
			final List<PartyMember> members = currentQuest.getPlayers();
			
			GuildManager.get().getGuildInfo().getGuildMembers();
			
			// Free places are the quest's maximum minus the current players; for example, 4 − 1 =
			// 3.
			int restNum = currentQuest.getMaxMembers() - members.size();
			
			// 表示中のプレイヤー配列から
			// 部隊オフライン人員だけを取り出す
			// 既に参加済みのプレイヤーは除外
			// 虚身不可の人は除外
			// ギルドクエストなので部隊員判定は入らない
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "PartyInvitation autoGuildQuestMemberSelect() check offline player.");
			}
			List<MemberBaseData> offlineGuildMembers = new ArrayList<>();
			
			for (MemberBaseData player : showPlayerList) {
				if (player.getLoginStatus() != LoginStatus.OFF_LINE) {
					continue;
				}
				if (isCanUseUtsusemi(player) == false) {
					continue;
				}
				
				//既に招待済みの人は除外
				boolean isExist = false;
				for(PartyMember member : members) {
					if(player.getCharacterId() == member.getCharaId()) {
						isExist = true;
						break;
					}
				}
				if(isExist) {
					continue;
				}
				
				offlineGuildMembers.add(player);
			}
			
			if (offlineGuildMembers.size() != 0) {
				// Picks no more than both the candidates and the free places allow; for example, 5
				// candidates with 2 free places picks 2.
				int choseNum = Math.min(offlineGuildMembers.size(), restNum);
				int[] playerIndex = new int[choseNum];
				// levelTable is indexed like offlineGuildMembers, so chosePlayerIndex returns
				// positions in that list.
				int[] levelTable = new int[offlineGuildMembers.size()];
				
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "PartyInvitation autoGuildQuestMemberSelect() offline choseNum = " + choseNum + ". Min(" + offlineGuildMembers.size() + ", " + restNum + ")");
				}
				
				// レベルテーブル作成
				int i = 0;
				for (int len = offlineGuildMembers.size(); i < len; i++) {
					levelTable[i] = offlineGuildMembers.get(i).getLevel();
				}
				
				chosePlayerIndex(playerIndex, choseNum, levelTable, hunterLevel);

				// 決定された要素分で虚身呼び出しを行う
				for (i = 0; i < playerIndex.length; i++) {
					// Unfilled picks stay −1 and are skipped.
					if (playerIndex[i] == -1) {
						continue;
					}
					
					// The slot is asked for each pick, because each setUtsusemi call fills one; −1
					// means no slot is free and the pick is dropped.
					int emptySlotIdx = partyMakeUI.getEmptySlot();
					if(emptySlotIdx == -1) {
						continue;
					}
					
					MemberBaseData dummyMember = offlineGuildMembers.get(playerIndex[i]);
					
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), "PartyInvitation autoGuildQuestMemberSelect() dummy player. charaId=" + dummyMember.getCharacterId() + ", slot=" + emptySlotIdx); 
					}
					
					// Auto-selected rentals always carry an empty message and skip the reward and
					// relationship checks that the tap path runs.
					UtsusemiRentalData rental = new UtsusemiRentalData(dummyMember.getCharacterId(), dummyMember.getUserName(), "", questId);
					QuestActivityManager.get().setRentalMessage(rental);
					setUtsusemi(dummyMember, false, emptySlotIdx);
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "PartyInvitation autoGuildQuestMemberSelect() offline guild member == 0");
				}
			}
			
			// Recomputed from the same players list, so it differs from the first value only if
			// that list changed during the rental pass.
			restNum = currentQuest.getMaxMembers() - members.size();
			// ダミーユーザーが出されたため再確認
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "PartyInvitation autoGuildQuestMemberSelect() check dummy player. rest=" + restNum);
			}
			if (restNum != 0) {
				// Online candidates are shown rows that are online, not yet in the party, and have
				// an app version code of at least 132.
				List<MemberBaseData> onlinePlayers = new ArrayList<>();
				for (MemberBaseData player : showPlayerList) {
					if (player.getLoginStatus() != LoginStatus.ON_LINE) {
						continue;
					}
					boolean isExist = false;
					for (PartyMember member : members) {
						if (player.getCharacterId() == member.getCharaId()) {
							isExist = true;
							break;
						}
					}
					if (isExist) {
						continue;
					}
					if(player.getAppliVersionCode() < 132) {
						continue;
					}
					onlinePlayers.add(player);
				}
				
				if (onlinePlayers.size() != 0) {
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), "PartyInvitation autoGuildQuestMemberSelect() online member == " + onlinePlayers.size());
					}
					
					int choseNum = Math.min(onlinePlayers.size(), restNum);
					int[] playerIndex = new int[choseNum];
					int[] levelTable = new int[onlinePlayers.size()];
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), "PartyInvitation autoGuildQuestMemberSelect() online choseNum = " + choseNum + ". Min(" + onlinePlayers.size() + ", " + restNum + ")");
					}
					
					// レベルテーブル作成
					int i = 0;
					for (int len = onlinePlayers.size(); i < len; i++) {
						levelTable[i] = onlinePlayers.get(i).getLevel();
					}
					
					chosePlayerIndex(playerIndex, choseNum, levelTable, hunterLevel);

					// 呼び出し実行
					for (i = 0; i < playerIndex.length; i++) {
						if (playerIndex[i] == -1) {
							continue;
						}
						
						int emptySlotIdx = partyMakeUI.getEmptySlot();
						if(emptySlotIdx == -1) {
							continue;
						}

						if (LogUtil.isEnable()) {
							LogUtil.logi(getClass().getSimpleName(), "PartyInvitation autoGuildQuestMemberSelect() invite online. charaId=" + onlinePlayers.get(playerIndex[i]).getCharacterId() + ", slot=" + emptySlotIdx); 
						}
						
						// Invites through PlayerInformationUI after a blocking character fetch,
						// using the quest ID from the current quest rather than the questId field.
						inviteParty(currentQuest.getQuest().getId(), onlinePlayers.get(playerIndex[i]).getCharacterId(), emptySlotIdx);
					}
				} else {
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), "PartyInvitation autoGuildQuestMemberSelect() online member == 0");
					}
				}
			}
			
		}
		
		// Returns with a plain comeIn on the back scene, even when that scene is partyMakeUI.
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				final HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
				if (ui != null) {
					ui.comeIn();
				}
			}
		});
	}

	/**
	 * 基準レベルに近いプレイヤーをランダムに選出する
	 * @param dst メンバーインデックスを格納するint配列
	 * @param limit 最大人数
	 * @param levelTable メンバーのレベルテーブル
	 * @param baseLevel 基準レベル
	 */
	private void chosePlayerIndex(int[] dst, final int limit, final int[] levelTable, final int baseLevel) {
		// 末尾詰めで格納したい
		int setIndex = limit - 1;
		// Picks limit distinct indices into levelTable whose levels are closest to baseLevel,
		// storing them from the end of dst backwards. It starts with an exact-level band and
		// widens it by 2 each time the candidates run out, picking at random within the band.
		// Callers keep limit at or below levelTable.length and make dst exactly limit long, which
		// guarantees the loop ends.
		Random random = new Random(System.currentTimeMillis());
		List<Integer> chooseList = new ArrayList<>();
		int addValue = 0;
		
		// Every slot starts at −1, so an unfilled slot is recognisable and the duplicate check
		// never matches a real index by accident.
		for (int i = 0; i < dst.length; i++) {
			// 初期化
			dst[i] = -1;
		}
		
		// 選出人数が0なら何もしない
		if (setIndex < 0) {
			// A limit of 0 or less leaves dst all −1.
			return;
		}
		
		setLevelList(chooseList, levelTable, baseLevel, addValue);
		
		while (true) {
			// Widening re-adds every index inside the larger band, including ones already picked;
			// the duplicate check below removes those when they are drawn.
			if (chooseList.size() == 0) {
				// 1度空になったため範囲を広げる
				addValue = addValue + 2;
				setLevelList(chooseList, levelTable, baseLevel, addValue);
				continue;
			}
			// Trace with base 30 and levels [25, 31, 29, 40], limit 2: band ±0 is empty and band
			// ±2 yields indices 1 and 2, which fill dst[1] and then dst[0] in random order.
			int randomIndex = random.nextInt(chooseList.size());
			int randomValue = chooseList.get(randomIndex);
			
			// すでに登録された要素と重複なければ有効
			boolean existValue = false;
			// A drawn index that is already stored is removed from the candidates without using up
			// a pick.
			for (int i = 0; i < dst.length; i++) {
				if (dst[i] == randomValue) {
					// すでに存在する
					// 要素から消す
					chooseList.remove(randomIndex);
					existValue = true;
					break;
				}
			}
			if (existValue == false) {
				// 重複なし
				dst[setIndex] = randomValue;
				// 要素から消す
				chooseList.remove(randomIndex);
				setIndex--;
				if (setIndex < 0) {
					break;
				}
			}
		}
	}
	
	/**
	 * 基準レベルとの差が加算値以内の要素のインデックスをリストに追加する
	 * @param list 挿入リスト
	 * @param levelTable 比較対照テーブル
	 * @param baseLevel 基準レベル
	 * @param add 比較幅加算値
	 */
	private void setLevelList(List<Integer> list, final int[] levelTable, final int baseLevel, final int add) {
		for (int i = 0; i < levelTable.length; i++) {
			// The band is inclusive on both sides: base 30 with add 2 accepts levels 28 to 32.
			if ((baseLevel - add <= levelTable[i]) && (levelTable[i] <= baseLevel + add)) {
				list.add(i);
			}
		}
	}
	
	/**
	 * 招待命令
	 * @param questId 招待先クエストID
	 * @param characterId 招待するキャラのキャラクターID
	 * @param slot 招待を入れるスロット
	 */
	private void inviteParty(long questId, long characterId, int slot) {
		// Failures are silent: if the screen is missing or the fetch is not OK, no invitation is
		// sent and the caller is not told.
		final PlayerInformationUI playerInformationUI = (PlayerInformationUI) OnTheSpotLoadUIManager.get().getUI("playerInformationUI");
		if (playerInformationUI != null) {
			GetCharacterInfoAPCommand command = new GetCharacterInfoAPCommand(characterId);
			if (command != null) {
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
				if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), "PartyInvitation inviteParty() questId=" + questId + ", characterId=" + characterId + ", slot=" + slot); 
					}
					playerInformationUI.inviteParty(command.getPartyMember(), questId, slot);
				}
			}
		}
	}
	
	/**
	 * 虚身が使えるかチェックする
	 * ハンターが規定時間以上ログアウトしている場合、利用できない
	 * @param member 使う虚身
	 * @return true=利用可能
	 */
	private boolean isCanUseUtsusemi(MemberBaseData member) {
		// Always true unless the rental rule flag is on. With the flag on, the member is usable
		// only if the hour limit is 0 or the time since their last login is within it, and
		// getCanBotUse returns 1.
		boolean canUse = true;
		
		if (SystemProperties.get().isUtsusemiRentalV145()) {
			// 相手の最終ログインからの経過時間（秒）
			long time = (System.currentTimeMillis() - member.getLastLoginTime()) / 1000;
			
			// ユーザー情報を取得
			UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
			
			// Positive means the member outranks the local hunter. The tiers are 15, 10, 5 and
			// above, and everything below 5, including negative differences, uses the level-0
			// limit.
			int levelDiff = member.getLevel() - player.getHunter_level();
			int validHour = 0;
			if (levelDiff >= 15) {
				validHour = SystemProperties.get().getBotUseTimeLimitLevel15();
			} else if (levelDiff >= 10) {
				validHour = SystemProperties.get().getBotUseTimeLimitLevel10();
			} else if (levelDiff >= 5) {
				validHour = SystemProperties.get().getBotUseTimeLimitLevel5();
			} else if (levelDiff >= 0) {
				validHour = SystemProperties.get().getBotUseTimeLimitLevel0();
			} else {
				validHour = SystemProperties.get().getBotUseTimeLimitLevel0();
			}
			
			// 秒換算を分換算に
			long min = time / 60;
			
			// Trace: with a 24-hour limit and a logout 30 hours ago, 1800 minutes exceeds 1440, so
			// the member is unusable. A limit of 0 disables the time check.
			if (min > (validHour * 60) && validHour != 0) {
				// 利用規定時間内ではない
				canUse = false;
			} else if (member.getCanBotUse() != 1) {
				// 利用不可
				canUse = false;
			}
		}
		
		return canUse;
	}
	
	/**
	 * Online rows hide the rental-time labels; offline rows show the time from OverdoseManager as
	 * "-<n>秒". Both labels must exist, or neither is changed.
	 */
	private void setOdTime(UIComponent component, MemberBaseData member) {
		// オフライン時は虚身貸出時間を表示
        UILabel odTitle = (UILabel)component.getChildByName("odTitle");
        UILabel odValue = (UILabel)component.getChildByName("odValue");
        if (odTitle != null && odValue != null) {
            if (member.getLoginStatus() == LoginStatus.ON_LINE) {
                odTitle.setVisible(false);
                odValue.setVisible(false);
            } else {
                odTitle.setVisible(true);
                odValue.setVisible(true);
                odValue.setText("-" + OverdoseManager.get().getUtsusemiRentalTime(member) + "秒");
            }
        }
	}
 
	/**
	 * Shows the money panel with the current character's data alongside this screen, and releases
	 * and reapplies the size lock before the base class shows the screen.
	 */
	@Override
	public void comeIn() {
		final MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if (moneyInfoUI != null) {
			moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			moneyInfoUI.comeIn();
		}
		
		unlockSize();
		lockSize();
		
		super.comeIn();
	}
	
	/**
	 * Hides the money panel together with this screen, mirroring comeIn.
	 */
	@Override
	public void getOut() {
		final MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if (moneyInfoUI != null) {
			moneyInfoUI.getOut();
		}
		
		super.getOut();
	}
	
	/**
	 * Returns the live list; callers that iterate it should hold its monitor, as this class does.
	 */
	public List<OnlineCharaData> getOnlineCharaList() {
		return onlineCharaList;
	}
	
	@Override
	public void onTouchEvent(final BsMotionEventWrap touchEvent) {
		// Only a touch-down outside every child closes the screen; touches on rows and buttons are
		// left to their actions.
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()) && !UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
			// With no back scene the screen leaves to the game UI, first removing the pending
			// invitation slot from PartyManagerUI.
			if (backScene.equals("")) {
				final PartyManagerUI ui = (PartyManagerUI) OnTheSpotLoadUIManager.get().getUI("partyManagerUI");
				if (ui != null) {
					ui.removeInvitationSlot();
				}
				
				UIBlurHelper.get().fadeOut(new Runnable() {
					@Override
					public void run() {
						GameUIManager.get().comeIn();
					}
				});
				getOut();
			} else if (backScene.equals("partyMakeUI")) {
				// partyMakeUI is shown with a plain comeIn here, unlike setUtsusemi, which also
				// re-checks the selection.
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						final PartyMakeUI partyMakeUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
						if (partyMakeUI != null) {
							partyMakeUI.comeIn();
						}
					}
				});
			} else {
				// Any other back scene is looked up by name and shown; a missing scene is only
				// logged, leaving no screen brought in.
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						final HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
						if (ui != null) {
							ui.comeIn();
						} else {
							if (LogUtil.isEnable()) {
								LogUtil.loge("PartyInvitationUI", "[Error] PartyInvitationUI.onActionPerformed() “" + backScene + "”is not exist.");
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Returns the live random list; readers should synchronize on it, because
	 * getRandomInvitationList can refill it from another thread.
	 */
	public List<RandomInvitationUserData> getRandomUserData() {
		return randomUserData;
	}
}
