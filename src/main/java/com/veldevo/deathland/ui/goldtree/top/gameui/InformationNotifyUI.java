/*
 * Keeps a fixed array of notification slots (party invitation, guild invitation, item present, gm
 * message, update information, free raid) and shows a pulsing information button while
 * notifications exist. Each set…AndComeIn method records one notification, adds a matching entry
 * to the notification list UI, refreshes the button caption and action, and comes in only while
 * the in-game UI is in and the area is not a combat map. Most …Action methods handle their slot
 * with a dialog or another screen, reset it to NONE and call informationCheck, which hides this UI
 * once every slot is NONE. Incoming item presents queue in a list consumed from its head. onUpdate
 * drives a three-phase alpha animation on the button through a shader uniform each frame.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.community.ItemPresentData;
import com.veldevo.deathland.community.ItemPresentManager;
import com.veldevo.deathland.community.ItemPresentRequestData;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.online.apcommands.guild.GetGuildAllAPCommand;
import com.veldevo.deathland.online.apcommands.present.ItemRecvAPCommand;
import com.veldevo.deathland.online.apcommands.present.ItemRecvAnswer;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.quest.JOIN_STATUS;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildEditUI;
import com.veldevo.deathland.ui.goldtree.top.guild.OtherGuildUI;
import com.veldevo.deathland.ui.goldtree.top.mail.MailSendUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyInvitationRequestUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyInviteData;
import com.veldevo.deathland.ui.goldtree.top.party.PartyMakeUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyManagerUI;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.webview.DialogWebViewCalledByType;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Visibility goes through the HideNShowUI comeIn and getOut calls; the drag-and-drop and window
 * callbacks below are empty or return false.
 */
public class InformationNotifyUI extends HideNShowUI {

	/* アルファアニメ用パラメータ */
	private static String alphaShader;
	/**
	 * Looked up by the child name "infomationButton" in onUpdate, updateButtonVisible and
	 * uiCheckAndComeIn, and cached once found; it stays null until that child exists.
	 */
	UILabelButtonEx infomationButton;
	/**
	 * Shader uniform whose second value is the current alpha; onUpdate rewrites it in place each
	 * frame, and the list handed to the button holds this same object.
	 */
	private Pair<Integer, Float> alpha = new Pair<Integer, Float>(0, 0.0f);
	/**
	 * Rebuilt in onLoad to hold exactly one entry, the alpha pair.
	 */
	private List<Pair<Integer, Float>> alphaUniform = new ArrayList<Pair<Integer, Float>>();
	/**
	 * Times the animation phases: onLoad sets 1000 ms, later phases use 300 ms or 400 ms.
	 */
	private HotTimer timer = new HotTimer();
	/**
	 * 0 shows at full alpha, 1 fades out, 2 fades in; advanced modulo 3 each time the timer
	 * finishes.
	 */
	private int alphaAnimeState = 0;



	/**
	 * Indexes into infoType; each index holds one notification kind at a time, so a newer
	 * notification of the same kind replaces the older one.
	 */
	private static final int INFO_INDEX_INVITATION		= 0;
	private static final int INFO_INDEX_GUILD			= 1;
	private static final int INFO_INDEX_PRESENT			= 2;
	private static final int INFO_INDEX_GMMES			= 4;
	private static final int INFO_INDEX_UPDATE_INFORMATION = 7;
	private static final int INFO_INDEX_FREE_RAID = 8;
	/**
	 * Array length and loop bound for isInformationExist and informationCheck.
	 */
	private static final int INFO_INDEX_MAX				= 9;

	/**
	 * Filled with NONE in the constructor; a slot goes back to NONE when its action runs, except
	 * the update-information slot, which updateInformationAction leaves set.
	 */
	private INFORMATION_TYPE[] infoType = new INFORMATION_TYPE[INFO_INDEX_MAX];

	/**
	 * Pending party invitation, null when there is none; cleared once shown, on timeout in
	 * invitationDisable, in invitationReset and in invitationDisagree.
	 */
	private transient PartyInviteData partyInviteData = null;
	/**
	 * Name of the player who declined the invitation, shown in the INVITATION_DISAGREE dialog.
	 */
	private String userName = "";
	/**
	 * Guild fetched by comeInGuild; set by setInvitationGuildAndComeIn.
	 */
	private long guildId = 0;
	/**
	 * Queue of incoming presents; requests are appended and itemPresentAnswer answers and removes
	 * the head, so they are handled oldest first.
	 */
	private List<ItemPresentRequestData> itemPresentRequestData = new ArrayList<ItemPresentRequestData>();
	/**
	 * The revival* fields hold the item given back to the local bag when an outgoing present
	 * fails; setPresentItemFaildCommon fills them and passes them straight to addNewItem.
	 */
	private ItemGroup revivalItemGroup;
	private int revivalInventoryId;
	private long revivalItemMasterId;
	private int revivalItemNum;
	private int revivalDurability;

	private long revivalStrengthValue = 0;
	private long revivalReservation01 = 0;
	private long revivalReservation02 = 0;
	private long revivalReservation03 = 0;
	private long revivalReservation04 = 0;
	private long revivalReservation05 = 0;
	private long revivalReservation06 = 0;


