/*
 * Builds and runs the row of standard dialog buttons at the bottom of a UIDynamicWindow. load
 * creates one horizontal panel and all three buttons, then setButtonMode attaches the panel to the
 * window and fills it for the mode. draw and the size getters use that panel, so load must run
 * first. Touch-up events are hit-tested against the visible buttons of the window's buttonMode and
 * reported to the window's top UI, followed by a notice to the sound-effects listener when one is
 * set.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.sfx.SoundEffectsListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.ButtonMode;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.WindowDefinition;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class WinStandardButtons implements Serializable {

	/**
	 * Weak under j2objc translation, so this helper does not keep its window alive.
	 */
	@Weak private final UIDynamicWindow parentWindow;

	UIPanel buttonPanel;
	private UILabelButtonEx yesButton;
	private UILabelButtonEx noButton;
	private UILabelButtonEx okButton;

	public WinStandardButtons(UIDynamicWindow parent) {
		this.parentWindow = parent;
	}

	/**
	 * All three buttons are created whatever the mode, so setButtonModeAndRecalculate can switch
	 * modes with the same objects. They share the window definition's background, touch and select
	 * images and take a zValue 0.5 below the window's.
	 */
	public void load(WindowDefinition windef, ButtonMode buttonMode){
		buttonPanel = new UIPanel();
		buttonPanel.name = "buttonPanel";
		// ponemos el layout horizontal para los botones
		ListLayout horizLayout = new ListLayout();
		horizLayout.orientation = Orientation.HORIZONTAL;
		horizLayout.padding = 63;
		buttonPanel.contentLayout = horizLayout;
		buttonPanel.gravity = Gravity.SOUTH;

		// buttons nuevos
		yesButton = new UILabelButtonEx();
		noButton = new UILabelButtonEx();
		okButton = new UILabelButtonEx();

		// setear los nombres
		yesButton.name = "yesButton";
		noButton.name = "noButton";
		okButton.name = "okButton";

		yesButton.zValue = parentWindow.zValue - 0.5f;
		yesButton.imageDef = windef.buttonBkg;
		yesButton.highImageDef = windef.buttonBkgTouch;
		yesButton.selectImageDef = windef.buttonBkgSelect;
		yesButton.sfx =  "yes";
		yesButton.caption = "ＹＥＳ";
		yesButton.captionTextColor = "white";
		yesButton.captionTextSize = 20;
		yesButton.touchExpansionX = 15;
		yesButton.touchExpansionY = 15;

		noButton.zValue = parentWindow.zValue - 0.5f;
		noButton.imageDef = windef.buttonBkg;
		noButton.highImageDef = windef.buttonBkgTouch;
		noButton.selectImageDef = windef.buttonBkgSelect;
		noButton.sfx =  "no";
		noButton.caption = "ＮＯ";
		noButton.captionTextColor = "white";
		noButton.captionTextSize = 20;
		noButton.touchExpansionX = 15;
		noButton.touchExpansionY = 15;

		okButton.zValue = parentWindow.zValue - 0.5f;
		okButton.imageDef = windef.buttonBkg;
		okButton.highImageDef = windef.buttonBkgTouch;
		okButton.selectImageDef = windef.buttonBkgSelect;
		okButton.sfx =  "ok";
		okButton.caption = "ＯＫ";
		okButton.captionTextColor = "white";
		okButton.captionTextSize = 20;
		okButton.touchExpansionX = 15;
		okButton.touchExpansionY = 15;

		setButtonMode(windef, buttonMode);
	}

	/**
	 * Unloads only the buttons, skipping any that load has not created; the panel itself is not
	 * unloaded here.
	 */
	public void unload() {
		if (yesButton != null)
			yesButton.unload();
		if (noButton != null)
			noButton.unload();
		if (okButton != null)
			okButton.unload();
	}

	/**
	 * For a mode change after load. It then asks the window to recalculate its position so the new
	 * panel content is laid out.
	 */
	void setButtonModeAndRecalculate(WindowDefinition windef, ButtonMode buttonMode){
		setButtonMode(windef, buttonMode);

		parentWindow.recalculatePosition();
	}

	private void setButtonMode(WindowDefinition windef, ButtonMode buttonMode) {
		// The panel is added to the window on every call. It is unloaded before its children
		// change so that the load at the end rebuilds it with the new buttons.
		parentWindow.addSubUI(buttonPanel);
		buttonPanel.unload();

		// ponerlos en el panel dependiendo del buttonMode
		switch (buttonMode) {
		case YESNO:
			buttonPanel.addSubUI(noButton);
			buttonPanel.addSubUI(yesButton);
			break;
		case OK:
			buttonPanel.addSubUI(okButton);
			break;
		default:
			break;
		}

		// configurar y cargar el button panel
		buttonPanel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		buttonPanel.load();
	}

	public void draw(WindowDefinition windowDefinition){
		// dibujar el panel de botones
		if(!((HideNShowUI)parentWindow.getTopUI()).isCameIn()){
			buttonPanel.recalculatePosition();
		}
		buttonPanel.draw();
	}

	public void checkTouchUpEvent(BsMotionEventWrap event) {
		// Uses the window's buttonMode field, not the mode given to load, so the two must agree.
		// Yes and no are tested separately, and the top UI callback runs before the sound listener
		// is told.
		switch (parentWindow.buttonMode) {
		case YESNO:
			if (yesButton.isVisible() && yesButton.containsXY(event.getX(), event.getY())){
				parentWindow.getTopUI().onWindowButtonYesPressed(parentWindow); // callback
				SoundEffectsListener seListener = GoldTree.get().getSoundEffectsListener();
				if (seListener != null) {
					seListener.onDefaultWindowButtonActivated(yesButton);
				}
			}
			if (noButton.isVisible() && noButton.containsXY(event.getX(), event.getY())){
				parentWindow.getTopUI().onWindowButtonNoPressed(parentWindow); // callback
				SoundEffectsListener seListener = GoldTree.get().getSoundEffectsListener();
				if (seListener != null) {
					seListener.onDefaultWindowButtonActivated(noButton);
				}
			}
			break;
		case OK:
			if (okButton.isVisible() && okButton.containsXY(event.getX(), event.getY())){
				parentWindow.getTopUI().onWindowButtonOkPressed(parentWindow); // callback
				SoundEffectsListener seListener = GoldTree.get().getSoundEffectsListener();
				if (seListener != null) {
					seListener.onDefaultWindowButtonActivated(okButton);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Size of a single button. In YESNO the yes button stands in for both, and any mode other than
	 * YESNO or OK throws a RuntimeException.
	 */
	public int get1ButtonWidth(){
		final int result;
		switch(parentWindow.buttonMode){
		case YESNO: result = yesButton.getWidth(); break;
		case OK   : result = okButton.getWidth(); break;
		default: throw new RuntimeException("WinStandardButtons : Cannot get 1-button width for window in mode " + parentWindow.buttonMode);
		}
		return result;
	}

	public int get1ButtonHeight(){
		final int result;
		switch(parentWindow.buttonMode){
		case YESNO: result = yesButton.getHeight(); break;
		case OK   : result = okButton.getHeight(); break;
		default: throw new RuntimeException("WinStandardButtons : Cannot get 1-button width for window in mode " + parentWindow.buttonMode);
		}
		return result;
	}

	/**
	 * Size of the whole panel, so it depends on load having created it.
	 */
	public int getButtonWidth(){ return buttonPanel.getWidth();}
	public int getButtonHeight(){ return buttonPanel.getHeight();}

	public UILabelButtonEx getYesButton() {
		return yesButton;
	}

	public UILabelButtonEx getNoButton() {
		return noButton;
	}

	public UILabelButtonEx getOkButton() {
		return okButton;
	}
}
