/*
 * Shows three guild warehouse auto-distribution settings (period, point and level), each as a
 * cyclic choice among a fixed number of options. Each left/right arrow rotates one value in
 * settingData and shows only the matching option component. The editable flag and the stored
 * values reach the screen only through updateWithCurrentEntities. backScene decides which screen
 * reappears when the player exits. Callers set the values, the editable flag and backScene before
 * calling updateAndComeIn.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

public class GuildWarehouseSettingsUI extends HideNShowUI {

	/**
	 * Setting indices into settingData; they are also appended to component and action names, as
	 * in "paramLeftButton0" or "paramRightAction2".
	 */
	private static final int SETTING_INDEX_PERIOD = 0;
	private static final int SETTING_INDEX_POINT = 1;
	private static final int SETTING_INDEX_LEVEL = 2;
	private static final int SETTING_INDEX_MAX = 3;
	/**
	 * Option counts per setting; each value stays in the range 0 to count-1 once an arrow has been
	 * pressed.
	 */
	private static final int PERIOD_PARAM_NUM = 4;
	private static final int POINT_PARAM_NUM = 5;
	private static final int LEVEL_PARAM_NUM = 5;
	
	
	/**
	 * An empty string means no return target, so exit just closes this screen.
	 */
	private String backScene = "";
	
	/**
	 * パラメータ設定数値データ.
	 * 0:自動分配期間
	 * 1:自動分配定番ポイント
	 * 2:自動分配レベル
	 */
	private int[] settingData = new int[SETTING_INDEX_MAX];
	
	/**
	 * true:編集可能、false:編集不可能
	 */
	private boolean editable = true;

	/*
	 * 画面全体を範囲とするクリッパー
	 */
	transient static UIDynamicWindow.WindowClipper wFsClipper = new UIDynamicWindow.WindowClipper() {
		// Every bound ignores the window argument and spans the whole virtual screen.
		public int getTopClipBound(UIDynamicWindow window) { return 0; }
		public int getRightClipBound(UIDynamicWindow window) { return VirtualManager.get().getScreenWidth(); }
		public int getLeftClipBound(UIDynamicWindow window) { return 0; }
		public int getBottomClipBound(UIDynamicWindow window) { return VirtualManager.get().getScreenHeight(); }
	};

	public GuildWarehouseSettingsUI() {
		// Defaults: period starts on option 1, point and level on option 0.
		settingData[SETTING_INDEX_PERIOD] = 1;
		settingData[SETTING_INDEX_POINT] = 0;
		settingData[SETTING_INDEX_LEVEL] = 0;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}
	@Override
	public void onDrag(int dragScreenX, int dragScreenY, DragAndDroppable draggingObject) {
	}
	@Override
	public void onEnterDragOver(int dragScreenX, int dragScreenY,
			DragAndDroppable draggingObject) {
	}
	@Override
	public void onExitDragOver(int dragScreenX, int dragScreenY,
			DragAndDroppable draggingObject) {
	}
	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent stateChangedEvent) {
	}
	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}
	@Override
	public void updateWithCurrentEntities() {
		// The list panel may be absent; then only repositioning and the scroll reset run.
		UIDynamicWindow window = (UIDynamicWindow)getChildByName("mainWindow");
		UIPanel panel = (UIPanel)window.getChildByName("listPanel");
		if(panel != null){
			// 編集可否に応じて左右ボタンの表示を切り替える
			panel.getChildByName("paramLeftButton" + SETTING_INDEX_PERIOD).setVisible(editable);
			panel.getChildByName("paramRightButton" + SETTING_INDEX_PERIOD).setVisible(editable);
			panel.getChildByName("paramLeftButton" + SETTING_INDEX_POINT).setVisible(editable);
			panel.getChildByName("paramRightButton" + SETTING_INDEX_POINT).setVisible(editable);
			panel.getChildByName("paramLeftButton" + SETTING_INDEX_LEVEL).setVisible(editable);
			panel.getChildByName("paramRightButton" + SETTING_INDEX_LEVEL).setVisible(editable);
			
			// サブタイトルウィンドウのクリッピング範囲を設定
			UIDynamicWindow window0 = (UIDynamicWindow)panel.getChildByName("subTitleWindow0");
			// Each of the three subtitle windows gets the full-screen clipper.
			window0.setBoundClipper(wFsClipper);
			UIDynamicWindow window1 = (UIDynamicWindow)panel.getChildByName("subTitleWindow1");
			window1.setBoundClipper(wFsClipper);
			UIDynamicWindow window2 = (UIDynamicWindow)panel.getChildByName("subTitleWindow2");
			window2.setBoundClipper(wFsClipper);
			// 表示を更新 
			setParamVisible(SETTING_INDEX_PERIOD, PERIOD_PARAM_NUM, settingData[SETTING_INDEX_PERIOD]);
			setParamVisible(SETTING_INDEX_POINT, POINT_PARAM_NUM, settingData[SETTING_INDEX_POINT]);
			setParamVisible(SETTING_INDEX_LEVEL, LEVEL_PARAM_NUM, settingData[SETTING_INDEX_LEVEL]);			
		}		
		
		// Window layout is recalculated before this UI's own layout, and the scroll is reset
		// afterwards, so the list reopens at its start.
		window.recalculatePosition();
		recalculatePosition();
		window.resetScrollPointer();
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
		if(actionComponent.action.equals("exitAction")){
			// 終了ボタン
			if(backScene.equals("")){
				// 遷移元指定なし
				getOut();
			}else{
				// 遷移元あり
				getOutAndRun(new Runnable(){
					@Override
					public void run() {
						// Returning to the warehouse screen refreshes it via updateAndComeIn with
						// "guildMemberCommand". Any other scene is simply shown again with comeIn.
						if(backScene.equals("guildWarehouseUI")){
							// ギルド倉庫画面を更新した後に再描画
							GuildWarehouseUI guildWarehouseUI = (GuildWarehouseUI)OnTheSpotLoadUIManager.get().getUI("guildWarehouseUI");
							if(guildWarehouseUI != null){
								guildWarehouseUI.updateAndComeIn("guildMemberCommand");
							}															
						}else{
							// 遷移元画面が存在する場合には、その画面を再表示
							HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
							if(ui != null){
								ui.comeIn();
							}
						}						
					}
				});
			}
		}else if(actionComponent.action.equals("paramLeftAction" + SETTING_INDEX_PERIOD)){
			// 自動分配期間パラメータ左
			subParamValue(SETTING_INDEX_PERIOD,PERIOD_PARAM_NUM);	
		}else if(actionComponent.action.equals("paramRightAction" + SETTING_INDEX_PERIOD)){
			// 自動分配期間パラメータ右
			addParamValue(SETTING_INDEX_PERIOD,PERIOD_PARAM_NUM);
		}else if(actionComponent.action.equals("paramLeftAction" + SETTING_INDEX_POINT)){
			// 自動分配定番ポイントパラメータ左
			subParamValue(SETTING_INDEX_POINT,POINT_PARAM_NUM);	
		}else if(actionComponent.action.equals("paramRightAction" + SETTING_INDEX_POINT)){
			// 自動分配定番ポイントパラメータ右
			addParamValue(SETTING_INDEX_POINT,POINT_PARAM_NUM);
		}else if(actionComponent.action.equals("paramLeftAction" + SETTING_INDEX_LEVEL)){
			// 自動分配レベルパラメータ左
			subParamValue(SETTING_INDEX_LEVEL,LEVEL_PARAM_NUM);	
		}else if(actionComponent.action.equals("paramRightAction" + SETTING_INDEX_LEVEL)){
			// 自動分配レベルパラメータ右
			addParamValue(SETTING_INDEX_LEVEL,LEVEL_PARAM_NUM);
		}else{
			// 上記以外のアクション
			return false;
		}
		return true;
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
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}
	@Override
	protected void onUpdate() {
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
	
	/**
	 *  UIを更新して、かつcomeIn()で画面を起動します。
	 */
	public void updateAndComeIn() {
		// The refresh runs before comeIn so the screen already shows the current values when it
		// appears.
		updateWithCurrentEntities();
		comeIn();		
	}	
	
	/**
	 * 指定したパラメータに応じて、パラメータの表示数値を変化させます。
	 * @param mainIndex
	 *            パラメータの大項目の種類を示すインデックス
	 * @param maxIndex
	 *            パラメータの大項目種類における最大インデックス
	 */
	private void addParamValue(int mainIndex, int maxIndex) {
		// Wraps upward: point at 4 with 5 options gives (4+1)%5 = 0. A value set out of range,
		// such as period 7, gives (7+1)%4 = 0 and comes back into range.
		settingData[mainIndex] = (settingData[mainIndex] + 1) % maxIndex;
		// 数値変更
		updateParam(mainIndex);
		// 表示変更
		setParamVisible(mainIndex, maxIndex, settingData[mainIndex]);
	}
	/**
	 * 指定したパラメータに応じて、パラメータの表示数値を変化させます。(数値を1つ下げる)
	 * @param mainIndex
	 *            パラメータの大項目の種類を示すインデックス
	 * @param maxIndex
	 *            パラメータの大項目種類における最大インデックス
	 */
	private void subParamValue(int mainIndex, int maxIndex) {
		// Adding maxIndex-1 instead of subtracting 1 keeps the operand non-negative for in-range
		// values, so the result wraps rather than going negative. For example, period 0 with 4
		// options gives (0+3)%4 = 3.
		settingData[mainIndex] = (settingData[mainIndex] + (maxIndex-1)) % maxIndex;
		// 数値変更
		updateParam(mainIndex);
		// 表示変更
		setParamVisible(mainIndex, maxIndex, settingData[mainIndex]);		
	}
	
	/**
	 * 指定のパラメータを更新します。
	 * @param mainIndex
	 */
	private void updateParam(int mainIndex){
		switch(mainIndex){
		}
	}
	
	/**
	 * 指定のパラメータを表示状態にするかを設定
	 * @param mainIndex
	 * @param maxIndex
	 * @param setIndex
	 */
	private void setParamVisible(int mainIndex, int maxIndex, int setIndex){
		// パネルを取得
		UIPanel panel = (UIPanel)((UIDynamicWindow)getChildByName("mainWindow")).getChildByName("listPanel");
		// Exactly one option is shown when setIndex is in range; an out-of-range index hides all
		// options of that setting.
		for(int i=0;i<maxIndex;i++){
			// Option components are named "param<setting>_<option>", for example "param1_3" for
			// the fourth point option.
			UIComponent window = panel.getChildByName("param" + mainIndex + "_" + i);
			if(i == setIndex){
				window.setVisible(true);
			}else{
				window.setVisible(false);
			}
		}		
	}

	/**
	 * 遷移元UIを設定
	 * @param backScene
	 */
	public void setBackScene(String backScene) {
		// Read when the exit action fires, not when the screen opens.
		this.backScene = backScene;
	}
	/**
	 * 編集の可能/不可能を設定
	 * @param editable true:編集可能、false:編集不可能
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	/**
	 * 編集可能かを取得
	 * @return true:編集可能、false:編集不可能
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * 各設定値の数値を個々に与えて初期化
	 * @param period
	 */
	public void setSettingsParam(int period, int point, int level){
		// Values are stored as given, without range checks, and are displayed only at the next
		// refresh.
		settingData[SETTING_INDEX_PERIOD] = period;
		settingData[SETTING_INDEX_POINT] = point;
		settingData[SETTING_INDEX_LEVEL] = level;
	}

	@Override
	public void reconnectUpdate() {
		// After a reconnect the whole screen is rebuilt from the current editable flag and
		// settingData.
		updateWithCurrentEntities();
	}
}