	/**
	 * Text shown by gmMessageAction; each setGmMessageAndComeIn replaces it.
	 */
	private String gmMessage = "";

	/**
	 * Text shown by freeRaidMessageAction.
	 */
	private String freeRaidMessage = "";

	public InformationNotifyUI() {
		// Every slot must start as NONE: a null slot would not equal NONE, so isInformationExist
		// would report a notification and informationCheck could never count all slots as NONE.
		for (int i = 0; i < INFO_INDEX_MAX; i++) {
			infoType[i] = INFORMATION_TYPE.NONE;
		}
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {

	}

	/**
	 * Returns true when handled. The "infomation" action hides this UI, stops the character
	 * walking and opens the full notification list; any other non-null action goes to the list
	 * UI's selectInformationAction so the button can open one notification directly; a null action
	 * returns false.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		if ("infomation".equals(actionComponent.action)) {
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					GameUIManager.get().characterWalkingStop();
					if (getListUI() != null) {
						getListUI().updateAndComeIn();
					}
				}
			});

		} else {
			if (actionComponent.action != null) {
				if (getListUI() != null) {
					getListUI().selectInformationAction(actionComponent.action);
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * For INVITATION it rebuilds a recruiting QuestRoomInfo from the stored invite (room id -1, up
	 * to two non-null party members), makes it the current multiplayer quest and, behind a blur
	 * fade-in, hides the game and main menu UIs and shows the invitation request screen. For
	 * INVITATION_DISAGREE it shows the refusal dialog and opens the party manager on OK.
	 */
	public void partyInformationAction() {
		if (infoType[INFO_INDEX_INVITATION] == INFORMATION_TYPE.INVITATION) {
			final PartyInvitationRequestUI partyInvitationRequestUI = (PartyInvitationRequestUI) OnTheSpotLoadUIManager.get().getUI("partyInvitationRequestUI");
			// If the request UI is not loaded or the invite was already cleared, nothing is shown,
			// but the slot is still reset below.
			if (partyInvitationRequestUI != null && partyInviteData != null) {
				Quest quest = QuestFacade.get().findById(partyInviteData.getQuestId());
				ArrayList<PartyMember> members = new ArrayList<PartyMember>();
				if (partyInviteData.getMember1() != null) {
					members.add(partyInviteData.getMember1());
				}
				if (partyInviteData.getMember2() != null) {
					members.add(partyInviteData.getMember2());
				}
				final QuestRoomInfo room = new QuestRoomInfo(quest, -1, RoomState.RECRUITING, members, partyInviteData.getMaxMember(),
				        JOIN_STATUS.JOIN, JOIN_STATUS.NONE, partyInviteData.getCreatedTime(), "-1", 0, 0);

				MultiplayerQuestManager.get().setCurrentQuest(room);
				final List<JOIN_STATUS> statuses = new ArrayList<JOIN_STATUS>();
				// Join statuses of the first two room slots are captured now, before the fade
				// starts, and handed to the request screen.
				statuses.add(room.getStatus(0));
				statuses.add(room.getStatus(1));
				UIBlurHelper.get().fadeIn(
				        new Runnable() {
					        @Override
					        public void run() {
						        GameUIManager.get().getOut(null);
						        OnTheSpotLoadUIManager.get().getUI("mainmenuUI").getOut();
						        partyInvitationRequestUI.setData(partyInviteData.getUserName() + "さんから、作戦に招待されています。",
						                room, partyInviteData.getMemberList(), statuses, partyInviteData.getWorldId(),
						                partyInviteData.getTimeLimit());
						        partyInvitationRequestUI.comeIn();
						        // The invite is read inside this runnable, so it is cleared only
						        // after setData has used it; afterwards isInviteDataExist and
						        // invitationDisable see no pending invite.
						        partyInviteData = null;

						        MMO1Manager.get().getwParamBuilder().buildAllCharacterInfo();
					        }
				        }
				        );
			}
		} else if (infoType[INFO_INDEX_INVITATION] == INFORMATION_TYPE.INVITATION_DISAGREE) {
			StandardDialogDisplayer.get().showInformationDialog(
			        "招待をした" + userName + "さんに、$作戦の参加を断られました。",
			        true, new DialogResult() {
				        @Override
				        public void onDialogClosed(DIALOG_RESULT dialogResult) {
					        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						        showPartyManager();
					        }
				        }
			        });
		}
		// Reset right after starting the fade or dialog, without waiting for their callbacks.
		infoType[INFO_INDEX_INVITATION] = INFORMATION_TYPE.NONE;
		informationCheck();
	}


	/**
	 * Opens the invited guild's page for INVITATION_GUILD_JOIN, then clears the guild slot.
	 */
	public void guildInformationAction() {
		if (infoType[INFO_INDEX_GUILD] == INFORMATION_TYPE.INVITATION_GUILD_JOIN) {
			comeInGuild();
		}
		infoType[INFO_INDEX_GUILD] = INFORMATION_TYPE.NONE;
		informationCheck();
	}

