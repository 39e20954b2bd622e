/*
 * Shows a level-up panel with the old level on the left, the new level on the right, and a message
 * window listing what the change added. A caller passes both levels to updateAndComeIn, which
 * fills the panels, builds the message from the per-level records and brings the panel in. After
 * that, each onUpdate tick advances a ten-step counter that reveals up to three cursor images one
 * after another. Calling updateAndComeIn again restarts that sequence.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.entity.entity.level.PlayerCharacterLevel;
import com.veldevo.deathland.entity.facade.level.PlayerCharacterLevelFacade;
import com.veldevo.deathland.userdata.CapacityAndPotentialManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class UserLevelUpUI extends HideNShowUI {

	/**
	 * Horizontal offset of a level image for a one-digit level; each further digit moves it
	 * NUM_SPACE further left, so level 12 gives -16 and level 100 gives -24.
	 */
	private static final int DEFAULT_OFFSETX = -8;
	private static final int NUM_SPACE = 8;
	/**
	 * Step of the cursor sequence, kept in 0 to 9 by onUpdate and reset to 0 by updateAndComeIn.
	 */
	int cursorCnt = 0;
	
	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onUpdate() {
		// The modulo wraps 9 back to 0, so the pattern repeats every ten updates: at step 0 every
		// cursor hides, at 1 one shows, at 4 two, at 7 three, and other steps keep the previous
		// state.
		cursorCnt = ((++cursorCnt) % 10);
		if (cursorCnt == 0) {
			cursorSet(0);
		} else if (cursorCnt == 1) {
			cursorSet(1);
		} else if (cursorCnt == 4) {
			cursorSet(2);
		} else if (cursorCnt == 7) {
			cursorSet(3);
		}
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(final boolean isVisible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(final UIParser xmlParser) {
	}

	@Override
	public boolean onDrop(final DragAndDroppable itemDropped, final UIComponent droppedOn, final int dropX, final int dropY) {
		return false;
	}

	@Override
	public void onDrag(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
	}

	@Override
	protected void onScreenOrientationChanged(final ScreenOrientationMode orientationMode) {
	}

	@Override
	public void onStateChanged(final UIComponent stateChangedComponent, final StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public boolean onActionPerformed(final UIComponent buttonComponent) {
		return false;
	}

	@Override
	public void onWindowButtonYesPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void reconnectUpdate() {
	}

	/**
	 * Shows each centerPan cursor whose index is below setNumber and hides the rest, so 0 hides
	 * all three and 3 shows all three; a missing cursor child is skipped.
	 */
	private void cursorSet(final int setNumber) {
		for (int i = 0; i < 3; i++) {
			final UIComponent cursorCmp = getChildByName("centerPan").getChildByName("cursor" + i);
			if (null != cursorCmp) {
				cursorCmp.setVisible(i < setNumber);
			}
		}
	}

	/**
	 * レベル表示を更新して表示する
	 *
	 * @param currentLvl
	 * @param prevLevel
	 */
	public void updateAndComeIn(final int currentLvl, final int prevLevel) {
		// The next update then lands on step 1 and shows a single cursor.
		cursorCnt = 0;
		final UINumberValue numVal0 = (UINumberValue) getChildByName("leftPan").getChildByName("value");
		if (numVal0 != null) {
			numVal0.updateValue(prevLevel);
			final UIImage imgObj = (UIImage) getChildByName("leftPan").getChildByName("lvImage");
			if (imgObj != null) {
				final String text = Integer.toString(prevLevel);
				// The offset grows with the digit count of the level text; it is only adjusted
				// when the value component exists.
				imgObj.setOffsetX(DEFAULT_OFFSETX - (text.length() - 1) * NUM_SPACE);
			}
		}
		final UINumberValue numVal1 = (UINumberValue) getChildByName("rightPan").getChildByName("value");
		if (numVal1 != null) {
			numVal1.updateValue(currentLvl);
			final UIImage imgObj = (UIImage) getChildByName("rightPan").getChildByName("lvImage");
			if (imgObj != null) {
				final String text = Integer.toString(currentLvl);
				imgObj.setOffsetX(DEFAULT_OFFSETX - (text.length() - 1) * NUM_SPACE);
			}
		}
		final UIDynamicWindow window = (UIDynamicWindow) getChildByName("window");
		if (window != null) {
			final UITextBox textBox = (UITextBox) window.getChildByName("textBox");
			if (textBox != null) {
				// Stays false unless at least one of the three values below differs between the
				// two levels, so a change that adds nothing leaves the window hidden.
				boolean visible = false;
				final PlayerCharacterLevel befPlayerCharLevel = PlayerCharacterLevelFacade.get().findById(prevLevel);
				final PlayerCharacterLevel aftPlayerCharLevel = PlayerCharacterLevelFacade.get().findById(currentLvl);

				String friendText = "";
				final int befFriendsNum = befPlayerCharLevel.getLimit_friend_num();
				final int aftFriendsNum = aftPlayerCharLevel.getLimit_friend_num();
				// Each message carries new minus old, e.g. a friend limit going from 20 to 25
				// gives 5; the parts are joined in friend, active point, capacity order.
				if (befFriendsNum != aftFriendsNum) {
					friendText = "フレンド枠が" + (aftFriendsNum - befFriendsNum) + "個増えました。$";
					visible = true;
				}

				String APText = "";
				final int befAP = befPlayerCharLevel.getActive_point();
				final int aftAP = aftPlayerCharLevel.getActive_point();
				if (befAP != aftAP) {
					APText = "気力が" + (aftAP - befAP) + "個増えました。$";
					visible = true;
				}

				String playerCapcityText = "";
				// Capacity is derived from each record's hunter level through
				// CapacityAndPotentialManager rather than read from the record.
				final int befPlayerCapacity = CapacityAndPotentialManager.getPlayerCapacity(befPlayerCharLevel.getHunter_level());
				final int aftPlayerCapacity = CapacityAndPotentialManager.getPlayerCapacity(aftPlayerCharLevel.getHunter_level());
				if (befPlayerCapacity != aftPlayerCapacity) {
					playerCapcityText = "コスト上限が" + (aftPlayerCapacity - befPlayerCapacity) + "増加しました。";
					visible = true;
				}
				textBox.setText(friendText + APText + playerCapcityText);
				window.setVisible(visible);
			} else {
				// Without a text box there is nothing to show, so the window is hidden.
				window.setVisible(false);
			}
		}
		super.comeIn();
	}
}
