/*
 * Shows the player's present box, fetched from the server, and lets the player receive presents
 * one at a time or all at once, enter an item code, or switch to the login bonus tab. comeIn sends
 * a blocking list request through checkPresentList, whose success path refills presentList,
 * rebuilds one row per unreceived entry from a cached template in updatePresentList, and then
 * calls superComeIn to show the screen. Button actions arrive in onActionPerformed as strings; row
 * buttons carry their presentList index as a suffix, which is stored in selectedIndex. The receive
 * callbacks and comeInWithUpdate later read that shared index. exitAction unloads the rows and
 * returns to the scene named by backScene.
 */
package com.veldevo.deathland.ui.goldtree.top.presentbox;

import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.presentbox.GetPresentBoxListAPCommand;
import com.veldevo.deathland.online.apcommands.presentbox.InputItemCodeAPCommand;
import com.veldevo.deathland.online.apcommands.presentbox.PresentBoxData;
import com.veldevo.deathland.online.apcommands.presentbox.PresentBoxItemData;
import com.veldevo.deathland.online.apcommands.presentbox.RecvPresentBoxItemAPCommand;
import com.veldevo.deathland.online.apcommands.presentbox.RecvPresentBoxItemAllAPCommand;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.LoginBonusUI;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PresentListUI extends HideNShowUI {

    private static final String RECV_PRESENT_ACTION = "recvPresentAction";
    private static final String RECV_PRESENT_ALL_ACTION = "recvPresentAllAction";
    private static final String SHOW_DETAIL_ACTION = "showDetailAction";
    private static final String PRESENT_NAME = "presentName";

    public enum ShowMode {
        PRESENT_LIST,
        LOGIN_BONUS,
    }

    /**
     * Name of the UI that exitAction returns to: "gameMainMenuUI", "mainmenuUI", or anything else,
     * which deactivates this screen. comeIn clears it, so a value passed to setBackScene only
     * survives if it is set after comeIn.
     */
    private String backScene;

    /**
     * Starts as PRESENT_LIST, so changeShowMode(PRESENT_LIST) on first entry only updates the tab
     * buttons and does not rerun updatePresentListUI.
     */
    private ShowMode showUIMode = ShowMode.PRESENT_LIST;


    /**
     * Row template loaded once by updatePresentList and reused as the source for every row copy.
     * It is reloaded only after onScreenOrientationChanged sets it back to null.
     */
    private UIDynamicWindow loadedTemplate = null;

    /**
     * Local copy of the server's present list, in server order. Row names and action suffixes use
     * positions in this list, so an index stays valid only until the list is refilled.
     */
    private List<PresentBoxData> presentList = new ArrayList<PresentBoxData>();

    /**
     * presentList position of the row last acted on. onActionPerformed sets it, and it is read
     * later by the recvPresent dialog callback and by comeInWithUpdate after the detail screen
     * returns.
     */
    private int selectedIndex = 0;
    /**
     * Recomputed on each updatePresentList call. It is true only if at least one unreceived row
     * has a receive button, and recvPresentAll does nothing while it is false.
     */
    private boolean hasReceivablePresent = false;


    /**
     * Clip bounds covering the whole screen, from (0,0) to the current screen width and height.
     * Every present row gets this clipper, so rows are clipped to the screen rather than to their
     * parent window.
     */
    static transient UIDynamicWindow.WindowClipper wFsClipper = new UIDynamicWindow.WindowClipper() {
        public int getTopClipBound(UIDynamicWindow window) { return 0;}
        public int getLeftClipBound(UIDynamicWindow window) { return 0;}
        public int getRightClipBound(UIDynamicWindow window) { return VirtualManager.get().getScreenWidth(); }
        public int getBottomClipBound(UIDynamicWindow window) { return VirtualManager.get().getScreenHeight(); }
    };



    @Override
    public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {	}


    @Override
    protected void onLoad() {}

    @Override
    protected void onUnload() {}

    /**
     * Drops the cached row template so that the next updatePresentList call loads it again.
     */
    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode newMode) {
        if( loadedTemplate != null ) {
            loadedTemplate.unload();
            loadedTemplate = null;
        }
    }

    @Override
    protected void onUpdate() {}

    @Override
    protected void onDraw() {}

    @Override
    protected void onSetVisible(boolean visible) {}

    @Override
    protected void onReset() {}

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {}

    /**
     * Shows the invite/item-code input window only when the platform enables the invite ID
     * function, and then plays the base class entry. The rows are not rebuilt here, so callers
     * must rebuild them first when the data has changed.
     */
    public void superComeIn() {
        // 友達招待入力
        UIDynamicWindow uiWindow = (UIDynamicWindow)this.getChildByName("inputWindow");
        if(uiWindow != null) {
            if ( PlatformFactory.get().isEnableInviteIdFunction() ) {
                uiWindow.setVisible( true );
            }
            else {
                uiWindow.setVisible( false );
            }
        }

        // This is the only place in the file that reaches the base comeIn. The overridden comeIn
        // defers showing the screen until the list fetch has succeeded.
        super.comeIn();
    }

    @Override
    public void comeIn() {
        // プレゼントリストを取りにいく
        backScene = "";
        // Blocks until the server answers. On success, the rows are rebuilt and the screen is
        // shown later from the fade callback, which may run after the line below.
        checkPresentList();

        // Updates the tab buttons at once. Because the mode is usually already PRESENT_LIST, the
        // layout update inside changeShowMode is skipped.
        changeShowMode(ShowMode.PRESENT_LIST);
    }

    /**
     * Selects exactly one of the two tab buttons to match mode. Visibility is switched through
     * updatePresentListUI only when the mode actually changes, so pressing the current tab again
     * does nothing beyond reselecting it.
     */
    private void changeShowMode(ShowMode mode) {
        UILabelButtonEx uiButton = (UILabelButtonEx) this.getChildByName("presentButton");
        if(uiButton != null) {
            uiButton.setSelected((ShowMode.PRESENT_LIST == mode));
        }
        uiButton = (UILabelButtonEx) this.getChildByName("loginBonusButton");
        if(uiButton != null) {
            uiButton.setSelected((ShowMode.LOGIN_BONUS == mode));
        }

        if(showUIMode != mode) {
            showUIMode = mode;
            updatePresentListUI();
        }
    }

    /**
     * Switches between the two tabs on one screen. The present tab hides the separate login bonus
     * UI and shows the list, the receive-all button, and the platform-dependent input window. The
     * login bonus tab hides all three and brings the login bonus UI in over this screen.
     */
    private void updatePresentListUI() {

        UIDynamicWindow uiWindow           = (UIDynamicWindow) getChildByName("MainWindow");
        UIDynamicWindow uiInputWindow      = (UIDynamicWindow) getChildByName("inputWindow");
        UILabelButtonEx uiRecvAllPresentButton  = (UILabelButtonEx)this.getChildByName("recvPresentAllButton");

        if(ShowMode.PRESENT_LIST == showUIMode) {

            // The login bonus UI is told which mode it is in before getOut, so it leaves in the
            // mode matching the present list tab.
            LoginBonusUI loginBonusUI =
                    (LoginBonusUI) OnTheSpotLoadUIManager.get().getUI("loginBonusUI");

            if(loginBonusUI != null) {
                loginBonusUI.setShowMode(false);
                loginBonusUI.getOut();
            }

            if (uiWindow != null) {
                uiWindow.setVisible(true);
            }

            if (uiRecvAllPresentButton != null) {
                uiRecvAllPresentButton.setVisible(true);
            }

            // Same platform check as superComeIn, so switching back to the present tab restores
            // the input window with the same rule.
            if (uiInputWindow != null) {
                if ( PlatformFactory.get().isEnableInviteIdFunction() ) {
                    uiInputWindow.setVisible( true );
                }
                else {
                    uiInputWindow.setVisible( false );
                }
            }

            this.setTitleBoardText("プレゼント一覧");
        }
        else {
            if (uiWindow != null) {
                uiWindow.setVisible(false);
            }
            if (uiInputWindow != null) {
                uiInputWindow.setVisible(false);
            }
            if (uiRecvAllPresentButton != null) {
                uiRecvAllPresentButton.setVisible(false);
            }

            this.setTitleBoardText("ログインボーナス");

            LoginBonusUI loginBonusUI =
                    (LoginBonusUI) OnTheSpotLoadUIManager.get().getUI("loginBonusUI");

            if(loginBonusUI != null) {
                // The show mode is set before updateAndComeIn, so the login bonus UI enters
                // already configured for this tab.
                loginBonusUI.setShowMode(true);
                loginBonusUI.updateAndComeIn();
            }
        }
    }


    /**
     * Entry point for returning from the detail screen. With isUpdate true, it stores recvFlag on
     * the entry at selectedIndex and refreshes only that row in place instead of rebuilding. A
     * flag of 1 therefore keeps the row visible, marked as received and with its detail button
     * disabled.
     */
    public void comeInWithUpdate(boolean isUpdate, int recvFlag) {
        if(isUpdate) {
            // Relies on presentList still holding the same entries as when selectedIndex was set.
            // Otherwise this marks a different entry or indexes out of range.
            this.presentList.get(this.selectedIndex).setReceiveFlag(recvFlag);
            updateTableItem(this.selectedIndex);
        }

        this.superComeIn();
    }

    /**
     * Sends the list request and blocks the calling thread until the server answers. On OK, a new
     * thread hands a runnable to UIBlurHelper.fadeIn. That runnable replaces presentList with new
     * PresentBoxData objects built from each response entry, rebuilds the rows, scrolls back to
     * the top, and shows the screen. On any other response, a dialog appears, and closing it with
     * OK runs exitAction.
     */
    private void checkPresentList() {

        // プレゼントリスト
        final GetPresentBoxListAPCommand command = new GetPresentBoxListAPCommand();

        MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

        if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    UIBlurHelper.get().fadeIn(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared before refilling, so entries from an earlier
                            // fetch never mix with the new response.
                            presentList.clear();
                            for (PresentBoxData data : command.getPresentBoxList()){
                                presentList.add(new PresentBoxData(data));
                            }

                            updatePresentList();

                            UIDynamicWindow uiWindow = (UIDynamicWindow) getChildByName("MainWindow");
                            if (uiWindow != null) {
                                // The scroll position is reset after the rebuild, so a longer
                                // earlier list cannot leave the view scrolled past the new rows.
                                uiWindow.resetScrollPointer();
                            }

                            superComeIn();
                        }
                    });
                }
            }).start();

        } else {

            StandardDialogDisplayer.get().showInformationDialog("プレゼントの取得に失敗しました",
                    true,
                    new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                            if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                                exitAction();
                            }
                        }
                    });
        }
    }

    /**
     * Unloads the row panel, empties presentList, and has the login bonus UI leave. This screen
     * then leaves, and after that the UI named by backScene is brought in. backScene is reset to
     * "" last, so a later exit defaults to deactivating this screen.
     */
    private void exitAction() {
        // Delete Template
        UIDynamicWindow mainWindow = (UIDynamicWindow)getChildByName("MainWindow");
        if (mainWindow != null) {
            UIPanel uiPanel = (UIPanel)mainWindow.getChildByName("MainPanel");
            if (uiPanel != null) {
                uiPanel.unload();
            }
        }

        presentList.clear();

        LoginBonusUI loginBonusUI =
                (LoginBonusUI)OnTheSpotLoadUIManager.get().getUI("loginBonusUI");

        if(loginBonusUI != null) {
            // The login bonus UI is made active before getOut, so it can leave even if it had been
            // inactive.
            loginBonusUI.setActive(true);
            loginBonusUI.getOut();
        }


        this.getOutAndRun(new Runnable()
        {
            @Override
            public void run()
            {
                // Only these two exact strings select a destination. Any other value, including
                // the "" set by comeIn, falls through to the final branch.
                if(backScene.equals("gameMainMenuUI")) {
                    // ゲームメインに戻る
                    GameMainMenuUI gameMainMenuUI =
                            (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
                    if(gameMainMenuUI != null) {
                        gameMainMenuUI.updateAndComeIn();
                    }
                }
                else if(backScene.equals("mainmenuUI")) {
                    MainMenuUI mainmenuUI = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
                    if(mainmenuUI != null) {
                        mainmenuUI.comeIn();
                    }
                    InGameUI inGameUI =
                            (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
                    if(inGameUI != null) {
                        inGameUI.comeIn();
                        // Returning to the main menu also brings back the in-game UI with its
                        // emotion UI visible.
                        inGameUI.setEmotionUIVisible(true);
                    }
                    UIBlurHelper.get().fadeOut(null);
                }
                else {
                    // ゲーム中の再会
                    setFunctionalityActive(false);
                    UIBlurHelper.get().fadeOut(null);
                }
                backScene = "";
            }
        });
    }


    /**
     * Rebuilds the visible rows from presentList. The main panel is unloaded, then filled with a
     * 4-high spacer, one template copy per entry whose receive flag is not 1, and a closing
     * spacer. After that, the present tab is marked selected and the panel is loaded and laid out.
     * Entries already received get no row at all, so row names and action suffixes can skip
     * numbers. For example, with flags [1, 0], only a row named presentName1 exists.
     */
    public void updatePresentList() {

        UIDynamicWindow mainWindow = (UIDynamicWindow)this.getChildByName("MainWindow");
        UIPanel mainPanel  = (UIPanel)mainWindow.getChildByName("MainPanel");

        // 元のPanelは削除
        mainPanel.unload();

        // 上のダミー
        this.addDummyPanel(mainPanel, 4);

        // テンプレートUIを生成
        if( this.loadedTemplate == null ) {
            // The template is loaded, given XML properties, and loaded only when none is cached,
            // so every rebuild after the first reuses it.
            this.loadedTemplate =
                    (UIDynamicWindow) OnTheSpotLoadUIManager.get().loadComponent("UIPresentListTemplate.gto");

            this.loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

            // The template is parented to the main panel only when it is a static UI.
            if (this.loadedTemplate.staticUI) {
                this.loadedTemplate.setParent(mainPanel);
            }

            this.loadedTemplate.load();
        }


        this.hasReceivablePresent = false;

        final int numericPresentListSize = this.presentList.size();
        for (int i=0; i<numericPresentListSize; i++) {

            PresentBoxData numPresentData = this.presentList.get(i);
            // Any receive flag other than 1 counts as unreceived, so only the value 1 removes an
            // entry from the list.
            boolean isAvailable = numPresentData.getReceiveFlag() != 1;

            // テンプレートからインスタンスを生成
            UIDynamicWindow instanceTemplate = CopyConstructorUtil.createNewInstance(this.loadedTemplate);

            if (isAvailable) {
                if (instanceTemplate != null) {

                    instanceTemplate.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
                    // The name carries the presentList index, which lets updateTableItem find this
                    // row again by that index.
                    instanceTemplate.name = PRESENT_NAME + i;
                    // Each row copy gets its own clipper, the shared full-screen clipper.
                    instanceTemplate.setBoundClipper(wFsClipper);

                    UIImage uiImage = (UIImage) instanceTemplate.getChildByName("newIcon");
                    if (uiImage != null) {
                        uiImage.setVisible(true);
                    }

                    UILabel uiLabel = (UILabel) instanceTemplate.getChildByName("titleLabel");
                    if (uiLabel != null) {
                        uiLabel.setText(numPresentData.getTitle());
                    }

                    uiLabel = (UILabel) instanceTemplate.getChildByName("messageLabel");
                    if (uiLabel != null) {
                        String msg = numPresentData.getMessage();
                        // The message is cut at the first "$" and then limited to 15 characters.
                        // For example, "Gift$data" shows as "Gift", and a 20-character message
                        // without "$" shows only its first 15 characters.
                        int spos = msg.indexOf("$");
                        if (spos != -1) {
                            msg = msg.substring(0, spos);
                        }
                        if (msg.length() <= 15) {
                            uiLabel.setText(msg);
                        } else {
                            uiLabel.setText(msg.substring(0, 15));
                        }
                    }

                    uiLabel = (UILabel) instanceTemplate.getChildByName("dayLabel");
                    if (uiLabel != null) {

                        // Entries whose present code equals 1000 show no expiry label. All others
                        // show their validity time as a date.
                        if (numPresentData.getPresentCodes() == 1000) {
                            uiLabel.setVisible(false);
                        } else {

                            Date date = new Date(numPresentData.getValidityTime());

                            // Date.getYear counts from 1900 and getMonth from 0, and the month and
                            // day are padded to two digits, so month 3 and day 7 print as "03" and
                            // "07". The date is computed in the default time zone.
                            final int year = date.getYear() + 1900;
                            final int monthe = date.getMonth() + 1;
                            final int day = date.getDate();
                            uiLabel.setVisible(true);
                            uiLabel.setText("" + year + "/" + (monthe < 10 ? ("0" + monthe) : monthe) + "/" + (day < 10 ? ("0" + day) : day) + "まで");
                        }
                    }

                    uiLabel = (UILabel) instanceTemplate.getChildByName("receivedLabel");
                    if (uiLabel != null) {
                        uiLabel.setVisible(false);
                    }

                    UILabelButtonEx uiButton = (UILabelButtonEx) instanceTemplate.getChildByName("recvPresentButton");
                    if (uiButton != null) {
                        uiButton.setActive(true);
                        // The action string gets the index appended. For example, entry 2 gets
                        // "recvPresentAction2", which onActionPerformed later parses back into
                        // selectedIndex.
                        uiButton.action = RECV_PRESENT_ACTION + i;
                        this.hasReceivablePresent = true;
                    }

                    UIButtonEx detailButton = (UIButtonEx) instanceTemplate.getChildByName("showDetailButton");
                    if (detailButton != null) {
                        detailButton.action = SHOW_DETAIL_ACTION + i;
                    }


                }
                mainPanel.addSubUI(instanceTemplate);
            }
        }


        // 下のダミー
        this.addDummyPanel(mainPanel, 4);


        // The present tab is forced to selected here, even when the rebuild was triggered while
        // the other tab was showing, and showUIMode is left unchanged.
        UILabelButtonEx uiButton = (UILabelButtonEx)this.getChildByName("presentButton");
        if(uiButton != null) uiButton.setSelected(true);
        uiButton = (UILabelButtonEx)this.getChildByName("loginBonusButton");
        if(uiButton != null) uiButton.setSelected(false);

        mainPanel.load();

        this.recalculatePosition();
    }


    /**
     * Refreshes the row named presentName+index in place from that entry's receive flag. A flag of
     * 1 hides the new icon, shows the received label, and disables the detail button; any other
     * flag does the reverse. The receive button is left as it was. Nothing changes if no row with
     * that name exists.
     */
    private void updateTableItem(final int index) {

        UIDynamicWindow mainWindow = (UIDynamicWindow)this.getChildByName("MainWindow");
        if (mainWindow != null) {
            UIPanel mainPanel = (UIPanel)mainWindow.getChildByName("MainPanel");

            PresentBoxData numPresentData = this.presentList.get(index);
            boolean isGot = numPresentData.getReceiveFlag() == 1;

            UIDynamicWindow instanceTemplate = (UIDynamicWindow)mainPanel.getChildByName(PRESENT_NAME+index);
            if (instanceTemplate != null) {

                UIImage uiImage = (UIImage)instanceTemplate.getChildByName("newIcon");
                if (uiImage != null) {
                    uiImage.setVisible(!isGot);
                }

                UILabel uiLabel = (UILabel)instanceTemplate.getChildByName("receivedLabel");
                if (uiLabel != null) {
                    uiLabel.setVisible(isGot);
                }

                UIButtonEx uiButton = (UIButtonEx)instanceTemplate.getChildByName("showDetailButton");
                if (uiButton != null) {
                    uiButton.setActive(!isGot);
                }

            }
        }

    }


    /**
     * Adds a spacer panel of the given absolute height that fills the parent's width. It is used
     * as padding above and below the rows. Every spacer shares the name "dummy", so it cannot
     * collide with the presentName rows.
     */
    private void addDummyPanel(UIPanel panel, int height) {
        UIPanel panelDummy = new UIPanel();
        panelDummy.name = "dummy";
        panelDummy.widthType = "fill_parent";
        panelDummy.heightType = "absolute";
        panelDummy.height = height;
        panelDummy.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
        panelDummy.load();
        panel.addSubUI(panelDummy);
    }

    /**
     * Does nothing for an empty code. Otherwise it URL-encodes the code and sends it, blocking
     * until the server answers. On OK, the server message is shown and, once the dialog closes,
     * the whole list is fetched again so the new present appears. On failure, error codes 2203 to
     * 2205 show the server's own message, and any other code shows a generic communication error.
     */
    public void checkItemCode(String itemCode) {
        if(0 != itemCode.length()) {

            String enightCode = DLNetUtil.urlEncode(itemCode);

            // アイテムコード送信
            final InputItemCodeAPCommand command = new InputItemCodeAPCommand(enightCode);

            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

                StandardDialogDisplayer.get().showInformationDialog(command.getMessage(), true,
                        new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                // プレゼントリストを取りにいく
                                checkPresentList();
                            }
                        });
            } else {
                int nErrorCode = command.getErrorCode();

                // アイテムコード関連のエラーはサーバーのメッセージを表示
                if (nErrorCode == 2203 ||
                        nErrorCode == 2204 ||
                        nErrorCode == 2205 ) {

                    StandardDialogDisplayer.get().showInformationDialog(command.getMessage(), true,
                            new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                }
                            });
                } else {
                    StandardDialogDisplayer.get().showInformationDialog("通信エラーが発生しました。", true,
                            new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                }
                            });
                }
            }

        }
    }

    public void setBackScene(String scene) {
        backScene = scene;
    }

    /**
     * Sets the text of the label named "label" under the title board image, then recalculates the
     * image's layout so the new text is positioned. Nothing happens if the image is missing; the
     * layout is still recalculated if only the label is missing.
     */
    public void setTitleBoardText(String text) {
        UIImage titleBoardImage =(UIImage)this.getChildByName("titleBoardImage");
        if(titleBoardImage != null) {
            UILabel uiLabel = (UILabel)titleBoardImage.getChildByName("label");
            if(uiLabel != null) {
                uiLabel.setText(text);
            }

            titleBoardImage.recalculatePosition();
        }
    }

    @Override
    public void getOut() {
        super.getOut();
    }

    @Override
    public void onTouchEvent(BsMotionEventWrap event) {}


    /**
     * Sends a blocking request to receive one present. On SUCCESS, money, fellow points, and coins
     * are set to the absolute totals the server returns, not added to the current values. After
     * the message dialog closes, the entry at selectedIndex is marked received and the list is
     * rebuilt, so that row disappears. PRESENT_ERROR shows the server message only. Any other
     * result type on an OK response shows nothing.
     */
    private void recvPresent(long presentId) {
        final RecvPresentBoxItemAPCommand command = new RecvPresentBoxItemAPCommand(presentId);

        MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

        if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

            PresentBoxItemData data = command.getPresentBoxItem();

            if ( data.getResultType() == PresentBoxItemData.ResultType.SUCCESS ) {

                // 円のセット
                UserMoneyManager.get().setMoney(data.getCurrentYen());

                // フェローポイントのセット
                UserCharacter character = UserFacade.get().getLocalUser().getUsingCharacter();
                // With no character in use, the fellow point value from the response is dropped,
                // while money and coins are still updated.
                if( character != null ) {
                    character.setFellow_point(data.getCurrentFellowPoint());
                }

                // コインのセット
                UserCoinManager.get().setCurrentCoin(data.getCurrentCoin());

                StandardDialogDisplayer.get().showInformationDialog(data.getMessage(), true,
                        new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                // selectedIndex is read when the dialog closes, not when the
                                // request was sent, so it must not change while the dialog is
                                // open.
                                presentList.get(selectedIndex).setReceiveFlag(1);
                                updatePresentList();
                            }
                        });
            }
            else if ( data.getResultType() == PresentBoxItemData.ResultType.PRESENT_ERROR ) {

                StandardDialogDisplayer.get().showInformationDialog(data.getMessage(), true,
                        new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                            }
                        });
            }
        }
        else {
            StandardDialogDisplayer.get().showInformationDialog("プレゼントの受け取りに失敗しました。", true,
                    new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        }
                    });
        }
    }

    /**
     * Runs only when the last rebuild found a receivable row and the list is not empty. A progress
     * dialog keyed "recvPresentAll" is shown before the blocking request and hidden in both
     * response branches before any result dialog. On SUCCESS, the currencies are set from the
     * response, and after the dialog closes the whole list is fetched again instead of marking
     * entries locally.
     */
    private void recvPresentAll() {
        if(this.hasReceivablePresent && this.presentList.size() > 0) {
            VirtualManager.get().getDialogDisplayer().showProgressDialog("recvPresentAll", "Connecting...", "通信中です。しばらくお待ちください。");

            final RecvPresentBoxItemAllAPCommand command = new RecvPresentBoxItemAllAPCommand();

            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

                VirtualManager.get().getDialogDisplayer().hideProgressDialog("recvPresentAll");

                PresentBoxItemData data = command.getPresentBoxItem();

                if ( data.getResultType() == PresentBoxItemData.ResultType.SUCCESS ) {

                    // 円のセット
                    UserMoneyManager.get().setMoney(data.getCurrentYen());

                    // フェローポイントのセット
                    UserCharacter character = UserFacade.get().getLocalUser().getUsingCharacter();
                    if( character != null ) {
                        character.setFellow_point(data.getCurrentFellowPoint());
                    }

                    // コインのセット
                    UserCoinManager.get().setCurrentCoin(data.getCurrentCoin());

                    StandardDialogDisplayer.get().showInformationDialog(data.getMessage(), true,
                            new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                    checkPresentList();
                                }
                            });
                }
                else if ( data.getResultType() == PresentBoxItemData.ResultType.PRESENT_ERROR ) {

                    StandardDialogDisplayer.get().showInformationDialog(data.getMessage(), true,
                            new DialogResult() {
                                @Override
                                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                }
                            });
                }

            } else {

                VirtualManager.get().getDialogDisplayer().hideProgressDialog("recvPresentAll");

                StandardDialogDisplayer.get().showInformationDialog("プレゼントの受け取りに失敗しました。", true,
                        new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                            }
                        });
            }
        }
    }


    @Override
    public boolean onActionPerformed(UIComponent component) {

        // The indexed prefix check comes first. "recvPresentAllAction" does not match this prefix
        // because it differs after "recvPresentA", so it still reaches the equals check below.
        if(component.action.startsWith(RECV_PRESENT_ACTION)) {

            // Parses the index suffix, for example "recvPresentAction3" gives 3. The number is a
            // presentList position, and the request is then made for that entry's present ID.
            this.selectedIndex = Integer.parseInt(component.action.substring(RECV_PRESENT_ACTION.length()));

            this.recvPresent(this.presentList.get(this.selectedIndex).getPresentId());
            return true;
        }
        else if(component.action.startsWith(SHOW_DETAIL_ACTION)) {
            // The detail receives the present and comes back through comeInWithUpdate, which marks
            // the entry at selectedIndex.
            this.selectedIndex = Integer.parseInt(component.action.substring(SHOW_DETAIL_ACTION.length()));
            // The entry is captured before the screen leaves, so the detail UI receives it even if
            // selectedIndex changes afterwards.
            final PresentBoxData presentBox = this.presentList.get(this.selectedIndex);
            this.getOutAndRun(new Runnable() {
                @Override
                public void run() {
                    PresentDetailUI presentDetailUI = (PresentDetailUI) OnTheSpotLoadUIManager.get().getUI("presentDetailUI");
                    if (presentDetailUI != null) {
                        presentDetailUI.updateAndComeIn(presentBox);
                    }
                }
            });
            return true;
        }
        else if(component.action.equals(RECV_PRESENT_ALL_ACTION)) {
            this.recvPresentAll();
            return true;
        }
        else if(component.action.equals("inputAction")) {
            // Opens the item code text entry with an empty initial value. The length limit comes
            // from the "itemcode_input_limit" system property, narrowed to int.
            InGameView.showItemCodeText("", (int) SystemPropertyFacade.get().getProperty("itemcode_input_limit"));
            return true;
        }
        else if(component.action.equals("presentAction")) {
            this.changeShowMode(ShowMode.PRESENT_LIST);
            return true;
        }
        else if(component.action.equals("loginBonusAction")) {
            this.changeShowMode(ShowMode.LOGIN_BONUS);
            return true;
        }
        else if(component.action.equals("exitAction")) {
            this.exitAction();
            return true;
        }

        // Any other action is reported as unhandled.
        return false;
    }

    @Override
    public void onChildAdded(UIComponent child) {}

    @Override
    public void onDrag(int touchX, int touchY, DragAndDroppable draggingObject) {}

    @Override
    public void onEnterDragOver(int touchX, int touchY, DragAndDroppable draggingObject) {}

    @Override
    public void onExitDragOver(int touchX, int touchY, DragAndDroppable draggingObject) {}

    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int touchX, int touchY) {
        return false;
    }

    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow source) {}

    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow source) {}

    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow source) {}

    @Override
    public void onWindowClosed(UIDynamicWindow source) {}


    @Override
    public void reconnectUpdate() {}

    @Override
    public void updateWithCurrentEntities() {}

}