	/**
	 * One slot serves both incoming presents and outcomes of outgoing ones, so whichever
	 * set…AndComeIn call ran last decides which dialog appears.
	 */
	public void itemPresentInformationAction() {
		if (infoType[INFO_INDEX_PRESENT] == INFORMATION_TYPE.PRESENT_ITEM_RECV) {
			itemPresentAnswerCheck();
		} else if (infoType[INFO_INDEX_PRESENT] == INFORMATION_TYPE.PRESENT_ITEM_SUCCESS) {
			itemPresentSuccess();
		} else if (infoType[INFO_INDEX_PRESENT] == INFORMATION_TYPE.PRESENT_ITEM_FAILED_BAG_FULL) {
			itemPresentFailedBagFull();
		} else if (infoType[INFO_INDEX_PRESENT] == INFORMATION_TYPE.PRESENT_ITEM_FAILED_DENIAL) {
			itemPresentFailedDenial();
		} else if (infoType[INFO_INDEX_PRESENT] == INFORMATION_TYPE.PRESENT_ITEM_FAILED) {
			itemPresentFailed();
		}

		// Requests leave the queue only in itemPresentAnswer, so the slot is cleared here only if
		// the queue is already empty when this check runs; otherwise it stays set for the
		// remaining requests.
		if (itemPresentRequestData.size() == 0) {
			infoType[INFO_INDEX_PRESENT] = INFORMATION_TYPE.NONE;
			informationCheck();
		}
	}

