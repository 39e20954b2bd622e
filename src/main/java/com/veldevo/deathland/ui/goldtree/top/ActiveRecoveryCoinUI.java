/*
 * A purchase dialog that offers to refill the active-point gauge to its maximum. updateAndComeIn
 * stores the back and recovery callbacks, works out the missing points and their coin price, fills
 * in the window found in onLoad, and shows the dialog. The buy action either sends a recovery
 * command and applies the reply, or opens the billing screen when coins are short. Touching
 * outside the window closes it and runs the back callback. If onLoad has not run, the window
 * reference is null and updateAndComeIn only calls comeIn.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.facade.system.CoinPropertyFacade;
import com.veldevo.deathland.facebook.FacebookUtil;
import com.veldevo.deathland.online.apcommands.RecoverActivePointByCoinAPCommand;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UIPlayLockStar;
import com.veldevo.deathland.ui.goldtree.component.UITime;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * 購入ダイアログ
 */
public class ActiveRecoveryCoinUI extends WindowBaseTopUI {
	
	/**
	 * Both are recomputed on each updateAndComeIn, and needCoin is the amount the buy action
	 * compares with the user's coins.
	 */
	private int needPoint = 0;
	private int needCoin = 0;
	private Runnable backButtonAction = null;
	private Runnable recoveryButtonAction = null;
	
	private UIPlayLockStar playLockStar = null;
	private UIImage aprecover = null;
	private UITime aprecoverTime = null;
	private UIDynamicWindow refWindow = null;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Both handled actions report true even when nothing else happens, such as when fbUtil is
		// disabled; any other action goes to the superclass.
		boolean flag = true;
		if (actionComponent.action.equals("buyAction")) {
			if(UserCoinManager.get().getCurrentCoin() >= needCoin){
				RecoverActivePointByCoinAPCommand command = new RecoverActivePointByCoinAPCommand();
				if(command!=null){
					// The response type below is read only after this send call returns.
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
					if(command.getResponseType() == WaitingAPCommand.ResponseType.OK){
						// On success the coin total comes from the server reply, but the active
						// point is set to its maximum locally; the recovery callback runs before
						// the dialog leaves.
						UserCoinManager.get().setCurrentCoin(command.getCurrentCoin());
						UserCoinManager.get().updateUI();
						OverdoseManager.get().setActivePoint(OverdoseManager.get().getActivePointMax());
						if(recoveryButtonAction!=null)
							recoveryButtonAction.run();
						getOut();
					}else{
						StandardDialogDisplayer.get().showInformationDialog("気力ゲージの回復に失敗しました。", true, 
							new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
								}
							}
						);
					}
				}
			}else{
				// With too few coins this dialog stays open, and the billing screen is shown over
				// it if the manager can provide one.
				BillingUI billingUI = (BillingUI) OnTheSpotLoadUIManager.get().getUI("billingUI");
				if(billingUI!=null)
					billingUI.updateAndComeIn();
			}
		} else if(actionComponent.action.equals("scroungeAction")){
			FacebookUtil fbUtil = PlatformFactory.get().getFacebookUtil();
			if(fbUtil.isEnable()){
				// The dialog is dismissed before the friend selection starts.
				this.getOut();
				fbUtil.selectScroungeUser();
			}
		} else {
			flag = super.onActionPerformed(actionComponent);
		}
		return flag;
	}

	@Override
	protected void onLoad() {
		
		super.onLoad();
		refWindow = (UIDynamicWindow) this.getChildByName("window");
		
	}
	
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent){
		//ウィンドウ外をタッチしたら閉じる
		if(UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refWindow)){
			// Touches inside the window are ignored here, and nothing is passed on to the
			// superclass.
			getOut();
			if(backButtonAction!=null)
				backButtonAction.run();
		}
	}
	
	public void updateAndComeIn(Runnable back, Runnable recovery, boolean selectPlusButton) {
		
		this.backButtonAction = back;
		this.recoveryButtonAction = recovery;
		
		//回復に必要な気力とコインの計算
		OverdoseManager ovardoseManager = OverdoseManager.get();
		// Example: with a maximum of 5 and 2 points left, needPoint is 3. The cast applies to the
		// property value before the multiply, so a property of 100 under key
		// active_point3_recover_by_coin gives needCoin 300. A full gauge gives needPoint 0 and
		// needCoin 0.
		this.needPoint = ovardoseManager.getActivePointMax() - ovardoseManager.getActivePoint();
		this.needCoin = (int) CoinPropertyFacade.get().getProperty("active_point"+needPoint+"_recover_by_coin") * needPoint;
		
		if(refWindow!=null){
			//気力のデータでUIをセット
			aprecover = (UIImage) refWindow.getChildByName("active").getChildByName("aprecover");
			aprecoverTime = (UITime) refWindow.getChildByName("active").getChildByName("aprecoverTime");
			playLockStar = (UIPlayLockStar) refWindow.getChildByName("active").getChildByName("playLockStar");
			
			// The size lock is released while the timer value and visibility change, then
			// reapplied. The time passed is the recovery time integer-divided by 1000, so 90500
			// becomes 90.
			aprecoverTime.unlockSize();
			aprecoverTime.setTime(ovardoseManager.getActivePointRecoveryTime()/1000,false);
			aprecover.setVisible(true);
			aprecoverTime.setVisible(true);
			aprecoverTime.lockSize();
			
			// The star row shows the current active point, not the missing amount.
			playLockStar.setStar(ovardoseManager.getActivePoint());
			playLockStar.setVisible(true);
			
			UITextBox textBox = (UITextBox)refWindow.getChildByName("titleTextBox");
			// Lookups of these optional children are null-checked, so a layout without them is
			// still shown.
			if(textBox!=null){
				if(selectPlusButton)
					textBox.setText("コインを使って今すぐ回復出来るようになります。");
				else
					textBox.setText("気力が不足しています。$コインを使って今すぐ回復出来るようになります。");
			}
			
			UILabel value = (UILabel)refWindow.getChildByName("value");
			if(value!=null)
				value.setText("気力"+needPoint+"個");
			
			UILabelButtonEx coinButton = (UILabelButtonEx)refWindow.getChildByName("coinButton");
			if(coinButton!=null){
				coinButton.setCaption(UITextFormatUtil.getCoinString(needCoin));
			}
			
			UILabelButtonEx scroungeButton = (UILabelButtonEx)refWindow.getChildByName("scroungeButton");
			if(scroungeButton!=null){
				scroungeButton.setCaption("友達にもらう");
			}
		}
		
		comeIn();
	}
	
	public void updateAndComeIn(Runnable back, Runnable recovery) {
		updateAndComeIn(back, recovery, false);
	}

	@Override
	public void updateAndComeIn() {
		// Reshows the dialog with the callbacks from the last call and the default message text.
		updateAndComeIn(backButtonAction, recoveryButtonAction, false);
	}

}
