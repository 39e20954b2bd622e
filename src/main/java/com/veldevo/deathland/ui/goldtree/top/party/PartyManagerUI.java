/*
 * Shows the current multiplayer quest's party and routes its button actions to member lookups,
 * quest cancellation or withdrawal, invitation screens and removal of a slot's member.
 * setDataAndComeIn must run before the UI is shown: it stores the return target and the dimming
 * flag, relabels the party button by whether the local player leads the room, and hands the room
 * to setupAndComeIn. Actions whose names end in a slot number parse that number into
 * invitationSlotIdx, which removeInvitationSlot and deferred runnables read later. A touch outside
 * all child components leaves toward the scene named by backScene.
 */
package com.veldevo.deathland.ui.goldtree.top.party;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.online.apcommands.GetCharacterInfoAPCommand;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 		　パーティ管理UI
 */
public class PartyManagerUI extends PartyInfoUI {

	/** 戻り先UI */
	private String backScene = "";
	
	/** 招待者席インデックス */
	private int invitationSlotIdx = 0;

	/** シェーダUniform値 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();

	/** シェーダ設定 */
	private String shaderName = "";

	/**
	 * Picks the fader shader and fills the four uniform values that onDraw passes with every
	 * dimming rectangle.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		//シェーダ設定
		shaderName = ShaderManager.getShaderName("fader", "fader");
		//uniform設定
		winUniforms.add(new Pair<Integer, Float>(0, 0.7f));
		winUniforms.add(new Pair<Integer, Float>(1,   0f));
		winUniforms.add(new Pair<Integer, Float>(2,   0f));
		winUniforms.add(new Pair<Integer, Float>(3,   0f));
	}

	@Override
	protected void onDraw() {
		// Only when setDataAndComeIn turned exclusiveControl on is a screen-sized rectangle drawn
		// with the fader shader and winUniforms.
		if (exclusiveControl) {
			//暗幕表示
			SpriteBatch.get().drawRect(shaderName, 0, 0, -499, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
		}
	}

	/**
	 * Returns true for the party button, showInfoAction and inviteCancel branches; dissolution,
	 * withdrawal, otherInvitation, recruit and unknown actions return false.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean result = true;
		
		// startsWith lets a suffix follow these action names, e.g. showInfoAction2 or recruit1,
		// where the trailing digits are a slot index.
		if (actionComponent.action.equals("partyButtonAction")) {
			//パーティボタン
		} else if (actionComponent.action.startsWith("showInfoAction")) {
			//情報参照 パーティ
			final long characterId = getCharacterIdInPartyForQuest(actionComponent);
			
			// The lookup yields 0 when the component, room or slot member is missing, and that 0
			// is passed to the command unchanged.
			final GetCharacterInfoAPCommand command = new GetCharacterInfoAPCommand(characterId);
			if (command != null) {
				//コマンド送信
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
				//結果判定
				if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
					//プレイヤー情報画面へ遷移
					getOutAndRun(new Runnable() {
						// Runs after this UI has left; the returned member gets the looked-up
						// character id, and the player screen is opened with only the REMOVE
						// command and told to return to partyManagerUI.
						public void run() {
							PartyMember partyMember = command.getPartyMember();
							partyMember.setCharaId(characterId);
							PlayerInformationUI playerInformationUI = (PlayerInformationUI) OnTheSpotLoadUIManager.get().getUI("playerInformationUI");
							if (playerInformationUI != null) {
								List<PlayerInformationUI.CommandMenuType> cmdtypeList = new ArrayList<PlayerInformationUI.CommandMenuType>();
								cmdtypeList.add(PlayerInformationUI.CommandMenuType.REMOVE);
								playerInformationUI.setBackScene("partyManagerUI");
								playerInformationUI.updateAndComeInWithoutDownload(partyMember, 0L, false, false, cmdtypeList);
							}
						}
					});
				} else {
					//情報取得失敗ダイアログ表示
					StandardDialogDisplayer.get().showInformationDialog("詳細情報の取得に失敗しました", true,
						new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT result) {
								if (result == DIALOG_RESULT.DIALOG_OK) {
									//中断
								}
							}
						});
				}
			}
		} else if (actionComponent.action.equals("partyDissolutionAction")) {
			//作戦の中止
			StandardDialogDisplayer.get().showQuestionDialog("作戦を中止します。よろしいですか？$(作戦は破棄され、セントラル・スクエアに戻ります)$", true,
				new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT result) {
						// Only YES cancels, and the work runs inside the wipe's onWipeIn callback
						// rather than straight from the dialog.
						if (result == DIALOG_RESULT.DIALOG_YES) {
							//リーダーの全メンバー強制退出
							WipeManager.get().start(new WipeInListener(){
								@Override
								public void onWipeIn() {
									MultiplayerQuestManager.get().sendGuildQuestRetire();
									
									// The retire is sent before the room is read; the room's
									// creation time identifies the party to dismantle, and 0 is
									// passed when no room is current.
									QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
									//roomInfoを渡して退出
									if (roomInfo != null){
										PartyManager.get().dismantleParty(roomInfo.getCreatedTime());
									}else{
										PartyManager.get().dismantleParty(0);
									}
									// Order is retire, dismantle, end the quest and go to the
									// lobby, close this UI, then clear QuestContinueManager's
									// room.
									MultiplayerQuestManager.get().terminateQuestAndGoToLobby();
									getOutBeforeICanEvenNotice();
									//作戦QuestContinueManagerデータクリア
									QuestContinueManager.get().setQuestRoomInfo(null);

								}
							}, null, true);
						} else if (result == DIALOG_RESULT.DIALOG_NO) {
							//処理なし。
						}
					}
				});
			// false is returned at once, before the player has answered the dialog.
			result = false;
		} else if (actionComponent.action.equals("partyWithdrawalAction")) {
			//作戦からの離脱
			StandardDialogDisplayer.get().showQuestionDialog("作戦から離脱します。よろしいですか？", true,
				new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT result) {
						// Same order as the leader's cancel, but with no wipe, no creation time
						// and no clearing of QuestContinueManager.
						if (result == DIALOG_RESULT.DIALOG_YES) {
							MultiplayerQuestManager.get().sendGuildQuestRetire();
							PartyManager.get().leaveParty();
							MultiplayerQuestManager.get().terminateQuestAndGoToLobby();
							getOutBeforeICanEvenNotice();
						} else if (result == DIALOG_RESULT.DIALOG_NO) {
							//処理なし。
						}
					}
				});
			result = false;
		} else if (actionComponent.action.startsWith("inviteCancel")) {
			//招待キャンセル
			StandardDialogDisplayer.get().showInformationDialog("招待キャンセル実装中", true,
				new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT result) {
						if (result == DIALOG_RESULT.DIALOG_OK) {
							//中断
						}
					}
				});
		} else if (actionComponent.action.startsWith("otherInvitation")) {
			//他の招待者連携
			//招待者席インデックス取得
			invitationSlotIdx = Integer.parseInt(actionComponent.action.substring("otherInvitation".length()));
			// A non-numeric suffix makes parseInt throw before anything leaves; the runnable reads
			// the parsed slot from the field and opens the invitation screen with the quest id,
			// that slot, an empty string and true.
			getOutAndRun(new Runnable() {
				public void run() {
					PartyInvitationUI invitationUI = (PartyInvitationUI) OnTheSpotLoadUIManager.get().getUI("partyInvitationUI");
					if (invitationUI != null) {
						QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();
						if (quest != null) {
							invitationUI.updateAndComeIn(quest.getQuest().getId(), invitationSlotIdx, "", true);
						} else {
							if (LogUtil.isEnable()) LogUtil.loge("PartyInvitationDisagreeWindow", "PartyInvitationDisagreeWindow.onActionPerformed() [Error] quest == null.");
						}
					}
				}
			});
			result = false;
		} else if (actionComponent.action.startsWith("recruit")) {
			//スロットからメンバー排除・メンバー一覧から対応メンバー排除・招待スロット更新
			//招待者席インデックス取得
			invitationSlotIdx = Integer.parseInt(actionComponent.action.substring("recruit".length()));
			// removeInvitationSlot reads the slot from invitationSlotIdx, so the parse above has
			// to come first.
			removeInvitationSlot();
			result = false;
		} else {
			result = false;
		}
		
		return result;
	}

	// 招待スロットの情報削除
	public void removeInvitationSlot() {
		//スロットからメンバー排除・メンバー一覧から対応メンバー排除・招待スロット更新
		QuestRoomInfo roomData = MultiplayerQuestManager.get().getCurrentQuest();
		// With a room, the slot's member is dropped from the room and from the local player's
		// party, a leader refreshes the recruitment info, and the display is rebuilt; with no room
		// the UI leaves and the game UI returns after the blur fades out.
		if (roomData != null) {
			// getMember's result is dereferenced at once, so this needs a member in that slot.
			PartyMember targetMember = roomData.getMember(invitationSlotIdx);
			long characterId = targetMember.getCharaId();			
			roomData.removeMemberByCharacterId(characterId);
			//辞めさせたメンバーをパーティから削除
			Party party = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
			if (party != null) {
				party.clearMember(-1,characterId);
			}
			if (roomData.isLeader()) {
				//リーダーの場合、RecruitWantedを更新する
				MultiplayerQuestManager.get().updateRecruitWanted();
			}
			// The display is rebuilt from the already-updated room, then positions are
			// recalculated.
			updateMemberInfo(roomData);
			recalculatePosition();
		} else {
			getOutAndRun(new Runnable() {
				public void run() {
					UIBlurHelper.get().fadeOut(new Runnable() {
						public void run() {
							GameUIManager.get().comeIn();
						}
					});
				}
			});
		}
	}

	/**
	 * @param backScene 戻り先UI名
	 * @param exclusiveControl true:排他制御有効 false:無効
	 */
	public void setDataAndComeIn(final String backScene, final boolean exclusiveControl) {

		// backScene steers where onTouchEvent exits to and exclusiveControl switches the dimming
		// in onDraw.
		this.backScene = backScene;
		this.exclusiveControl = exclusiveControl;

		QuestRoomInfo multiQuest = MultiplayerQuestManager.get().getCurrentQuest();
		// With no current quest nothing is set up and the UI does not come in, though both values
		// above stay stored.
		if (multiQuest != null) {
			Quest quest = multiQuest.getQuest();

			UILabelButtonEx partyButton = (UILabelButtonEx) this.getChildByName("partyButton");
			if (partyButton != null) {
				// The leader's button cancels the whole quest; every other member's button
				// withdraws.
				if (MultiplayerQuestManager.get().getCurrentQuest().isLeader()) {
					partyButton.setCaption("作戦の中止");
					partyButton.action = "partyDissolutionAction";
				} else {
					//NEWクエスト選択時は今いるマップが始点でないかぎり離脱とする
					if(SystemProperties.get().getEnableNewMultiQuestMatching() == 1){
						// With the new-matching property equal to 1, a member standing on a map
						// whose id matches the start-map, myroom_map or guild-room property sees
						// the shorter leave caption; elsewhere, or with the property off, the
						// withdraw caption; the action is withdrawal either way.
						boolean isStartMap = false;
						
						World world = WorldManager.get().getCurrentWorld();
						if (world != null) {
							DLArea currentArea = (DLArea) world.getCurrentArea();
							// A missing world or area leaves isStartMap false, so the withdraw
							// caption is used.
							if (currentArea != null &&
									(currentArea.getMapMasterID() == SystemProperties.get().getStartMapMasterId() || 
									 currentArea.getMapMasterID() == SystemPropertyFacade.get().getProperty("myroom_map") ||
									 currentArea.getMapMasterID() == SystemProperties.get().getGuildroomMap())) {
								isStartMap = true;
							}
						}
						
						if(isStartMap){
							partyButton.setCaption("抜ける");
						}else{
							partyButton.setCaption("作戦から離脱");
						}
						
					}else{
						partyButton.setCaption("作戦から離脱");
					}
					partyButton.action = "partyWithdrawalAction";
				}
			}

			// The quest name, the room and this UI's own name go to setupAndComeIn, inherited from
			// the parent UI.
			setupAndComeIn(quest.getName(), multiQuest, "partyManagerUI");
		}
	}

