/*
 * Applies a quest-clear notice on the local client at world level. It marks the current
 * multiplayer room cleared, reports a first-clear conversion, and starts the clear sequence with
 * the focus character and defeated enemy ids. It acts only while the area is not ready or the
 * current area is a combat map, and not at all when the local character is dead. The UI teardown
 * and QuestClear setup run only when QuestClear is not already in the clear state, so a repeated
 * notice does not restart them.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.ga.GAReporter;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.deathland.userdata.WebSuggestionManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * ■■■ MMOクエストクリア通知 ■■■
 * クエストがクリアされたことを各クライアントに通知する
 *
 */
public class QuestClearNotify implements NotifyEvent {

	/** クリア時のフォーカスキャラクター */
	private final int focusMMOID;

	/** 討伐数カウントの為のMMOID */
	private final int diedEnemyMMOID;


	/**
	 * コンストラクタ
	 * @param focusMMOID クリア時のフォーカスキャラクター
	 * @param diedEnemyMMOID 討伐数カウントの為のID
	 */
	public QuestClearNotify(int focusMMOID, int diedEnemyMMOID) {

		this.focusMMOID = focusMMOID;
		this.diedEnemyMMOID = diedEnemyMMOID;
	}


	@Override
	public void notify(Area area) { }

	@Override
	public void notify(User localUser) { }

	@Override
	public void notify(PlayerCharacter localUser) { }

	@Override
	public void notify(EnemyCharacter enemyCharacter) { }

	@Override
	public void notify(CharacterView characterView) { }

	@Override
	public void notify(World world) {

		// Short-circuit evaluation means the current area is cast to DLArea only once the area is
		// ready.
		if(!AreaTransitionManager.get().isAreaReady()||((DLArea)WorldManager.get().getCurrentWorld().getCurrentArea()).isCombatMap())
		{
			DLStandardCharacter stdChara = ((DLStandardCharacter) User.getLocalUser().getPlayingCharacter());
			
			// Returning here leaves room status, analytics and QuestClear untouched; a null
			// character or theater counts as alive.
			if(stdChara != null && stdChara.getTheater()!= null && stdChara.getTheater().isDead())
			{
				return;// 倒れていたら何もしない
			}
			
			// クエストの状態をクリアに変更
			QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
			if( roomInfo != null ) {
				roomInfo.setRoomStatus(RoomState.CLEAR);
				Quest quest = roomInfo.getQuest();
				// The conversion event is sent only when the manager reports a clear count of 0
				// for this quest.
				if( quest != null && MultiplayerQuestManager.get().getClearCount(quest.getId()) == 0 ) {
					PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_QUEST_CLEAR, roomInfo.getQuest().getId() );
				}
			}

		    if (!QuestClear.get().isQuestClear())
		    {
				// Each result, retry and text window UI is closed only if it is loaded; the text
				// window is then also cleared of content.
				if(OnTheSpotLoadUIManager.get().getUI("questDropItemResultUI") != null){ OnTheSpotLoadUIManager.get().getUI("questDropItemResultUI").getOutBeforeICanEvenNotice(); }
				if(OnTheSpotLoadUIManager.get().getUI("questResultUI") != null){ OnTheSpotLoadUIManager.get().getUI("questResultUI").getOutBeforeICanEvenNotice(); }
				if(OnTheSpotLoadUIManager.get().getUI("questRetryBgUI") != null){ OnTheSpotLoadUIManager.get().getUI("questRetryBgUI").getOutBeforeICanEvenNotice(); }
				if(OnTheSpotLoadUIManager.get().getUI("textwindowUI") != null){ OnTheSpotLoadUIManager.get().getUI("textwindowUI").getOutBeforeICanEvenNotice(); }
				TextWindowUI textWindow = (TextWindowUI) OnTheSpotLoadUIManager.get().getUI("textwindowUI");
				if(textWindow != null){
					textWindow.clear();
				}
		    	
				OverdoseManager.get().pause();
				// reset runs before setQuestClear, so the new focus and enemy ids start from a
				// cleared state.
				QuestClear.get().reset();
				QuestClear.get().setQuestClear(this.focusMMOID, this.diedEnemyMMOID);
				
				WebSuggestionManager.get().setClear(true);
		    }
		}
	}
}
