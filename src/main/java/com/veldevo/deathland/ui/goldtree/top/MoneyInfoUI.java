/*
 * Keeps the money window's labels for coins, fellow points, yen and quest stars in step with
 * UserCoinManager, UserMoneyManager and the given character. Each refresh unlocks the window size,
 * rewrites the label text, recalculates panel positions and locks the size again. updateInfo also
 * compares the old label text with the new values first, and only when something differs does it
 * ask the application context to prepare the web view default page; a one-shot flag can suppress
 * that once. The two add buttons, resolved in onLoad, open the billing screen or the yen purchase
 * dialog. comeIn always resets the money panel's vertical offset before entering.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class MoneyInfoUI extends HideNShowUI {

	private UIButtonEx refCoinAddButton = null;
	private UIButtonEx refMoneyAddButton = null;

	private static final int MONEY_OFFSET_Y 	= 56;
	/**
	 * Vertical offset that comeIn applies to the money panel each time the window enters.
	 */
	private static final int MONEY_OFFSET_Y2 	= 10;
	private static final int STAR_ADD_OFFSET_Y 	= 24;

	/** Webビューの準備をスキップするフラグ	*/
	private boolean skipPrepareWebView = false;

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {}

	@Override
	public void updateWithCurrentEntities() {}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
		// Resolves the add buttons by walking the fixed child path moneyPan, then the sub panel,
		// then the button; the XML layout must contain these names or the chain fails while
		// loading.
		refCoinAddButton = (UIButtonEx) this.getChildByName("moneyPan").getChildByName("coinSubPan").getChildByName("coinAddButton");
		refMoneyAddButton = (UIButtonEx) this.getChildByName("moneyPan").getChildByName("moneySubPan").getChildByName("moneyAddButton");
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean b) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	/**
	 * Returns true only for the two add actions, whether or not the target screen could be loaded;
	 * any other action returns false.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean ret = true;
		if(actionComponent.action.equals("coinAddAction")) {
			// プラチナコイン追加のアクションが来たときはBillingUIへ
			BillingUI ui = (BillingUI)OnTheSpotLoadUIManager.get().getUI("billingUI");
			if(ui != null) {
				ui.updateAndComeIn();
			}
		}else if(actionComponent.action.equals("moneyAddAction")) {
			// 円追加のアクションが来たときはBuyYenDialogUIへ
			BuyYenDialogUI ui = (BuyYenDialogUI)OnTheSpotLoadUIManager.get().getUI("buyYenDialogUI");
			if(ui != null) {
				ui.updateAndComeIn();
			}
		}else {
			ret = false;
		}
		return ret;
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}


	/**
	 * Arms a one-shot skip: only the next updateInfo that finds the money panel clears it and
	 * skips web view preparation, even if values changed.
	 */
	public void setskipPrepareWebView() {
		this.skipPrepareWebView = true;
	}

	/**
	 * 引数のキャラクターからコイン、フェローポイント、円、クエストの星の情報を更新する。
	 */
	public void updateInfo(UserCharacter uc) {
		// Tracks whether unlockSize was called, so lockSize runs once at the end and only when
		// some panel was updated.
		boolean size_is_unlock = false;
		final UIPanel moneyPan = (UIPanel) this.getChildByName("moneyPan");

		// 情報を更新する
		if(moneyPan != null) {
			size_is_unlock = true;
			this.unlockSize();

			// いずれかの値が変わった時のみWebViewのデフォルトページを準備する
			boolean isMoneyInfoChanged = isYenChanged(moneyPan) || isFellowChanged(moneyPan, uc) || isCoinChanged(moneyPan);
			// The change check above has to run before these setters, because it compares the
			// labels' current text with freshly formatted values and would always see "unchanged"
			// once they were overwritten.
			setCoinInfo(moneyPan);

			// フェローポイント
			setFellowInfo(moneyPan, uc);

			// お金
			setYenInfo(moneyPan);

			// When the skip flag is set it is consumed here, and the change result is ignored for
			// this call.
			if( skipPrepareWebView == true ) {
				skipPrepareWebView = false;
			}else {
				if(isMoneyInfoChanged) {
					DeathLand.getContext().setWebViewDefaultPage(true);
				}
			}
			moneyPan.recalculatePosition();
		}

		// The star panel is looked up inside moneyPan, so quest stars are never updated when
		// moneyPan is missing.
		final UIPanel starPan = moneyPan != null ? (UIPanel) moneyPan.getChildByName("questStarPan") : null;
		if(starPan != null) {
			size_is_unlock = true;
			this.unlockSize();

			// クエストの星
			setQuestStar(starPan, uc);
			starPan.recalculatePosition();
		}

		if( size_is_unlock ){
			this.lockSize();
		}
	}

	/**
	 * Refreshes only the coin label, for example after a purchase, without touching the web view
	 * or the other values.
	 */
	public void updateCoin() {
		final UIPanel moneyPan = (UIPanel) this.getChildByName("moneyPan");
		if(moneyPan != null) {
			this.unlockSize();
			setCoinInfo(moneyPan);
			moneyPan.recalculatePosition();
			this.lockSize();
		}
	}

	/**
	 * Refreshes only the yen label, with the same unlock, update and lock sequence as updateCoin.
	 */
	public void updateYen() {
		final UIPanel moneyPan = (UIPanel) this.getChildByName("moneyPan");
		if(moneyPan != null) {
			this.unlockSize();
			setYenInfo(moneyPan);
			moneyPan.recalculatePosition();
			this.lockSize();
		}
	}

	private void setCoinInfo(UIPanel moneyPan) {
		if(moneyPan != null) {
			final UIPanel coinSubPan = (UIPanel) moneyPan.getChildByName("coinSubPan");
			if(coinSubPan != null) {
				final UILabel coinLbl = (UILabel) coinSubPan.getChildByName("value");
				// The coin count always comes from UserCoinManager, not from the character passed
				// to updateInfo.
				coinLbl.setText(UITextFormatUtil.getCoinString(UserCoinManager.get().getCurrentCoin()));
			}
		}
	}

	private void setFellowInfo(UIPanel moneyPan, UserCharacter uc) {
		if(moneyPan != null) {
			final UIPanel fellowSubPan = (UIPanel) moneyPan.getChildByName("fellowSubPan");
			if(fellowSubPan != null){
				final UILabel fellowLbl = (UILabel) fellowSubPan.getChildByName("value");
				fellowLbl.setText(UITextFormatUtil.getFellowPointString(uc.getFellow_point()));
			}
		}
	}

	private void setYenInfo(UIPanel moneyPan) {
		if(moneyPan != null) {
			final UIPanel moneySubPan = (UIPanel) moneyPan.getChildByName("moneySubPan");
			if(moneySubPan != null){
				final UILabel moneyLbl = (UILabel) moneySubPan.getChildByName("value");
				moneyLbl.setText(UITextFormatUtil.getMoneyString(UserMoneyManager.get().getMoney()));
			}
		}
	}

	/**
	 * As an example, if the label still holds the string formatted for 100 coins and the manager
	 * now reports 120, the strings differ and this returns true. Missing panels or a label whose
	 * text is null count as unchanged.
	 */
	private boolean isCoinChanged(UIPanel moneyPan) {
		if(moneyPan != null) {
			final UIPanel coinSubPan = (UIPanel) moneyPan.getChildByName("coinSubPan");
			if(coinSubPan != null) {
				final UILabel coinLbl = (UILabel) coinSubPan.getChildByName("value");
				String nowText = coinLbl.text;
				if(nowText != null) {
					if(!nowText.equals(UITextFormatUtil.getCoinString(UserCoinManager.get().getCurrentCoin()))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same comparison as isCoinChanged, but the expected text is built from the given character's
	 * fellow points.
	 */
	private boolean isFellowChanged(UIPanel moneyPan, UserCharacter uc){
		if(moneyPan != null) {
			final UIPanel fellowSubPan = (UIPanel) moneyPan.getChildByName("fellowSubPan");
			if(fellowSubPan != null){
				final UILabel fellowLbl = (UILabel) fellowSubPan.getChildByName("value");
				String nowText = fellowLbl.text;
				if(nowText != null) {
					if(!nowText.equals(UITextFormatUtil.getFellowPointString(uc.getFellow_point()))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same comparison, with the expected text built from UserMoneyManager's current money.
	 */
	private boolean isYenChanged(UIPanel moneyPan) {
		if(moneyPan != null) {
			final UIPanel moneySubPan = (UIPanel) moneyPan.getChildByName("moneySubPan");
			if(moneySubPan != null){
				final UILabel moneyLbl = (UILabel) moneySubPan.getChildByName("value");
				String nowText = moneyLbl.text;
				if(nowText != null) {
					if(!nowText.equals(UITextFormatUtil.getMoneyString(UserMoneyManager.get().getMoney()))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void setQuestStar(UIPanel starPan, UserCharacter uc) {
		if(starPan != null) {
			final UILabel starLbl = (UILabel) starPan.getChildByName("value");
			// The star count is taken from the character argument and formatted by
			// UITextFormatUtil.
			starLbl.setText(UITextFormatUtil.getQuestStarString(uc.getStar()));
		}
	}


	public void comeIn(boolean setVisibleActive) {
		this.unlockSize();
		final UIPanel moneyPan = (UIPanel) this.getChildByName("moneyPan");
		if(moneyPan != null) {
			// The offset is set while the size is unlocked, and recalculatePosition runs before
			// the lock, so the new offset is already in place when the base comeIn starts.
			moneyPan.setOffsetY(MONEY_OFFSET_Y2);
		}
		this.recalculatePosition();
		this.lockSize();

		super.comeIn();
	}
	/**
	 * Routes the plain comeIn through the overload so the offset reset is never skipped.
	 */
	@Override
	public void comeIn() {
		this.comeIn(false);
	}


	/**
	 * マネーウィンドウをget outする。
	 */
	@Override
	public void getOut() {
		super.getOut();
		if (LogUtil.isEnable())
			LogUtil.logi(MoneyInfoUI.class.getSimpleName(), "getOut()");
	}

	/**
	 * コイン追加、円追加ボタンのアクティブを切り替える
	 */
	public void setButtonActive(boolean isActive) {
		// Both buttons are assigned in onLoad, so this must only be called after the window has
		// loaded.
		refCoinAddButton.setActive(isActive);
		refMoneyAddButton.setActive(isActive);
	}

	@Override
	public void reconnectUpdate() {
	}
}
