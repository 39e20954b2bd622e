/*
 * Builds and handles the room's context menu, a panel of three command icons that lead out of the
 * room. updateWithCurrentEntities fills the ItemSelectPanel from a table whose rows carry an
 * action string. onActionPerformed matches those strings and calls one of three opening paths.
 * Each path first asks the UI registered as myroomUI to leave, then passes a runnable to
 * getOutAndRun that looks up the target screen by name and brings it in. The equipment, spirit and
 * warehouse screens are all reached through OnTheSpotLoadUIManager lookups.
 */
package com.veldevo.deathland.ui.goldtree.top;

import java.util.Iterator;

import com.veldevo.deathland.ui.goldtree.component.TargetCommandIcon;
import com.veldevo.deathland.ui.goldtree.component.UINameItemSelectPanel;
import com.veldevo.deathland.ui.goldtree.top.spirit.QuickChangeSpiritUI;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class MyRoomContextUI extends HideNShowUI
{
	public MyRoomContextUI ()
	{
		super();
		
		// 自身のTouchListenerはツリー特化のものを利用する。

		TreeDispatchListener tdl = new TreeDispatchListener (this);
		// The tree-specific listener is installed after super() returns, so it is the touch
		// listener in place once construction ends.
		setTouchListener (tdl);

	}
	
	public boolean onDrop (DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) 
	{
		// ドロップは使用しない
		return false;
	}

	public void onDrag (int dragX, int dragY, DragAndDroppable draggingObject) {}
	public void onEnterDragOver (int dragX, int dragY, DragAndDroppable draggingObject) {}
	public void onExitDragOver (int dragX, int dragY, DragAndDroppable draggingObject) {}
	public void onStateChanged (UIComponent stateChangedComponent, StateChangedEvent event) {}
	public void onWindowClosed (UIDynamicWindow window) {}
	
	// 状態の更新
	public void updateWithCurrentEntities ()
	{
		// メニューパネルを空にする
		UINameItemSelectPanel ip = (UINameItemSelectPanel) getChildByName("ItemWindow").getChildByName("ItemSelectPanel");
		// The panel is emptied before icons are added, so it ends up holding only the icons built
		// by this call.
		ip.unloadAllIcons();
		
		// アイテムの追加
		

		// テーブルで追加 (画像ID, 表示名, ラベル, アクション)
		String tbl[] = {
			"InterfaceBase.IMG_ID_MENU_BT_ITEM", "アイテム整理", "inventoryLabel", "openItemBox",
			"InterfaceBase.IMG_ID_MENU_BT_TSUKIGAMI", "憑神変更", "spiritLabel", "openSpirit",
			"InterfaceBase.IMG_ID_MENU_BT_CHARACTER", "装備変更", "equipLabel", "openEquip",
		};

		// maxItem counts rows of four entries, so 12 entries give 3 icons; any partial trailing
		// row is dropped by the integer division.
		int maxItem = tbl.length / 4;
		for (int i = 0; i < maxItem; i++)
		{
			// Row i spans tbl[i*4] to tbl[i*4+3]. Its last field is the action string that
			// onActionPerformed matches, so renaming one means renaming the other. All icons share
			// the same normal and touched button images.
			TargetCommandIcon iconTest = new TargetCommandIcon (ip,
					tbl[i * 4 + 0],
					"InterfaceBase.IMG_ID_MENU_BT",
					"InterfaceBase.IMG_ID_MENU_BT_TOUCH",
					tbl[i * 4 + 1],
					tbl[i * 4 + 2],
					tbl[i * 4 + 3],
					false);
			iconTest.load();
			ip.addItem(iconTest);
		}
		
		// 中央に寄せる
		int offsetX = (640 - maxItem * 128) / 2 + 28;
		// The row is centred in a 640-wide area at 128 per icon, plus 28. For three icons that is
		// (640 - 384) / 2 + 28 = 156.
		ip.setOffsetX(offsetX);
		

	}
	
	public void onWindowButtonYesPressed (UIDynamicWindow parentWindow) {}
	public void onWindowButtonNoPressed (UIDynamicWindow parentWindow) {}
	public void onWindowButtonOkPressed (UIDynamicWindow parentWindow) {}

	// 接続復帰時の処理
	public void reconnectUpdate ()
	{
		// 何もしない
	}

	/**
	 * Returns true for the three action strings the icons carry and false for any other, so the
	 * caller can treat the action as unhandled.
	 */
	public boolean onActionPerformed (UIComponent actionComponent) 
	{
		boolean handled = true;
		String command = actionComponent.action;
		// Each opening branch sends the room UI out, then opens its target from the runnable given
		// to getOutAndRun rather than calling it directly.
		if (command.equals("openEquip"))
		{
			// マイルームを閉じる
			getOutMyRoomUI();

			// かぶらないようにしてひらく
			getOutAndRun (new Runnable ()
				{
					public void run ()
					{
						EquipUI equipUI = (EquipUI) OnTheSpotLoadUIManager.get().getUI("equipUI");
						// The equipment screen is told it was not opened from the main menu before
						// it comes in.
						equipUI.setFormMainMenu(false);
						equipUI.comeIn();
					}
				});
			
		} else if (command.equals("openSpirit")) {

			// Quick Change Spirit modeでモードUIを更新
			
			// マイルームを閉じる
			getOutMyRoomUI();

			// かぶらないようにしてひらく
			getOutAndRun (new Runnable ()
				{
					public void run ()
					{
						QuickChangeSpiritUI ui = (QuickChangeSpiritUI) OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
						// If the spirit UI is not registered, nothing opens, although both exits
						// have already been requested.
						if (ui != null)
						{
							// The spirit UI is refreshed and flagged as opened from the room
							// before comeIn, so both are set when it appears.
							ui.updateWithCurrentEntities();
							ui.setFromMyRoom(true);
							ui.comeIn();
						}
					}
				});

		} else if (command.equals("openItemBox")) {
			
			// Uses the no-argument openItemBox, which follows the same exit-then-open pattern.
			openItemBox();
			
		} else {
			handled = false;
		}
		
		return handled;
	}

	public void onChildAdded (UIComponent child) 
	{
		// 何もしない
	}

	protected void onUnload () {}
	
	/**
	 * Sets exit speed 80 on each child. Every child must be a UIHideNShowComponent or the cast
	 * throws ClassCastException.
	 */
	protected void onLoad () 
	{
		// 各サブメニューの退出速度を設定。
		Iterator it = getChilds().iterator();
		while (it.hasNext())
		{
			UIComponent ui = (UIComponent) it.next();
			UIHideNShowComponent hns = (UIHideNShowComponent) ui;
			hns.setGetOutSp(80);
		}
	}

	protected void onScreenOrientationChanged (ScreenOrientationMode mode) {}
	protected void onUpdate () {}
	protected void onDraw () {}
	protected void onSetVisible (boolean visible) {}
	protected void onReset () {}
	protected void onXmlPropertiesSet (UIParser parser) {} 
	
	private void getOutMyRoomUI ()
	{
		// If no UI is registered as myroomUI, this does nothing.
		MyRoomUI ui = (MyRoomUI) OnTheSpotLoadUIManager.get().getUI("myroomUI");
		if (ui != null)
		{
			ui.getOut();
		}
	}
	
	
	
	public void customAfterComingInFinished()
	{
		// Delegates to the variant without a sound effect, so finishing the entrance stays silent.
		doCustomAfterComingInFinishedWithoutSE();
	
	}
	
	protected void setOutState (){
		// The out state is likewise set without a sound effect.
		doSetOutStateWithoutSE();
		
	}	
	
	
	// 所持品表示ページを開く
	public void openItemBox ()
	{
		// マイルームを閉じる
		getOutMyRoomUI();

		// かぶらないようにしてひらく
		getOutAndRun (new Runnable ()
		{
			public void run ()
			{
				WarehouseUI warehouseUI = (WarehouseUI) OnTheSpotLoadUIManager.get().getUI("warehouseUI");
				if (warehouseUI != null)
				{
					warehouseUI.updateAndComeIn();
				}
			}
		});
	}
	
	// 所持品表示ページを指定タイプで開きたい、
	public void openItemBox (final InventoryUI.ShowCategory whichShow)
	{
		// マイルームを閉じる
		getOutMyRoomUI();

		// かぶらないようにしてひらく
		getOutAndRun (new Runnable ()
			{
				public void run ()
				{
					WarehouseUI warehouseUI = (WarehouseUI) OnTheSpotLoadUIManager.get().getUI("warehouseUI");
					if (warehouseUI != null)
					{
						// whichShow is final so the anonymous runnable can capture it. It is
						// passed through to choose which category the warehouse shows.
						warehouseUI.updateAndComeIn(whichShow);
					}
				}
			});
			
	}

}
