/*
 * Wraps a general dialog that reports how it closed to a DialogResult. The yes, no or ok buttons,
 * or the countdown set by setDialogTime running out, record a result and remove the dialog. The
 * result is delivered only in onGoldTreeRemoved, and only if one was recorded, so a removal by
 * other means reports nothing.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.utils.HotTimer;

/**
 * 共通のダイアログヘルパーUIです
 */
public class StandardDialogUI extends WindowBaseTopUI {

	private HotTimer timer = new HotTimer();
	private DIALOG_RESULT selectedResult = DIALOG_RESULT.NONE;
	private DialogResult dialogResult = null;
	private boolean showing = false;

	public StandardDialogUI(DialogResult result) {
		dialogResult = result;
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
		selectedResult = DIALOG_RESULT.DIALOG_NO;
		getOutAndBurnInHell();
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
		selectedResult = DIALOG_RESULT.DIALOG_OK;
		getOutAndBurnInHell();
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
		selectedResult = DIALOG_RESULT.DIALOG_YES;
		getOutAndBurnInHell();
	}

	@Override
	public void onGoldTreeRemoved() {
		if ( selectedResult != DIALOG_RESULT.NONE ) {
			if ( dialogResult != null ) {
				dialogResult.onDialogClosed(selectedResult);
			}
		}
	}

	@Override
	protected void onUpdate() {
		// showing is reset in comeIn, so walking is stopped once per appearance even though
		// onUpdate runs repeatedly.
		if (isCameIn() && !showing) {
			// 入ってきたタイミングで必ず歩き止め
			GameUIManager.get().characterWalkingStop();
			showing = true;
		}
		// The timer runs on every update, including before the dialog has come in.
		timer.run();
		if ( timer.isFinished() ) {
			timer.reinit();
			selectedResult = DIALOG_RESULT.DIALOG_TIME;
			getOutAndBurnInHell();
		}
	}

	public void setDialogTime(int time) {
		timer.set(time);
	}

    @Override
    public void comeIn() {
		// Walking is stopped here and again on the first update after entry.
		GameUIManager.get().characterWalkingStop();
		showing = false;
        unlockSize();
        lockSize();
        super.comeIn();
    }
}
