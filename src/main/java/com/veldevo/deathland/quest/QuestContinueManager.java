/*
 * Shared single instance that decides whether the player may revisit (見直し) a quest room and leaves
 * to the main screens when not. It keeps three pieces of state: the room info, a lose flag and a
 * target floor id. setQuestRoomInfo, setLose and setFloorid fill them in. The clear methods and
 * exitAction reset them. getQuestCondition checks the stored floor id against the floor list from
 * MultiplayerQuestManager.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.entity.entity.quest.RaidQuest;
import com.veldevo.deathland.entity.facade.quest.RaidQuestFacade;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.userdata.SuggestionManager;

import java.util.ArrayList;
import java.util.List;

public class QuestContinueManager {
	/**
	 * Every call to setQuestRoomInfo or clearQuestRoomInfo resets this to false, so setLose must
	 * come after the room info is set.
	 */
	private boolean lose;
	private QuestRoomInfo questRoomInfo;
	private static QuestContinueManager self = new QuestContinueManager();
	public static QuestContinueManager get(){
		return self;
	}
	
	// 稼働クエスト一覧
	List<FloorInfo> floorList = new ArrayList<FloorInfo>();

	/**
	 * Exits only when room info exists and either lose is set or a floor id is stored; in every
	 * other case nothing happens.
	 */
	public void showContinueDialog(){
		if(questRoomInfo != null){
			// 敗北していたら見直し不可
			if(lose){
				exitAction();
			}else if(floorId != -1l) {
				// 特定フロアIDを指定されていたら、フロア移動もできない
				exitAction();
			}
		}
	}
	
	public boolean isShowContinue(){
		// Needs the enable setting, room info, a non-guild quest and a quest id other than 0; even
		// then only the leader gets true.
		if(
			SystemProperties.get().isEnableContinue()&&	
			questRoomInfo!=null&&
			!questRoomInfo.getQuest().isGuildQuest()&&  
			!(questRoomInfo.getQuest().getId() == 0) //　「作成」クエストは見直し不可
			)
		{
			/*リーダー条件*/
			return questRoomInfo.isLeader();
		}else{
			return false;
		}
	}

	public void setQuestRoomInfo(QuestRoomInfo questRoomInfo ) {
		// With the setting off, the argument is dropped and floorId goes back to -1, so
		// getQuestRoomInfo then returns null.
		if( SystemProperties.get().isEnableContinue() ){
			this.questRoomInfo = questRoomInfo;
		}else{
			this.questRoomInfo = null;
			floorId = -1l;
		}
		lose = false;
	}
	
	public QuestRoomInfo getQuestRoomInfo() {
		return questRoomInfo;
	}
	
	public void clearQuestRoomInfo() {
		this.questRoomInfo = null;
		lose = false;
	}
	
	public void clearQuestRoomInfoAndFloorId() {
		clearQuestRoomInfo();
		floorId = -1l;
	}
	
	/**
	 * Shows the main menu first, then clears the room info and floor id, shows the game UI and
	 * runs the area tutorial check with false.
	 */
	public void exitAction() {
		mainMenuUIComeIn();
		clearQuestRoomInfoAndFloorId();
		GameUIManager.get().comeIn();
		// エリアチュートリアルチェックを行う
		SuggestionManager.get().checkAndAreaStartTutorialDialogShow(false);
	}
	
	public void setLose(boolean lose) {
		this.lose = lose;
	}

	public boolean isLose() {
		return lose;
	}

	/** 見直しするフロアのフロアId */
	private long floorId = -1l;
	public void setFloorid(long floorId){
		this.floorId = floorId;
	}
	
	
	/** 見直し可能かの状態 */
	private enum QUEST_CONDITION{
		Enable,// 見直し可能
		Disable,// 見直し不可能（連続クエストに見直しフロア無し）
		Error,// 見直しエラー(フロアデータ無し)
	}
	
	public QUEST_CONDITION getQuestCondition() {
		// floorList is replaced on each call. For example, with floor ids 3 and 5, floorId 5 gives
		// Enable, 7 gives Disable, and a null or empty list gives Error.
		floorList= MultiplayerQuestManager.get().getFloorList();
	
		if(floorList != null && floorList.size()>0) {
			int len = floorList.size();
			for (int i = 0;i<len;i++){
				if (floorList.get(i).getFloorId() == floorId)
				{
					return QUEST_CONDITION.Enable;
				}
			}
			return QUEST_CONDITION.Disable;
		}
		
		return QUEST_CONDITION.Error;
	}
	
	/**
	 *  見直しが行えない時に返す処理
	 */
	private void showDisableQuestDialog() {
		// シナリオが無い時はフロアが見つかりません
		List<RaidQuest> raidQuestList = RaidQuestFacade.get().findByQuestId(questRoomInfo.getQuest().getId());
		// With no raid quests, cleanup runs only after the dialog closes with OK; otherwise it
		// runs at once.
		if(raidQuestList.size() < 1){
			// 次のクエストが見つかりませんでした
			StandardDialogDisplayer.get().showInformationDialog("次の作戦が見つかりませんでした。",true,new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT result) {
					// OKのみ
					if(result == DIALOG_RESULT.DIALOG_OK){
						// Passing null also resets lose, and exitAction resets floorId.
						setQuestRoomInfo(null);
						exitAction();
						floorList.clear();
					
					}
				}
			});
		}else{
			// 特に何も表示せず返す
			setQuestRoomInfo(null);
			exitAction();
			floorList.clear();
		}
	}

	private void mainMenuUIGetOut() {
		// The menu UI may not be loaded yet, so a null result is skipped.
		MainMenuUI mainmenuUI = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
		if(mainmenuUI != null){
			mainmenuUI.getOut();
		}
	}
	
	private void mainMenuUIComeIn() {
		MainMenuUI mainmenuUI = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
		if(mainmenuUI != null){
			mainmenuUI.comeIn();
		}
	}
	
}
