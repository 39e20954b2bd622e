/*
 * Shows a window after a blur fade-in and records which call timing opened it. A press outside all
 * of its children closes it. If a tutorial is running, the window leaves and restarts the
 * tutorial. Otherwise, for the TUTORIAL, QUEST_RETRY, QUEST_SELECT and EXPEDITION timings, it
 * leaves and runs the quest counter's exit action. Under STANDARD the press does nothing.
 * callTiming persists between openings, so the no-argument updateAndComeIn reuses whatever timing
 * was last set.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.tutorial.QuestTutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestCounterUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class ItemFullUI extends WindowBaseTopUI {

	// 呼び出し元
	private WarehouseUI.CallTiming callTiming = WarehouseUI.CallTiming.STANDARD;

	public ItemFullUI() {
		super();
	}

	private void exitAction() {
		// STANDARD and any unlisted value fall through without calling getOutAndRun, so the window
		// stays open.
		switch (callTiming){
			case STANDARD:
				break;
			case TUTORIAL:
			case QUEST_RETRY:
			case QUEST_SELECT:
				getOutAndRun(new Runnable() {
					@Override
					public void run(){
						QuestCounterUI.exitAction();
					}
				});
				break;
			// EXPEDITION takes the same path as the quest timings: leave, then call
			// QuestCounterUI.exitAction.
			case EXPEDITION:
				getOutAndRun(new Runnable() {
					@Override
					public void run(){
						QuestCounterUI.exitAction();
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	/**
	 * ぼかしのフェードイン後にUIを更新して表示します。
	 */
	@Override
	public void updateAndComeIn() {
		// Refreshing and showing happen inside the fade-in callback, so the window's contents are
		// updated only after the blur has faded in.
		UIBlurHelper.get().fadeIn(new Runnable() {
			@Override
			public void run() {
				updateWithCurrentEntities();
				comeIn();
			}
		});
	}

	/**
	 * 呼び出しタイミング別にUI更新＋表示を行う
	 * @param callTiming   呼び出しタイミング
	 */
	public void updateAndComeIn(WarehouseUI.CallTiming callTiming){
		// Stored before showing, so a later outside press in exitAction acts on this timing.
		this.callTiming = callTiming;
		updateAndComeIn();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Only a down event counts, and a press inside any child component is ignored, so buttons
		// inside the window keep working.
		if(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()) && !UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)){
			// A running tutorial takes precedence over callTiming: the tutorial is restarted
			// instead of running exitAction.
			if(QuestTutorialManager.get().isRunningTutorial()){
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						QuestTutorialManager.get().restartTutorial();
					}
				});
			}else{
				exitAction();
			}
		}
	}
}
