/*
 * Runs a dialogue box: a text box, a speaker nameplate with its name label, and a cursor that bobs
 * up and down. onUpdate advances a four-phase clock every 125 ms and moves the "cursor" child by
 * the matching offset. setText and setSpeakerName fill and show the text box and name label in the
 * shared textColor, and clear hides them again. Every child is found by a fixed name under
 * "mainPanel", so the loaded layout must contain those names or the lookups fail.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class TextWindowUI extends HideNShowUI {
	
	/**
	 * -1 means no tick has been recorded yet, so the first onUpdate only stores the time and does
	 * not move the cursor.
	 */
	long lastTime = -1;
	int clock = 0;
	/**
	 * Vertical cursor offset for each clock phase: phases 0 to 3 give -2, -4, -2, 0, so the cursor
	 * rises and settles back once every 500 ms.
	 */
	int[] offset = {-2, -4, -2, 0};
	String textColor = "white";
	
	public TextWindowUI(){
		setHideMode(UIHideNShowComponent.HideMode.MD_RECURSIVE_ALL_AT_ONCE);
	}
	
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX,
			int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {
		
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		
	}

	@Override
	public void updateWithCurrentEntities() {
		
	}

	@Override
	public void onWindowButtonYesPressed(
			UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonNoPressed(
			UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonOkPressed(
			UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onChildAdded(UIComponent child) {
		
	}

	@Override
	protected void onUnload() {
		
	}

	@Override
	protected void onLoad() {
		unlockSize();
		lockSize();
		
		// Casts every direct child, so a child that is not a UIHideNShowComponent throws
		// ClassCastException during load.
		for(UIComponent ui : getChilds()){
			((UIHideNShowComponent)ui).setGetOutSp(80);
		}
	}

	@Override
	protected void onScreenOrientationChanged(
			ScreenOrientationMode mode) {
		
	}

	@Override
	protected void onUpdate() {
		if(lastTime == -1)
			lastTime = System.currentTimeMillis();
		else if(System.currentTimeMillis() - lastTime >= 125){
			// The timer restarts from the moment of this tick, so after a long frame gap the
			// cursor moves only one phase and does not catch up.
			lastTime = System.currentTimeMillis();
			// Wraps the phase, e.g. clock 3 becomes (3 + 1) % 4 = 0, which selects offset 0.
			clock = (clock + 1) % 4;
			
			UIComponent cursorPanel = getChildByName("mainPanel").getChildByName("TextWindow").getChildByName("cursor");
			cursorPanel.offsetY = offset[clock];
			// Needed so the new offsetY is applied to the cursor's on-screen position.
			recalculatePosition();
		}
	}

	@Override
	protected void onDraw() {
		
	}
	
	@Override
	protected void onSetVisible(boolean visible){
		
	}

	@Override
	protected void onReset() {
		
	}

	@Override
	public void onXmlPropertiesSet(UIParser parser) {
		
	}
	
	public void clear(){
		UITextBox textbox = (UITextBox)getChildByName("mainPanel").getChildByName("TextWindow").getChildByName("textbox");
		// Only hides the text box and label; their text is left in place until setText or
		// setSpeakerName replaces it.
		textbox.setVisible(false);
		
		UILabel label = (UILabel)getChildByName("mainPanel").getChildByName("nameLabel");
		label.setVisible(false);
	}
	
	public void setText(String text){
		UITextBox textbox = (UITextBox)getChildByName("mainPanel").getChildByName("TextWindow").getChildByName("textbox");
		// The colour is read on each call, so setTextColor affects only text set afterwards.
		textbox.textColor = getTextColor();
		// The text box receives '$' wherever the caller had a newline, the same character the
		// dialog strings in this package put at their break points.
		textbox.setText(text.replace('\n', '$'));
		textbox.setVisible(true);
	}
	
	public void setSpeakerName(String name){
		UILabel label = (UILabel)getChildByName("mainPanel").getChildByName("nameLabel");
		UIComponent nameplate = getChildByName("mainPanel").getChildByName("nameplate");
		
		// An empty name hides both the nameplate and the label; a null name throws
		// NullPointerException here.
		if(name.equals("")){
			nameplate.setVisible(false);
			label.setVisible(false);
		} else {
			label.textColor = getTextColor();
			label.setText(name);
			nameplate.setVisible(true);
			label.setVisible(true);
			// Layout is recalculated only on the shown branch, after the label has its new text.
			recalculatePosition();
		}
	}

	@Override
	public void reconnectUpdate() {
		// updateWithCurrentEntities is empty in this class, so a reconnect changes nothing.
		updateWithCurrentEntities();
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getTextColor() {
		return textColor;
	}

	@Override
	public void customAfterComingInFinished() {
		doCustomAfterComingInFinishedWithoutSE();
	}

	@Override
	protected void setOutState() {
		doSetOutStateWithoutSE();
	}
}
