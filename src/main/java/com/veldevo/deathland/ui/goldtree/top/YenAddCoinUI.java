/*
 * Confirmation window that buys enough yen with coins to cover a requested amount. updateAndComeIn
 * stores the back and recovery callbacks, rounds the yen up to whole coins, fills the labels and
 * opens the window. The buy action sends a blocking purchase command, copies the returned coin and
 * yen totals into the local managers, then closes and runs the recovery callback. If the player
 * has too few coins, it closes and opens the coin add panel instead. A touch outside the window
 * closes it and runs the back callback.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.online.apcommands.money.BuyYenAPCommand;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class YenAddCoinUI extends WindowBaseTopUI {

	/**
	 * Yen actually bought: needCoin times the conversion ratio, so it can exceed the requested
	 * amount.
	 */
	private int needYen;
	{
		needYen = 0;
	}
	private int needCoin;
	{
		needCoin = 0;
	}
	
	/**
	 * Run after the window closes on a touch outside it.
	 */
	private Runnable backButtonAction;
	{
		backButtonAction = null;
	}

	/**
	 * Run after a successful purchase. If it is null, the window simply closes.
	 */
	private Runnable recoveryButtonAction;
	{
		recoveryButtonAction = null;
	}

	private UIDynamicWindow refWindow;
	{
		refWindow = null;
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean handled = true;
		if (actionComponent.action.equals("buyAction")) {
			// The coin check is local. When coins are short, the player goes to the coin add panel
			// and no command is sent.
			if (UserCoinManager.get().getCurrentCoin() >= needCoin) {
				BuyYenAPCommand command = new BuyYenAPCommand(0, needCoin);
				if (command != null) {
					// Blocks until the server answers, so the response type is set when the next
					// line reads it.
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
					if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						// Local coin and yen totals are replaced with the server's values, then
						// both displays are refreshed.
						UserCoinManager.get().setCurrentCoin(command.getCurrentCoin());
						UserCoinManager.get().updateUI();

						UserMoneyManager.get().setMoney(command.getCurrentYen());
						UserMoneyManager.get().updateUI();

						if (recoveryButtonAction != null) {
							getOutAndRun(recoveryButtonAction);
						}
						else {
							getOut();
						}
					}
					else {
						StandardDialogDisplayer.get().showInformationDialog("yenの購入に失敗しました。", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								}
							}
						});
					}
				}
			}
			else {
				// Opens the coin add panel only after this window has closed.
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						CoinAddUI coinAddUI = (CoinAddUI) OnTheSpotLoadUIManager.get().getUI("coinAddUI");
						if (coinAddUI != null) {
							coinAddUI.comeIn();
						}
					}
				});
			}
		}
		else {
			// Any other action is passed to WindowBaseTopUI.
			handled = super.onActionPerformed(actionComponent);
		}
		return handled;
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Cached on load and used for the outside-touch test and the label updates. Before onLoad
		// it is null.
		refWindow = (UIDynamicWindow) getChildByName("window");
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		if (UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refWindow)) {
			getOut();
			if (backButtonAction != null) {
				backButtonAction.run();
			}
		}
	}

	public void updateAndComeIn(Runnable back, Runnable recovery, int yen) {
		backButtonAction = back;
		recoveryButtonAction = recovery;

		final int yenPerCoin = SystemProperties.get().getConversionRatioToYenFromCoin();
		// Rounds up to whole coins. With a ratio of 100, yen 250 gives needCoin 3 and needYen 300,
		// and yen 200 gives 2 and 200. The ratio must be positive, because zero would throw
		// ArithmeticException.
		if (yen % yenPerCoin == 0) {
			needCoin = yen / yenPerCoin;
		}
		else {
			needCoin = yen / yenPerCoin + 1;
		}
		needYen = needCoin * yenPerCoin;

		// If the window has not loaded, the labels keep their old text but the amounts used by the
		// buy action are still updated.
		if (refWindow != null) {
			UILabel value = (UILabel) refWindow.getChildByName("value");
			if (value != null) {
				value.setText(UITextFormatUtil.getMoneyString(needYen));
			}

			UILabelButtonEx button = (UILabelButtonEx) refWindow.getChildByName("button");
			if (button != null) {
				button.setCaption(UITextFormatUtil.getCoinString(needCoin));
			}
		}

		comeIn();
	}
}
