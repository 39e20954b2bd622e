/*
 * Offers to make up a shortfall of skill points by paying coins. updateAndComeIn converts the
 * needed points into a whole number of coins, rounding up, writes both amounts into the window and
 * slides it in. When the player has enough coins, the buy action reruns the rank-up on the
 * synthesize or spirit-info screen chosen by setAfterSynthesize; otherwise it opens the coin
 * screen. Touching outside the window closes it and runs the back action.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.spirit.SynthesizeSkillRankUpUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * 不足スキルポイントをコインで補うUI
 */
public class SkillPointAddCoinUI extends WindowBaseTopUI {

	private long needSkillPoint = 0L;
	private long needCoin = 0L;
	private Runnable backButtonAction = null;
	private Runnable recoveryButtonAction = null;
	/**
	 * Set through setAfterSynthesize; picks which screen's rank-up the buy action triggers.
	 */
	private boolean isAfterSynthesize = false;
	/**
	 * Cached in onLoad; until then updateAndComeIn skips filling in the labels and the touch test
	 * receives null.
	 */
	private UIDynamicWindow refWindow = null;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		if ( actionComponent.action.equals("buyAction" ) ) {
			// Only the balance is compared here; both branches close this UI through getOutAndRun
			// and do their work in the passed Runnable.
			if ( UserCoinManager.get().getCurrentCoin() >= needCoin ) {
				getOutAndRun(new Runnable() {
					public void run() {
						if ( isAfterSynthesize ) {
							SynthesizeSkillRankUpUI ui = (SynthesizeSkillRankUpUI)OnTheSpotLoadUIManager.get().getUI("synthesizeSkillRankUpUI");
							if ( ui != null ) {
								ui.rankupButtonAction();
							}
						} else {
							SpiritInfoUI ui = (SpiritInfoUI)OnTheSpotLoadUIManager.get().getUI("spiritInfoUI");
							if ( ui != null ) {
								ui.rankupButtonAction();
							}
						}
					}
				});

			} else {
				getOutAndRun(new Runnable() {
					public void run() {
						CoinAddUI ui = (CoinAddUI)OnTheSpotLoadUIManager.get().getUI("coinAddUI");
						if ( ui != null ) {
							ui.comeIn();
						}
					}
				});
			}
			// Buy is consumed here; all other actions fall through to the base class.
			return true;
		}
		return super.onActionPerformed(actionComponent);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		refWindow = (UIDynamicWindow) getChildByName("window");
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		if ( UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refWindow) ) {
			getOut();
			// The UI is closed first, then the optional back action runs.
			if ( backButtonAction != null ) backButtonAction.run();
		}
	}

	public void setAfterSynthesize(boolean isAfterSynthesize) {
		this.isAfterSynthesize = isAfterSynthesize;
	}

	public void updateAndComeIn(Runnable backbuttonAction, Runnable recoveryButtonAction, long needSkillPoint) {
		this.backButtonAction = backbuttonAction;
		this.recoveryButtonAction = recoveryButtonAction;
		final int CONVERT_NUM = SystemProperties.get().getConversionRatioToSkillpointFromCoin();

		// 端数は切り上げてコイン数を求める
		if ( needSkillPoint % CONVERT_NUM == 0 ) {
			this.needCoin = needSkillPoint / CONVERT_NUM;
		} else {
			this.needCoin = needSkillPoint / CONVERT_NUM + 1;
		}
		this.needSkillPoint = needCoin*CONVERT_NUM;
		if ( refWindow != null ) {
			UILabel notice = (UILabel)refWindow.getChildByName("value");
			if ( notice != null ) {
				notice.setText(UITextFormatUtil.getGpString(this.needSkillPoint));
			}
			UILabelButtonEx button = (UILabelButtonEx)refWindow.getChildByName("button");
			if ( button != null ) {
				button.setCaption(UITextFormatUtil.getCoinString(this.needCoin));
			}
		}

		comeIn();
	}

}
