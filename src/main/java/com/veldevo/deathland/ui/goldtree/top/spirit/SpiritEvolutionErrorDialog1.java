package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;

/**
 * 進化できない理由を伝えるダイアログ
 *
 * Shows a description ("$" breaks the line) and one button with the given caption. The button
 * ("yesAction") closes the dialog and then runs the given Runnable, if any; "noAction" only closes
 * it.
 */
public class SpiritEvolutionErrorDialog1 extends WindowBaseTopUI {

	private String description = "";
	private String buttonCaption = "";
	private Runnable result = null;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean consumeTouch = false;
		if (actionComponent.action.equals("yesAction")) {
			consumeTouch = true;
			getOutAndRun(result);
		} else if (actionComponent.action.equals("noAction")) {
			consumeTouch = true;
			getOut();
		}
		return consumeTouch;
	}

	/**
	 * @param result run after the dialog has gone out; null only closes it
	 */
	public void updateAndComeIn(String description, String buttonCaption, Runnable result) {
		this.description = description;
		this.buttonCaption = buttonCaption;
		this.result = result;
		unlockSize();
		updateWithCurrentEntities();
		recalculatePosition();
		lockSize();
		comeIn();
	}

	@Override
	public void updateWithCurrentEntities() {
		UIComponent window = getChildByName("window");
		if (window != null) {
			UITextBox descriptionTextBox = (UITextBox) window.getChildByName("description");
			if (descriptionTextBox != null) {
				descriptionTextBox.setText(description);
			}
			UILabelButtonEx yesButton = (UILabelButtonEx) window.getChildByName("yesButton");
			if (yesButton != null) {
				yesButton.setCaption(buttonCaption);
			}
		}
	}
}
