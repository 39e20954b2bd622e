/*
 * Keeps a scrolling chat log inside the "logWindow" child. Each addLog call appends one text box
 * to its "listPanel", dropping the oldest entry once the cap is reached, then recomputes the
 * layout and scrolls to the bottom. A screen rotation empties the log. A touch outside the log
 * window makes the UI leave and toggles the in-game chat panel. Most framework callbacks here are
 * empty.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UIChatPanel;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class ChatLogUI extends HideNShowUI{
	
	/**
	 * The cap on log lines: at 40 entries, adding a 41st first unloads and removes entry 0, so the
	 * list stays at 40.
	 */
	public static final int CHAT_LOG_MAX = 40;

	@Override
	public boolean onDrop(final DragAndDroppable itemDropped, final UIComponent droppedOn, final int dropX, final int dropY) {
		return false;
	}

	@Override
	public void onDrag(final int dragX, final int dragY, final DragAndDroppable draggingObject) {}

	@Override
	public void onEnterDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {}

	@Override
	public void onExitDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {}

	@Override
	public void onStateChanged(final UIComponent stateChangedComponent, final StateChangedEvent event) {}

	@Override
	public void onWindowClosed(final UIDynamicWindow window) {}

	@Override
	public void updateWithCurrentEntities() {
		//log window の終端
		UIDynamicWindow window = (UIDynamicWindow)this.getChildByName("logWindow");
		if (window != null) {
			window.bottomScrollPointer();
		}
	}

	@Override
	public void onWindowButtonYesPressed(final UIDynamicWindow parentWindow) {}

	@Override
	public void onWindowButtonNoPressed(final UIDynamicWindow parentWindow) {}

	@Override
	public void onWindowButtonOkPressed(final UIDynamicWindow parentWindow) {}

	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {return false;}

	@Override
	public void onChildAdded(final UIComponent child) {}

	@Override
	protected void onUnload() {}

	/**
	 * Cached in onLoad only for the outside-touch test; the other methods look the window up by
	 * name each time.
	 */
	private UIDynamicWindow refLogWindow = null;
	@Override
	protected void onLoad() {
		refLogWindow = (UIDynamicWindow) this.getChildByName("logWindow");
	}

	@Override
	protected void onScreenOrientationChanged(final ScreenOrientationMode mode) {
		UIDynamicWindow logWindow = (UIDynamicWindow)this.getChildByName("logWindow");
		if (logWindow!=null) {
			//クリア
			UIPanel listPanel = (UIPanel) logWindow.getChildByName("listPanel");
			if (listPanel!=null) {
				UITextBox delLabel=null;
				// Every entry is unloaded before the list is cleared, so the text boxes are
				// released and not just detached. The cast assumes the panel holds only text
				// boxes.
				for (int i=0,len=listPanel.getChilds().size(); i<len; i++) {
					delLabel = (UITextBox) listPanel.getChilds().get(i);
					if (delLabel!=null)	delLabel.unload();
				}
				listPanel.getChilds().clear();
			}
			// The layout is recomputed after clearing so the scroll range matches the now-empty
			// list.
			this.recalculatePosition();
			//scroll
			logWindow.bottomScrollPointer();
		}
	}

	@Override
	protected void onUpdate() {}

	@Override
	protected void onDraw() {}

	@Override
	protected void onSetVisible(final boolean visible) {}

	@Override
	protected void onReset() {}

	@Override
	protected void onXmlPropertiesSet(final UIParser parser) {}

	@Override
	public void onTouchEvent(final BsMotionEventWrap touchEvent) {
		//表示範囲外ＴＯＵＣＨで閉じる
		if (UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refLogWindow)) {
			this.getOutAndRun(new Runnable(){
				@Override
				public void run() {
					// Toggles the chat panel only when the in-game UI is loaded and shown; the
					// cast assumes its "chatpanel" child exists.
					InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
					if (inGameUI != null && inGameUI.isCameIn()) {
						((UIChatPanel)inGameUI.getChildByName("chatpanel")).onOpenCloseButtonPressed();
					}
				}
			});
		}
	}
	
	public void updateAndComeIn() {
		updateWithCurrentEntities();
		comeIn();
	}

	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}
	
	/**
	 * style is used as the text size. Every entry gets the same name, "label".
	 */
	public void addLog(final String chatSentence, final int color,final int style){
		//log window
		UITextBox label = new UITextBox();
		label.name = "label";
		
		//本文
		label.textSize=style;
		label.textColorInt = color;
		label.zValue = -92;

		label.gravity = Gravity.WEST;

		label.setText(chatSentence);
		
		UIDynamicWindow logWindow = (UIDynamicWindow)this.getChildByName("logWindow");
		if (logWindow!=null) {
			UIPanel listPanel = (UIPanel) logWindow.getChildByName("listPanel");
			if (listPanel!=null) {
				// Trims the oldest line before adding, keeping the count at CHAT_LOG_MAX.
				if (listPanel.getChilds().size() >= CHAT_LOG_MAX) {
					UITextBox delLabel = (UITextBox) listPanel.getChilds().get(0);
					if (delLabel!=null)	delLabel.unload();
					listPanel.getChilds().remove(0);
				}
				listPanel.addSubUI(label);
			}
			// The layout is recalculated before scrolling so the scroll reaches the new bottom
			// line. If the window is missing, the new label is created but never attached.
			this.recalculatePosition();
			//scroll
			logWindow.bottomScrollPointer();
		}
	}
}
