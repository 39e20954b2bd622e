/*
 * Shows another player's profile screen, built from a PartyMember record, and handles the actions
 * offered on it. The updateAndComeInWithoutDownload overloads store the member, fill the labels,
 * build the equipment table, choose the command buttons from the CommandMenuType list, lay them
 * out and bring the screen in. onActionPerformed sends button actions to tab switching, mail,
 * friend, guild, blacklist, party-invite and web-view handlers, most of which leave the screen
 * through getOutAndRun and hand control to another UI. State shared across these calls includes
 * memberInfo, backScene, returnUrl, the per-action item maps and the lazily loaded row templates.
 */
package com.veldevo.deathland.ui.goldtree.top.player;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.friend.FriendData;
import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.deathland.character.friend.FriendRequestStatus;
import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.character.guild.GuildPolicy;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.friend.FriendRemoveRequestAPCommand;
import com.veldevo.deathland.online.apcommands.friend.FriendRequestCancelAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GetGuildAllAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GetGuildDetailAPCommand;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMemberSpirit;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.component.UIRank;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.RookieListUI;
import com.veldevo.deathland.ui.goldtree.top.SpiritInfoUI;
import com.veldevo.deathland.ui.goldtree.top.friend.FriendListUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildDetailUI;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildEditUI;
import com.veldevo.deathland.ui.goldtree.top.guild.OtherGuildUI;
import com.veldevo.deathland.ui.goldtree.top.mail.MailAddressInfo;
import com.veldevo.deathland.ui.goldtree.top.mail.MailSendUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyMakeUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UITableView;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * A hide-and-show screen with three tabs (status, equipment, spirits). setBackScene,
 * setFriendData, setInvitingMemberIdx and setReturnUrlAndReturnText must be called before an
 * updateAndComeInWithoutDownload overload for their values to affect the buttons and the exit
 * route.
 */
public class PlayerInformationUI extends HideNShowUI
{
	// constants & enums =========================================================

	/*プレイヤー情報　コマンドメニュータイプ*/
	public enum CommandMenuType
	{
		/**
		 * No command button is requested.
		 */
		NONE,
		/**
		 * Makes the main button invite this member to the current quest party; checked before
		 * REMOVE and REMOVE_FRIEND.
		 */
		INVITE,
		/**
		 * Makes the main button show the remove-from-party confirmation; used only when INVITE is
		 * absent.
		 */
		REMOVE,
		/**
		 * Makes the main button remove a friend or cancel a friend request; used only when INVITE
		 * and REMOVE are absent.
		 */
		REMOVE_FRIEND,
		/**
		 * Lets the blacklist button appear, either as report or unreport for another player, or as
		 * the return-to-web-view button when the blacklist is turned off.
		 */
		ENABLE_BLACKLIST,
		/**
		 * Shows a friend-request button when the invite button is otherwise hidden.
		 */
		REQUEST_FRIEND,
	}
	/**
	 * Flat table of ten armor slots with four strings per slot: component name, action name, slot
	 * label and icon image definition. Slot i starts at index i * 4, so slot 2 reads entries 8 to
	 * 11 (bottom-body button, its action, its label, its icon). The slot order matches the index
	 * into the equipment master id and durability arrays.
	 */
	private final String[] EquipLists = {
		    "buttonEquipHead","actionEquipHead","頭","Equip01.IMG_ID_EQUIP01",
			"buttonEquipTop","actionEquipTop","上半身","Equip01.IMG_ID_EQUIP04",
			"buttonEquipBottom","actionEquipBottom","下半身","Equip01.IMG_ID_EQUIP10",
			"buttonEquipHand","actionEquipHand","手","Equip01.IMG_ID_EQUIP07",
			"buttonEquipFoot","actionEquipFoot","足","Equip01.IMG_ID_EQUIP13",
			"buttonEquipNeck","actionEquipNeck","首","Equip01.IMG_ID_EQUIP17",
			"buttonEquipEars","actionEquipEars","耳","Equip01.IMG_ID_EQUIP16",
			"buttonEquipFingers","actionEquipFingers","指","Equip01.IMG_ID_EQUIP18",
			"buttonEquipFace","actionEquipFace","顔","Equip01.IMG_ID_EQUIP19",
			"buttonEquipBack","actionEquipBack","背","Equip01.IMG_ID_EQUIP20",
		};
	/**
	 * Tab numbers used by changeTab to set button selection and panel visibility.
	 */
	private static final int SHOW_TAB_STATUS = 0;
	private static final int SHOW_TAB_EQUIP_INFO = 1;
	private static final int SHOW_TAB_SPIRIT = 2;
	/**
	 * Action placed on the guild button only when the guild is shown and guild actions are
	 * enabled.
	 */
	protected static final String VIEW_GUILD_INFO_ACTION = "viewGuildInfoAction";
	/**
	 * Prefix of spirit row actions; the user spirit id is appended, and spiritAction parses it
	 * back out.
	 */
	protected static final String SPIRIT_BUTTON_ACTION = "spiritButtonAction";
	/**
	 * Component and action names for the single weapon row; the action is also the weapon's key in
	 * itemLists and haveLists.
	 */
	protected static final String NAME_WEAPON = "buttonWeapon";
	protected static final String ACTION_WEAPON = "actionWeapon";
	/**
	 * Number of armor slots read from EquipLists; the equipment master id array is read at i and i
	 * + 10, so it needs at least twenty entries.
	 */
	protected static final int EquipListsNum = 10;

	// Private member variables
	private PartyMember				memberInfo;
	/**
	 * Quest id passed on to the invite request and the guild quest version check.
	 */
	private long					questID;
	/**
	 * Slot in the party make screen that an invited member is written to.
	 */
	private int 					invitingMemberIdx;
	/**
	 * Web view address to reopen when leaving through the web-view route; cleared after the view
	 * is shown.
	 */
	private String 					returnUrl;
	/**
	 * Name of the screen that exitAction returns to; an empty string makes it fade back to the
	 * in-game UI instead.
	 */
	private String					backScene				= "gameMainMenuUI";

	/**
	 * Per-action flag set true for each equipment row that has an item; actionEquip reads it to
	 * decide whether to show the details panel.
	 */
	private HashMap<String, Boolean> haveLists = new HashMap<String, Boolean>();
	/**
	 * Item behind each equipment row, keyed by row action, so a tap can look up what to show.
	 */
	private HashMap<String, Item> itemLists = new HashMap<String, Item>();
	/**
	 * Tab currently shown; updateAndComeInWithoutDownload always resets it to the status tab.
	 */
	private int currentTab = SHOW_TAB_STATUS;
	/**
	 * True when opened from the invite UI; after inviting, control then returns to the party make
	 * screen instead of fading back to the game.
	 */
	private boolean uiComeIn = false;
	/**
	 * Equipment master ids for the member: indexes 0 to 9 are normal gear and 10 to 19 are costume
	 * items for the same slots.
	 */
	private long[] equipMasterIdx = null;
	/**
	 * Durability values laid out like equipMasterIdx; may be null, in which case armor rows get
	 * zero.
	 */
	private int[] equipDurability = null;
	/**
	 * Spirit row template loaded once and copied for every row.
	 */
	private UISelectableButton loadedSpiritTemplate = null;
	/**
	 * Equipment row template loaded once and copied per row; cleared on orientation change so the
	 * next build reloads it.
	 */
	private UISelectableButton loadedEquipTemplate = null;
	/**
	 * Friend record set by the friend list; removeFriendAction does nothing while it is null.
	 */
	private FriendData friendData = null;
	/**
	 * Caption of the return-to-web-view button, chosen by setReturnUrlAndReturnText.
	 */
	private String returnUrlText = null;
	/**
	 * Choices for that caption: index 0 returns to the ranking, index 1 is a plain back.
	 */
	private final String[] returnUrlTextList = { "ランキングへ戻る", "戻る" };
	/**
	 * Keeps the spirit list from being rebuilt on every visit to the spirit tab; reset to false on
	 * each update so a new member gets a fresh list.
	 */
	private boolean createdSpiritList = false;

	/**
	 * Item whose details are shown in the equipment info panel, set by a weapon or armor tap.
	 */
	protected Item currentItem = null;
	/**
	 * Slot of the first armor piece found while building the table, or -1 when none, used to pick
	 * the initial selection when there is no weapon.
	 */
	protected int firstArmorIndex = -1;

