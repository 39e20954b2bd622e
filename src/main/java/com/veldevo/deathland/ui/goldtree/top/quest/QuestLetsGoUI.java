/*
 * Shows the quest wait-room panel that lets a party leader start the current multiplayer quest and
 * lets the other members leave it. comeIn first applies the leader's start-interval check and
 * relabels the wait window's single button as a start or a leave action. It then refreshes the
 * room (from the server for non-leaders) and fetches two party member records before calling setup
 * and the parent comeIn. Pressing the start button runs gotoDungeon inside a screen wipe: it marks
 * the room as fighting, reports party activity, records continue and suggestion data, then
 * teleports the party to the quest map. All of this reads MultiplayerQuestManager's current quest,
 * which must be non-null on the start path.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.DLWaitRoomArea;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMembersInfoProcessor;
import com.veldevo.deathland.quest.QuestActivityManager;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.QuestRoomInfoProcessor;
import com.veldevo.deathland.quest.QuestWaitRoomManager;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.quest.UtsusemiRentalData;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationButtonManager;
import com.veldevo.deathland.ui.goldtree.top.party.PartyInfoUI;
import com.veldevo.deathland.userdata.BeginnerManager;
import com.veldevo.deathland.userdata.WebSuggestionManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class QuestLetsGoUI extends PartyInfoUI
{
	/**
	 * Lets the anonymous runnable in updatePartyInfo reach PartyInfoUI's comeIn; calling comeIn
	 * there would re-enter this class's override and start the timing check and room refresh
	 * again.
	 */
	public void superComeIn()
	{
		super.comeIn();
	}
	
	/**
	 * Marks the current room as FIGHTING, prepares the quest managers for the run and then moves
	 * the party through areaMove, which comes last.
	 */
	public void gotoDungeon()
	{
		QuestRoomInfo room = MultiplayerQuestManager.get().getCurrentQuest();
		room.setRoomStatus(RoomState.FIGHTING);
		
		// The multi-quest record supplies the start map; when no record exists, the stored start
		// map id is left unchanged.
		MultiQuest mulquest = MultiQuestFacade.get().findById(room.getQuest().getId());
		if(mulquest != null)
		{
			MultiplayerQuestManager.get().setUmqStartMapId(mulquest.getMap_id());
		}
		
		MultiplayerQuestManager.get().resetRQTemp();
		
		MultiplayerQuestManager.get().updateRecruitWanted();
		
		
		// Open bot slots are the room capacity minus the joined players, e.g. a capacity of 4 with
		// 3 players gives botnum 1; here the value is only logged.
		int questMembersNum = room.getMaxMembers();
		
		int botnum = questMembersNum - MultiplayerQuestManager.get().getCurrentQuest().getPlayers().size();
	
		if(LogUtil.isEnable())
		{
			LogUtil.logi("QuestLetsGoUI", "questMembersNum="+questMembersNum+", botnum="+botnum+", quest="+room);
		}
		BeginnerManager.get().registFriendRequestMember();
		
		sendActivityInfo();
		
		QuestContinueManager.get().setQuestRoomInfo(MultiplayerQuestManager.get().getCurrentQuest());
		WebSuggestionManager.get().setQuestId(MultiplayerQuestManager.get().getCurrentQuest().getQuest().getId());
		
		areaMove();
	}

	/**
	 * Builds one UPAC#SET command describing the local character and each filled member slot, then
	 * sends it. The header is playerId,characterId&questId=characterId,,0. Each non-null member
	 * appends $charaId,message,1 when a rental record exists for it (the message URL-encoded
	 * before it sits between the separators), or $charaId,,0 otherwise. Null slots are skipped,
	 * e.g. with getMemberNum of 4 and one null slot, three entries are appended.
	 */
	private void sendActivityInfo()
	{
		// UPAC#SET#playerId,characterId&questId=characterId,,0[$characterId,sendTxt,isUtsusemi]...
		String sendMsg = "UPAC#SET#" + User.getLocalUser().getMmoPlayerID()
									+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
									+ "&" + MultiplayerQuestManager.get().getCurrentQuest().getQuest().getId() + "=" + UserFacade.get().getLocalUser().getUsingCharacter().getId() + ",,0";
		
		int membarNum = MultiplayerQuestManager.get().getCurrentQuest().getMemberNum();
		for(int i=0; i<membarNum; i++)
		{
			PartyMember member = MultiplayerQuestManager.get().getCurrentQuest().getMember(i); 
			if(member != null)
			{
				UtsusemiRentalData data = QuestActivityManager.get().getUtsusemiRentalDataByCharacterId(member.getCharaId());
				if(data != null)
				{
					String sendMessage = DLNetUtil.urlEncode(data.getSendMessage());
					sendMsg += "$" + data.getCharacterId() + "," + sendMessage + ",1";
				}
				
				else
				{
					sendMsg += "$" + member.getCharaId() + ",,0";
				}
			}
		}
		
		// Rental data is cleared right after being read, so it is not attached again on a later
		// start.
		QuestActivityManager.get().clearRentalData();
		
		MMO1Manager.get().sendUParamCommandToAP(sendMsg);
	}
	
	/**
	 * Leaves script mode and looks up the quest's map. Only when both the multi-quest record and
	 * the map exist does it hide the information button, teleport the party and enter the dungeon.
	 * Otherwise nothing moves, and the room keeps the FIGHTING status set earlier.
	 */
	private void areaMove()
	{
		((WorldOne)WorldManager.get().getCurrentWorld()).exitScriptMode();
		MultiQuest quest = MultiQuestFacade.get().findById(MultiplayerQuestManager.get().getCurrentQuest().getQuest().getId());
		Map map = (quest != null) ? MapFacade.get().findById(quest.getMap_id()) : null;
		if(null != map)
		{
			InformationButtonManager.get().getOut();
			
			// The exact class comparison means a subclass of DLWaitRoomArea does not count as a
			// wait room; the teleport flag is true whenever the area is not a wait room.
			boolean isWaitRoom = (WorldManager.get().getCurrentWorld().getCurrentArea().getClass() == DLWaitRoomArea.class) ? true : false;
			
			// New matching is on only when the property equals 1; any other value selects the
			// older path.
			boolean newMatching = SystemProperties.get().getEnableNewMultiQuestMatching() == 1 ? true : false;
			PartyManager.get().teleportPartyMembers(map.getId(), isWaitRoom ? false : true, newMatching);
			// With world division enabled, the room's world info id is stored as the next world
			// for LoginManager before entering the dungeon.
			if(SystemProperties.get().isWorldDivideEnabled())
			{
				LoginManager.get().setNextWorldInfoId(MultiplayerQuestManager.get().getCurrentQuest().getWorldInfoId());
			}
			MultiplayerQuestManager.get().goToDungeon(true);
		}
	}

	/**
	 * Dispatches on the component's action string: gotoDungeonAction, exitQuest, or showInfoAction
	 * followed by a member index. It returns true only for these, so any other action is reported
	 * as unhandled.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent)
	{
		boolean result = false;
		if(actionComponent.action.equals("gotoDungeonAction"))
		{
			// The dungeon move runs in the wipe-in callback, while the screen is covered;
			// setAreaLoadWait(true) is set before gotoDungeon issues the teleport, and the panel
			// goes out afterwards.
			WipeManager.get().start(new WipeInListener()
			{
				@Override
				public void onWipeIn()
				{
					AreaTransitionManager.get().setAreaLoadWait(true);
					
					gotoDungeon();
					
					getOutBeforeICanEvenNotice();
				}
			},
			null, true);
			result = true;
		}
		else if(actionComponent.action.equals("exitQuest"))
		{
			// The default text also warns that the quest is discarded and the player returns to
			// the central square. Under new matching, in the start map, the my-room map or the
			// guild room map, only the first sentence is kept.
			String message = "作戦から離脱します。よろしいですか？$(作戦は破棄され、セントラル・スクエアに戻ります)$";
			if(SystemProperties.get().getEnableNewMultiQuestMatching() == 1)
			{
				World world = WorldManager.get().getCurrentWorld();
				if(world != null)
				{
					DLArea area = (DLArea)world.getCurrentArea();
					if(area != null && (area.getMapMasterID() == SystemProperties.get().getStartMapMasterId() ||
										area.getMapMasterID() == SystemPropertyFacade.get().getProperty("myroom_map") || area.getMapMasterID() == SystemProperties.get().getGuildroomMap()))
					{
						message = "作戦から離脱します。よろしいですか？$";
					}
				}
			}
			StandardDialogDisplayer.get().showQuestionDialog(message, true, new DialogResult()
			{
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult)
				{
					// Only a YES answer leaves; inside the wipe, the party is left before the
					// quest is terminated and the lobby is loaded.
					if (dialogResult == DIALOG_RESULT.DIALOG_YES)
					{
						WipeManager.get().start(new WipeInListener()
						{
							@Override
							public void onWipeIn()
							{
								PartyManager.get().leaveParty();
								MultiplayerQuestManager.get().terminateQuestAndGoToLobby();
								getOutBeforeICanEvenNotice();
							}
						},
						null, true);
					}
				}
			});
			result = true;
		}
		else if(actionComponent.action.startsWith("showInfoAction"))
		{
			// The suffix after showInfoAction is parsed as the member index, e.g. showInfoAction2
			// gives 2; a non-numeric suffix throws NumberFormatException.
			int userIndex = Integer.parseInt(actionComponent.action.substring("showInfoAction".length()));
			showUserInfo(userIndex, "questletsgoUI");
			result = true;
		}
		return result;
	}

	/**
	 * With no current quest, this does nothing. A leader of a non-guild quest whose start interval
	 * has not passed gets a wait toast, and the panel is deactivated instead of shown. Otherwise
	 * the button is relabeled, and the panel appears later through updatePartyInfo.
	 */
	@Override
	public void comeIn()
	{
		final QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();
		
		if(quest != null)
		{
			if(quest.isLeader() && !quest.getQuest().isGuildQuest())
			{
				if(LogUtil.isEnable())
					LogUtil.logi(getClass().getSimpleName(), "getRestQuestLetsGoTime()=" + QuestWaitRoomManager.get().getRestQuestLetsGoTime() + "s");
				
				if(!QuestWaitRoomManager.get().isQuestLetsGoIntervalOver())
				{
					QuestWaitRoomManager.get().addToastMessage("作戦開始時間まで少々お待ちください。");
					setFunctionalityActive(false);
					return;
				}
			}
			
			// One button serves both roles: leaders get a start caption (an arena caption for
			// guild quests) and gotoDungeonAction, while everyone else gets a leave caption and
			// exitQuest.
			UIDynamicWindow waitWindow = (UIDynamicWindow) getChildByName("waitWindow");
			if(waitWindow != null)
			{
				UILabel waitTitle = (UILabel)waitWindow.getChildByName("waitTitle");
				UILabelButtonEx gotoDungeonButton = (UILabelButtonEx)waitWindow.getChildByName("gotoDungeonButton");
				if(waitTitle != null && gotoDungeonButton != null)
				{
					gotoDungeonButton.setFlashEnable(false);
					if(MultiplayerQuestManager.get().getCurrentQuest().isLeader())
					{
						waitTitle.setText("今のメンバーで作戦を開始する：");
						if(quest.getQuest().isGuildQuest())
						{
							gotoDungeonButton.setCaption("アリーナへ");							
						}
						else
						{
							gotoDungeonButton.setCaption("出撃");
						}
						gotoDungeonButton.action = "gotoDungeonAction";
						// Flashing is cleared first and re-enabled only once the interval is over;
						// guild quest leaders skip the earlier interval check, so they can reach
						// this point before it ends.
						if(QuestWaitRoomManager.get().isQuestLetsGoIntervalOver())
						{
							gotoDungeonButton.setFlashEnable(true);
						}
					}
					else
					{
						waitTitle.setText("作戦の離脱:セントラル･スクエアに戻る。");
						gotoDungeonButton.setCaption("作戦から離脱");
						gotoDungeonButton.action = "exitQuest";
					}
				}
			}
			
			// Non-leaders fetch the room again. A null result means the party was disbanded, so an
			// information dialog is shown and the lobby is loaded after it closes. Leaders go
			// straight on with the room they already hold.
			if(!quest.isLeader())
			{
				MultiplayerQuestManager.get().updateQuestAndRun(new QuestRoomInfoProcessor()
				{
					@Override
					public void process(QuestRoomInfo roomInfo)
					{
						if(roomInfo!=null)
						{
							MultiplayerQuestManager.get().setCurrentQuest(roomInfo);
							updatePartyInfo();
						}
						else
						{
							String message = "パーティが解散されたためロビーに戻ります。";
							// As in exitQuest, the shorter disband message is used in the start,
							// my-room or guild room map under new matching.
							if(SystemProperties.get().getEnableNewMultiQuestMatching() == 1)
							{
								World world = WorldManager.get().getCurrentWorld();
								if(world != null)
								{
									DLArea area = (DLArea)world.getCurrentArea();
									if(area != null && (area.getMapMasterID() == SystemProperties.get().getStartMapMasterId() ||
														area.getMapMasterID() == SystemPropertyFacade.get().getProperty("myroom_map") || area.getMapMasterID() == SystemProperties.get().getGuildroomMap()))
									{
										message = "パーティが解散されました。";
									}
								}
							}
							StandardDialogDisplayer.get().showInformationDialog(message, false, new DialogResult()
							{
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult)
								{
									WipeManager.get().start(new WipeInListener()
									{
										@Override
										public void onWipeIn()
										{
											MultiplayerQuestManager.get().terminateQuestAndGoToLobby();
										}
									},
									null, true);
								}
							});
						}
					}
				});
			}
			else
			{
				updatePartyInfo();
			}
		}
	}

	/**
	 * Fetches two party member records asynchronously. Once this panel has gone out, it adds each
	 * non-null record to the current room, runs setup with the quest name from QuestFacade, and
	 * shows the panel through the parent comeIn.
	 */
	private void updatePartyInfo()
	{
		MultiplayerQuestManager.get().getPartyMembersInfoAndRun(new PartyMembersInfoProcessor()
		{
			@Override
			public void process(PartyMember memberInfo1, PartyMember memberInfo2)
			{
				getOutAndRun(new Runnable()
				{
					@Override
					public void run()
					{
						QuestRoomInfo multiQuest = MultiplayerQuestManager.get().getCurrentQuest();
						Quest quest = QuestFacade.get().findById(multiQuest.getQuest().getId());
						if(memberInfo1 != null)
						{
							multiQuest.addPlayer(memberInfo1);
						}
						if(memberInfo2 != null)
						{
							multiQuest.addPlayer(memberInfo2);
						}
						setup(quest.getName(), multiQuest, "questletsgoUI");
						superComeIn();
					}
				});
			}
		});
	}

	/**
	 * A press outside every child component takes the panel out and then deactivates it; presses
	 * inside children are ignored here.
	 */
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent)
	{
		if(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()) && !UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent,this))
		{
			getOutAndRun(new Runnable()
			{
				@Override
				public void run() {
					setFunctionalityActive(false);
				}
			});
		}
	}
}
