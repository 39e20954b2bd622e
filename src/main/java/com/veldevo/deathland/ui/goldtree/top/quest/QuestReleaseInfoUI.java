/*
 * Displays the quest-release popup. setUp fills the four text boxes of questReleaseWindow and
 * raises the enable flag, updateAndComeIn lowers the flag and shows the popup, and a press outside
 * the children asks QuestClear to end the release display. Every other framework callback is an
 * empty override, so the popup has no actions, drag handling or update logic of its own.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * 解放クエスト情報をUIに表示する
 *
 */

public class QuestReleaseInfoUI extends HideNShowUI
{
	/**
	 * Raised only by setUp or setEnable and lowered by updateAndComeIn, so calling setUp and then
	 * updateAndComeIn leaves it false.
	 */
	boolean enable = false;
	
	public QuestReleaseInfoUI()
	{
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode orientationMode) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public void onChildAdded(UIComponent newChild) {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int currentDropCenterX, int currentDropCenterY) {
		return false;
	}

	@Override
	public void onDrag(int currentDropCenterX, int currentDropCenterY,
			DragAndDroppable itemDraggedOver) {
	}

	@Override
	public void onEnterDragOver(int currentDropCenterX,
			int currentDropCenterY, DragAndDroppable itemEntered) {
	}

	@Override
	public void onExitDragOver(int currentDropCenterX,
			int currentDropCenterY, DragAndDroppable itemExit) {
	}

	@Override
	public void onStateChanged(UIComponent changedComponent,
			StateChangedEvent stateChangedTo) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void reconnectUpdate() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}
	
	@Override
	protected void onXmlPropertiesSet(UIParser xmlParser) {
	}

	/**
	 * Resets enable to false before showing; texts written by an earlier setUp stay in place.
	 */
	public void updateAndComeIn() {
		enable = false;
		comeIn();
	}
	
	/**
	 * Looks up each text box under questReleaseWindow. If any of the four is missing, none of them
	 * is written, yet enable is still set to true.
	 */
	public void setUp(String title, String questName00, String questName01, String message)
	{
		enable = true;
		UITextBox text00 = (UITextBox)getChildByName("questReleaseWindow").getChildByName("text00");
		UITextBox text01 = (UITextBox)getChildByName("questReleaseWindow").getChildByName("text01");
		UITextBox text02 = (UITextBox)getChildByName("questReleaseWindow").getChildByName("text02");
		UITextBox text03 = (UITextBox)getChildByName("questReleaseWindow").getChildByName("text03");
		if(null != text00 && null != text01 && null != text02 && null != text03)
		{
			text00.setText(title);
			text01.setText(questName00);
			text02.setText(questName01);
			text03.setText(message);
		}
	}
	
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}
	public boolean isEnable()
	{
		return enable;
	}
	
	/**
	 * Only a down event outside every child ends the release display; taps on the text boxes
	 * themselves do nothing.
	 */
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent)
	{
		if(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()) && !UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent,this))
		{
			QuestClear.get().endQuestRelease();
		}
	}
}
