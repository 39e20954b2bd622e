/*
 * Shows a notice that the spirits exceed their cost limit and leaves when the player touches
 * outside the window. Where the exit goes depends on how the notice was opened. From the main menu
 * it clears the chosen stage and reopens the stage selection and game main menu; otherwise it runs
 * QuestCounterUI.exitAction.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestCounterUI;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * 精霊コストオーバーUI
 *
 */
public class SpiritCostOverUI extends WindowBaseTopUI {

	private UIDynamicWindow window = null;
	private boolean fromMainMenuUI = false;

	private void exitAction() {
		getOutAndRun(new Runnable() {
			public void run() {
				if ( fromMainMenuUI ) {
					// ステージ決定解除
					LoginManager.get().setNextWorldInfoIdToCurrent();
					// ステージ選択に戻す
					OnTheSpotLoadUIManager.get().getUI("mainmenuUI").comeIn();
					// メインメニューを更新して表示
					GameMainMenuUI mainMenu = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
					if (mainMenu != null) {
						mainMenu.updateAndComeIn();
					}
				} else {
					QuestCounterUI.exitAction();
				}
			}
		});
	}

	@Override
	public void comeIn() {
		// Looked up on every entry so the touch test in onTouchEvent has the window; before the
		// first comeIn it is null.
		window = (UIDynamicWindow)getChildByName("wnd");
		super.comeIn();
	}

	@Override
	public void updateAndComeIn() {
		updateAndComeIn(false);
	}

	public void updateAndComeIn(boolean fromMainMenu) {
		this.fromMainMenuUI = fromMainMenu;
		// The blur fade runs first; the update and the entry happen in its callback.
		UIBlurHelper.get().fadeIn(new Runnable() {
			public void run() {
				updateWithCurrentEntities();
				comeIn();
			}
		});
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		if ( UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, window) ) {
			exitAction();
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

}
