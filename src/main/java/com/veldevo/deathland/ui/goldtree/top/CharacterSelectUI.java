/*
 * Runs the character-select screen, where a set of slot bars picks the character to log in with.
 * Picking a slot selects it in the bars, tells LoginManager to set the current character mesh, and
 * shows the buttons on the character-select base UI. Slot actions are ignored while the base UI's
 * 3D character panel is being dragged, so a drag that ends over a slot does not select it. Most of
 * the other callbacks have empty bodies.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.ui.goldtree.component.UISlideBars;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.listener.Touch3DMeshPanelListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class CharacterSelectUI extends HideNShowUI {

	private static final String LOG_TAG = "CharacterSelectUI";
	
    /**
     * Set in onLoad. getSelectedIndex and select both dereference it, so they need onLoad to have
     * run first.
     */
    public UISlideBars infoBars = null;      // スロットボタンのパネルのオブジェクト

    public CharacterSelectUI() {
        super();

        // The TreeDispatchListener handles touches for this component's tree. The hide mode hides
        // all descendants together.
        setTouchListener(new TreeDispatchListener(this));
        this.setHideMode(UIHideNShowComponent.HideMode.MD_RECURSIVE_ALL_AT_ONCE);
    }

    public int getSelectedIndex() {
    	return infoBars.getSelectedIndex();
    }
    
    public void select(UIComponent infoBarsChild) {
    	infoBars.select(infoBarsChild);
    	// The bar selection is changed before LoginManager sets the character mesh.
    	LoginManager.get().setCharacterMeshToCurrent();
    }
    
    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {

        // The base UI is looked up on every action. The code expects it to be loaded and to have a
        // "char3DPanel" child whose listener is a Touch3DMeshPanelListener, and the casts fail if
        // it is not.
        CharacterSelectBaseUI baseUI = (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
        Touch3DMeshPanelListener listener = (Touch3DMeshPanelListener)baseUI.getChildByName("char3DPanel").getTouchListener();
        
        if(listener.isDragging()) 
        {
        } else {
        	if(LogUtil.isEnable()) LogUtil.logi(LOG_TAG , "hakushon! " + actionComponent.action);
        	// compareTo returning 0 means the action is exactly "select". Any other action does
        	// nothing here.
        	if(actionComponent.action.compareTo("select") == 0) {
	    		select(actionComponent);
	    		baseUI.showBaseButton();
	    	}
        }
    	
        // Returns false whether or not the action was used.
        return false;
    }

    /**
     * UIコンポーネントを与えられたX,Y座標へドラッグ＆ドロップされた。
     */
    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        return false;
    }
    /**
     * ドラッグ＆ドロップ中のオブジェクトがこのコンポーネントの上を通った。
     */
    @Override
    public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {   
    }
    /**
     * ドラッグ＆ドロップ中のオブジェクトがこのコンポーネントの上へ入ってきた。
     */
    @Override
    public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {        
    }
    /**
     * ドラッグ＆ドロップ中のコンポーネントがこのコンポーネントの上から外れた。
     */
    @Override
    public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {  
    }
    /**
     * xmlのプロパティがセットされたときに呼ばれる。
     */
    @Override
    public void onXmlPropertiesSet(UIParser parser) {
    }
    
    /**
     * Entityの状態が変化したときにコールされる。
     */
    @Override
    public void updateWithCurrentEntities() {
    }

    @Override
    public void onWindowClosed(UIDynamicWindow window) {
    }
    
    /**
     * Yesボタンが押された。
     */
    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
    }
    
    /**
     * Noボタンが押された。
     */
    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow parentWindow){
    }
    
    /**
     * OKボタンが押された。
     */
    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow parentWindow){
    }

    /**
     * onLoad時、ここで参照を取得する。
     */
    @Override
    protected void onLoad() {
        UIComponent c;
        c = getChildByName("componentW");
        infoBars = (UISlideBars)c;
        // slot1 is the slot that starts selected.
        infoBars.setInitialButton(infoBars.getChildByName("slot1"));
        
        // Every direct child is cast to UIHideNShowComponent and given a get-out speed of 50, so a
        // child of any other type would throw ClassCastException.
        for(UIComponent cc : getChilds()) {
        	((UIHideNShowComponent)cc).setGetOutSp(50);
        }
        
        UILabel inviteIdLabel = (UILabel)getChildByName("inviteIdLabel"); 
        // The label is optional, and when it is absent this step is skipped.
        if(inviteIdLabel != null) {
        	inviteIdLabel.setText("招待ID:123456");
        }
    }
    
    /**
     * 画面の回転方向が変更されたときに呼ばれる。
     */
    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {
    }
    
    @Override
    protected void onUnload() {
    }
    
    /**
     * 毎フレーム実行される。
     */
    @Override
    protected void onUpdate() {
    }
    
    /**
     * 毎フレーム描画する。
     */
    @Override
    protected void onDraw() {
    }
    
    /**
     * 画面の表示・非表示が変化したときに呼ばれる。
     */
    @Override
    protected void onSetVisible(boolean visible) {
    }
    
    @Override
    protected void onReset() {
    }

    @Override
    public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
    }

    @Override
    public void onChildAdded(UIComponent child) {
    }

    /**
     * On reconnect the work is passed to updateWithCurrentEntities, which is empty in this class.
     */
    @Override
    public void reconnectUpdate() {
        // 再接続時の処理
        updateWithCurrentEntities();
    }

}
