/*
 * Panel that shows an optional quest timer; most of its UI callbacks do nothing. comeIn looks up
 * the MultiQuest for the current quest room and makes the questTime child visible only when its
 * time limit is non-zero, unlocking the size around that change. setQuestTimer, pauseQuestTimer
 * and resumeQuestTimer forward to questTime and do nothing to it if it is absent. Coming in and
 * going out use the base class's variants without sound effects.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.ui.goldtree.component.UIQuestTime;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class UnitsInfoUI extends HideNShowUI {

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
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
		
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		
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
	public void updateWithCurrentEntities() {
		
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	public void onChildAdded(UIComponent child) {
		
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		
	}

	@Override
	protected void onUnload() {
		
	}

	@Override
	protected void onLoad() {
		
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		
	}

	@Override
	protected void onUpdate() {
		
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

	/**
	 * Calls updateWithCurrentEntities, which is empty in this class.
	 */
	@Override
	public void reconnectUpdate() {
		
		this.updateWithCurrentEntities();
		
	}

	/**
	 * This override and setOutState both switch to the base-class variants that skip the sound
	 * effect.
	 */
	@Override
	public void customAfterComingInFinished() {
		doCustomAfterComingInFinishedWithoutSE();
	}
	@Override
	protected void setOutState() {
		doSetOutStateWithoutSE();
	}
	
	/**
	 * クエストの制限時間のセット
	 * @param time 時間
	 * @param countdown - true = カウントダウン、false = カウントアップ
	 */
	public void setQuestTimer(int time, boolean countdown) {
		UIQuestTime questTime = (UIQuestTime)this.getChildByName("questTime");
		if(questTime != null){
			// Negative values are clamped to 0, which hides the timer; for example, -5 hides it,
			// while 90 shows it and calls setTime(90, countdown).
			if(time<0){
				time = 0;
			}
			if(time ==0){
				// 時間が0の場合は非表示にする
				questTime.setVisible(false);
			}else{
				// 制限時間にあわせて表示
				questTime.setVisible(true);
				// A paused timer is shown but keeps its old time, because the new value is
				// skipped.
				if(!questTime.isPause()){
					questTime.setTime(time, countdown);
				}
			}
		}
		// サイズを変える
		if(!countdown){
			this.unlockSize();
			this.recalculatePosition();
			this.lockSize();
		}
	}
	/**
	 * クエストの制限時間をポーズする
	 */
	public void pauseQuestTimer() {
		UIQuestTime questTime = (UIQuestTime)this.getChildByName("questTime");
		if(questTime != null){
			questTime.pause();
		}
	}
	/**
	 * クエストの制限時間を再開する
	 */
	public void resumeQuestTimer() {
		UIQuestTime questTime = (UIQuestTime)this.getChildByName("questTime");
		if(questTime != null){
			questTime.resume();
		}
	}
	
	@Override
	public void comeIn(){
		// The size stays unlocked while questTime's visibility changes, so the layout can follow
		// it, and is locked again before super.comeIn.
		this.unlockSize();
		
		// 制限時間の挿入
		UIQuestTime questTime = (UIQuestTime)this.getChildByName("questTime");
		if(questTime != null){
			// 一旦非表示にする
			questTime.setVisible(false);
			// クエスト時間を取得
			QuestRoomInfo questRoomInfo = MultiplayerQuestManager.get().getCurrentQuest();
			// With no quest room, no MultiQuest or a time limit of 0, the timer stays hidden.
			if(questRoomInfo != null){
				MultiQuest multiQuest = MultiQuestFacade.get().findById(questRoomInfo.getQuest().getId());
				if(multiQuest != null){
					if(multiQuest.getTime_limit() == 0){
						// クエストの時間無し
					}else{
						// 制限時間にあわせて表示
						questTime.setVisible(true);
					}
				}
			}
		}
		this.lockSize();
		
		super.comeIn();
	}	
}
