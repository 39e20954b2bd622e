/*
 * Room screen that defines no commands or drops and acts only when it becomes visible or is
 * brought in. comeIn sends the main game UI out, then starts the blur fade-in and opens the
 * warehouse from the blur's callback. When it becomes visible while a current world exists,
 * onSetVisible brings in myroombaseUI and sends the information button out. MyRoomContextUI looks
 * it up as myroomUI to send it out.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationButtonManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

// マイルーム画面のUI。
//  表示時にMyRoomBaseUIを出す。

public class MyRoomUI extends HideNShowUI
{
	
	public MyRoomUI ()
	{
		super();
	}

	public boolean onActionPerformed (UIComponent actionComponent) 
	{
		// 現在は何もCommandなし
		return false;
	}

	public boolean onDrop (DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) 
	{
		// ドロップなし
		return false;
	}

	public void onDrag (int dragX, int dragY, DragAndDroppable draggingObject) {}
	public void onEnterDragOver (int dragX, int dragY, DragAndDroppable draggingObject) {}
	public void onExitDragOver (int dragX, int dragY, DragAndDroppable draggingObject) {}
	public void onXmlPropertiesSet (UIParser parser) {}
	public void onStateChanged (UIComponent stateChangedComponent, StateChangedEvent event) {}
	public void onWindowClosed (UIDynamicWindow window) {}
	
	// 状態の更新
	public void updateWithCurrentEntities ()
	{
		// 何もしない
	}
	
	public void onWindowButtonYesPressed (UIDynamicWindow parentWindow) {}
	public void onWindowButtonNoPressed (UIDynamicWindow parentWindow) {}
	public void onWindowButtonOkPressed (UIDynamicWindow parentWindow) {}

	public void onChildAdded (UIComponent child) 
	{
		// 何もしない
	}
	
	protected void onUnload () {}
	protected void onLoad () {}
	protected void onScreenOrientationChanged (ScreenOrientationMode mode) {}
	protected void onUpdate () {}
	protected void onDraw () {}
	protected void onSetVisible (boolean visible) {
		// Only the change to visible is handled; hiding does nothing here.
		if (visible) {
			// 現在のワールドがある場合のみベースUIを出す。
			World world = WorldManager.get().getCurrentWorld();
			// Without a current world, the base UI and the information button are left as they
			// are.
			if (world != null)
			{
				OnTheSpotLoadUIManager.get().getUI("myroombaseUI").comeIn();
				InformationButtonManager.get().getOut();
			}
		}
	}
	protected void onReset() {}
	
	public void reconnectUpdate()
	{
	}
	
	/**
	 * Overrides comeIn without calling the superclass version. The entrance here consists of the
	 * main UI's exit, the blur and the warehouse it opens.
	 */
	public void comeIn()
	{
		// メインのメニューをかならずフェードアウトさせたい、。
		GameUIManager.get().getOut(null);

		UIBlurHelper.get().fadeIn(new Runnable () {
			public void run () {
				// If warehouseUI is not registered, only the blur fade-in takes place.
				WarehouseUI warehouseUI = (WarehouseUI)OnTheSpotLoadUIManager.get().getUI("warehouseUI");
				if(warehouseUI != null) {
					warehouseUI.updateAndComeIn();
				}
			}
		});
	}
	
	
}
