package com.veldevo.deathland.ui.goldtree.top.party;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.AreaResourceFetcher;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.quest.JOIN_STATUS;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.QuestRoomInfoProcessor;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestTextUtil;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.LogOutPositionDataManager;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.online.MMO1Manager;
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
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class PartyInvitationRequestUI extends HideNShowUI {
	
	private static final String msgJoinPartyFailed = "\u4f5c\u6226\u304c\u7d42\u4e86\u3057\u3066\u3044\u308b\u305f\u3081\u3001$\uff8a\uff9f\uff70\uff83\uff68\uff70\u306b\u53c2\u52a0\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002";

	List<Member> memberList;
	long timeLimit;

	QuestRoomInfo room;

	int currentMemberNum;
	protected String questTitle = null;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean bConsumed = true;
		
		if (actionComponent.action.equals("refuse")) {
			
			// memberList is null until setData has run; the disagree is then not sent, but the
			// current quest is still cleared.
			if (memberList != null) {
				MultiplayerQuestManager.get().sendInvitationDisagree(memberList);
			}
			
			MultiplayerQuestManager.get().setCurrentQuest(null);
			
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					UIBlurHelper.get().fadeOut(new Runnable() {
						@Override
						public void run() {
							GameUIManager.get().comeIn();
							OnTheSpotLoadUIManager.get().getUI("mainmenuUI").comeIn();
						}});
				}
			});
			
		}
		else if (actionComponent.action.equals("join")) {
			
			
			// A positive timeLimit means the invitation has a deadline. That path joins through
			// letMeIn with the leader's character id and returns early, so it skips the room
			// refresh and the wait-room flow below.
			if (timeLimit > 0) {
				getOutAndRun(new Runnable() {
					@Override
					public void run() {		
						UIBlurHelper.get().fadeOut(new Runnable() {
							@Override
							public void run() {
								// The deadline is checked again after the fade-out because time
								// passes during the exit animation; a deadline still open on the
								// click can be over by now.
								if (timeLimit < System.currentTimeMillis()) {
									DeathLand.showToast("申請受付時間が過ぎました");
									MultiplayerQuestManager.get().setCurrentQuest(null);
									
								} else {
									
									LogOutPositionDataManager.get().saveLobbyLogOutData();
									MultiplayerQuestManager.get().setCurrentQuest(room);
									
									PartyManager.get().letMeIn(room.getLeader().getCharaId());
								}
								GameUIManager.get().comeIn();
								OnTheSpotLoadUIManager.get().getUI("mainmenuUI").comeIn();
							}});
					}
				});
			
				return bConsumed;
			}
			

			{
				// The lobby logout position is saved before the quest becomes current, as on the
				// deadline path.
				LogOutPositionDataManager.get().saveLobbyLogOutData();
				MultiplayerQuestManager.get().setCurrentQuest(room);
			}

			//マルチエリアロード待機フラグをオンにし、この瞬間からのエリア読み込みを停止します。
			AreaTransitionManager.get().setAreaLoadWait(true);

			
			if (!SystemProperties.get().isWorldDivideEnabled()) {
				
				MultiplayerQuestManager.get().updateQuestAndRun(new QuestRoomInfoProcessor() {
					@Override
					public void process(QuestRoomInfo roomInfo) {
						// A null room means the quest could not be refreshed; the player is told,
						// the current quest is cleared and the UI exits.
						if (roomInfo == null) {
							showDialogAndGetOut(msgJoinPartyFailed);
							
						} else {

							// With new matching on, a FIGHTING room is reopened as RECRUITING and
							// entered through the wait room. Any other state joins directly on the
							// same world, or switches world first when the room is on another one.
							if (SystemProperties.get().getEnableNewMultiQuestMatching() == 1) {
								if (roomInfo.getStatus() == RoomState.FIGHTING) {
									roomInfo.setRoomStatus(RoomState.RECRUITING);
									MultiplayerQuestManager.get().setCurrentQuest(roomInfo);
									goToWaitRoom();
								} else {
									MultiplayerQuestManager.get().setCurrentQuest(roomInfo);
									long my_world_id = LoginManager.get().getWorldInfoId();
									long next_world_id = MultiplayerQuestManager.get().getCurrentQuest().getWorldInfoId();
									if (my_world_id != next_world_id) {
										gotoLobby();
									} else {
										sendInvitation();
									}
								}
								
							} else {
								roomInfo.setRoomStatus(RoomState.RECRUITING);
								MultiplayerQuestManager.get().setCurrentQuest(roomInfo);
								
								goToWaitRoom();
							}
							
						}
					}});
				
			} else {
				goToWaitRoom();
			}
			
			
		} else {
			// Unknown actions are reported as not consumed, so other handlers can take them.
			bConsumed = false;
		}
		
		return bConsumed;
	}
	
	private void showDialogAndGetOut(String msg)
	{
		StandardDialogDisplayer.get().showInformationDialog(msg, false, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				MultiplayerQuestManager.get().setCurrentQuest(null);
				
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						UIBlurHelper.get().fadeOut(new Runnable() {
							@Override
							public void run() {
								GameUIManager.get().comeIn();
								OnTheSpotLoadUIManager.get().getUI("mainmenuUI").comeIn();
							}});
					}
				});
			}
		});
	}
	

	
	private void goToWaitRoom() {
		
		MMO1Manager.get().getwParamBuilder().buildAllCharacterInfo();
		
		// The fade-out is started without waiting for it, so it runs while getOutAndRun plays the
		// exit.
		UIBlurHelper.get().fadeOut(new Runnable() {
			@Override
			public void run() {}});
		
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				WipeManager.get().start(new WipeInListener() {
					@Override
					public void onWipeIn() {
						
						// The party is committed before the agree is sent; sendInvitation and
						// gotoLobby keep the same order.
						PartyManager.get().commitEnterParty(memberList);
						MultiplayerQuestManager.get().sendInvitationAgree(memberList);
						
						((WorldOne)WorldManager.get().getCurrentWorld()).exitScriptMode();

						// マスタデータから開始マップIDを取得
						MultiQuest multi = MultiQuestFacade.get().findById(room.getQuest().getId());
						// The start map id is only updated when master data exists for the quest;
						// otherwise it keeps its previous value.
						if (multi != null) {
							MultiplayerQuestManager.get().setUmqStartMapId(multi.getMap_id());
						}
						
						// The next world id must be set before goToWaitRoom or switchWorldForQuest
						// runs, because both move the player to another area.
						LoginManager.get().setNextWorldInfoId(MultiplayerQuestManager.get().getCurrentQuest().getWorldInfoId());
						MultiplayerQuestManager.get().goToWaitRoom(true);
					}
				}, null, true);
				
			}
		});
		
	}
	
	/**
	 * InvitationAgreeを送る
	 */
	private void sendInvitation() {
		
		//マルチエリアロード待機フラグをオフにする。
		AreaTransitionManager.get().setAreaLoadWait(false);
		
		MMO1Manager.get().getwParamBuilder().buildAllCharacterInfo();
		
		
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				UIBlurHelper.get().fadeOut(new Runnable() {
					@Override
					public void run() {

						PartyManager.get().commitEnterParty(memberList);						
						MultiplayerQuestManager.get().sendInvitationAgree(memberList);
												
						GameUIManager.get().comeIn();
						OnTheSpotLoadUIManager.get().getUI("mainmenuUI").comeIn();
					}});
			}
		});
		
	}
	
	private void gotoLobby() {
		
		MMO1Manager.get().getwParamBuilder().buildAllCharacterInfo();
		
		UIBlurHelper.get().fadeOut(new Runnable() {
			@Override
			public void run() {}});
		
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				WipeManager.get().start(new WipeInListener() {
					@Override
					public void onWipeIn() {

						PartyManager.get().commitEnterParty(memberList);
						MultiplayerQuestManager.get().sendInvitationAgree(memberList);
						((WorldOne)WorldManager.get().getCurrentWorld()).exitScriptMode();
						
						DeathLand.showToast("\u30d1\u30fc\u30c6\u30a3\u30ea\u30fc\u30c0\u30fc\u306e\u30b5\u30fc\u30d0\u30fc\u306b\u30a8\u30ea\u30a2\u79fb\u52d5\u3057\u307e\u3059\u3002");

						LoginManager.get().setNextWorldInfoId(MultiplayerQuestManager.get().getCurrentQuest().getWorldInfoId());
						MultiplayerQuestManager.get().switchWorldForQuest(true);
					}
				}, null, true);
			}
		});
	}
	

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
	protected void onUnload() {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onUpdate() {
		checkTimeLimit();
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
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

	public void setData(String message, QuestRoomInfo room, List<Member> members, List<JOIN_STATUS> statuses, int worldId, long timeLimit) {

		this.room = room;
		memberList = members;
		this.timeLimit = timeLimit;

		// クエストのマップリソースを先行ダウンロード
		MultiQuest quest = MultiQuestFacade.get().findById(room.getQuest().getId());
		if (quest != null) {
			AreaResourceFetcher.get().parallelDownloadAllResources(quest.getMap_id());
		}
		
		
		this.questTitle = room.getQuest().getName();
		currentMemberNum = room.getPlayers().size();
		
		((UILabel)getChildByName("messageWindow").getChildByName("message")).setText(message);
		((UILabel)getChildByName("questInfoWindow").getChildByName("memberNumTitle")).setText("作戦参加人数: " + (room.getMaxMembers()));
		((UILabel)getChildByName("questInfoWindow").getChildByName("questName")).setText(room.getQuest().getName());
		
		UIPanel membersNumPanel = ((UIPanel)getChildByName("backgroundWindow").getChildByName("partyMembersNumPanel"));
		
		if (membersNumPanel != null) {
			((UILabel)membersNumPanel.getChildByName("partyMembers")).setText(QuestTextUtil.createPartyMembersText(members.size()));
			((UILabel)membersNumPanel.getChildByName("restMembers")).setText(QuestTextUtil.createRestMembersText(room.getMaxMembers() - members.size()));
		}
		
		
		UIPanel rTempl = null;
		UIPanel rTempl2 = null;
		String uiName = "UIPartyInvitationRequestMemberTemplate.gto";
		// The template is loaded twice because each member slot needs its own panel instance.
		rTempl = (UIPanel)OnTheSpotLoadUIManager.get().loadComponent(uiName);
		rTempl2 = (UIPanel)OnTheSpotLoadUIManager.get().loadComponent(uiName);
		
		setMembers(rTempl, rTempl2, room, statuses);
	}


	private void setMembers(UIPanel rTempl, UIPanel rTempl2, QuestRoomInfo room, List<JOIN_STATUS> statusList) {
		
		
		// Both status panels are emptied first, so a slot with no player this time does not show
		// the previous member.
		for (int i = 0; i < 2; i++) {
			UIComponent statusPanelComponent = ((UIDynamicWindow)getChildByName("userWindow" + i)).getChildByName("statusPanel");
			statusPanelComponent.unload();
			statusPanelComponent.getParent().recalculatePosition();
		}
		
		// Slot 0 gets the first template and every later slot the second. statusList must hold at
		// least as many entries as there are players. Players with no matching userWindow are
		// skipped.
		for (int i = 0; i < room.getPlayers().size(); ++i) {
			
			UIDynamicWindow window = (UIDynamicWindow)getChildByName("userWindow" + i);
			if (window != null) {
				UIComponent statusPanelComponent = window.getChildByName("statusPanel");

				UIPanel rTemplSet;
				if (i == 0)
					rTemplSet = rTempl;
				else
					rTemplSet = rTempl2;
				
				if (setMemberInfoTemplate(rTemplSet, room.getPlayers().get(i), statusList.get(i), room.getLeader())) {
					statusPanelComponent.addSubUI(rTemplSet);
				}
				
				statusPanelComponent.load();
				statusPanelComponent.getParent().recalculatePosition();
			}
		}
	}
	
	private static boolean setMemberInfo(UIPanel rTempl, PartyMember member, JOIN_STATUS status, PartyMember leader){
		//pre-condition
		if (member == null) {
			if (LogUtil.isEnable())
				LogUtil.loge("PartyInvitationRequestUI", "[Error]PartyInvitationRequestUI.setMemberInfo() member == null.");
			return false;
		} 
		if(leader == null) {
			if (LogUtil.isEnable())
				LogUtil.loge("PartyInvitationRequestUI", "[Error]PartyInvitationRequestUI.setMemberInfo() leader == null.");
			return false;
		}		
		
		
		// Both pending statuses return true without filling labels or calling load, so those
		// templates keep their XML defaults.
		if (status == JOIN_STATUS.INVITATION) {
			if (LogUtil.isEnable())
				LogUtil.logw("PartyInvitationRequestUI", "PartyInvitationRequestUI.setMemberInfo() status == JOIN_STATUS.INVITATION");
			return true;
		} else if (status == JOIN_STATUS.DISAGREE_WAIT) {
			if (LogUtil.isEnable())
				LogUtil.logw("PartyInvitationRequestUI", "PartyInvitationRequestUI.setMemberInfo() status == JOIN_STATUS.DISAGREE_WAIT");
			return true;
		}
		
		if (LogUtil.isEnable())
			LogUtil.logw("PartyInvitationRequestUI", "PartyInvitationRequestUI.setMemberInfo() status == else");
		
		
		if (LogUtil.isEnable())
			LogUtil.logw("PartyInvitationRequestUI", 
					"PartyInvitationRequestUI.setMemberInfo() member.getUserName() = " + member.getUserName() 
					+ ", Lv." + member.getLevel()
					+ ", member.getCharaId() = " + member.getCharaId()
					+ ", member.getOverdose() = " + member.getOverdose()
					);

		
		// A dummy with an empty name gets a placeholder label with no level, and later its info
		// button is hidden.
		if (member.isDummyUser() && member.getUserName().equals("")) {
			((UILabel)rTempl.getChildByName("userName")).setText("Lv.-- 虚身");
		} else {
			((UILabel)rTempl.getChildByName("userName")).setText(UITextFormatUtil.getLevelString(member.getLevel()) + " " + member.getUserName());
		}
		
		
		UILabel onlineStatus = (UILabel)rTempl.getChildByName("onlineStatus");
		if (onlineStatus != null) {
			if (!member.isDummyUser()) {
				onlineStatus.textColor = "yellow";
				onlineStatus.setText("オン");
			} else {
				onlineStatus.textColor = "gray";
				onlineStatus.setText("オフ");
			}
		}
		
		
		// The leader's own entry is never dimmed.
		boolean bLeader = (member.getCharaId() == leader.getCharaId()); 


		// Set after the first non-leader spirit that has a background image. Only later spirits
		// can be dimmed, so the first one always shows normally.
		boolean bSpiritOther = false;
		for (int i = 0; i < 3; i++) {
			if (member.getEquippedSpirit(i) != null) {
				
				UIImage iSlot = (UIImage)rTempl.getChildByName("spiritsPanel").getChildByName("spiritSlot" + i);
				if (iSlot != null) {
					
					UIImage iBkg = (UIImage)iSlot.getChildByName("spiritBkg");
					if (iBkg != null) {
						iBkg.setDontParseImageDef(true);
						
						iBkg.setImageTexture(member.getEquippedSpirit(i).getIcon());
						if (!bLeader) {
							// Guild id 0 is never counted as a shared guild, so two members with
							// no guild do not match.
							boolean bFriendAndGuild = (member.getGuildId() == leader.getGuildId()) && (member.getGuildId() != 0);
							
							// フレンドでもギルドメンバーでもないダミーユーザーは、2体目以降の精霊を暗く表示する
							if (member.isDummyUser() && !member.isFriend() && !bFriendAndGuild) {
								if (bSpiritOther) {
									String shaderName = ShaderManager.getShaderName("shaders/ui/spritealpha.vs", "shaders/ui/spritecolor.fs");
									List<Pair<Integer, Float>> myUniforms = new ArrayList<>();
									myUniforms.add(new Pair<>(0,	0.3f));
									myUniforms.add(new Pair<>(1,	0.3f));
									myUniforms.add(new Pair<>(2,	0.3f));
									myUniforms.add(new Pair<>(3,	1.0f));
									iSlot.setUseShader(shaderName);
									iSlot.setMyUniforms(myUniforms);
									iBkg.setUseShader(shaderName);
									iBkg.setMyUniforms(myUniforms);
								}
							}
							bSpiritOther = true;
						}
					}
					
					UILevelLabel levelText = (UILevelLabel)iSlot.getChildByName("levelText");
					if (levelText != null) {
						levelText.setLevel(member.getEquippedSpirit(i).getLevel());
					}
				}
			}
		}
		
		
		rTempl.load();
		return true;
	}

	/**
	 * Returns false only when the status is neither INVITATION nor DISAGREE_WAIT and member is
	 * null. Otherwise it returns true even when setMemberInfo rejected the entry, and setMembers
	 * then attaches the template.
	 */
	public static boolean setMemberInfoTemplate(UIPanel rTempl, PartyMember member, JOIN_STATUS st, PartyMember leader){
		if (st != JOIN_STATUS.INVITATION && st != JOIN_STATUS.DISAGREE_WAIT &&
				member == null) {
			return false;
		}

		// The XML properties are applied first, so the fields set below override the template
		// defaults.
		rTempl.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		
		setMemberInfo(rTempl, member, st, leader);
		
		
		if (st != JOIN_STATUS.INVITATION && st != JOIN_STATUS.DISAGREE_WAIT) {
			rTempl.getChildByName("showInfoButton").setVisible(false);
		}
		
		
		// This must match the placeholder name set in setMemberInfo exactly, or placeholder
		// dummies keep their info button.
		if( ((UILabel)rTempl.getChildByName("userName")).text.equals("Lv.-- 虚身")){
			rTempl.getChildByName("showInfoButton").setVisible(false);
		}
		
		return true;
	}
	
	public static void setMemberInfoTemplateWithAction(UIPanel rTemplJump, PartyMember member, JOIN_STATUS st, String action, PartyMember leader){
		
		rTemplJump.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		
		setMemberInfo(rTemplJump, member, st, leader);
				
		// This is the reverse of setMemberInfoTemplate: for settled statuses the button is shown
		// and given the action. For the two pending statuses its visibility is left as it was.
		if (st != JOIN_STATUS.INVITATION && st != JOIN_STATUS.DISAGREE_WAIT) {
			rTemplJump.getChildByName("showInfoButton").setVisible(true);
			((UILabelButtonEx)rTemplJump.getChildByName("showInfoButton")).action = action;
		}
		
		
		UILabel userName = (UILabel)rTemplJump.getChildByName("userName");
		if (userName != null) {
			if (userName.text.equals("Lv.-- 虚身")){
				rTemplJump.getChildByName("showInfoButton").setVisible(false);
			}
		}
		
	}

	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	/** 
	 * 期限を過ぎていたらここで終了処理を行う
	 */
	private void checkTimeLimit() {
		// 終了済みの場合は処理しない
		if (timeLimit <= 0) return;
		
		if (timeLimit < System.currentTimeMillis()) {
			
			// Zeroing the deadline before scheduling the exit makes this fire once; onUpdate runs
			// every frame, and without it getOutAndRun would be queued again on each frame until
			// the UI leaves.
			timeLimit = 0;

			// フェードアウトしながら処理を抜ける
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					UIBlurHelper.get().fadeOut(new Runnable() {
						@Override
						public void run() {
							DeathLand.showToast("申請受付時間が過ぎました");
							MultiplayerQuestManager.get().setCurrentQuest(null);
							GameUIManager.get().comeIn();
							OnTheSpotLoadUIManager.get().getUI("mainmenuUI").comeIn();
						}});
				}
			});
		}
	}

}