	/**
	 * Asks about the head request only and needs a non-empty queue, since get(0) on an empty list
	 * throws IndexOutOfBoundsException. YES sends CONSENT, NO sends DENIAL, and any other result
	 * sends nothing and keeps the request queued.
	 */
	private void itemPresentAnswerCheck() {
		Item item = ItemFacade.get().findById(itemPresentRequestData.get(0).getItemMasterId());

		StandardDialogDisplayer.get().showQuestionDialog(
		        itemPresentRequestData.get(0).getFromUserName() + "さんから$" + item.getName() + "を受け取ることが出来ます。$受け取りますか？",
		        true, new DialogResult() {
		        	@Override
		        	public void onDialogClosed(DIALOG_RESULT dialogResult) {
		        		if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
		        			itemPresentAnswer(ItemRecvAnswer.CONSENT);
		        		} else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
		        			itemPresentAnswer(ItemRecvAnswer.DENIAL);
		        		}
		        	}
		        });
	}

	/**
	 * Sends the answer for the head request and waits for the reply. On an OK response, code 0
	 * adds the received item and marks the badge for refresh, code 2 does nothing more and code 3
	 * shows a failure dialog; a non-OK response shows a receive-failure dialog. The head request
	 * is removed in all these cases, so each answer consumes exactly one queued present.
	 */
	private void itemPresentAnswer(ItemRecvAnswer itemRecvAnswer) {
		// アイテムをゲットしたらアイテムバッジを更新する
		boolean badgeUpdate = false;

		ItemRecvAPCommand command = new ItemRecvAPCommand(itemPresentRequestData.get(0).getPresentId(), itemRecvAnswer);
		if (command != null) {
			// Blocks the calling thread until the server answers.
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				if (command.getEesponseCode() == 0) {
					// The item master id comes from the queued request; every other item field
					// comes from the reply.
					addNewItem(command.getItemGroup(), command.getInventoryId(), command.getItemNum(), itemPresentRequestData.get(0).getItemMasterId(), command.getDurability(),
					        command.getStrengthValue(), command.getReservation01(), command.getReservation02(), command.getReservation03(), command.getReservation04(),
					        command.getReservation05(), command.getReservation06());

					// アイテムが増えたのでバッジを立てる
					badgeUpdate = true;

				} else if (command.getEesponseCode() == 2) {

				} else if (command.getEesponseCode() == 3) {
					StandardDialogDisplayer.get().showInformationDialog(
					        "受け渡しに失敗しました。",
					        true, new DialogResult() {
						        @Override
						        public void onDialogClosed(DIALOG_RESULT dialogResult) {
							        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							        }
						        }
					        });
				}
				// Incoming present state in ItemPresentManager is cleared only on an OK response.
				ItemPresentManager.get().clearRecv();
			} else {
				StandardDialogDisplayer.get().showInformationDialog(
				        "受け取りに失敗しました。",
				        true, new DialogResult() {
					        @Override
					        public void onDialogClosed(DIALOG_RESULT dialogResult) {
						        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						        }
					        }
				        });

			}
			itemPresentRequestData.remove(0);
		}

		// The in-game badge count is refreshed only when an item was actually added.
		if (badgeUpdate) {
			InGameUI ui = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
			if (ui != null) {
				ui.updateUIBadgeNums();
			}
		}
	}

	/**
	 * Tells the sender the present arrived; the send state was already cleared in
	 * setPresentItemSuccessAndComeIn.
	 */
	private void itemPresentSuccess() {
		StandardDialogDisplayer.get().showInformationDialog(
		        "受け渡しが完了しました。",
		        true, new DialogResult() {
			        @Override
			        public void onDialogClosed(DIALOG_RESULT dialogResult) {
				        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
				        }
			        }
		        });
	}

	/**
	 * This and the next two failure dialogs only report the reason; setPresentItemFaildCommon
	 * already put the item back into the local bag.
	 */
	private void itemPresentFailedBagFull() {
		StandardDialogDisplayer.get().showInformationDialog(
		        "相手の持ち物が一杯で渡すことが$できませんでした。",
		        true, new DialogResult() {
			        @Override
			        public void onDialogClosed(DIALOG_RESULT dialogResult) {
				        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
				        }
			        }
		        });
	}

	private void itemPresentFailedDenial() {
		StandardDialogDisplayer.get().showInformationDialog(
		        "受け取りを拒否されました。",
		        true, new DialogResult() {
			        @Override
			        public void onDialogClosed(DIALOG_RESULT dialogResult) {
				        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
				        }
			        }
		        });
	}

	private void itemPresentFailed() {
		StandardDialogDisplayer.get().showInformationDialog(
		        "受け渡しに失敗しました。",
		        true, new DialogResult() {
			        @Override
			        public void onDialogClosed(DIALOG_RESULT dialogResult) {
				        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
				        }
			        }
		        });
	}



	/**
	 * Opens the mail box without touching any slot: fromCharacterId 0 opens the general mail box,
	 * any other id opens it for that character. informationCheck then refreshes the button and
	 * hides this UI if no slot is set.
	 */
	public void newMailInformationAction(long fromCharacterId, String fromCharacterName) {
		MailSendUI mailSendUI = (MailSendUI) OnTheSpotLoadUIManager.get().getUI("mailSendUI");
		if (mailSendUI != null) {
			if (fromCharacterId == 0) {
				mailSendUI.showMailBox(DialogWebViewCalledByType.InformationNotifyUI);
			} else {
				mailSendUI.showMailBoxWithCharacterId(fromCharacterId, DialogWebViewCalledByType.InformationNotifyUI);
			}
		}
		informationCheck();
	}

	/**
	 * Shows the stored gm message only when the slot is GM_MESSAGE, then clears the slot either
	 * way.
	 */
	public void gmMessageAction() {
		if (infoType[INFO_INDEX_GMMES] == INFORMATION_TYPE.GM_MESSAGE) {
			StandardDialogDisplayer.get().showInformationDialog(
			        this.gmMessage,
			        true, new DialogResult() {
				        @Override
				        public void onDialogClosed(DIALOG_RESULT dialogResult) {
					        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
					        }
				        }
			        });
		}
		infoType[INFO_INDEX_GMMES] = INFORMATION_TYPE.NONE;
		informationCheck();
	}

	/**
	 * Opens the update information page in a web view, taking the URL from SystemProperties and
	 * falling back to PersonalURL.INFORMATION when it is null. This method neither resets its slot
	 * nor calls informationCheck.
	 */
	public void updateInformationAction() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "updateInformationAction");
		}
		if (infoType[INFO_INDEX_UPDATE_INFORMATION] == INFORMATION_TYPE.UPDATE_INFORMATION) {
			String url = SystemProperties.get().getInformationUrl();
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "received from the SystemProperties informationURL = " + url);
			}
			if (url == null) {
				url = PersonalURL.INFORMATION;
			}

			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "use informationURL = " + url);
			}

			// お知らせのバージョンを保存
			final int version = SystemProperties.get().getInformationVersion();
			// The version is stored per character, e.g. character 42 uses key
			// "information_version:42", so each character keeps its own last displayed version.
			final String key = "information_version:" + User.getLocalUser().getPlayingCharacter().getCharacterId();
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "Save information version key : " + key);
			}

			OptionsManager.get().getOptions().setDisplayedNum(key, version);
			OptionsManager.get().save();

			DeathLand.getContext().callDialogWebViewWithTransactionId(User.getLocalUser().getMmoPlayerID(),
			        User.getLocalUser().getPlayingCharacter().getCharacterId(), url, false, true);
		}
	}

	/**
	 * フリーレイド挑戦でできるようになった
	 */
	public void freeRaidMessageAction() {
		// Same flow as gmMessageAction, using the free raid text and slot.
		if (infoType[INFO_INDEX_FREE_RAID] == INFORMATION_TYPE.FREE_RAID) {
			StandardDialogDisplayer.get().showInformationDialog(
			        this.freeRaidMessage,
			        true, new DialogResult() {
				        @Override
				        public void onDialogClosed(DIALOG_RESULT dialogResult) {
					        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
					        }
				        }
			        });
		}
		infoType[INFO_INDEX_FREE_RAID] = INFORMATION_TYPE.NONE;
		informationCheck();
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {

	}

	@Override
	public void updateWithCurrentEntities() {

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
	public void onChildAdded(UIComponent child) {
	}


	@Override
	protected void onUnload() {
	}


	@Override
	protected void onLoad() {

		// The first animation phase after load lasts 1000 ms; onUpdate switches to 300 ms and 400
		// ms phases afterwards.
		timer.set(1000);

		// Cleared first so repeated loads keep exactly one entry.
		alphaUniform.clear();
		alphaUniform.add(alpha);
		// The shader name is static, so it is resolved once and shared by every instance.
		if (alphaShader == null) {
			alphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
		}
	}


	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode newOrientation) {
	}


	@Override
	protected void onUpdate() {
		// Runs every frame. While shown, it advances the timer, computes the alpha for the current
		// phase and pushes it to the button; the invite time-limit check in invitationDisable runs
		// whether or not this UI is shown.
		if (isCameIn()) {
			timer.run();
			// 0:表示 1:フェードアウト 2:フェードイン
			float nowAlpha = 1.0f;
			if (alphaAnimeState == 2) {
				// Fade-in: alpha follows the elapsed ratio, e.g. 200 ms into a 400 ms phase gives
				// 0.5; clamped at 1 in case the ratio overshoots.
				nowAlpha = timer.getElapsedTimeRatio();
				if (nowAlpha > 1.0f) {
					nowAlpha = 1.0f;
				}
			} else if (alphaAnimeState == 1) {

				// Fade-out mirrors it: 100 ms into 400 ms gives 1 - 0.25 = 0.75, clamped at 0.
				nowAlpha = 1.0f - timer.getElapsedTimeRatio();
				if (nowAlpha < 0.0f) {
					nowAlpha = 0.0f;
				}

			}

			// The phase advances after this frame's alpha was computed, so the finishing frame
			// still uses the old phase. Order is 0, 1, 2, 0: entering state 0 sets 300 ms and both
			// fades get 400 ms, so each cycle after the first lasts 1100 ms.
			if (timer.isFinished()) {
				alphaAnimeState = (alphaAnimeState + 1) % 3;
				if (alphaAnimeState == 0) {
					timer.set(300);
				} else {
					timer.set(400);
				}
			}
			// Updates the shared pair in place; the button reads it through alphaUniform.
			alpha.setSecond(nowAlpha);
			if (infomationButton == null) {
				infomationButton = (UILabelButtonEx) getChildByName("infomationButton");
			}

			if (infomationButton != null) {
				buttonAlphaAnime(infomationButton);
			}
		}
		invitationDisable();
	}

	/**
	 * Re-applies the uniform list and shader to the button on every shown frame.
	 */
	private void buttonAlphaAnime(UILabelButtonEx src) {
		src.setMyUniforms(alphaUniform);
		src.setUseShader(alphaShader);
	}

	@Override
	protected void onDraw() {
	}


	@Override
	protected void onSetVisible(boolean visible) {
	}


	@Override
	protected void onReset() {
	}


	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	/**
	 * Records a party invitation, replacing any previous invite, and refreshes and shows the
	 * button.
	 */
	public void setInviteDataAndComeIn(String userName, long questId, int maxMember, List<Member> memberList,
	        PartyMember member1, PartyMember member2,
	        long createdTime, int worldId, long timeLimit) {

		if (getListUI() != null) {
			getListUI().addInformation("informationParty");
		}
		infoType[INFO_INDEX_INVITATION] = INFORMATION_TYPE.INVITATION;
		partyInviteData = new PartyInviteData(userName, questId, maxMember, memberList, member1, member2,
		        createdTime, worldId, timeLimit);
		MMO1Manager.get().getwParamBuilder().buildAllCharacterInfo();
		updateButtonVisible();
	}

	/**
	 * Records a refusal and removes the declining player: the party make UI slot at ordinal is
	 * reset to empty, the member is cleared from the local character's party and, if a multiplayer
	 * quest is current, removed from it with status NONE before the recruit flag is recomputed.
	 * Requires the party make UI to be loadable and the local character to have a party.
	 */
	public void setInvitationDisagreeAndComeIn(long questId, int ordinal, String userName, long userMmoId, long userCharaId) {
		if (getListUI() != null) {
			getListUI().addInformation("informationParty");
		}
		infoType[INFO_INDEX_INVITATION] = INFORMATION_TYPE.INVITATION_DISAGREE;
		this.userName = userName;
		/* 招待拒否された場合パーティーリストから削除する */
		PartyMakeUI partyMakeUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
		Party party = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		partyMakeUI.setMember(ordinal, new PartyMember(), PartyMakeUI.MemberInvitationState.EMPTY);
		party.clearMember(userMmoId, userCharaId);
		QuestRoomInfo currentQuest = MultiplayerQuestManager.get().getCurrentQuest();
		if (currentQuest != null) {
			currentQuest.removeMemberByCharacterId(userCharaId);
			currentQuest.setStatus(userCharaId, JOIN_STATUS.NONE);
			/* 変更されたデータをオンライン募集可否判定フラグを更新する */
			MultiplayerQuestManager.get().updateRecruitWanted();
		}

		updateButtonVisible();
	}

	public void setInvitationGuildAndComeIn(long guildId) {
		if (getListUI() != null) {
			getListUI().addInformation("informationGuild");
		}
		infoType[INFO_INDEX_GUILD] = INFORMATION_TYPE.INVITATION_GUILD_JOIN;
		this.guildId = guildId;
		updateButtonVisible();
	}

	/**
	 * Appends rather than replaces, so several presents can wait; the slot becomes
	 * PRESENT_ITEM_RECV even if it held a send outcome.
	 */
	public void setPresentItemAndComeIn(
	        ItemPresentRequestData itemPresentRequestData) {
		if (getListUI() != null) {
			getListUI().addInformation("informationItemPresent");
		}
		infoType[INFO_INDEX_PRESENT] = INFORMATION_TYPE.PRESENT_ITEM_RECV;
		this.itemPresentRequestData.add(itemPresentRequestData);
		updateButtonVisible();
	}

	/**
	 * Marks an outgoing present as delivered and clears ItemPresentManager's send state.
	 */
	public void setPresentItemSuccessAndComeIn() {
		if (getListUI() != null) {
			getListUI().addInformation("informationItemPresent");
		}
		infoType[INFO_INDEX_PRESENT] = INFORMATION_TYPE.PRESENT_ITEM_SUCCESS;
		ItemPresentManager.get().clearSend();
		updateButtonVisible();
	}

	/**
	 * Shared by the three send-failure setters: records the failure type, gives the sent item back
	 * to the local bag and clears the send state. The master id is read from the send data before
	 * clearSend; if that data is null, -1 goes to addNewItem, which adds an item only when its
	 * lookup returns a master item.
	 */
	private void setPresentItemFaildCommon(INFORMATION_TYPE infoId,
	        ItemGroup itemGroup, int inventoryId, int itemNum,
	        int durability, long strengthValue, long reservation01, long reservation02,
	        long reservation03, long reservation04, long reservation05, long reservation06) {

		if (getListUI() != null) {
			getListUI().addInformation("informationItemPresent");
		}
		infoType[INFO_INDEX_PRESENT] = infoId;
		this.revivalItemGroup = itemGroup;
		ItemPresentData itemPresentData = ItemPresentManager.get().getSendItemData();
		if (itemPresentData == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "send item data is null");
			}
			this.revivalItemMasterId = -1;
		} else {
			revivalItemMasterId = itemPresentData.getItemId();
		}
		this.revivalInventoryId = inventoryId;
		this.revivalItemNum = itemNum;
		this.revivalDurability = durability;
		this.revivalStrengthValue = strengthValue;
		this.revivalReservation01 = reservation01;
		this.revivalReservation02 = reservation02;
		this.revivalReservation03 = reservation03;
		this.revivalReservation04 = reservation04;
		this.revivalReservation05 = reservation05;
		this.revivalReservation06 = reservation06;
		addNewItem(revivalItemGroup, revivalInventoryId, revivalItemNum, revivalItemMasterId, revivalDurability, revivalStrengthValue, revivalReservation01, revivalReservation02,
		        revivalReservation03, revivalReservation04, revivalReservation05, revivalReservation06);
		ItemPresentManager.get().clearSend();
		updateButtonVisible();
	}

	/**
	 * Builds a UserItem from a master item plus per-instance values and gives it to ItemBag;
	 * nothing is added when the lookup returns null. Arguments are positional: callers pass
	 * reservation01 to 06 into the reservation04 to 09 parameters, so the caller's first value
	 * becomes the limit time, the second the lock flag, and the rest reservation06 through 09.
	 */
	private void addNewItem(ItemGroup itemGroup, int inventoryId,
	        int itemNum, long itemMasterId,
	        int durability, long strengthValue, long reservation04, long reservation05,
	        long reservation06, long reservation07, long reservation08, long reservation09) {
		Item item = ItemFacade.get().findById(itemMasterId);
		if (item != null) {

			// Logging needs both the build flag and LogUtil to be enabled.
			if (BuildManager.get().isStandard_log()) {
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "revivalItem "
					        + " item_group=" + itemGroup
					        + ", inventoryId=" + inventoryId
					        + ", item_type=" + item.getItem_type()
					        + ", item=" + itemMasterId
					        + ", stack_num=" + item.getStack()
					        + ", itemNum=" + itemNum
					        + ", durability=" + durability
					        + ", strengthValue=" + strengthValue
					        + ", reservation04=" + reservation04
					        + ", reservation05=" + reservation05
					        + ", reservation06=" + reservation06
					        + ", reservation07=" + reservation07
					        + ", reservation08=" + reservation08
					        + ", reservation09=" + reservation09
					        );
				}
			}
			UserItem userItem = new UserItem();
			userItem.setItem_group(itemGroup);
			userItem.setInventory_id(inventoryId);
			userItem.setItem_type((int) item.getItem_type());
			userItem.setItem(itemMasterId);
			userItem.setSet_user_spirit(0);
			// Stack size comes from the master item, while item_num is the count passed in by the
			// caller.
			userItem.setStack_num(item.getStack());
			userItem.setItem_num(itemNum);
			userItem.setDurability(durability);
			userItem.setStrengthValue(strengthValue);
			userItem.setLimitTime(reservation04);
			userItem.setLockFlag(reservation05);
			userItem.setReservation06(reservation06);
			userItem.setReservation07(reservation07);
			userItem.setReservation08(reservation08);
			userItem.setReservation09(reservation09);
			ItemBag.get().gainNewItem(userItem);
		}
	}

	/**
	 * The three failure setters differ only in the type stored in the present slot.
	 */
	public void setPresentItemFailedBagFullAndComeIn(
	        ItemGroup itemGroup, int inventoryId, int itemNum, int durability, long strengthValue, long reservation01, long reservation02,
	        long reservation03, long reservation04, long reservation05, long reservation06) {
		setPresentItemFaildCommon(INFORMATION_TYPE.PRESENT_ITEM_FAILED_BAG_FULL, itemGroup, inventoryId, itemNum, durability, strengthValue, reservation01, reservation02, reservation03,
		        reservation04, reservation05, reservation06);
	}

	public void setPresentItemFailedDenialAndComeIn(
	        ItemGroup itemGroup, int inventoryId, int itemNum, int durability, long strengthValue, long reservation01, long reservation02,
	        long reservation03, long reservation04, long reservation05, long reservation06) {
		setPresentItemFaildCommon(INFORMATION_TYPE.PRESENT_ITEM_FAILED_DENIAL, itemGroup, inventoryId, itemNum, durability, strengthValue, reservation01, reservation02, reservation03,
		        reservation04, reservation05, reservation06);
	}

	public void setPresentItemFailedAndComeIn(
	        ItemGroup itemGroup, int inventoryId, int itemNum, int durability, long strengthValue, long reservation01, long reservation02,
	        long reservation03, long reservation04, long reservation05, long reservation06) {
		setPresentItemFaildCommon(INFORMATION_TYPE.PRESENT_ITEM_FAILED, itemGroup, inventoryId, itemNum, durability, strengthValue, reservation01, reservation02, reservation03,
		        reservation04, reservation05, reservation06);
	}

	public void setGmMessageAndComeIn(String gmMessage) {
		if (getListUI() != null) {
			getListUI().addInformation("informationGmMessage");
		}
		this.gmMessage = gmMessage;
		infoType[INFO_INDEX_GMMES] = INFORMATION_TYPE.GM_MESSAGE;
		updateButtonVisible();
	}

	public void setUpdateInformationAndComeIn() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "setInformationAndComeIn");
		}
		if (getListUI() != null) {
			getListUI().addInformation("informationUpdateInformation");
		}
		infoType[INFO_INDEX_UPDATE_INFORMATION] = INFORMATION_TYPE.UPDATE_INFORMATION;
		updateButtonVisible();
	}

	/**
	 * Shows the button only while the list UI reports at least one entry. Without a list UI,
	 * visibility is left as is, but uiCheckAndComeIn still runs.
	 */
	private void updateButtonVisible() {
		if (getListUI() != null) {
			if (infomationButton == null) {
				infomationButton = (UILabelButtonEx) getChildByName("infomationButton");
			}
			if (infomationButton != null) {
				infomationButton.setVisible(getListUI().isInformationExist());
			}
		}
		uiCheckAndComeIn();
	}

	/**
	 * フリーレイドメッセージ追加
	 *
	 * @param freeRaidMessage
	 */
	public void setFreeRaidMessageAndComeIn(String freeRaidMessage) {
		if (getListUI() != null) {
			getListUI().addInformation("informationFreeRaid");
		}
		this.freeRaidMessage = freeRaidMessage;
		infoType[INFO_INDEX_FREE_RAID] = INFORMATION_TYPE.FREE_RAID;
		updateButtonVisible();
	}

	/**
	 * 通知リストにデータがある場合UIをComeInする
	 */
	private void uiCheckAndComeIn() {
		// getInformationLabel gives the caption at [0] and the button action at [1]; a null action
		// falls back to "infomation", which opens the full list, while a non-null action is
		// forwarded to the list UI on click.
		InformationNotifyListUI ui = getListUI();
		if (ui != null) {
			String[] resultData = ui.getInformationLabel();
			if (infomationButton == null) {
				infomationButton = (UILabelButtonEx) getChildByName("infomationButton");
			}
			if (infomationButton != null) {
				infomationButton.setCaption(resultData[0]);
				if (resultData[1] == null) {
					infomationButton.action = "infomation";
				} else {
					infomationButton.action = resultData[1];
				}
			}
		}
		// Comes in only while the in-game UI is in or coming in, and comeIn further refuses on
		// combat maps. Requires inGameUI to be loaded.
		if (OnTheSpotLoadUIManager.get().getUI("inGameUI").isCameIn() ||
		        OnTheSpotLoadUIManager.get().getUI("inGameUI").isComingIn()) {
			this.comeIn();
		}
	}

	public boolean isInviteDataExist() {
		return partyInviteData != null;
	}

	/**
	 * True only for a pending invite with a positive time limit.
	 */
	public boolean isTimeLimitEnableInviteDataExist() {
		return partyInviteData != null && partyInviteData.getTimeLimit() > 0;
	}

	//パーティー招待してきたリーダーのキャラクターIDを取得する
	public long getInviteLeaderCharacterId() {
		// Returns 0 when no invite is pending; otherwise the first member-list entry, so the list
		// must be non-empty.
		return partyInviteData == null ? 0 : partyInviteData.getMemberList().get(0).getCharaId();
	}

	public boolean isInvitationDisagreeDataExist() {
		return infoType[INFO_INDEX_INVITATION] == INFORMATION_TYPE.INVITATION_DISAGREE;
	}

	/**
	 * True if any slot is not NONE; this reads only the local slots, not the list UI.
	 */
	public boolean isInformationExist() {
		for (int i = 0; i < INFO_INDEX_MAX; i++) {
			if (infoType[i] != INFORMATION_TYPE.NONE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires a pending invite, since partyInviteData is dereferenced. Sends the refusal to the
	 * listed members and clears the invite; with a null member list nothing is sent and the invite
	 * stays.
	 */
	public void invitationDisagree() {
		if (partyInviteData.getMemberList() != null) {
			// 招待拒否を送信
			MultiplayerQuestManager.get().sendInvitationDisagree(partyInviteData.getMemberList());
			partyInviteData = null;
		}
	}

	/**
	 * 時間制限が生きているパーティー招待の期限が過ぎているか
	 */
	public void invitationDisable() {
		// Called every frame from onUpdate. When the invite reports isTimeLimit(), its list entry
		// is removed with a toast, and the invite is dropped even if the list UI is not loaded;
		// the party slot in infoType is not changed here.
		if (partyInviteData != null && partyInviteData.isTimeLimit()) {
			InformationNotifyListUI infoList = (InformationNotifyListUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyListUI");
			if (infoList != null) {
				infoList.removePartyInvitationAndGetOut();
				DeathLand.getContext().showToast("申請受付時間が過ぎました");
			}
			partyInviteData = null;
		}
	}

	/**
	 * パーティー招待をリセットする
	 */
	public void invitationReset() {
		// Drops a pending invite and its list entry without a toast; the party slot in infoType is
		// left as is.
		if (partyInviteData != null) {
			InformationNotifyListUI infoList = (InformationNotifyListUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyListUI");
			if (infoList != null) {
				infoList.removePartyInvitationAndGetOut();
			}
			partyInviteData = null;
		}
	}

	private void showPartyManager() {
		// Hides this UI first, then opens the party manager behind a blur fade-in only if a
		// multiplayer quest is current.
		getOutAndRun(new Runnable() {
			@Override
			public void run() {

				QuestRoomInfo multiQuest = MultiplayerQuestManager.get().getCurrentQuest();

				if (multiQuest != null) {
					if (LogUtil.isEnable()) {
						LogUtil.logw("GameMainMenuUI", "GameMainMenuUI.comeInPartyUI() got data.");
					}
					final PartyManagerUI ui = (PartyManagerUI) OnTheSpotLoadUIManager.get().getUI("partyManagerUI");
					if (ui != null) {
						UIBlurHelper.get().fadeIn(new Runnable() {
							@Override
							public void run() {
								ui.setDataAndComeIn("", true);
							}
						});
					}
				}
			}
		});
	}

	private void comeInGuild() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "comeInGuild");
		}
		// Fetches full guild data for guildId with a blocking call. On OK, the guild edit UI opens
		// when the fetched guild is the player's own and no join is pending; any other case,
		// including a pending join to the own guild, opens the other-guild view with the fetched
		// data. A non-OK response shows an error dialog and this UI stays in.
		GetGuildAllAPCommand command = new GetGuildAllAPCommand(guildId);
		if (command != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				getOut();
				boolean isMineGuild = false;
				if (command.getGuildInformation().getGuildId() == GuildManager.get().getGuildId()) {
					isMineGuild = true;
				}
				boolean isWaitingJoin = GuildManager.get().isWaitingJoin();

				if (isMineGuild && !isWaitingJoin) {
					GuildEditUI ui = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
					if (ui != null) {
						ui.updateAndComeIn("");
					}
				} else {
					OtherGuildUI ui = (OtherGuildUI) OnTheSpotLoadUIManager.get().getUI("otherGuildUI");
					if (ui != null) {
						ui.updateAndComeIn("", command.getGuildInformation());
					}
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.logw("GuildListUI", "GetGuildAllAPCommand.ResponseType.NG");
				}
				StandardDialogDisplayer.get().showInformationDialog(
				        "部隊情報の取得に失敗しました",
				        true, new DialogResult() {

					        @Override
					        public void onDialogClosed(DIALOG_RESULT dialogResult) {
						        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						        }
					        }
				        });
			}

		}
	}

	private InformationNotifyListUI getListUI() {
		// Looked up by name on each call; callers check for null because the list UI may not be
		// loaded.
		InformationNotifyListUI ret = (InformationNotifyListUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyListUI");
		if (ret == null) {
			ret = null;
		}
		return ret;

	}

	/**
	 * インフォメーションボタンがなくなった場合、HIDE状態にする
	 */
	public void informationCheck() {
		// Refreshes the button first; with all 9 slots NONE, noneCnt reaches 9 and this UI gets
		// out, while a single set slot keeps it in.
		updateButtonVisible();
		int noneCnt = 0;
		for (int i = 0; i < INFO_INDEX_MAX; i++) {
			if (infoType[i] == INFORMATION_TYPE.NONE) {
				noneCnt++;
			}
		}
		if (noneCnt == INFO_INDEX_MAX) {
			getOut();
		}
	}

	@Override
	public void reconnectUpdate() {
		// updateWithCurrentEntities is empty here, so a reconnect changes nothing in this UI.
		updateWithCurrentEntities();
	}

	@Override
	public void comeIn() {
		// Shows only when the current area, cast to DLArea, exists and is not a combat map;
		// otherwise the call is ignored and notifications set there stay stored while the UI stays
		// hidden.
		DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
		if (area != null && !area.isCombatMap()) {
			super.comeIn();
		}
	}

	public List<ItemPresentRequestData> getItemPresentRequestData() {
		// Returns the queue itself, so callers that modify it change what itemPresentAnswer
		// consumes.
		return this.itemPresentRequestData;
	}


}
