/*
 * Shows the details of one present (title, message and a receive button) and lets the player claim
 * it from the server. updateAndComeIn must run first: it stores the PresentBoxData that later
 * actions read, fills the child widgets, and arms the receive button only for an unreceived
 * present. A press on the armed button leads to recvPresent, which sends a blocking receive
 * command. On success it copies the server's money, fellow-point and coin totals into the local
 * managers, then shows a result dialog. Every exit path, whether a dialog's OK or a touch outside
 * the child components, slides this screen out and brings back the "presentListUI" screen.
 */
package com.veldevo.deathland.ui.goldtree.top.presentbox;

import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.presentbox.PresentBoxData;
import com.veldevo.deathland.online.apcommands.presentbox.PresentBoxItemData;
import com.veldevo.deathland.online.apcommands.presentbox.RecvPresentBoxItemAPCommand;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * プレゼントの詳細情報表示UI
 */
public class PresentDetailUI extends HideNShowUI {

    /**
     * 表示中のプレゼント情報
     */
    private PresentBoxData presentBox = null;

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode to) {
    }

    @Override
    protected void onUpdate() {
    }

    @Override
    protected void onDraw() {
    }

    @Override
    protected void onSetVisible(boolean visible) {
    }

    @Override
    public void onWindowClosed(UIDynamicWindow window) {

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
    public void onChildAdded(UIComponent component) {
    }

    /**
     * The only action handled is "recvAction". updateAndComeIn assigns that action only while the
     * present is unreceived, so a press on a spent button returns false.
     */
    @Override
    public boolean onActionPerformed(UIComponent component) {
        boolean handled = false;

        if (component.action.equals("recvAction")) {
            // Reads the presentBox field, so updateAndComeIn must have stored a present before
            // this button can act.
            recvPresent(presentBox.getPresentId(), presentBox.getPresentCodes());
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int x, int y) {
        return false;
    }

    @Override
    public void onDrag(int x, int y, DragAndDroppable draggingObject) {
    }

    @Override
    public void onEnterDragOver(int x, int y, DragAndDroppable draggingObject) {
    }

    @Override
    public void onExitDragOver(int x, int y, DragAndDroppable draggingObject) {
    }

    @Override
    public void onStateChanged(UIComponent component, StateChangedEvent event) {
    }

    @Override
    protected void onUnload() {
    }

    @Override
    protected void onLoad() {
    }

    @Override
    public void updateWithCurrentEntities() {
    }

    /**
     * Closing without receiving anything reopens the list with update false and receive flag 0.
     * This matches the values the error path passes.
     */
    private void exitAction() {
        getOutAndRun(new Runnable() {
            @Override
            public void run() {
                PresentListUI presentListUI = (PresentListUI) OnTheSpotLoadUIManager.get().getUI("presentListUI");
                if (presentListUI != null) {
                    presentListUI.comeInWithUpdate(false, 0);
                }
            }
        });
    }

    @Override
    public void onTouchEvent(BsMotionEventWrap touchEvent) {
        // Only down events count, so a move or release outside the children never closes the
        // screen.
        if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
            // A press that lands on no child component, which means the empty backdrop, closes the
            // detail view.
            if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
                exitAction();
            }
        }
    }

    /**
     * Fills the screen from the given present and then slides it in. Each window and widget lookup
     * is null-checked, so a layout without a given child only skips that field.
     */
    public void updateAndComeIn(PresentBoxData presentBox) {
        this.presentBox = presentBox;

        UIDynamicWindow titleWindow = (UIDynamicWindow) getChildByName("titleWindow");
        if (titleWindow != null) {
            UILabel title = (UILabel) titleWindow.getChildByName("title");
            if (title != null) {
                title.setText(presentBox.getTitle());
            }
        }
        UIDynamicWindow scrollWindow = (UIDynamicWindow) getChildByName("scrollWindow");
        if (scrollWindow != null) {
            UITextBox message = (UITextBox) scrollWindow.getChildByName("message");
            if (message != null) {
                message.setText(presentBox.getMessage());
            }
        }
        UIDynamicWindow messageWindow = (UIDynamicWindow) getChildByName("messageWindow");
        if (messageWindow != null) {
            UILabelButtonEx recvButton = (UILabelButtonEx) messageWindow.getChildByName("recvButton");
            if (recvButton != null) {

                if (presentBox.getReceiveFlag() == 0) {
                    // まだ受け取っていない
                    recvButton.captionTextColor = "white";
                    // An empty action string is what later makes onActionPerformed ignore the
                    // button, because it compares against "recvAction" only.
                    recvButton.action = "recvAction";
                    recvButton.setButtonAnimeEnable(true);
                } else {
                    // もう受け取っている
                    recvButton.captionTextColor = "gray";
                    recvButton.action = "";
                    recvButton.setButtonAnimeEnable(false);
                }
                // The caption is set in both branches, so only the colour, the action and the
                // animation tell the two states apart.
                recvButton.setCaption("受け取る");
            }
        }

        // comeIn runs last so the screen appears with the new text already in place.
        comeIn();
    }

    /**
     * Sends the receive request for one present id and then branches on the reply. The call blocks
     * until the server answers.
     */
    private void recvPresent(long privateId, int presentCodes) {
        RecvPresentBoxItemAPCommand cmd = new RecvPresentBoxItemAPCommand(privateId);
        if (cmd != null) {
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(cmd);

            // Only an OK response carries a present item; any other response type goes to the
            // generic failure dialog.
            if (cmd.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                // 応答あり
                PresentBoxItemData presentBoxItemData = cmd.getPresentBoxItem();
                // Result types other than SUCCESS and PRESENT_ERROR show no dialog and leave this
                // screen as it is.
                if (presentBoxItemData.getResultType() == PresentBoxItemData.ResultType.SUCCESS) {
                    // 内部管理値更新
                    UserMoneyManager.get().setMoney(presentBoxItemData.getCurrentYen());
                    UserCharacter userCharacter = UserFacade.get().getLocalUser().getUsingCharacter();
                    // Fellow points are skipped when the local user has no character in use; money
                    // and coins are still updated.
                    if (userCharacter != null) {
                        userCharacter.setFellow_point(presentBoxItemData.getCurrentFellowPoint());
                    }
                    UserCoinManager.get().setCurrentCoin(presentBoxItemData.getCurrentCoin());

                    // 一覧表示に戻る
                    showResultDialogAndReturn(presentBoxItemData.getMessage(), true, 1, presentCodes);
                } else if (presentBoxItemData.getResultType() == PresentBoxItemData.ResultType.PRESENT_ERROR) {
                    // プレゼント受け取り失敗
                    showResultDialogAndReturn(presentBoxItemData.getMessage(), false, 0);
                }
            } else {
                // プレゼント受け取りに失敗しました。
                showResultDialogAndComeInPresentList("プレゼントの受け取りに失敗しました。");
            }
        }
    }

    /**
     * Opens an information dialog. Only DIALOG_OK leads on to leaving this screen and calling
     * comeInWithUpdate on the list with the given flags; any other result keeps the detail view
     * shown.
     */
    private void showResultDialogAndReturn(String message, final boolean update, final int receiveFlag, final int presentCodes) {
        StandardDialogDisplayer.get().showInformationDialog(message, true,
                new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT res) {
                        if (res == DIALOG_RESULT.DIALOG_OK) {
                            getOutAndRun(new Runnable() {
                                @Override
                                public void run() {
                                    // プレゼントBOX一覧に戻る
                                    PresentListUI presentListUI = (PresentListUI) OnTheSpotLoadUIManager.get().getUI("presentListUI");
                                    if (presentListUI != null) {
                                        presentListUI.comeInWithUpdate(update, receiveFlag);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Does the same as the four-argument overload, for callers that have no present codes to pass.
     */
    private void showResultDialogAndReturn(String message, final boolean update, final int receiveFlag) {
        StandardDialogDisplayer.get().showInformationDialog(message, true,
                new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT res) {
                        if (res == DIALOG_RESULT.DIALOG_OK) {
                            getOutAndRun(new Runnable() {
                                @Override
                                public void run() {
                                    // プレゼントBOX一覧に戻る
                                    PresentListUI presentListUI = (PresentListUI) OnTheSpotLoadUIManager.get().getUI("presentListUI");
                                    if (presentListUI != null) {
                                        presentListUI.comeInWithUpdate(update, receiveFlag);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Used when the server gave no usable answer. Pressing OK brings the list back through its
     * plain comeIn instead of comeInWithUpdate, so the list is not asked to refresh.
     */
    private void showResultDialogAndComeInPresentList(String message) {
        StandardDialogDisplayer.get().showInformationDialog(message, true,
                new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT res) {
                        if (res == DIALOG_RESULT.DIALOG_OK) {
                            getOutAndRun(new Runnable() {
                                @Override
                                public void run() {
                                    // プレゼントBOX一覧に戻る
                                    PresentListUI presentListUI = (PresentListUI) OnTheSpotLoadUIManager.get().getUI("presentListUI");
                                    if (presentListUI != null) {
                                        presentListUI.comeIn();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void reconnectUpdate() {
    }
}