	// Constructors
	public PlayerInformationUI()
	{
		super();
	}
	/**
	 * The equipment template is dropped here so the next table build loads it again under the new
	 * screen orientation.
	 */
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode modeRequested)
	{
		if (loadedEquipTemplate != null)
		{
			loadedEquipTemplate.unload();
			loadedEquipTemplate = null;
		}
	}
	@Override
	protected void onSetVisible(boolean visible)
	{
	}

	/**
	 * Gives the 3D preview panel a spinning loading image to show until the member's model is
	 * ready.
	 */
	@Override
	protected void onLoad()
	{
		UI3DMultiMeshPanel player3DPanel = (UI3DMultiMeshPanel) getChildByName("player3DPanel");
		if (player3DPanel != null)
		{
			player3DPanel.setLoadingImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_CYCLE_64));
		}
	}

	@Override
	protected void onUnload()
	{
	}

	@Override
	protected void onReset()
	{
	}

	@Override
	protected void onDraw()
	{
	}

	@Override
	protected void onUpdate()
	{

	}

	/**
	 * Leaves the screen and returns to the scene named by backScene. A non-empty name picks one of
	 * several targets; an empty name fades the blur out and brings back the in-game UI.
	 */
	private void exitAction()
	{
		if (backScene.length() != 0)
		{
			getOutAndRun(new Runnable()
			{
				@Override
				public void run()
				{
					// The spirit table is cleared on every exit so copied rows are not kept after
					// leaving.
					unloadSpiritList();
					if (backScene.equals("rookieListUI"))
					{
						RookieListUI rookieListUI = (RookieListUI) OnTheSpotLoadUIManager.get().getUI(backScene);
						if (rookieListUI != null)
						{
							rookieListUI.comeInWithoutLoad();
						}
					}
					else if (backScene.equals("return_webView") && returnUrl != null)
					{
						// Returning to a web view first refreshes the main menu behind it, then
						// opens the stored address once and clears it.
						GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
						if (gameMainMenuUI != null)
						{
							gameMainMenuUI.updateAndComeIn();
						}
						showDialogWebView(returnUrl);
						returnUrl = null;
					}
					else if (backScene.equals("guildEditUI"))
					{
						GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
						if (guildEditUI != null)
						{
							guildEditUI.updateAndComeIn("", null);
						}
					}
					else if (backScene.equals("otherGuildUI")) {
						// Uses the keep-ranking entry so the other-guild screen keeps its previous
						// list state.
						OtherGuildUI otherGuildUI = (OtherGuildUI) OnTheSpotLoadUIManager.get().getUI("otherGuildUI");
						if (otherGuildUI != null) {
							otherGuildUI.updateAndComeInKeepRanking("", null);
						}
					}
					else if (backScene.equals("mainmenuUI"))
					{
						// Leaving toward the main menu runs a second getOutAndRun, then fades out
						// and brings back the in-game UI with its badge counts refreshed.
						PlayerInformationUI.this.getOutAndRun(new Runnable() {
							@Override
							public void run() {
								UIBlurHelper.get().fadeOut(new Runnable() {
									@Override
									public void run() {
										GameUIManager.get().comeIn();
										final InGameUI ui = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
										if (ui != null) {
											ui.updateUIBadgeNums();
										}
									}
								});
							}
						});
					}
					else
					{
						// Any other name is looked up as a UI by name; after it comes in backScene
						// is cleared, so a later exit without setBackScene takes the fade-out
						// route.
						HideNShowUI nextUI = OnTheSpotLoadUIManager.get().getUI(backScene);
						if (nextUI != null)
						{
							nextUI.comeInAndRun(new Runnable()
							{
								@Override
								public void run()
								{
									backScene = "";
								}
							});
						}
					}

				}
			});
		}
		else
		{
			// No back scene: return straight to the in-game UI.
			getOutAndRun(new Runnable()
			{
				@Override
				public void run()
				{
					unloadSpiritList();
					UIBlurHelper.get().fadeOut(new Runnable()
					{
						@Override
						public void run()
						{
							GameUIManager.get().comeIn();
						}
					});
				}
			});
		}
	}

	/**
	 * Handles taps on the screen's buttons and returns true when an action was handled. Spirit row
	 * actions are run by spiritAction but still return false, because the same action then reaches
	 * the final else of the chain below.
	 */
	@Override
	public boolean onActionPerformed(UIComponent co)
	{
		boolean result = true;

		if (co.action.equals("tabStatusAction"))
		{
			changeTab(SHOW_TAB_STATUS);
		}
		else if (co.action.equals("tabEquipInfoAction"))
		{
			changeTab(SHOW_TAB_EQUIP_INFO);
		}
		else if (co.action.equals("tabSpiritAction"))
		{
			changeTab(SHOW_TAB_SPIRIT);
		}
		else if(co.action.equals("writeMailAction"))
		{
			// The mail screen is opened after this screen leaves, addressed to this member, and
			// gets this screen's name as its return scene.
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					long charaId = memberInfo.getCharaId();
					if(charaId == 0 &&  LogUtil.isEnable())
					{
						LogUtil.loge(PlayerInformationUI.class.getSimpleName(), "charaId=" + charaId);
	        	    }
					MailSendUI mailSendUI = (MailSendUI) OnTheSpotLoadUIManager.get().getUI("mailSendUI");
    				if (mailSendUI != null) {
						MailAddressInfo address = new MailAddressInfo(charaId, memberInfo.getUserName());
						List<MailAddressInfo> addressList = new ArrayList<MailAddressInfo>();
						addressList.add(address);
    					mailSendUI.updateAndComeInWithAddressList("playerInformationUI", false, addressList);
    				}
				}
			});
		}
		else if (co.action.startsWith("actionEquip"))
		{
			actionEquip(co.action);
		}
		else if (co.action.equals(ACTION_WEAPON))
		{
			actionWeapon(co.action);
		}
		else
		{
			if (co.action.startsWith(SPIRIT_BUTTON_ACTION))
			{
				spiritAction(co.action);
			}
			if (co.action.equals("invite"))
			{
				 // Members on a client that cannot play the guild quest get an information dialog
				 // and are not invited.
				 if(MultiplayerQuestManager.get().isGuildQuestError(questID, memberInfo) ){
					StandardDialogDisplayer.get().showInformationDialog("相手が部隊戦をプレイできるバージョンではないため$招待できません。", true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT result) {
						}
					});
				}else{
					getOutAndRun(new Runnable() {
						@Override
						public void run() {
							inviteParty(memberInfo, questID, invitingMemberIdx);
							// When opened from the invite UI, control returns to the party make
							// screen so it can check the selection; otherwise the blur fades and
							// the game UI returns.
							if (!uiComeIn)
							{
								UIBlurHelper.get().fadeOut(new Runnable() {
									@Override
									public void run() {
										GameUIManager.get().comeIn();
									}
								});
							}
							else
							{
								PartyMakeUI partyMakeUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
								if (partyMakeUI != null)
								{
									partyMakeUI.comeInAndCheckSelect();
								}
							}
						}
					});
				}
			}
			else if (co.action.equals("remove"))
			{
				// Asks for confirmation before removing the member from the party; both answers
				// only close the dialog here.
				StandardDialogDisplayer.get().showQuestionDialog("この人をパーティから外します。よろしいですか？$(作戦は破棄され、セントラル・スクエアに戻ります)$", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT result) {
						if(result == DIALOG_RESULT.DIALOG_YES)
						{
						}
						else if(result == DIALOG_RESULT.DIALOG_NO)
						{
							// DO NOTHING
						}
					}
				});
			}
			else if (co.action.equals("remove_friend"))
			{
				removeFriendAction();
			}
			else if (co.action.equals(VIEW_GUILD_INFO_ACTION))
			{
				viewGuildUI();
			}
			else if (co.action.equals("add_blacklist"))
			{
				addBlackList();
			}
			else if (co.action.equals("delete_blacklist"))
			{
				deleteBlackList();
			}
			else if (co.action.equals("request_friend"))
			{
				UILabelButtonEx inviteButton = (UILabelButtonEx) getChildByName("inviteBt");
				// A gray caption marks the friend-request button as disabled (the member is
				// already a friend), so the tap is refused and false is returned.
				if(inviteButton != null && !inviteButton.captionTextColor.equals("gray"))
				{
					// A friend request needs a member with a non-zero character id; otherwise the
					// error is logged and false is returned.
					if(memberInfo != null && (memberInfo.getCharaId() != 0))
					{
						// The friend request is sent as a prefilled mail of the friend-request
						// type, with the local character's name in the body and the member's guild
						// id passed along.
						getOutAndRun(
						new Runnable()
						{
							@Override
							public void run()
							{
								MailSendUI mailSendUI = (MailSendUI)OnTheSpotLoadUIManager.get().getUI("mailSendUI");
			    				if(mailSendUI != null)
			    				{
			    					String myName = User.getLocalUser().getPlayingCharacter().getName();
			    					String body = "フレンド申請：" + myName + "さんからフレンドの申請が来ています。\n" ;
			    			    	MailAddressInfo address = new MailAddressInfo(memberInfo.getCharaId(), memberInfo.getUserName());
			    			    	List<MailAddressInfo> addressList = new ArrayList<MailAddressInfo>();
			    	    	    	addressList.add(address);
			    					mailSendUI.updateAndComeInWithAddressList("playerInformationUI", false, addressList, body, MailSendUI.MessageType.RequestFriend, memberInfo.getGuildId());
			    				}
							}
						});
					}
					else
					{
						if(LogUtil.isEnable())
						{
							LogUtil.loge(PlayerInformationUI.class.getSimpleName(), "error: dosen't set memberInfo");
						 }
						return false;
					}
				}
				else
				{
					if(LogUtil.isEnable())
					{
						LogUtil.logw(getClass().getSimpleName(), "already my friend");				
					}
					return false;
				}
			}
			else if(co.action.equals("return_webView"))
			{
				// Without a stored address the action is not handled; with one, the screen leaves,
				// the blur fades at once, and the web view opens after the game UI comes in.
				if (this.returnUrl != null)
				{
					getOutAndRun(new Runnable() {
						@Override
						public void run() {
							UIBlurHelper.get().fadeOutInstant(new Runnable() {
								@Override
								public void run() {
									GameUIManager.get().comeIn(new Runnable()
										{
											@Override
											public void run() {
												showDialogWebView(returnUrl);
												returnUrl = null;
											}
										}
									);								
								}
							});
						}
					});
				}
				else
				{
					return false;
				}
			}
			else
			{
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * UIを表示する
	 * @param member
	 * @param questID
	 * @param showInvitate
	 * @param showRemove
	 */
	public void updateAndComeInWithoutDownload(final PartyMember member, long questID, final boolean showInvitate, final boolean showRemove, List<CommandMenuType> CommandMenuList)
	{
		// Shortcut overload: guild actions enabled, not opened from the invite UI, blacklist
		// button allowed.
		updateAndComeInWithoutDownload(member, questID, showInvitate, showRemove, CommandMenuList, true, false);
	}
	
	/**
	 * 
	 * @param member
	 * @param questID
	 * @param showInvitate
	 * @param showRemove
	 * @param CommandMenuList
	 * @param guildActionEnable
	 * @param uiComeIn 招待UIからの呼び出しの場合 true
	 */
	public void updateAndComeInWithoutDownload(final PartyMember member, long questID, final boolean showInvitate, final boolean showRemove, List<CommandMenuType> CommandMenuList, boolean guildActionEnable, boolean uiComeIn)
	{
		// Shortcut overload that allows the blacklist button.
		updateAndComeInWithoutDownload(member, questID, showInvitate, showRemove, CommandMenuList, guildActionEnable, uiComeIn, true);
	}
		
	/**
	 * 
	 * @param member
	 * @param questID
	 * @param showInvitate
	 * @param showRemove
	 * @param CommandMenuList
	 * @param guildActionEnable
	 * @param uiComeIn 招待UIからの呼び出しの場合 true
	 * @param showBlackList ブラックリスト追加ボタンの表示を指定する
	 */
	public void updateAndComeInWithoutDownload(final PartyMember member, long questID, boolean showInvitate, final boolean showRemove, List<CommandMenuType> CommandMenuList, boolean guildActionEnable, boolean uiComeIn, boolean showBlackList)
	{
		// Full update. Fills every label from member, resets to the status tab, rebuilds the
		// equipment table, sets the captions, actions and visibility of the invite, blacklist and
		// mail buttons from CommandMenuList and showBlackList, spaces them out and brings the
		// screen in. CommandMenuList must not be null, because it is iterated here before anything
		// else.
		for(CommandMenuType commandMenu : CommandMenuList)
		{
			if(LogUtil.isEnable())
			{
				LogUtil.logi(getClass().getSimpleName(), "commandMenuType=" + commandMenu.toString());
			}
				
		}
		
		if(LogUtil.isEnable())
		{
			LogUtil.logi(getClass().getSimpleName(), "guildActionEnable=" + guildActionEnable);
		}
		
		// These fields are read later by the action handlers, so they are set before any of them
		// can run.
		this.questID = questID;
		this.memberInfo = member;
		this.uiComeIn = uiComeIn;
		// The 3D preview is filled only when the local user has a character in use.
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		if (userChar != null)
		{
			UI3DMultiMeshPanel player3DPanel = (UI3DMultiMeshPanel) getChildByName("player3DPanel");
			PlayerInformationUtil.get().setStatus3DPanel(player3DPanel, memberInfo);
		}
		// プレイヤー情報表示にトリガー
		UIComponent userWindow = this.getChildByName("userInfoWindow");

		// レベル
		UILabel level = (UILabel) userWindow.getChildByName("level");
		if (level != null)
		{
			level.setText(UITextFormatUtil.getLevelString(member.getLevel()));

		}
		// ユーザー名
		UILabel userName = (UILabel) userWindow.getChildByName("userName");
		if (userName != null)
		{
			userName.setText(member.getUserName());
		}
		
		//所属部隊（部隊ボタン）
		UILabelButtonEx viewGuildInfoButton = (UILabelButtonEx) userWindow.getChildByName("viewGuildInfoButton");
		//部隊内での称号
		UILabel rankName = (UILabel) userWindow.getChildByName("rankName");
		
		// A member with no guild, one still waiting for guild approval, or one in the admin guild
		// is shown as unaffiliated, with a gray caption and no action, so the guild screen cannot
		// be opened.
		if(viewGuildInfoButton != null && rankName != null)
		{
			//部隊に所属しておらず、申請中の場合は「所属なし」と表示する
			if(member.getGuildId() == 0 || 
				member.getGuildLeaderFlg() == GuildMemberFlag.WAITING_APPROVAL.ordinal() ||
				member.getGuildId() == SystemProperties.get().getAdminGuildId()) 
			{
				viewGuildInfoButton.captionTextColor = "gray";
				viewGuildInfoButton.setCaption("所属無し");
				viewGuildInfoButton.action = "";
				rankName.setText("");
			}
			else
			{
				// The rank label comes from the GuildMemberFlag constant whose ordinal equals the
				// member's leader flag.
				viewGuildInfoButton.captionTextColor = "white";
				viewGuildInfoButton.setCaption(member.getGuildShortName());
				//権限によってアクションの有無を設定
				if(guildActionEnable)
				{
					// guildActionEnable decides whether the guild button can open guild details.
					viewGuildInfoButton.action = VIEW_GUILD_INFO_ACTION;					
				}
				else
				{
					viewGuildInfoButton.action = "";
				}
				//部隊内での称号
				rankName.setText(GuildMemberFlag.values()[member.getGuildLeaderFlg()].toString());
			}
		}
		
		//
		// 装備中スピリットの名前
		UILabel spiritName = (UILabel) userWindow.getChildByName("spiritName");
		// Shows the first spirit in the member's list that is marked equipped, or an empty name
		// when none is.
		if (spiritName != null)
		{
			String name = "";
			//パーティメンバーのスピリット情報リストから使用中のものを検索
			for(PartyMemberSpirit pmSpirit : memberInfo.getSpiritsList())
			{
				if(pmSpirit.isEquiped())
				{
					name = pmSpirit.getName();
					break;
				}
			}
			
			spiritName.setText(name);
		}
		//
		// 武器名
		UILabel weaponName = (UILabel) userWindow.getChildByName("weaponName");
		if (weaponName != null)
		{
			String name = "";
			
			// A weapon master id of zero means no weapon, and an id unknown to ItemFacade also
			// leaves the name empty.
			if (memberInfo.getWeaponMasterId() != 0)
			{
				Item weapon = ItemFacade.get().findById(memberInfo.getWeaponMasterId());
				if (weapon != null)
				{
					name = weapon.getName();
				}
			}
			
			weaponName.setText(name);
		}
		// メッセージ
		UITextBox message = (UITextBox) getChildByName("messageWindow").getChildByName("message");
		// The message window and its message child are used without null checks, so the layout
		// must contain both.
		message.setText(member.getMessage());
		// ログイン
		UILabel lastLogin = (UILabel) getChildByName("lastLogin");
		// Last login is shown as today, N days ago or over three days ago. The millisecond limits
		// are 86,400,000 per day and at most 345,600,000 for four days, all within int range.
		if (lastLogin != null)
		{
			// 現在との差分を求める
			long lastMillis = memberInfo.getLastLoginTime();
			long nowMillis = System.currentTimeMillis();
			// Elapsed time in milliseconds; a last login in the future gives a negative value and
			// falls into the under-one-day branch.
			long interval = (nowMillis - lastMillis);
			if(LogUtil.isEnable())
			{
				LogUtil.logi("PlayerInformationUI", "PlayerInformationUI lastMillis=" + lastMillis);
			}
			if(LogUtil.isEnable())
			{
				LogUtil.logi("PlayerInformationUI", "PlayerInformationUI nowMillis=" + nowMillis);
			}
			
			// Both calendars use the device's default time zone, so the day comparison and the
			// printed hour are local.
			Date lastDate = new Date(lastMillis);
			Calendar lastCalender = Calendar.getInstance(TimeZone.getDefault());
			lastCalender.setTime(lastDate);

			//for lastCalender test
			if(LogUtil.isEnable())
			{
				LogUtil.logi("PlayerInformationUI", "PlayerInformationUI lastCalender[TimeZone=Iceland]=" + lastCalender.get(Calendar.YEAR) + "/" + (lastCalender.get(Calendar.MONTH) + 1) + "/" + lastCalender.get(Calendar.DATE) + " " + lastCalender.get(Calendar.HOUR_OF_DAY) + ":" + lastCalender.get(Calendar.MINUTE) );
			}

			//Default TimeZone
			Calendar nowCalender = Calendar.getInstance(TimeZone.getDefault());
			
			//for nowCalender test
			if(LogUtil.isEnable())
			{
				LogUtil.logi("PlayerInformationUI", "PlayerInformationUI nowCalender[TimeZone=getDefault()]=" + nowCalender.get(Calendar.YEAR) + "/" + (nowCalender.get(Calendar.MONTH) + 1) + "/" + nowCalender.get(Calendar.DATE) + " " + nowCalender.get(Calendar.HOUR_OF_DAY) + ":" + nowCalender.get(Calendar.MINUTE) );
			}
			
			int hour = lastCalender.get( Calendar.HOUR_OF_DAY );
			int min = lastCalender.get( Calendar.MINUTE );
			// Pads the hour and minute to two digits, so 9:05 is printed as 09:05.
			String hh = ( hour < 10 ) ? "0" + hour : "" + hour ;
			String mm = ( min < 10 ) ? "0" + min : "" + min ;
			String timeStr = hh + ":" + mm;

			// Under 24 hours the calendar date decides the text. For example, a login at 23:30
			// seen at 08:00 is 8.5 hours old but on an earlier date, so it reads one day ago
			// 23:30. A login at 07:00 seen at 08:00 reads today 07:00.
			if ( interval < 1000 * 60 * 60 * 24 ){
				if ( lastCalender.get(Calendar.DATE) != nowCalender.get(Calendar.DATE) ){
					lastLogin.setText( "最終ログイン　1日前 " + timeStr );
				}else{
					lastLogin.setText( "最終ログイン　今日 " + timeStr );				
				}
			}
			else if (interval < 1000 * 60 * 60 * 24 * 2)
			{
				// From 24 to under 48 hours; the next branches cover 48 to 72 and 72 to 96 hours.
				lastLogin.setText( "最終ログイン　1日前 " + timeStr );
			}
			else if (interval < 1000 * 60 * 60 * 24 * 3)
			{
				lastLogin.setText( "最終ログイン　2日前 " + timeStr );
			}
			else if (interval < 1000 * 60 * 60 * 24 * 4)
			{
				lastLogin.setText( "最終ログイン　3日前 " + timeStr );
			}
			else
			{
				lastLogin.setText("最終ログイン　3日以上前");
			}
		}
		// Cleared so the spirit tab builds its rows again for this member; changeTab to status
		// must come before the equipment table build, which only fills the table.
		createdSpiritList = false;
		changeTab(SHOW_TAB_STATUS);
		// 装備一覧を設定
		setupByEquipMasterId(member.getEquipMstIds(), member.getEquipDurability());

		// 招待ボタン設定
		// フレンド申請後は文字をグレー表示にする
		UILabelButtonEx inviteBt = (UILabelButtonEx) getChildByName("inviteBt");
		// The invite button does several jobs. When showInvitate is true its action comes from the
		// first of INVITE, REMOVE or REMOVE_FRIEND found in the list, or is blank. Otherwise, if
		// REQUEST_FRIEND is listed, it becomes the friend-request button and is forced visible.
		if (inviteBt != null)
		{
			if (showInvitate)
			{
				inviteBt.captionTextColor = "white";
				if(isExistCommandMenuType(CommandMenuList, CommandMenuType.INVITE)){
					inviteBt.action = "invite";
					inviteBt.setCaption("この人を招待する");
				}else if(isExistCommandMenuType(CommandMenuList, CommandMenuType.REMOVE)){
					inviteBt.action = "remove";
					inviteBt.setCaption("パーティから外す");
				}else if(isExistCommandMenuType(CommandMenuList, CommandMenuType.REMOVE_FRIEND)){
					inviteBt.action = "remove_friend";
					inviteBt.setCaption("リストから削除する");
				}
				else
				{
					inviteBt.action = "";
					inviteBt.setCaption("　");
				}
			}
			else if(isExistCommandMenuType(CommandMenuList, CommandMenuType.REQUEST_FRIEND))
			{
				//フレンド申請ボタンを表示する。 
				if(memberInfo.isFriend()) {
					//既にフレンドのパーティメンバーは、フレンド申請ボタンをグレー表示にする。（フレンド申請できないようにする。）
					inviteBt.captionTextColor = "gray";
				} else {
					//フレンドでないパーティメンバーはフレンド申請できるようにする。
					inviteBt.captionTextColor = "white";
				}
				inviteBt.action = "request_friend";
				inviteBt.setCaption("フレンド申請");
				// Assigning the parameter here makes the setVisible call below show the
				// friend-request button.
				showInvitate = true;
			}
			inviteBt.setVisible(showInvitate);
		}

		// 外すボタン
		UILabelButtonEx removeBt = (UILabelButtonEx) getChildByName("removeBt");
		if (removeBt != null)
		{
			// The remove-from-party button is always hidden here; its role is taken by the invite
			// button's remove action.
			removeBt.setVisible(false);
		}
		// ブラックリストボタン
		UILabelButtonEx blackListBt = (UILabelButtonEx) getChildByName("blackListBt");
		// Character id of the viewed member, used by the blacklist and mail checks below; zero is
		// logged as an error but still used.
		long charaId = member.getCharaId();
		
if(blackListBt != null) {
		// Hidden first, so it stays hidden unless one of the branches below shows it.
		blackListBt.setVisible(false); // 通報ボタンは非表示とする
		if(charaId == 0)
			{
				if(LogUtil.isEnable())
				{
					LogUtil.loge(getClass().getSimpleName(), "charaId=" + charaId);
				}
			}
			
			// For another player with showBlackList on and ENABLE_BLACKLIST listed, the button
			// reports or unreports depending on whether the member is already on the blacklist.
			// With showBlackList off and ENABLE_BLACKLIST listed, it becomes the
			// return-to-web-view button. Viewing yourself with showBlackList on leaves it hidden.
			if (charaId != User.getLocalUser().getPlayingCharacter().getCharacterId() && showBlackList) {
				// パーティー情報をもとに呼び出されているときだけ
				if (isExistCommandMenuType(CommandMenuList, CommandMenuType.ENABLE_BLACKLIST)) {
							if (!BlackListManager.get().isExistInBlackeList(charaId)) {
								blackListBt.action = "add_blacklist";
								blackListBt.setCaption("通報する");
							} else {
								blackListBt.action = "delete_blacklist";
								blackListBt.setCaption("通報解除");
							}
					blackListBt.setVisible(true);
				}
			} else if (isExistCommandMenuType(CommandMenuList, CommandMenuType.ENABLE_BLACKLIST) && !showBlackList) {
				//ブラックリスト、ランキングボタンを有効化する
				blackListBt.action = "return_webView";
				// Uses the caption chosen by setReturnUrlAndReturnText, which therefore has to be
				// called before this update.
				blackListBt.setCaption(returnUrlText);
				blackListBt.setVisible(true);
			}
}
		//メールボタン
		UILabelButtonEx writeMailButton = (UILabelButtonEx)getChildByName("writeMailButton");
		// Mail is offered to anyone except yourself and players that BlackListManager reports
		// through isExistInBlackedList.
		if(!BlackListManager.get().isExistInBlackedList(charaId)			//ブラックリストにいる人以外 
		    &&												//かつ、
		  (charaId != User.getLocalUser().getPlayingCharacter().getCharacterId()) //自分ではない場合
		  )
		{
			writeMailButton.setVisible(true);
		}
		else
		{
			writeMailButton.setVisible(false);
		}
		// Spacing runs after every visibility decision, because it arranges only the buttons that
		// are visible.
		deciedUiPositions(writeMailButton, inviteBt, removeBt, blackListBt);

		comeIn();
		
	}
	

	/**
	 * Centres the visible buttons in the order mail, invite, remove, blacklist by setting
	 * horizontal offsets. One button is centred at 0, two sit at -100 and 100, three at -200, 0
	 * and 200, and four at -250, -70, 110 and 290. With none visible no offset is changed.
	 */
	private void deciedUiPositions(UILabelButtonEx mail,UILabelButtonEx invite,UILabelButtonEx remove,UILabelButtonEx blacklist){
		List<UILabelButtonEx> buttons = new ArrayList<UILabelButtonEx>();
		if (mail.isVisible()) buttons.add(mail);
		if(invite.isVisible()) buttons.add(invite);
		if(remove.isVisible()) buttons.add(remove);
		if(blacklist.isVisible()) buttons.add(blacklist);

		switch (buttons.size()) {
			case 1:
				buttons.get(0).setOffsetX(0);
				break;
			case 2:
				buttons.get(0).setOffsetX(-100);
				buttons.get(1).setOffsetX(100);
				break;
			case 3:
				buttons.get(0).setOffsetX(-200);
				buttons.get(1).setOffsetX(0);
				buttons.get(2).setOffsetX(200);
				break;
			case 4:
				buttons.get(0).setOffsetX(-250);
				buttons.get(1).setOffsetX(-70);
				buttons.get(2).setOffsetX(110);
				buttons.get(3).setOffsetX(290);
				break;
		}
	}

	// 引数のリストに、変数（commandMenuType）が含まれているか
	// commandMenuList : 引数のリスト
	// commandMenuType : 変数
	private boolean isExistCommandMenuType(List<CommandMenuType> commandMenuList, CommandMenuType commandMenuType)
	{
		// Linear search by identity, which works because enum constants are singletons; an empty
		// list returns false.
		for(CommandMenuType commandMenu : commandMenuList)
		{
			if(commandMenu == commandMenuType)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Spiritのリストのアンロードを行う
	 */
	public void unloadSpiritList()
	{
		// Clears the spirit table's rows; createdSpiritList is not reset here, only by the next
		// update.
		UITableView spiritTableView = (UITableView) getChildByName("spiritTableView");
		if (spiritTableView != null)
		{
			spiritTableView.clearItems();
		}
	}
	
	/**
	 * Sets the scene exitAction returns to; call it before an update, because the generic exit
	 * path clears it after use.
	 */
	public void setBackScene(String backScene)
	{
		this.backScene = backScene;
	}

	/**
	 * Switches tabs by setting selection on the three tab buttons and showing only the panels of
	 * the chosen tab. Status shows user info, message, last login and 3D panel. Equipment shows
	 * the equipment table and its info windows. Spirit shows user info, message and the spirit
	 * table. All these children are used without null checks.
	 */
	private void changeTab(int tabNo)
	{
		currentTab = tabNo;
		UILabelButtonEx tabStatusButton = (UILabelButtonEx) getChildByName("tabStatusButton");
		UILabelButtonEx tabEquipInfoButton = (UILabelButtonEx) getChildByName("tabEquipInfoButton");
		UILabelButtonEx tabSpiritButton = (UILabelButtonEx) getChildByName("tabSpiritButton");

		tabStatusButton.setSelected(currentTab == SHOW_TAB_STATUS);
		tabEquipInfoButton.setSelected(currentTab == SHOW_TAB_EQUIP_INFO);
		tabSpiritButton.setSelected(currentTab == SHOW_TAB_SPIRIT);

		// 現在のパーティ基礎情報
		UIDynamicWindow userInfoWindow = (UIDynamicWindow) getChildByName("userInfoWindow");
		UIDynamicWindow messageWindow = (UIDynamicWindow) getChildByName("messageWindow");
		UILabel lastLogin = (UILabel) getChildByName("lastLogin");
		UI3DMultiMeshPanel player3DPanel = (UI3DMultiMeshPanel) getChildByName("player3DPanel");

		userInfoWindow.setVisible((currentTab == SHOW_TAB_STATUS) || (currentTab == SHOW_TAB_SPIRIT));
		messageWindow.setVisible((currentTab == SHOW_TAB_STATUS) || (currentTab == SHOW_TAB_SPIRIT));
		lastLogin.setVisible((currentTab == SHOW_TAB_STATUS));
		player3DPanel.setVisible((currentTab == SHOW_TAB_STATUS));

		// 装備一覧
		DLUITableView equipTableView = (DLUITableView) getChildByName("equipTableView");

		UIDynamicWindow equipTableWindow = (UIDynamicWindow) getChildByName("equipTableWindow");
		UIDynamicWindow equipInfoWindow = (UIDynamicWindow) getChildByName("equipInfoWindow");

		equipTableView.setVisible((currentTab == SHOW_TAB_EQUIP_INFO));
		equipTableWindow.setVisible((currentTab == SHOW_TAB_EQUIP_INFO));
		equipInfoWindow.setVisible((currentTab == SHOW_TAB_EQUIP_INFO));

		// スピリット一覧
		DLUITableView spiritTableView = (DLUITableView) getChildByName("spiritTableView");
		UIDynamicWindow spiritTableWindow = (UIDynamicWindow) getChildByName("spiritTableWindow");
		spiritTableView.setVisible((currentTab == SHOW_TAB_SPIRIT));
		spiritTableWindow.setVisible((currentTab == SHOW_TAB_SPIRIT));
		

		if (currentTab == SHOW_TAB_STATUS)
		{

		}
		else if (currentTab == SHOW_TAB_EQUIP_INFO)
		{
			// The weapon row is selected first only when it was actually added, which needs a
			// non-zero weapon id that ItemFacade can resolve; otherwise the first armor row is
			// selected.
			boolean valid = memberInfo.getWeaponMasterId() != 0 && ItemFacade.get().findById(memberInfo.getWeaponMasterId()) != null;
			selectedTableTopItem(valid);

		}
		else if (currentTab == SHOW_TAB_SPIRIT)
		{
			// Builds the spirit rows on the first visit after an update, then clears any leftover
			// selection or touch state.
			setupSpiritList();
			cancelTableSpirit();
		}
	}

	/**
	 * Stores the member's equipment ids and durability, then rebuilds the equipment table from
	 * them.
	 */
	private void setupByEquipMasterId(long[] id, int[] durability)
	{
		equipMasterIdx = id;
		equipDurability = durability;
		createOtherCharacterInfo();
		
	}
	
	/**
	 * Rebuilds the equipment table: one weapon row if the member has a weapon, then one row for
	 * each armor slot that resolves to an item. A null id array only logs a warning and leaves the
	 * table as it was.
	 */
	private void createOtherCharacterInfo() {
		if ( equipMasterIdx == null ){
			if(LogUtil.isEnable())
			{
				LogUtil.logw("CharacterInfoUI", "CharacterInfoUI createOtherCharacterInfo() equipMasterIdx == null");
			}			

		}
		else{
			// Cleared so an item from the previous member is not shown before a row is tapped.
			currentItem = null;
			DLUITableView tableView = (DLUITableView) this.getChildByName("equipTableView");
			// マスターIDから装備一覧テーブルのアイテム情報設定
			if (tableView!= null ){		
				tableView.clearItems();
				// The table is unlocked while rows are added, then recalculated and locked again
				// at the end.
				tableView.unlockSize();

				// The template is loaded from its layout file once and reused until an orientation
				// change clears it.
				if (loadedEquipTemplate == null) {
        		    loadedEquipTemplate = (UISelectableButton)OnTheSpotLoadUIManager.get().loadComponent("UIPlayerEquipListTemplate.gto");
        		    loadedEquipTemplate.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
        		    loadedEquipTemplate.load();
        		}
				
				// 武器リスト設定
				{
					if (memberInfo.getWeaponMasterId() != 0)
					{
						Item weapon = ItemFacade.get().findById(memberInfo.getWeaponMasterId());
						// Each row is a copy of the template, so changing one row does not change
						// the others or the template.
						UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedEquipTemplate);
						if (template != null && weapon != null)
						{
							template.name = NAME_WEAPON;
							template.action = ACTION_WEAPON;
							// Entries are keyed by row action and overwritten for each build.
							itemLists.remove(template.action);
							itemLists.put(template.action,weapon);
							
							haveLists.remove(template.action);
							haveLists.put(template.action,true);
							
							// The weapon row uses the member's weapon durability and strength, not
							// the equipment arrays.
							addEquipWeaponInfo(tableView, template,
											   weapon.getId(),
											   weapon.getIconImageDef(),
											   weapon.getName(),
											   memberInfo.getWeaponDurability(),
											   memberInfo.getWeaponStrength());
						}
					}
				}
				// 防具リスト設定
				{
					
					// Reset before the scan so it ends up as the first slot with an item, or -1.
					firstArmorIndex = -1;
					for (int i = 0; i < EquipListsNum; i++)
					{
						UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedEquipTemplate);
						if (template != null)
						{
							template.name = EquipLists[i * 4 + 0];
							template.action = EquipLists[i * 4 + 1];
							boolean isCostume = false;
							// The costume id in slot i + 10 is tried first and wins over normal
							// gear. For example, in slot 3 a resolvable id at index 13 is shown
							// instead of index 3, and its durability is read from index 13 as
							// well.
							Item item = ItemFacade.get().findById(equipMasterIdx[i + 10]);
							if (item != null)
							{
								isCostume = true;
							}
							if (item == null)
							{
								item = ItemFacade.get().findById(equipMasterIdx[i]);
							}
							if (item != null)
							{
								if (firstArmorIndex == -1)
								{
									firstArmorIndex = i;
								}
								itemLists.remove(template.action);
								itemLists.put(template.action,item);
								
								haveLists.remove(template.action);
								haveLists.put(template.action,true);
								
								// Without durability data, armor rows are added with a durability
								// of zero.
								if (equipDurability != null)
								{
									addEquipArmorInfo(tableView, template,item,i,equipDurability[i + (isCostume ? 10 : 0)]);	
								}
								else
								{
									addEquipArmorInfo(tableView, template,item,i,0);																		
								}
								
							}
						}
					}		
					
				}
				
				// Recalculates layout and clipping, locks the size, and scrolls back to the top
				// for the new rows.
				tableView.recalculatePosition();
				tableView.recalculateClippingMargins();
				tableView.lockSize();
				tableView.resetScrollPointer();
			}
		}
	}

	/**
	 *  フレンド削除アクション
	 *  IN: 特になし
	 *  OUT: 特になし
	 */
	private void removeFriendAction(){
		// フレンド情報表示中のキャラ名
		final String name = memberInfo.getUserName();
		
		// Does nothing without friendData. A request in either direction (sent or received) is
		// cancelled; an established friend is removed. Each path asks for confirmation first and
		// moves to the next screen only when the server answers OK.
		if(friendData != null)
		{
			// 申請済み又は申請中のフレンドならばフレンド申請取り消し
			if ((friendData.getFriendRequestStatus() == FriendRequestStatus.REQUESTED) || (friendData.getFriendRequestStatus() == FriendRequestStatus.REQUEST_RECEIVED))
			{
				StandardDialogDisplayer.get().showQuestionDialog(name + "さんとの申請を取り消しますか？", true,  new DialogResult() {					
					@Override
					public void onDialogClosed(DIALOG_RESULT result) {
						if (result == DIALOG_RESULT.DIALOG_YES)
						{		
							// 申請取り消し
							FriendRequestCancelAPCommand command = new FriendRequestCancelAPCommand(friendData.getCharacterId());
							// The command is sent and the call blocks until the server answers;
							// only an OK response changes the local friend list.
							if (command != null) 
							{
								MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
								if(command.getResponseType() == WaitingAPCommand.ResponseType.OK)
								{
									// Removes the local entry by character id, matching how the
									// cancel command was addressed.
									FriendManager.get().removeFriendByCharacterId(friendData.getCharacterId());
									afterFriendRemoved(name);
								}
								else
								{
									StandardDialogDisplayer.get().showInformationDialog("申請の削除に失敗しました。$", true, 
										new DialogResult() {
											@Override
											public void onDialogClosed(DIALOG_RESULT result) {
											}
										});	
								}
							}
						}
					}
				});
			}
			// フレンド削除
			else
			{
				StandardDialogDisplayer.get().showQuestionDialog(name + "さんをフレンドリストから削除します。$よろしいですか？", true,  new DialogResult() {
	
					@Override
					public void onDialogClosed(DIALOG_RESULT result) {
						if (result == DIALOG_RESULT.DIALOG_YES)
						{
							//削除に失敗した場合、出力
							long friendId = 0;
							FriendRemoveRequestAPCommand command = null;
							// Removal needs the friend-list id, looked up from the member's
							// character id; zero means no entry was found, and the failure dialog
							// is shown without sending anything.
							friendId = FriendManager.get().getFriendIdFromList(memberInfo.getCharaId());
							if (friendId != 0)
							{
								command = new FriendRemoveRequestAPCommand(friendId);
								if (command != null) 
								{
									MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
									if(command.getResponseType() == WaitingAPCommand.ResponseType.OK)
									{
										// Here the local entry is removed by friend id rather than
										// by character id.
										FriendManager.get().removeFriend(friendId);
										afterFriendRemoved(name);
									}
									else
									{
										//エラーダイアログ出力
										StandardDialogDisplayer.get().showInformationDialog("フレンドの削除に失敗しました。$", true, 
												new DialogResult() {
													@Override
													public void onDialogClosed(DIALOG_RESULT result) {
													}
												});	
									}
								}
							}
							else
							{
								//エラーダイアログ出力
								StandardDialogDisplayer.get().showInformationDialog("フレンドの削除に失敗しました。$", true, 
										new DialogResult() {
											@Override
											public void onDialogClosed(DIALOG_RESULT result) {
											}
										});
							}
					}
				}});
			}
		}
	}
	/**
	 * フレンドを削除または申請を取り消した後にいずれかのUIに遷移する
	 *
	 */
	private void afterFriendRemoved(final String name)
	{
		// After leaving, an empty friend list marks that no friends exist and opens the main menu;
		// otherwise the friend list screen is refreshed and shown.
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				if(FriendManager.get().getFriendList().size() == 0)
				{
					FriendManager.get().setFriendExist(false);
					GameMainMenuUI mainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
					if(mainMenuUI != null)
					{
						mainMenuUI.updateAndComeIn();
					}
				}
				else
				{
					FriendListUI friendListUI = (FriendListUI) OnTheSpotLoadUIManager.get().getUI("friendListUI");
					if(friendListUI != null)
					{
						friendListUI.updateAndComeIn();
					}
				}
			}
		});
	}

	/**
	 * Stores the party make slot that inviteParty writes the invited member to.
	 */
	public void setInvitingMemberIdx(int index)
	{
		this.invitingMemberIdx = index;
	}

	/**
	 * Opens the member's guild. The full guild record is fetched with a blocking request. Guilds
	 * that are not recruiting can be viewed only by their own members. Your own guild (when not
	 * waiting to join) opens the edit screen; any other guild opens the other-guild screen. A
	 * failed fetch shows an error dialog.
	 */
	private void viewGuildUI()
    {
		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "viewGuildDetail");
		
		GetGuildAllAPCommand command = new GetGuildAllAPCommand(memberInfo.getGuildId());
		if (command != null)
		{
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if(command.getResponseType() == WaitingAPCommand.ResponseType.OK)
			{
				//自分が所属する部隊かどうか（＝部隊員か？）を検索
				boolean isMineGuild = command.getGuildInformation().getGuildId() == GuildManager.get().getGuildId();
				// A pending join request sends you to the other-guild screen even when the ids
				// match.
				boolean isWaitingJoin = GuildManager.get().isWaitingJoin();
				// The guild's policy is compared with the ordinal of NOT_RECRUITING.
				if (command.getGuildInformation().getPolicy() == GuildPolicy.NOT_RECRUITING.ordinal() && !isMineGuild)
				{//情報の閲覧が不可の場合
					StandardDialogDisplayer.get().showInformationDialog("応募不可の部隊の為、閲覧できません", true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT result) {
							if(result == DIALOG_RESULT.DIALOG_OK)
							{
							}
						}
					});
				}
				else
				{
					final boolean isMine = isMineGuild;
					getOutAndRun(new Runnable() {
			    		@Override
			    		public void run() {
			    			if (isMine && !isWaitingJoin)
			    			{
		    					GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
		    					if (guildEditUI != null)
		    					{
				    				guildEditUI.setMemberInfo(memberInfo);
				    				String back = "playerInformationUI";
				    				// Coming from the edit screen, the edit screen gets an empty
				    				// back scene instead of this screen's name.
				    				if(backScene.equals("guildEditUI")){
				    					back = "";
				    				}
				    				guildEditUI.updateAndComeIn(back);
		    					}			    				
			    			}
			    			else
			    			{
			    				OtherGuildUI otherGuildUI = (OtherGuildUI) OnTheSpotLoadUIManager.get().getUI("otherGuildUI");
			    				if (otherGuildUI != null)
			    				{
			    					otherGuildUI.setMemberInfo(memberInfo);
			    					// Each origin gets its own entry call: keep-ranking when
			    					// coming from the other-guild screen, a dedicated tag when
			    					// coming from the edit screen, and this screen's name
			    					// otherwise.
			    					if (backScene.equals("otherGuildUI"))
			    					{
			    						GuildInformation guildInfo = null;
			    			            otherGuildUI.updateAndComeInKeepRanking("", guildInfo);
			    					}
			    					else if (backScene.equals("guildEditUI")){
		    		    	        	GuildInformation guild = command.getGuildInformation();
		    		    	            otherGuildUI.updateAndComeIn("playerInformationUI_fromGuildEditUI",guild);
		    		    	        }
			    					else
			    					{
			    						GuildInformation guild = command.getGuildInformation();
			    						otherGuildUI.updateAndComeIn("playerInformationUI", guild);
			    					}
			    				}
			    			}
			    		}
			    	}); 
				}
			}
			else
			{//取得結果が正常でなければ
				if (LogUtil.isEnable()) LogUtil.logw("GuildListUI", "GetGuildAllAPCommand.ResponseType.NG");
				StandardDialogDisplayer.get().showInformationDialog("部隊情報の取得に失敗しました", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT result) {
						if(result == DIALOG_RESULT.DIALOG_OK)
						{
						}
					}
				});
	        }
		}
    }
	/**
	 * ブラックリストからの削除
	 */
	private void deleteBlackList(){
		if(LogUtil.isEnable())
		{
    		LogUtil.logi(PlayerInformationUI.class.getSimpleName(), "deleteBlackList");
		}
		
		// Asks before unreporting. Only a YES answer followed by a successful delete in
		// BlackListManager turns the button back into report and refreshes the guild detail member
		// list.
		StandardDialogDisplayer.get().showQuestionDialog("このユーザーの通報を解除しますか？$(対象のユーザーはブラックリストから外れ、$ 通常のユーザーに戻ります。)", true, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				
				if(result != DIALOG_RESULT.DIALOG_YES) return;
				
				// Zero is logged but still passed to the delete call.
				long charaId = memberInfo.getCharaId();
				if(charaId == 0 &&  LogUtil.isEnable())
				{
					LogUtil.loge(PlayerInformationUI.class.getSimpleName(), "charaId=" + charaId);
        	    }
				if (BlackListManager.get().deleteBlackList(charaId)) {
					// ボタンの表示変更
					UILabelButtonEx button = (UILabelButtonEx)getChildByName("blackListBt");
					if (button != null)
					{
						button.action = "add_blacklist";
						button.setCaption("通報する");
					}
					
					//部隊詳細の　メンバー一覧を更新する
					GuildDetailUI guildDetailUI = (GuildDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
					if(guildDetailUI != null)
					{
						guildDetailUI.updateMemberLocal();
					}
				}
			}
			
		});

	}
	/**
	 * ブラックリストへ追加する
	 */
	private void addBlackList(){
		if(LogUtil.isEnable())
		{
    		LogUtil.logi(PlayerInformationUI.class.getSimpleName(), "addBlackList");
		}
		// Asks before reporting. A successful add turns the button into unreport and refreshes the
		// guild detail member list so the change shows there too.
		StandardDialogDisplayer.get().showQuestionDialog("このユーザーを通報しますか？$(対象のユーザーはブラックリストに登録され、$ 以降表示されなくなります。)", true, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				if(result == DIALOG_RESULT.DIALOG_YES)
				{
					if (BlackListManager.get().addBlackList(memberInfo)) {
						// ボタンの表示変更
						UILabelButtonEx button = (UILabelButtonEx)getChildByName("blackListBt");
						if (button != null)
						{
							button.action = "delete_blacklist";
							button.setCaption("通報解除");
						}
						//部隊詳細の　メンバー一覧を更新する
						GuildDetailUI guildDetailUI = (GuildDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
						if(guildDetailUI != null)
						{
							guildDetailUI.updateMemberLocal();
						}
					}
				}
			}
		});

	}

	@Override
	public void reconnectUpdate()
	{
		
	}
	/**
	 * 部隊情報を取得する
	 * 取得に失敗した場合は null を返す。
	 * @param guildId
	 */
	private GuildInformation getGuildInformation(final long guildId){
		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "getGuildInformation/guild id: " + guildId);

		// Blocking request for guild details; any response other than OK returns null.
		final GetGuildDetailAPCommand command = new GetGuildDetailAPCommand(guildId);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);	
		if(command.getResponseType() == WaitingAPCommand.ResponseType.OK)
		{
			return command.getGuildInformation();
		}
		else
		{
			if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "getGuildInformation/response type: " + command.getResponseType());
			if (LogUtil.isEnable()) LogUtil.logw(getClass().getSimpleName(), "getGuildInformation/return null");
			return null;
		}
		
	}
	/**
	 * Fetches guild details and opens the guild detail screen, or shows a failure dialog when the
	 * fetch returns null.
	 */
	public void showGuildDetailUI(final long guildId)
	{
		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "showGuildDetailUI/guild id: " + guildId);

		GuildInformation guildInformation = getGuildInformation(guildId);
		if(guildInformation != null)
		{			
			GuildDetailUI guildDetailUI = (GuildDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
			if(guildDetailUI != null)
			{
				guildDetailUI.updateAndComeIn(guildInformation, "", true);
			}
		}
		else
		{
			StandardDialogDisplayer.get().showInformationDialog("部隊詳細の取得に失敗しました。", true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT result) {
					if(result == DIALOG_RESULT.DIALOG_OK)
					{
					}
				}
			});
		}
	}
	/**
	 * フレンドの情報をセットする。
	 * @param friendData
	 */
	public void setFriendData(FriendData friendData){
		this.friendData = friendData;
	}
	/**
	 * Shows the tapped weapon in the info panel: its Japanese commentary (a full-width space when
	 * it has none), base parameter panels 0 to 6 and its passive skill, all computed with the
	 * member's weapon strength.
	 */
	protected void actionWeapon(String action)
	{
		currentItem = itemLists.get(action);
		UIPanel parameterList = (UIPanel) this.getChildByName("equipInfoWindow").getChildByName("parametersList");
		if (parameterList != null)
		{
			parameterList.setVisible(true);

			if (currentItem != null)
			{
				UITextBox description = (UITextBox) parameterList.getChildByName("description");
				if (description != null)
				{
					// The full-width space keeps the text box from being empty when the item has
					// no commentary.
					description.setText(currentItem.getCommentary() != null ? currentItem.getCommentary().getJa() : "　");

				}

				int strength = memberInfo.getWeaponStrength();

				InventoryUI.setBaseParam(parameterList, "statusPanel0", 0, currentItem, strength);
				InventoryUI.setBaseParam(parameterList, "statusPanel1", 1, currentItem, strength);
				InventoryUI.setBaseParam(parameterList, "statusPanel2", 2, currentItem, strength);
				InventoryUI.setBaseParam(parameterList, "statusPanel3", 3, currentItem, strength);

				InventoryUI.setBaseParam(parameterList, "statusPanel4", 4, currentItem, strength);
				InventoryUI.setBaseParam(parameterList, "statusPanel5", 5, currentItem, strength);
				InventoryUI.setBaseParam(parameterList, "statusPanel6", 6, currentItem, strength);

				InventoryUI.setPassiveSkill(parameterList, currentItem, strength);

				
				// Recalculated because the parameter panels may have changed size.
				this.recalculatePosition();
			}
		}
	}

	/**
	 * Stores the web view address and picks the return caption; an index past the end of the list
	 * falls back to entry 0, so 1 gives the plain back caption and 5 gives the ranking caption.
	 */
	public void setReturnUrlAndReturnText(String url, int textIndex)
	{
		returnUrl = url;
		returnUrlText = (returnUrlTextList.length > textIndex) ? returnUrlTextList[textIndex] :returnUrlTextList[0]; 
	}
	
	/**
	 * dialog_webView UIの表示
	 */
	private void showDialogWebView(final String url) {
		// Guarded by this object's lock and by the web view's showing state, so a view that is
		// already open is not opened again.
		synchronized(this){
			if(!DeathLand.getContext().getWebView().isShowing()){
				Long charId = User.getLocalUser().getPlayingCharacter().getCharacterId();
				// The character id is set as an extra header before the web view is opened with
				// the player id, character id and address.
				DeathLand.getContext().setExtraHeadersForDialogWebView(null, charId.toString());
				int mmoId = User.getLocalUser().getMmoPlayerID();
				long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
				DeathLand.getContext().callDialogWebViewWithTransactionId(mmoId,characterId,url,false,true);
			}
		}
	}

	/**
	 * Sends a quest invitation to member and records them in the party make screen. A full room
	 * only shows a dialog. Otherwise it needs the party make screen and a current quest room,
	 * encodes every player already in the room as option data, sends the invite and marks the slot
	 * at index as invited.
	 */
	public void inviteParty(PartyMember member, long quest_id , int index)
	{
//メンバー招待
		QuestRoomInfo currentQuest = MultiplayerQuestManager.get().getCurrentQuest();
		if ((currentQuest != null) && currentQuest.isPlayerFull( false) )
		{
			StandardDialogDisplayer.get().showInformationDialog("参加枠に空きがありません。", true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT result) {
				}
			});
		}
		else
		{			
			PartyMakeUI partyMakeUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
			if(partyMakeUI!=null){
				// Creation time of the party being made and the next world server id, both sent
				// with the invitation.
				long createdTime     = partyMakeUI.getCreatedTime();
				int worldServerID    = LoginManager.get().getNextWorldId();
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "PlayerInformationUI invite createdTime = " + createdTime);
				}
				final QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
				if(roomInfo != null)
				{
					// One record per room player, joined with "$": dummy flag (0 for a dummy user,
					// -1 otherwise), character id, level, URL-encoded name, six
					// "level!spiritMasterId" pairs for equipped spirits 0 to 5, guild id, and 1 or
					// 0 for friend. Each field ends with a comma except the last. Two players give
					// "rec1$rec2".
					String optionData = "";
					List<PartyMember> players = roomInfo.getPlayers();
					int count = 0;
					//オプションデータ作成
					for(PartyMember ply : players)
					{
						if(count != 0) optionData += "$";
						optionData += ply.isDummyUser() ?  "0," : "-1," ;
						optionData += ply.getCharaId() + ",";
						optionData += ply.getLevel() + ",";
						// URL encoding keeps commas and "$" inside a name from breaking the record
						// format.
						String userName = DLNetUtil.urlEncode(ply.getUserName());
						optionData += userName + ",";
						optionData += ply.getEquippedSpirit(0).getLevel() + "!" + ply.getEquippedSpirit(0).getSpiritMasterID() + ",";
						optionData += ply.getEquippedSpirit(1).getLevel() + "!" + ply.getEquippedSpirit(1).getSpiritMasterID() + ",";
						optionData += ply.getEquippedSpirit(2).getLevel() + "!" + ply.getEquippedSpirit(2).getSpiritMasterID()+ ",";
						optionData += ply.getEquippedSpirit(3).getLevel() + "!" + ply.getEquippedSpirit(3).getSpiritMasterID()+ ",";
						optionData += ply.getEquippedSpirit(4).getLevel() + "!" + ply.getEquippedSpirit(4).getSpiritMasterID()+ ",";
						optionData += ply.getEquippedSpirit(5).getLevel() + "!" + ply.getEquippedSpirit(5).getSpiritMasterID()+ ",";
						optionData += ply.getGuildId() + ",";
						optionData += "" + ((ply.isFriend()) ? 1 : 0);
						count++;
					}
					//招待
					PartyManager.get().inviteToQuestWithData(member.getCharaId(), quest_id, createdTime, worldServerID, roomInfo.getMaxMembers(), optionData);
					// Also adds the invitee to the local party as invited, using -1 as the first
					// argument.
					PartyManager.get().addMember(-1 , member.getCharaId(), true);
					partyMakeUI.setMember(index, member, PartyMakeUI.MemberInvitationState.INVITED);
					
         			// With the new matching mode set to 1, the recruit state is refreshed after
         			// each invite.
         			if (SystemProperties.get().getEnableNewMultiQuestMatching() == 1)
         			{
         				MultiplayerQuestManager.get().updateRecruitWanted();
         			}
				}
				
			}
		}
	}	
	
	// パーティメンバーのスピリット情報を表示
	private void setupSpiritList()
	{
		// Builds spirit rows only once per update: icon, level, name, favoured skill with its
		// rank, and an equipped marker for each spirit in the member's list.
		if (!createdSpiritList)
		{
			createdSpiritList = true;
			final UITableView spiritTableView = (UITableView) getChildByName("spiritTableView");
			if (spiritTableView != null)
			{
				// Unlocked while rows are added; recalculated, locked and scrolled to the top at
				// the end.
				spiritTableView.clearItems();
				spiritTableView.unlockSize();
	
				// テンプレート生成.
        		if (loadedSpiritTemplate == null) {
        			loadedSpiritTemplate = (UISelectableButton)OnTheSpotLoadUIManager.get().loadComponent("UISpiritListForPlayerInformationTemplate.gto");
    				loadedSpiritTemplate.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
    				loadedSpiritTemplate.load();
        		}

				// 全てのスピリット情報をリストに反映
        		int index = 0;
        		for(PartyMemberSpirit spirit : memberInfo.getSpiritsList())
        		{
					// Each row is a copy of the shared template; the spiritBg, levelText,
					// lvNamePanel, levelAndName, goodSkillName and equip children are used without
					// null checks.
					UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedSpiritTemplate);
					if(template != null)
					{
						//スピリットアイコン
	    				UIImage spiritIcon = (UIImage)template.getChildByName("spiritBg").getChildByName("spiritIcon");
	    				if (spiritIcon != null)
	    				{
	    					// The icon is loaded as soon as its texture is set.
	    					spiritIcon.setImageTexture(spirit.getIcon());
	    					spiritIcon.load();
	    				}
	    				//レベル
	    				((UILevelLabel)template.getChildByName("spiritBg").getChildByName("levelText")).setLevel(spirit.getLevel());
	    				//スピリットレベルと名前
	    				((UILabel)template.getChildByName("lvNamePanel").getChildByName("levelAndName")).setText(spirit.getName());
	    	    		//得意スキル
	    	    		((UILabel)template.getChildByName("lvNamePanel").getChildByName("goodSkillName")).setText("得意スキル：" + spirit.getGoodSkillName() + " Rank:" + (spirit.getGoodSkillRank() + 1));
	    				//装備中テキスト
	    				template.getChildByName("equip").setVisible(spirit.isEquiped());
	    	    		//スピリット選択ボタンのアクション
	    				template.name = "spiritButton" + index;
	    				// The action carries the user spirit id. A row with id 0 or less is
	    				// inactive, and spiritAction ignores it.
	    				template.action = SPIRIT_BUTTON_ACTION + spirit.getUserSpiritID();
	    	    		template.setActive((spirit.getUserSpiritID() > 0));
	    				spiritTableView.addItem(template);
	    	    		
	    	    		index++;
					}
        		}
				spiritTableView.recalculatePosition();
				spiritTableView.recalculateClippingMargins();
				spiritTableView.lockSize();
				spiritTableView.resetScrollPointer();
			}
		}
	}
	/**
	 * Clears the spirit table's item states and cancels touches still held on its rows.
	 */
	protected void cancelTableSpirit()
	{
		DLUITableView tableView = (DLUITableView) this.getChildByName("spiritTableView");
		tableView.resetItemStatus();
		if (tableView.getItems().size() != 0)
		{
			TableTouchListener touch = (TableTouchListener)tableView.getTouchListener();
			touch.allItemsTouchesCancel();
		}
	}
	/**
	 * Opens the spirit detail screen for a tapped row. For example, "spiritButtonAction42" gives
	 * id 42 after cutting the 18-character prefix. Only ids above zero are used, and only when a
	 * spirit with that id is in the member's equipped spirit list.
	 */
	private void spiritAction(String action)
	{
		final long currentUserSpiritID = Long.parseLong(action.substring(SPIRIT_BUTTON_ACTION.length()));
		if (currentUserSpiritID > 0)
		{
			// The id is looked up in the equipped spirit list, so a row built from getSpiritsList
			// that is not in this list opens nothing.
			final List<UserSpirit> spiritList = memberInfo.getEquipSpiritList();
			final int spiritCount = spiritList.size();
			for(int iLoop = 0; iLoop < spiritCount; iLoop++)
			{
				if (spiritList.get(iLoop).getId() == currentUserSpiritID)
				{
					final UserSpirit currentSpirit = spiritList.get(iLoop);
					getOutAndRun(new Runnable()
					{
						@Override
						public void run()
						{
							cancelTableSpirit();
							// The current world is cast to WorldOne to ask whether the current
							// area is a combat map; that answer is passed to the spirit download.
							boolean inMainQuest = ((WorldOne)WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap();
							
							SpiritView spiritview = SpiritBuilder.get().downloadAndCreateSpiritOtherChara(inMainQuest, currentSpirit);
							spiritview.prepare();
							
							SpiritInfoUI ui = (SpiritInfoUI)OnTheSpotLoadUIManager.get().getUI("spiritInfoUI");
							// The spirit screen is told to return here and is given the prepared
							// view before it comes in.
							ui.setExitUI("playerInformationUI");
							ui.setup(spiritview);
							ui.comeIn();
						}
					});				
					break;
				}
			}
		}
	}
	/**
	 * テーブルの一番上の項目を選択状態にする
	 */
	protected void selectedTableTopItem(boolean existWeapon)
	{
		DLUITableView tableView = (DLUITableView) this.getChildByName("equipTableView");
		
		// The panel is hidden and the row states are reset first, so the previous selection does
		// not stay visible.
		setEquipInfoVisible(false);
		tableView.resetItemStatus();
		if (existWeapon)
		{
			UISelectableButton sel = (UISelectableButton)tableView.getItemByName(NAME_WEAPON);
			TableTouchListener touch = (TableTouchListener)tableView.getTouchListener();
			touch.setCurrentSelection(sel);
			actionWeapon(sel.action);
		}
		else
		{
			if (tableView.getItems().size() != 0 && firstArmorIndex != -1)
			{
				// firstArmorIndex maps back to the row's component name through EquipLists.
				UISelectableButton sel = (UISelectableButton)tableView.getItemByName(EquipLists[firstArmorIndex * 4 + 0]);
				TableTouchListener touch = (TableTouchListener)tableView.getTouchListener();
				touch.setCurrentSelection(sel);
				actionEquip(sel.action);
			}
		}
	}
	
	/**
	 * Shows or hides the equipment details panel. When showing an armor item, it fills the
	 * description and the passive skill name and text (panels 7 and 8, "－" when there is no
	 * skill), then hides panels 0 to 6 and leaves them out of size calculation.
	 */
	protected void setEquipInfoVisible(boolean vis)
	{
		if(getChildByName("equipInfoWindow")!=null)
		{
			UIPanel parameterList = (UIPanel) this.getChildByName("equipInfoWindow").getChildByName("parametersList");
			if (parameterList != null)
			{
				parameterList.setVisible(vis);
				
				if (vis && currentItem != null)
				{
					UITextBox description = (UITextBox) parameterList.getChildByName("description");
					if (description != null)
					{
						description.setText(currentItem.getCommentary() != null ? currentItem.getCommentary().getJa() : "　");
					}
					String panelTitle = "－";
					String detail = "";
					
					PassiveSkill passiveSkill = null;
						
					passiveSkill = PassiveSkillFacade.get().findByItem(currentItem);
					if (passiveSkill != null)
					{
						panelTitle = passiveSkill.getName();
						detail = passiveSkill.getMessage();
					}
					UIPanel panelSkill = (UIPanel) parameterList.getChildByName("statusPanel7");
					if (panelSkill != null)
					{
						UILabel labelTitle = (UILabel)panelSkill.getChildByName("statusLeft");
						if (labelTitle != null)
						{
							labelTitle.setText(panelTitle);
						}
					}
					panelSkill = (UIPanel) parameterList.getChildByName("statusPanel8");
					if (panelSkill != null)
					{
						UITextBox labelDetail = (UITextBox)panelSkill.getChildByName("statusLeft");
						if (labelDetail != null)
						{
							labelDetail.setText(detail);
						}
					}					
					
					for(int iLoop = 0; iLoop < 7; iLoop++)
					{
						UIPanel panel = (UIPanel) parameterList.getChildByName("statusPanel" + iLoop);
						if (panel != null)
						{
							panel.setVisible(false);
							// Leaving these panels out of size calculation keeps hidden weapon
							// stats from taking space in the armor layout.
							panel.setCalculateSize(false);
						}
					}
					
					this.recalculatePosition();
				}
			}
		}
	}

	/**
	 * Shows a tapped armor item: sets currentItem from the row's action, sets the passive skill
	 * with strength 0, then shows or hides the details depending on haveLists for that action.
	 */
	protected void actionEquip(String action)
	{
		currentItem = itemLists.get(action);
		
		UIPanel parameterList = (UIPanel) this.getChildByName("equipInfoWindow").getChildByName("parametersList");
		if (parameterList != null)
		{
			parameterList.setVisible(true);

			InventoryUI.setPassiveSkill(parameterList, currentItem, 0);
		}		
		if (haveLists.get(action))
		{
			setEquipInfoVisible(true);
		}
		else
		{
			setEquipInfoVisible(false);
		}
		
	}
	
	/**
	 * Fills an armor row and appends it to the table. Rank, durability and attack labels are
	 * hidden. Defence and critical/avoid values come from the armor master record. The level is
	 * shown only when passive skills are enabled and the item is not a costume, and the skill name
	 * falls back to "－".
	 */
	protected void addEquipArmorInfo(DLUITableView tableView,
            UISelectableButton template, Item item, int index, int resti)
    {
        // テキスト
		UILabel name = (UILabel) template.getChildByName("equipName");
		if (name != null)
		{
			name.textColor = "white";
			name.setText(item.getName());
		}
        
        //装備アイコン背景
        UIImage image = (UIImage) template.getChildByName("equipIconBg");
        if (image != null)
        {
            // The background comes from the item; the icon is the fixed slot icon from EquipLists
            // at index * 4 + 3.
            image.imageDef = item.getIconBgImageDef();
            
            UIImage image1 = (UIImage) image.getChildByName("equipIcon");
            if (image1 != null)
            {
                image1.imageDef = EquipLists[index*4 + 3];
            }
        }
        
        // Re-applies the layout properties after the image definitions change.
        template.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
        
        UIRank rankArmor = (UIRank) template.getChildByName("powerupValue");
        if(rankArmor != null)
        {
        	rankArmor.setVisible(false);
        }
        //耐久値ラベル
        UILabel durabilityVolue = (UILabel) template.getChildByName("durabilityValue");
        if(durabilityVolue != null)
        {
        	durabilityVolue.setVisible(false);
        }
        
        UILabel levelTxt = (UILabel) template.getChildByName("level");
        if (levelTxt != null)
        {
        	// The passive skill setting uses 1 to mean enabled.
        	if(SystemProperties.get().getEnablePassiveSkill() == 1)
			{
				boolean isCostume = ItemArmorFacade.get().checkCostume(item);
				if(!isCostume)
				{
					levelTxt.setText(UITextFormatUtil.getLevelString(item.getEquip_level_min()));
				}
				else
				{
					levelTxt.setVisible(false);
				}
			}
			else
			{
				levelTxt.setVisible(false);	
			}
        }
        //攻撃力テキスト
        UILabel atk = (UILabel) template.getChildByName("atkLabel");
        UILabel atkValue = (UILabel) template.getChildByName("damagepar");
        if(atk != null && atkValue != null)
        {
        	atk.setVisible(false);
        	atkValue.setVisible(false);
        }
        
        //防御力テキスト
        UILabel def = (UILabel)template.getChildByName("defLabel");
        UILabel defValue = (UILabel) template.getChildByName("defValue");
        if(def != null && defValue != null)
        {
        	def.setVisible(true);
        	defValue.setVisible(true);
        	// The same armor record is looked up separately for defence, critical/avoid and skill;
        	// a missing record leaves that label's template text in place.
        	ItemArmor defendBase = ItemArmorFacade.get().findByItemMaster(item.getId());
        	if(defendBase != null)
        	{
            	defValue.setText("" + defendBase.getBasal_defend());
            }
        }
        //会心/回避テキスト
        UILabel cri = (UILabel)template.getChildByName("criAvoLabel");
        UILabel criVolue = (UILabel) template.getChildByName("criAvoValue");
        if(cri != null && criVolue != null)
        {
        	cri.setVisible(true);
        	criVolue.setVisible(true);
        	ItemArmor criAcroBase = ItemArmorFacade.get().findByItemMaster(item.getId());
        	if(criAcroBase != null)
        	{
        		criVolue.setText("" + criAcroBase.getBasal_critical_avoid() );
            }
        }
        
        //スキル名
        UILabel skillName = (UILabel)template.getChildByName("skillName");
        if(skillName != null)
        {
        	if(SystemProperties.get().getEnablePassiveSkill() == 1)
        	{
        		skillName.setVisible(true);
        	}
        	else
        	{
        		skillName.setVisible(false);
        	}
        	PassiveSkill passiveSkill = null;
        	ItemArmor passiveSkillIdBase = ItemArmorFacade.get().findByItemMaster(item.getId());
        	if(passiveSkillIdBase != null)
        	{
				passiveSkill = PassiveSkillFacade.get().findById(passiveSkillIdBase.getPassiveSkillId());
				
				String skillNameString = "－";
				if(passiveSkill != null)
				{
					skillNameString = passiveSkill.getName();
				}
				skillName.setText(skillNameString);
			}
        }
        tableView.addItem(template);
    }

	/**
	 * Fills the weapon row and appends it to the table: fixed weapon background, the item's icon,
	 * rank stars, passive skill name, durability text, required level and an attack range. Defence
	 * and critical/avoid labels are hidden.
	 */
	protected void addEquipWeaponInfo(DLUITableView tableView,
			                          UISelectableButton template,
			                          long itemID, String iconDef, String itemName, int rest, int rank)
	{
        // テキスト
		UILabel name = (UILabel) template.getChildByName("equipName");
		if (name != null)
		{
			name.textColor = "white";
			name.setText(itemName);
		}
        
        //装備アイコン背景
        UIImage image = (UIImage) template.getChildByName("equipIconBg");
        if (image != null)
        {
            image.imageDef = "InterfaceBase.IMG_ID_IBT_WEAPON";
            
            UIImage image1 = (UIImage) image.getChildByName("equipIcon");
            if (image1 != null)
            {
                image1.imageDef = iconDef;
            }
        }
        
        // Re-applies the layout properties after the image definitions change.
        template.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
        
        UIRank rankArmor = (UIRank) template.getChildByName("powerupValue");
        if(rankArmor != null)
        {
        	rankArmor.setVisible(true);
        	// Rank is the member's weapon strength and also feeds the durability text and the
        	// damage value.
        	rankArmor.setRank(rank);
        }
        
        //スキル名
        UILabel skillName = (UILabel)template.getChildByName("skillName");
        if(skillName != null)
        {
        	if(SystemProperties.get().getEnablePassiveSkill() == 1)
        	{
        		skillName.setVisible(true);
        	}
        	else
        	{
        		skillName.setVisible(false);
        	}
        	Item item = ItemFacade.get().findById(itemID);
			if(item != null)
			{
				PassiveSkill passiveSkill = null;
				ItemWeapon passiveSkillIdBase = ItemWeaponFacade.get().findById(item.getId());
				if(passiveSkillIdBase != null)
				{
					passiveSkill = PassiveSkillFacade.get().findById(passiveSkillIdBase.getPassiveSkillId());
					String itemNameString = "－";
					if(passiveSkill != null)
					{
						itemNameString = passiveSkill.getName();
					}
					skillName.setText(itemNameString);
				}
			}
        }
            
        //耐久値ラベル
        UILabel durabilityVolue = (UILabel) template.getChildByName("durabilityValue");
        if(durabilityVolue != null)
        {
        	// Durability is visible only when passive skills are disabled, but its text is set in
        	// both cases.
        	if(SystemProperties.get().getEnablePassiveSkill() == 1)
        	{
        		durabilityVolue.setVisible(false);
        	}
        	else
        	{
        		durabilityVolue.setVisible(true);
        	}
        	InventoryUI.setWeaponDurabilityText(durabilityVolue, itemID, rest, rank);
        }
        
        UILabel levelTxt = (UILabel) template.getChildByName("level");
        if (levelTxt != null)
        {
        	levelTxt.setVisible(true);
        	Item item = ItemFacade.get().findById(itemID);
        	if(item != null)
        	{
        		levelTxt.setText(UITextFormatUtil.getLevelString(item.getEquip_level_min()) );
        	}
        }
        //攻撃力テキスト
        UILabel atk = (UILabel) template.getChildByName("atkLabel");
        UILabel atkValue = (UILabel) template.getChildByName("damagepar");
        if(atk != null && atkValue != null)
        {
        	atk.setVisible(true);
        	atkValue.setVisible(true);
        	Item item = ItemFacade.get().findById(itemID);
        	if(item != null)
        	{
        		int damageMIN;
        		int damageDIF = 0;
        		// The attack range runs from the strength-adjusted minimum to that minimum plus
        		// the master adjust rate. For example, a minimum of 120 and a rate of 30 gives
        		// "120～150"; with no weapon master record the rate stays 0 and gives "120～120".
        		damageMIN = UITextFormatUtil.getWeaponDamageValue(item, rank);
        		ItemWeapon attackBase = ItemWeaponFacade.get().findByItemMaster(item.getId());
            	if(attackBase != null)
            	{
            		damageDIF = attackBase.getDamage_adjust_rate();
                }
        		atkValue.setText(""+ damageMIN + "～" + (damageMIN + damageDIF));
        	}
        }
        
        //防御力テキスト
        UILabel def = (UILabel)template.getChildByName("defLabel");
        UILabel defValue = (UILabel) template.getChildByName("defValue");
        if(def != null && defValue != null)
        {
        	def.setVisible(false);
        	defValue.setVisible(false);
        }
        
        //会心/回避テキスト
        UILabel cri = (UILabel)template.getChildByName("criAvoLabel");
        UILabel criVolue = (UILabel) template.getChildByName("criAvoValue");
        if(cri != null && criVolue != null)
        {
        	cri.setVisible(false);
        	criVolue.setVisible(false);
        }

        tableView.addItem(template);
	}
	
	@Override
	public void onChildAdded(UIComponent child)
	{
	}

	@Override
	public void updateWithCurrentEntities()
	{
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser)
	{
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY)
	{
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

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent stateChangeEvent)
	{
	}

	@Override
	public void onWindowClosed(UIDynamicWindow uiDynamicWindow)
	{
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow uiDynamicWindow)
	{
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow uiDynamicWindow)
	{
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow uiDynamicWindow)
	{
	}
	/**
	 * A touch that goes down outside every child component closes the screen through exitAction.
	 */
	@Override
	public void onTouchEvent(BsMotionEventWrap event)
    {
        if (DLBsTouchSynchronizer.isDownEvent(event.getAction()) && !UITouchHelper.isTouchInsideOfChildsComponentArea( event, this))
        {
        	exitAction();
        }
    }
}
