/*
 * Debug panel that shows the position and camera angles for each user in the current area. setup
 * removes the panels it created before, then adds one panel named "player:i" per user, built from
 * a template. On every update, onUpdate walks the users in the same order and writes position and
 * angle values into the panel with the matching index. A panel matches a user only while the user
 * list keeps the order it had at setup.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.ArrayList;
import java.util.List;

public class ScriptChekckUI extends HideNShowUI{
	
	private ArrayList<String> playerLists = new ArrayList<String>();
	private ArrayList<String> enemyLists = new ArrayList<String>();
	private ArrayList<String> objectLists = new ArrayList<String>();

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(
		int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(
		int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged(
		UIComponent stateChangedComponent, StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		// Closing the window makes this UI leave and deactivates it.
		getOutAndRun(new Runnable() {
			
			@Override
			public void run() {
				setFunctionalityActive(false);
			}
		});
	}

	@Override
	public void updateWithCurrentEntities() {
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
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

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
	protected void onScreenOrientationChanged(ScreenOrientationMode newMode) {
		
	}

	@Override
	protected void onUpdate() {
		// 現在いる場所にいる人の座標を取得
		List <User> users = WorldManager.get().getCurrentWorld()
				.getCurrentArea().getUsers();

		// cnt is the user's position in the list, and it selects the panel "player:cnt" that setup
		// created for that position.
		int cnt = 0;
		for (User user : users) {
			PreparableView view = user.getPlayingCharacter().getContentView();
		
			UIComponent mainComponent = this.getChildByName("mainWindow");
			
			if (mainComponent != null) {
				if (LogUtil.isEnable()) 
					LogUtil.logw("onUpdate", 
						"getChildByName(mainWindow).getChilds().size() = "
							+ this.getChildByName("mainWindow")
								.getChilds().size());
				
				// Users beyond the number of panels made at setup are skipped; for example, with 3
				// panels and 4 users, the fourth user is not shown.
				if (cnt < this.playerLists.size()) {
					UIPanel locPanel = (UIPanel)this.getChildByName("mainWindow")
														.getChildByName("player:" + cnt);

					// Position values are multiplied by 100 and truncated toward zero, so an x of
					// 1.234 is shown as 123.
					if (locPanel != null) {
						// UIの設定値を更新
						(((UINumberValue)locPanel
								.getChildByName("xPanel")
								.getChildByName("x"))).updateValue(
								(int)(view.getPosition().getX() * 100));
						(((UINumberValue)locPanel
								.getChildByName("yPanel")
								.getChildByName("y"))).updateValue(
								(int)(view.getPosition().getY() * 100));
						(((UINumberValue)locPanel
								.getChildByName("zPanel")
								.getChildByName("z"))).updateValue(
								(int)(view.getPosition().getZ() * 100));
						// Adding 540 and taking the value mod 360 shifts the angle by 180 degrees:
						// 10 becomes 190, and -90 becomes 90. Java's % keeps the sign, so a
						// rotation below -540 stays negative: -600 gives -60.
						int xAngle = ((int)(CameraManager.get()
									.getCurrentCamera().getRotation()
									.getX() + 540))%360;
						int yAngle = ((int)(CameraManager.get()
									.getCurrentCamera().getRotation()
									.getY() + 540))%360;
						(((UINumberValue)locPanel
								.getChildByName("xAnglePanel")
								.getChildByName("xAngle"))).updateValue(xAngle);
						(((UINumberValue)locPanel
								.getChildByName("yAnglePanel")
								.getChildByName("yAngle"))).updateValue(yAngle);
					}
				}
			}

			cnt++;
		}
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean isVisible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	
	/**
	 * セットアップします.
	 */
	public void setup() {
		// Panels are removed by the names stored when they were added, and then the name lists are
		// emptied.
		UIDynamicWindow mainUI = (UIDynamicWindow)this.getChildByName("mainWindow");
		
		/* 各リスト初期化 */
		// 現在のプレイヤーリストの削除
		for (String playerName : this.playerLists) {
			mainUI.removeChild(playerName);
		}
		this.playerLists.clear();
		
		// 現在の敵のリストを削除
		for (String enemyName : this.enemyLists) {
			mainUI.removeChild(enemyName);
		}
		this.enemyLists.clear();
		
		// 現在のオブジェクトのリストを削除
		for (String objectName : this.objectLists) {
			mainUI.removeChild(objectName);
		}
		this.objectLists.clear();
		
		// 現在いる場所にいる人の座標を取得
		List <User> users = WorldManager.get().getCurrentWorld()
				.getCurrentArea().getUsers();
		
		// One panel is created for each user present when setup runs; users who arrive later get
		// no panel until setup is called again.
		int len = users.size();
		for (int i = 0; i < len; i++) {
			this.playerLists.add("player:" + i);
			this.addPanel("player:" + i);
		}
		
		// updateWithCurrentEntities is empty here; the values are filled in by onUpdate.
		updateWithCurrentEntities();
	}
	
	/******
	 * パネルを追加する関数（内部で使用）
	 */
	private void addPanel(String name) {
		UIDynamicWindow mainUI = (UIDynamicWindow)this.getChildByName("mainWindow");
		// テンプレートを読み込む
		UIPanel locPanel = (UIPanel) OnTheSpotLoadUIManager.get()
			.loadComponent("UIScriptCheckPanelTemplate.gto");
		// onUpdate finds the panel by this name, so it must match the "player:" + index pattern
		// used there.
		locPanel.name = name;
		if (LogUtil.isEnable()) 
			LogUtil.logw("addPanel()", "locPanel.name = " + locPanel.name);
		locPanel.offsetX = -50;
		UIComponent namePanel = locPanel.getChildByName("namePanel");
		((UILabel) namePanel.getChildByName("nameLabel")).text = name;
		
		// 読み込んで設定を反映する
		locPanel.load();
		locPanel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		mainUI.addSubUI(locPanel);
	}

	@Override
	public void reconnectUpdate() {
		// updateWithCurrentEntities is empty here, so reconnecting leaves the panels unchanged.
		updateWithCurrentEntities();
	}

}