	/**
	 * uiComponent.action の文字列から招待席番号を抜き出し該当するcharcterIdの取得を行うメソッド。
	 * エラーが起きた場合、詳細をlogcatに出力するようにもしてある
	 * 
	 * @param uiComponent uiComponent
	 * @return matchUserId
	 */
	private long getCharacterIdInPartyForQuest(UIComponent uiComponent) {
		// Returns 0 when the component or room is missing or the slot holds no member, logging
		// that case when logging is enabled; for showInfoAction3 it returns the character id of
		// slot 3 in the current room.
		long matchUserId = 0L;

		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "getCharacterIdInPartyForQuest");
		}

		// 入力チェック
		if (uiComponent == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "error: uiComponent is null");
			}
		} else {
			// 招待者番号抜き出し
			int userIndex = Integer.parseInt(uiComponent.action.substring("showInfoAction".length()));

			// QuestRoomInfo
			QuestRoomInfo questRoomInfo = MultiplayerQuestManager.get().getCurrentQuest();
			if (questRoomInfo == null) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "error: questRoomInfo is null/userIndex: " + userIndex);
				}
			} else {

				// MatchUserInfo
				PartyMember partyMember = questRoomInfo.getMember(userIndex);
				if (partyMember == null) {
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "error: partyMember is null/userIndex: " + userIndex);
					}
				} else {
					matchUserId = partyMember.getCharaId();
				}
			}
		}

		return matchUserId;
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Only a down event outside every child component closes this UI.
		if (	DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()) == true &&
			UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this) == false) {
			// getOutOnly just closes, an empty name fades the blur out and shows the game UI, and
			// any other name is looked up and brought in, with nothing further when no such UI is
			// found.
			if (backScene.equals("getOutOnly")) {
				//自身のUIを閉じるだけの処理を行う
				getOut();
			} else if(backScene.equals("")){
				//ゲームUIに戻る
				getOutAndRun(new Runnable() {
					public void run() {
						UIBlurHelper.get().fadeOut(new Runnable() {
							public void run() {
								GameUIManager.get().comeIn();
							}
						});
					}
				});
			} else {
				getOutAndRun(new Runnable() {
					public void run() {
						HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
						if (ui != null) {
							ui.comeIn();
						}
					}
				});
			}
		}
	}

}
