/*
 * Shows a "no results" notice on top of a blurred screen, opened by
 * SearchContextUI.showSearchNotFoundUI, which fades the blur in first. comeInWithBackScene records
 * which screen opened it, and that value decides where control returns. A down-touch outside the
 * children plays the exit, fades the blur out, then either brings SearchContextUI back, when no
 * back scene was given, or calls setFunctionalityActive(false) on the named screen. The notice
 * handles no button actions.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildListUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class SearchNotFoundUI extends HideNShowUI {
	// =========================================================================================
    // コンストラクタ
	public SearchNotFoundUI() {
		
	}
	// =========================================================================================
	// ドラッグアンドドロップ
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent target, int x, int y) {        return false;
	}

	public void onDrag(int x, int y, DragAndDroppable itemDraggging) {
	}

	public void onEnterDragOver(int x, int y, DragAndDroppable itemDraggging) {
	}

	public void onExitDragOver(int x, int y, DragAndDroppable itemDraggging) {
	}
	// =========================================================================================
    // 状態変化(このクラスでは使わない)
    public void onStateChanged(UIComponent component, StateChangedEvent event) {}
    public void onWindowClosed(UIDynamicWindow window) {}
    
    // エンティティの更新
    public void updateWithCurrentEntities() {

    }

    // 各種アクション
    public void onWindowButtonYesPressed(UIDynamicWindow window) {}
    public void onWindowButtonNoPressed(UIDynamicWindow window) {}
    public void onWindowButtonOkPressed(UIDynamicWindow window) {}
    public void reconnectUpdate() {}

    public boolean onActionPerformed(UIComponent clickedComponent) {
		// The notice has no buttons of its own, so it reports every action as unhandled.
		return false;
    }
    public void onChildAdded(UIComponent component) {}

    protected void onUnload() {
        
    }

    protected void onLoad() {}

    protected void onScreenOrientationChanged(ScreenOrientationMode newMode) {}
    protected void onUpdate() {}    
    protected void onDraw() {}
    protected void onSetVisible(boolean set) {}
    protected void onReset() {}
    protected void onXmlPropertiesSet(UIParser parser) {}

	// =========================================================================================
    /**
     * 戻り先UI
     */
    private String backScene = null;
    
    /**
     * 戻り先を指定して表示
     * @param backScene
     */
    public void comeInWithBackScene(String backScene) {
        // Stored before comeIn so the touch handler sees it. It stays set until the next call
        // replaces it.
        this.backScene = backScene;
        comeIn();
    }
    
    /**
     * タッチイベント
     */
	public void onTouchEvent(BsMotionEventWrap event){
		// このクラスのリスナーが有効の時は、以外を触ると元に戻る
		if (DLBsTouchSynchronizer.isDownEvent(event.getAction())) {
			// Touches inside the notice's children do nothing; only an outside down-touch closes
			// it.
			if (!UITouchHelper.isTouchInsideOfChildsComponentArea(event, this)) {
				getOutAndRun(new Runnable() {
                    public void run() {
                        // This fade-out pairs with the fade-in done in showSearchNotFoundUI, so
                        // the blur is removed only after the notice has left.
                        UIBlurHelper.get().fadeOut(new Runnable() {
                            public void run() {
                                // A null back scene means the notice was shown without a caller
                                // screen, so control goes back to the search popup.
                                if (backScene != null) {
                                    // Both branches make the same call; this one only looks the
                                    // screen up under a fixed name with a GuildListUI cast.
                                    if (backScene.equals("guildListUI")) {
                                        GuildListUI ui =
                                            (GuildListUI) OnTheSpotLoadUIManager.get().getUI("guildListUI");
                                        if (ui != null) {
                                            ui.setFunctionalityActive(false);
                                        }
                                    } else {
                                        // Any other name is looked up as given; an unknown name
                                        // returns no UI, so nothing happens.
                                        HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
                                        if (ui != null) {
                                            ui.setFunctionalityActive(false);
                                        }
                                    }
                                } else {
                                    SearchContextUI ui =
                                        (SearchContextUI) OnTheSpotLoadUIManager.get().getUI("searchContextUI");
                                    if (ui != null) {
                                        // Brings the search popup back, where the user can start
                                        // another search.
                                        ui.comeIn();
                                    }
                                }
                            }
                        });
                    }
                });
			}
		}
	}
	// =========================================================================================
}
