/*
 * Shows a small popup of search buttons and routes each button to a text-input window, a result
 * list or a direct list. updateWithCurrentEntities rebuilds the icon panel from a fixed table,
 * leaving out the guild button when guilds are disabled. A name or guild button stores searchType
 * before opening the text input. The entered text later arrives in searchStart, which reads
 * searchType to decide whether RookieListUI or GuildListUI opens with the URL-encoded keyword. A
 * down-touch outside the children closes the popup and brings back the game UI, and the static
 * showSearchNotFoundUI fades the blur in before showing SearchNotFoundUI.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.TargetCommandIcon;
import com.veldevo.deathland.ui.goldtree.component.UINameItemSelectPanel;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildListUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class SearchContextUI extends HideNShowUI {
	// =========================================================================================
    // コンストラクタ
	public SearchContextUI() {
        // Both are set once in the constructor, so every later comeIn and getOut of this panel
        // uses the same hide mode and touch listener.
        setHideMode(UIHideNShowComponent.HideMode.MD_RECURSIVE_ALL_AT_ONCE);
        setTouchListener(new TreeDispatchListener(this));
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

        // アイテム選択パネルに選択肢を読み込んでいく
        UINameItemSelectPanel panel =
                (UINameItemSelectPanel) getChildByName("ItemWindow")
                        .getChildByName("ItemSelectPanel");
        // パネルのアイテムを全て解放
        panel.unloadAllIcons();
        
        // Each entry takes four strings in order: icon image id, display text, label name and
        // action string; the action strings must match the branches in onActionPerformed.
        String tbl[];
        
        tbl = new String[]{
                "InterfaceBase.IMG_ID_RC_BT_SEARCH",    "名前検索",
        		// ユーザー名
                "nameLabel",
                "openNameSearch",

                "InterfaceBase.IMG_ID_RC_BT_SEARCH",    "部隊検索",
        		// 部隊名
                "guildLabel",
                "openGuildSearch",

                "InterfaceBase.IMG_ID_RC_BT_SEARCH",    "新人検索",
        		// 新人検索
                "rookieLabel",
                "openRookieSearch"
        };

    	// The table holds 12 strings, so 12 / 4 gives 3 entries.
    	int maxItem = tbl.length / 4;
    	for(int i = 0; i < maxItem; i++){
    		// 部隊選択は、ギルド機能有効時のみ。
    		if(GuildManager.get().isGuildEnable() || i != 1/*部隊ボタン以外*/){
				// パネルにアイテムを登録
				TargetCommandIcon iconTest = new TargetCommandIcon(panel,
				        tbl[i*4+0],
				        "InterfaceBase.IMG_ID_BT05",
				        "InterfaceBase.IMG_ID_BT05_TOUCH",
				        tbl[i*4+1], tbl[i*4+2], tbl[i*4+3],false);
				// Each icon is loaded before it goes into the panel.
				iconTest.load();
				panel.addItem(iconTest);
    		}
        }
    	// 部隊ボタンを出さない場合は個数から除く
    	if(!GuildManager.get().isGuildEnable()){
    		// maxItem must count the icons actually added, so it drops from 3 to 2 when the guild
    		// row was skipped.
    		maxItem--;
    	}

        //　オフセット調整
        panel.setOffsetX((640 - maxItem * 128) / 2 + 28);
    }

    // 各種アクション
    public void onWindowButtonYesPressed(UIDynamicWindow window) {}
    public void onWindowButtonNoPressed(UIDynamicWindow window) {}
    public void onWindowButtonOkPressed(UIDynamicWindow window) {}
    public void reconnectUpdate() {}

    /**
     * Returns true only for the three known actions, so any other action is reported as not
     * handled.
     */
    public boolean onActionPerformed(UIComponent clickedComponent) {
        boolean actionDoneFlag = true;
        if (clickedComponent.action.equals("openNameSearch")) {
        		// The choice must be stored here because the entered text comes back later, in a
        		// separate call to searchStart, which has no other way to know which search was
        		// meant. The input limit is read from a system property and cast to int.
        		searchType = SearchType.USER_NAME;
        		// 虫眼鏡ウィンドウ
        		InGameView.showSearchText("", (int)SystemPropertyFacade.get().getProperty("search_username_input_limit"));
        } else if (clickedComponent.action.equals("openGuildSearch")) {
        		searchType = SearchType.GUILD;
        		// 虫眼鏡ウィンドウ
        		InGameView.showSearchText("", (int)SystemPropertyFacade.get().getProperty("search_guild_input_limit"));
        } else if (clickedComponent.action.equals("openRookieSearch")) {
            // The rookie list needs no keyword, so it opens straight away once this panel's exit
            // runs, without the text window.
            getOutAndRun(new Runnable() {
                public void run() {
                    // 新人一覧
                    RookieListUI ui =
                            (RookieListUI) OnTheSpotLoadUIManager.get().getUI("rookieListUI");
                    // If the list UI cannot be obtained, nothing opens, even though this panel has
                    // already gone out.
                    if (ui != null) {
                        ui.comeInWithBackScene("searchContextUI");
                    }
                }
            });
        } else {
            actionDoneFlag = false;
        }

		return actionDoneFlag;
    }
    public void onChildAdded(UIComponent component) {}

    protected void onUnload() {
        
    }

    protected void onLoad() {
        // 子コンポーネントの退場速度を設定
        for (UIComponent component : getChilds()){
        	// The cast assumes every child is a UIHideNShowComponent; a child of another type
        	// would throw ClassCastException here.
        	UIHideNShowComponent childComponent = (UIHideNShowComponent) component;
        	childComponent.setGetOutSp(80);
        }
    }

    protected void onScreenOrientationChanged(ScreenOrientationMode newMode) {}
    protected void onUpdate() {}    
	public void onTouchEvent(BsMotionEventWrap event){
		// このクラスのリスナーが有効の時は、以外を触ると元に戻る
		if (DLBsTouchSynchronizer.isDownEvent(event.getAction())) {
			// 何か触った場所で判定
			if (!UITouchHelper.isTouchInsideOfChildsComponentArea(event, this)) {
				// Only a down event outside all child areas closes the popup; touches on the
				// buttons are left to the tree dispatch listener.
				exitAction();
			}
		}
	}

    protected void onDraw() {}

    protected void onSetVisible(boolean set) {}

    protected void onReset() {}

    protected void onXmlPropertiesSet(UIParser parser) {
    }
    
    // 表示
    public void comeIn() {
        super.comeIn();
    }
    
    private void exitAction() {
        getOutAndRun(new Runnable() {
            public void run() {
                // Deactivated only after the exit animation finishes; the game screen comes back.
                setFunctionalityActive(false);
                GameUIManager.get().comeIn();
            }
        });
    }


	// =========================================================================================
    /**
     * 部隊・名前検索モード
     */
	private enum SearchType{
		USER_NAME,
		GUILD,
	}
	/**
	 * Defaults to USER_NAME, so a searchStart arriving before any button press runs a name search.
	 */
	private SearchType searchType = SearchType.USER_NAME;
	// =========================================================================================

	// =========================================================================================
    // 虫メガネウィンドウ
	/**
	 * 検索文字列を受け取るメソッド
	 * @param searchStr
	 */
	public void searchStart( String searchStr ) {
		// 無効の場合
		if( searchStr == null ) {
			// A null string means the input was cancelled, so no list opens and this panel stays
			// as it is.
			if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "SearchContextUI.searchStart() cancel.");
			return;
		}
		// 長さ0でも無効
		if( searchStr.length() == 0 ) {
			if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "SearchContextUI.searchStart() cancel.");
			return;
		}
		if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "SearchContextUI.searchStart() start keyword="+searchStr);
		
		// URLエンコードしておく
		final String encodeKeyword = DLNetUtil.urlEncode(searchStr);
		
		// 検索種別に応じて一覧を表示
		if( searchType == SearchType.USER_NAME ) {
            // The keyword is final so the runnable can capture it, and the list opens only after
            // this panel's exit finishes.
            getOutAndRun(new Runnable() {
                public void run() {
                    // ユーザー一覧
                    RookieListUI ui =
                            (RookieListUI) OnTheSpotLoadUIManager.get().getUI("rookieListUI");
                    if (ui != null) {
                        ui.comeInWithBackScene("searchContextUI", encodeKeyword);
                    }
                }
            });
        } else if( searchType == SearchType.GUILD ) {
            getOutAndRun(new Runnable() {
                public void run() {
                    // 部隊一覧
                    GuildListUI ui =
                            (GuildListUI) OnTheSpotLoadUIManager.get().getUI("guildListUI");
                    if (ui != null) {
                        ui.comeInWithBackScene("searchContextUI", encodeKeyword);
                    }
                }
            });
		}
	}
	
    // 検索結果なしUIの表示
    public static void showSearchNotFoundUI(final String backScene) {
        // Static so that list screens can call it without holding this panel.
        final SearchNotFoundUI ui =
        (SearchNotFoundUI) OnTheSpotLoadUIManager.get().getUI("searchNotFoundUI");
        // When the UI cannot be obtained, nothing happens at all, and the blur is not faded in
        // either.
        if (ui != null) {
            UIBlurHelper.get().fadeIn(new Runnable() {
                public void run(){
                    ui.comeInWithBackScene(backScene);
                }
            });
        }
    }
// 虫メガネウィンドウ
// =========================================================================================
}
