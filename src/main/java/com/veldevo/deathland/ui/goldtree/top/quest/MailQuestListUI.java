/*
 * Shows the player's mail-notified quests, fetched from the server with a blocking command, and
 * lets them open a quest's web page or claim rewards one at a time or all at once. comeIn and
 * comeInRelease fetch the list and copy it into mailQuestList. updateMailQuestList then rebuilds
 * the main panel by cloning one template window per entry, and each button's action string ends
 * with the entry's list index, which onActionPerformed parses back to find the same entry. A
 * successful claim passes the returned money, fellow points and coins to their setters, refetches
 * the list and starts a toast effect. While jkEffectEnable is set, onUpdate and onDraw drive that
 * effect, actions are ignored, and screen touch is re-enabled once it finishes.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.effect.info.JoukenEffect;
import com.veldevo.deathland.entity.entity.quest.MailQuest;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.quest.GetAllMailQuestRewardAPCommand;
import com.veldevo.deathland.online.apcommands.quest.GetMailQuestListAPCommand;
import com.veldevo.deathland.online.apcommands.quest.GetMailQuestRewardAPCommand;
import com.veldevo.deathland.quest.MailQuestInfo;
import com.veldevo.deathland.quest.MailQuestRewardData;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.SelectInviteDialogUI;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogResult;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.WarehouseAddonUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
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
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Most drag, window and state callbacks of HideNShowUI are left empty here. Behaviour lives in
 * onActionPerformed, the update and draw hooks, and the fetch-and-rebuild path.
 */
public class MailQuestListUI extends HideNShowUI {

	/**
	 * Used as a prefix followed by the entry index, e.g. "getRewardAction3". onActionPerformed
	 * strips the prefix to recover index 3.
	 */
	private static final String GET_REWARD_ACTION = "getRewardAction";
	/**
	 * Prefix for the info button's action, completed with the entry index in the same way as
	 * GET_REWARD_ACTION.
	 */
	private static final String SHOW_QUEST_INFO_ACTION = "showQuestInfoAction";
    /**
     * Prefix for each cloned entry window's name, so entry 2 is found as "mailQuestName2" inside
     * MainPanel.
     */
    private static final String MAIL_QUEST_NAME = "mailQuestName";
    private static final String GET_ALL_ACTION = "getAllAction";
    private static final String EXIT_ACTION = "exitAction";
    private static final int LOAD_UI_FIRST_NUM = 10;
    private static final int LOAD_UI_EACH_NUM = 10;
    private static final int LOAD_UI_INTERVAL = 100;

    /**
     * Toast effect played after a successful claim; it is driven by onUpdate and onDraw only while
     * jkEffectEnable is true.
     */
    private JoukenEffect jokenEffect = new JoukenEffect();
    /**
     * True while the reward toast plays. onActionPerformed ignores every action in that time, and
     * onTouchEvent only reacts in that time.
     */
    private boolean jkEffectEnable = false;

    /**
     * Clips entry windows to the whole screen: top and left at 0, right and bottom at the screen
     * size. The size is read on each call, so a changed screen size is picked up without
     * rebuilding the clipper.
     */
    static transient UIDynamicWindow.WindowClipper wFsClipper = new UIDynamicWindow.WindowClipper() {

        @Override
        public int getTopClipBound(UIDynamicWindow window) {
            return 0;
        }

        @Override
        public int getRightClipBound(UIDynamicWindow window) {
            return VirtualManager.get().getScreenWidth();
        }

        @Override
        public int getLeftClipBound(UIDynamicWindow window) {
            return 0;
        }

        @Override
        public int getBottomClipBound(UIDynamicWindow window) {
            return VirtualManager.get().getScreenHeight();
        }
    };

    /**
     * Local copies of the server list. The position i of an entry matches its window name and the
     * index suffix of its buttons' actions, so the list must not be reordered without rebuilding
     * the panel.
     */
    private List<MailQuestInfo> mailQuestList = new ArrayList<MailQuestInfo>();
    /**
     * Reward text of the entry being claimed, captured before the claim so the toast can use it
     * after the list has been refetched.
     */
    private String rewardTotalText = null;
    /**
     * Server message from a successful get-all claim; the get-all branch shows it as a toast and
     * then resets it to null.
     */
    private String getAllQuestMessage = null;

    /**
     * Template window loaded once and cloned for every entry; reset to null on orientation change
     * so the next rebuild loads it again.
     */
    private UIDynamicWindow loadedTemplate = null;
    /**
     * Counts entries processed in the last rebuild, including ones whose clone failed; reset to 0
     * on each successful fetch.
     */
    private int loadUINum = 0;
    private long loadUITime = 0;

    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) { return false; }

    @Override
    public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

    }

    @Override
    public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

    }

    @Override
    public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

    }

    @Override
    public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {

    }

    @Override
    public void onWindowClosed(UIDynamicWindow window) {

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
        boolean handled = false;

        // While the toast effect runs, no button is acted on and false is returned.
        if (!jkEffectEnable) {
            if(actionComponent.action.startsWith(SHOW_QUEST_INFO_ACTION)){
                // The index is whatever follows the prefix, e.g. "showQuestInfoAction3" yields 3,
                // and that is used directly as the position in mailQuestList.
                int index = Integer.parseInt(actionComponent.action.substring(SHOW_QUEST_INFO_ACTION.length()));
                showTutorial(mailQuestList.get(index), index);
                handled = true;
            }else if(actionComponent.action.startsWith(GET_REWARD_ACTION)){
                int index = Integer.parseInt(actionComponent.action.substring(GET_REWARD_ACTION.length()));
                // The text is read before rewardCheck, because a successful claim calls
                // comeInRelease(false), which replaces every entry in mailQuestList with fresh
                // copies.
                rewardTotalText = mailQuestList.get(index).getRewardText();
                if (rewardCheck(mailQuestList.get(index).getQuestId())) {
                    // With no reward text no toast starts, so onUpdate would never restore touch;
                    // it is re-enabled here instead.
                    if (rewardTotalText != null && !rewardTotalText.equals("")) {
                        jokenEffect.initWithToast(rewardTotalText + ("を手に入れた"));
                        jkEffectEnable = true;
                        PlatformFactory.get().getSEManager().playJingle(SoundEffects.HOUSYUU_GET);
                    } else {
                        DeathLand.getContext().setScreenTouchable(true);
                    }
                } else {
                    // On a failed claim the error dialog has already been shown by rewardCheck;
                    // touch is re-enabled directly.
                    DeathLand.getContext().setScreenTouchable(true);
                }
                handled = true;
            }else if(actionComponent.action.equals(GET_ALL_ACTION)){
                // Only entries in CONDITIONS_CLEAR are sent. Their ids are joined with commas in
                // list order, e.g. ids 5, 9 and 12 give "5,9,12".
                List<MailQuestInfo> mailQuestInfoList = getClearedQuestList();
                StringBuilder questIds = new StringBuilder();
                // With nothing cleared, no command is sent and no toast starts, yet the action
                // still counts as handled.
                if (!mailQuestInfoList.isEmpty()) {
                    for (MailQuestInfo mailQuestInfo : mailQuestInfoList) {
                        if (questIds.length() > 0) {
                            questIds.append(",");
                        }
                        questIds.append(mailQuestInfo.getQuestId());
                    }
                    if(getAllReward(questIds.toString())){
                        // The message comes from the server reply stored by getAllReward, and it
                        // is cleared right after so a later claim cannot show it again.
                        jokenEffect.initWithToast(getAllQuestMessage);
                        getAllQuestMessage = null;
                        jkEffectEnable = true;
                        PlatformFactory.get().getSEManager().playJingle(SoundEffects.HOUSYUU_GET);
                    }
                }
                handled = true;
            }else if(actionComponent.action.equals(EXIT_ACTION)){
                exitAction();
            }
        }
        return handled;
    }

    /**
     * Sends the claim for one quest and blocks until the server answers, returning true only for
     * an OK reply. On OK it applies the reward data, rebuilds the list without fade, and shows any
     * server message in a dialog. On error type 2 it offers bag expansion; any other error gets a
     * generic failure dialog.
     */
    private boolean rewardCheck(long questId) {
        boolean result = false;
        GetMailQuestRewardAPCommand apcom = new GetMailQuestRewardAPCommand(questId);

        if (apcom != null) {
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(apcom);

            if (apcom.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                result = true;
                MailQuestRewardData rewardData = apcom.getRewardData();
                if (rewardData != null) {
                    // Reward values are only applied when a character is in use. The list is still
                    // refreshed and the result stays true when none is.
                    UserCharacter localCharacter = UserFacade.get().getLocalUser().getUsingCharacter();
                    if (localCharacter != null) {
                        UserMoneyManager.get().setMoney(rewardData.getReward_money());
                        localCharacter.setFellow_point(rewardData.getFriend_point());
                        UserCoinManager.get().setCurrentCoin(rewardData.getPreminum_point());
                    }
                }

                // This clears jkEffectEnable, so the caller must set it only after this method
                // returns, as onActionPerformed does.
                comeInRelease(false);

                if (apcom.getMessage() != null) {
                    // The server message dialog needs no follow-up, so its close callback does
                    // nothing.
                    StandardDialogDisplayer.get().showInformationDialog(apcom.getMessage(), true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        }
                    });
                }
            } else {
                // エラー種別2: 持ち物が一杯
                if (apcom.getErrorType() == 2) {
                    showFailedDialog();
                } else {
                    // 報酬の受け入れに失敗しました
                    String msg = "報酬の取得に失敗しました";
                    StandardDialogDisplayer.get().showInformationDialog(msg, true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                            switch (dialogResult) {
                            case DIALOG_OK:
                                break;
                            default:
                                break;
                            }
                        }
                    });
                }
            }
        }

        return result;
    }

    //accept all
    private boolean getAllReward(String quest_id_list) {
        boolean getAllFlag = false;

        GetAllMailQuestRewardAPCommand apcom = new GetAllMailQuestRewardAPCommand(quest_id_list);
        MMO1Manager.get().sendCommandAndBlockUntilAnswer(apcom);
        if (apcom.getResponseType() == WaitingAPCommand.ResponseType.OK) {
            getAllFlag = true;
            MailQuestRewardData rewardData = apcom.getRewardData();
            if (rewardData != null) {
                UserCharacter localCharacter = UserFacade.get().getLocalUser().getUsingCharacter();
                if (localCharacter != null) {
                    UserMoneyManager.get().setMoney(rewardData.getReward_money());
                    localCharacter.setFellow_point(rewardData.getFriend_point());
                    UserCoinManager.get().setCurrentCoin(rewardData.getPreminum_point());
                }
            }
            comeInRelease(false);
            getAllQuestMessage = apcom.getMessage();
        } else {
            // Error type 2 means the inventory is full, as in rewardCheck, and leads to the dialog
            // that offers bag expansion.
            if (apcom.getErrorType() == 2) {
                showFailedDialog();
            } else {
                // 報酬の受け入れに失敗しました
                String msg = "報酬の取得に失敗しました";
                StandardDialogDisplayer.get().showInformationDialog(msg, true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        switch (dialogResult) {
                        case DIALOG_OK:
                            break;
                        default:
                            break;
                        }
                    }
                });
            }
        }

        return getAllFlag;
    }

    /**
     * Shows the inventory-full dialog through the shared selectInviteDialogUI, and shows nothing
     * if that UI cannot be loaded. The left choice opens the warehouse add-on screen on its
     * INVENTORY type; the right choice only closes.
     */
    private void showFailedDialog() {
        SelectInviteDialogUI diagUI = (SelectInviteDialogUI) (OnTheSpotLoadUIManager.get().getUI("selectInviteDialogUI"));
        if (diagUI != null) {
            diagUI.showDialog(new TextQuestionDialogResult() {

                @Override
                public void onRightSelected() {
                }

                @Override
                public void onLeftSelected() {
                    WarehouseAddonUI warehouseAddonUI = (WarehouseAddonUI) (OnTheSpotLoadUIManager.get()
                            .getUI("warehouseAddonUI"));
                    if (warehouseAddonUI != null) {
                        warehouseAddonUI.updateAndComeIn(WarehouseAddonUI.AddonType.INVENTORY);
                    }
                }
            }, "受取失敗", "持ち物が一杯のため報酬の取得に失敗しました。$", "カバン拡張", "閉じる");
        }
    }

    /**
     * Both branches open the quest's web page. The new-flag branch first hides that entry's new
     * icon and clears the flag on the local copy.
     */
    private void showTutorial(MailQuestInfo mailQuestInfo, int index){
        if (mailQuestInfo.isNewFlagVisible()) {
            UIDynamicWindow window = (UIDynamicWindow) this.getChildByName("MainWindow");
            UIPanel mainPanel = (UIPanel) window.getChildByName("MainPanel");

            UIComponent mailQuestWindow = mainPanel.getChildByName(MAIL_QUEST_NAME + index);
            // Cleared and rewarded entries reuse newIcon to show the clear image, so the icon is
            // only hidden for other states.
            if(mailQuestWindow != null && (mailQuestInfo.getStatus() != MailQuestInfo.MAIL_QUEST_STATUS.GOT_REWARD
                    && mailQuestInfo.getStatus() != MailQuestInfo.MAIL_QUEST_STATUS.CONDITIONS_CLEAR)) {
                UIImage uiImage = ((UIImage) mailQuestWindow.getChildByName("newIcon"));
                if (uiImage != null) {
                    uiImage.setVisible(false);
                }
            }

            mailQuestInfo.setNewFlagVisible(false);
            showTutorialWebView(mailQuestInfo.getMailQuest());
        } else {
            showTutorialWebView(mailQuestInfo.getMailQuest());
        }
    }

    /**
     * Opens the quest URL in a dialog web view together with the local player id and character id.
     * Nothing happens for a null or empty URL, or when a web view is already showing.
     */
    private void showTutorialWebView(MailQuest mailQuest){

        String uri = mailQuest.getUrl();
        if (uri != null && !uri.equals("")) {
            int pID = User.getLocalUser().getMmoPlayerID();
            long cID = User.getLocalUser().getPlayingCharacter().getCharacterId();
            if (!DeathLand.getContext().getWebView().isShowing()) {
                DeathLand.getContext().callDialogWebViewWithTransactionId(pID, cID, uri, false, true);
            }
        }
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

    /**
     * Unloading the cached template makes the next updateMailQuestList load a fresh one.
     */
    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode newMode) {

        if (loadedTemplate != null) {
            loadedTemplate.unload();
            loadedTemplate = null;
        }

    }

    /**
     * Advances the toast each frame. When it finishes, the gate is lowered and screen touch is
     * restored, which ends the wait begun by a claim.
     */
    @Override
    protected void onUpdate() {
        if (jkEffectEnable && jokenEffect != null) {
            jokenEffect.update();
            if (jokenEffect.isFinished()) {
                jkEffectEnable = false;
                DeathLand.getContext().setScreenTouchable(true);
            }
        }
    }

    @Override
    protected void onDraw() {
        if (jkEffectEnable && jokenEffect != null) {
            jokenEffect.draw();
        }
    }

    @Override
    protected void onSetVisible(boolean flag) {

    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
    }

    /**
     * Gives the fade callback in comeInRelease a way to reach the base comeIn, since this class
     * overrides comeIn to fetch first.
     */
    public void superComeIn() {
        super.comeIn();
    }

    @Override
    public void comeIn() {
        // A normal open always refetches the list and fades in.
        comeInRelease(true);
    }

    /**
     * Fetches the list and blocks until the reply arrives. On OK it copies the list and rebuilds:
     * with fadeFlag the rebuild, scroll reset and base comeIn run inside the blur fade-in callback
     * started from a new thread; without it the rebuild runs at once. On failure a dialog is
     * shown, and pressing OK closes the screen.
     */
    private void comeInRelease(boolean fadeFlag) {
        GetMailQuestListAPCommand apcom = new GetMailQuestListAPCommand();
        // Any running toast is dropped when the list is refetched; callers that want a toast must
        // start it afterwards.
        jkEffectEnable = false;
        if (apcom != null) {
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(apcom);

            if (apcom.getResponseType() == WaitingAPCommand.ResponseType.OK) {

                copyList(apcom.getMailQuestList());

                loadUINum = 0;

                if (fadeFlag == true) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            UIBlurHelper.get().fadeIn(new Runnable() {

                                @Override
                                public void run() {

                                    // unlockSize and lockSize bracket each rebuild so the panel
                                    // can resize while entries are added.
                                    unlockSize();

                                    updateMailQuestList();

                                    UIDynamicWindow mainWindow = (UIDynamicWindow) MailQuestListUI.this
                                            .getChildByName("MainWindow");
                                    if (mainWindow != null) {
                                        mainWindow.resetScrollPointer();
                                    }

                                    lockSize();

                                    MailQuestListUI.this.superComeIn();
                                }
                            });
                        }
                    }).start();
                } else {
                    unlockSize();
                    updateMailQuestList();
                    lockSize();
                }
            } else {
                // メール通知クエスト情報を取得できませんでした。
                String msg = "メール通知クエストリストの取得に失敗しました";
                StandardDialogDisplayer.get().showInformationDialog(msg, true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        switch (dialogResult) {
                        case DIALOG_OK:
                            exitAction();
                            break;
                        default:
                            break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Empties questListTable if present, then leaves the screen; only after that does it
     * deactivate the UI and fade the blur out.
     */
    private void exitAction() {
        DLUITableView table = (DLUITableView) getChildByName("questListTable");
        if (table != null) {
            table.clearItems();
        }
        getOutAndRun(new Runnable() {
            @Override
            public void run() {
                setFunctionalityActive(false);
                UIBlurHelper.get().fadeOut(null);
            }
        });
    }

    /**
     * Rebuilds from entry 0, which also clears the panel first.
     */
    public void updateMailQuestList() {
        updateMailQuestList(0);
    }

    /**
     * Adds one cloned window per entry from startIndex to the end of mailQuestList. A startIndex
     * of 0 first unloads the panel and inserts a 4-unit spacer at the top; other values append to
     * what is already there.
     */
    public void updateMailQuestList(final int startIndex) {
        UIDynamicWindow mainWindow = (UIDynamicWindow) this.getChildByName("MainWindow");
        UIPanel panel = (UIPanel) mainWindow.getChildByName("MainPanel");

        if (startIndex == 0) {
            panel.unload();
            addDummyPanel(panel, 4);
        }

        String[] rewardText = new String[4];
        boolean[] itemFlag = new boolean[4];

        // The template is loaded once and cached. It is parented to the panel only when it is a
        // static UI.
        if (loadedTemplate == null) {
            loadedTemplate = (UIDynamicWindow) OnTheSpotLoadUIManager.get().loadComponent(
                    "UIMailQuestListTemplate.gto");
            loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            if (loadedTemplate.staticUI) {
                loadedTemplate.setParent(panel);
            }
            loadedTemplate.load();
        }

        int loopMax = mailQuestList.size();
        // loopMax is the list size, so the loop runs from startIndex to the end of the list.
        for (int i = startIndex; i < (startIndex + loopMax) && i < mailQuestList.size(); i++) {
            MailQuestInfo mailQuestInfo = mailQuestList.get(i);
            MailQuest mailQuest = mailQuestInfo.getMailQuest();

            // If cloning fails, the entry is skipped but loadUINum still advances, so later
            // indices still match their list positions.
            UIDynamicWindow window = CopyConstructorUtil.createNewInstance(loadedTemplate);
            if (window != null) {
                //エントリー毎の処理
                //Titleの設定
                window.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
                // Window name and button action both carry i, which ties the widgets to
                // mailQuestList position i.
                window.name = MAIL_QUEST_NAME + i;
                window.setBoundClipper(wFsClipper);
                UIDynamicWindow questTitleWindow = (UIDynamicWindow) window.getChildByName("questTitleWindow");
                if (questTitleWindow != null) {
                    questTitleWindow.setBoundClipper(wFsClipper);
                    // クエスト名
                    UILabel questName = (UILabel) questTitleWindow.getChildByName("questName");
                    if(questName != null) {
                        questName.setText(mailQuestInfo.getTitleText());
                    }
                    UIButtonEx showQuestInfoButton = (UIButtonEx) questTitleWindow.getChildByName("showQuestInfoButton");
                    if(showQuestInfoButton != null) {
                        showQuestInfoButton.action = SHOW_QUEST_INFO_ACTION + i;
                    }
                }

                // クエストが新しい、クリア済みか
                UIImage newIcon = (UIImage) window.getChildByName("newIcon");
                if (newIcon != null) {
                    // Rewarded or cleared entries show the clear icon. Other entries show the new
                    // icon only while their new flag is set, and otherwise hide it.
                    if (mailQuestInfo.getStatus() == MailQuestInfo.MAIL_QUEST_STATUS.GOT_REWARD
                            || mailQuestInfo.getStatus() == MailQuestInfo.MAIL_QUEST_STATUS.CONDITIONS_CLEAR) {
                        newIcon.setImageTexture(TxtInterfaceBase
                                .getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR));
                        newIcon.setVisible(true);
                    } else {
                        if (mailQuestInfo.isNewFlagVisible()) {
                            newIcon.setImageTexture(TxtInterfaceBase
                                    .getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_NEW));
                            newIcon.setVisible(true);
                        } else {
                            newIcon.setVisible(false);
                        }
                    }
                }

                // 報酬
                int cnt = 0;
                String rewardTmp = "";
                // The two arrays are shared by all entries and must be reset for each one, or
                // slots left over from the previous quest would leak in.
                Arrays.fill(rewardText, "");
                Arrays.fill(itemFlag, false);
                if (mailQuest != null) {
                    if (mailQuest.getReward_exp() != 0) {
                        rewardText[cnt] = UITextFormatUtil.getExpString(mailQuest.getReward_exp());
                        cnt++;
                    }
                    if (mailQuest.getReward_money() != 0) {
                        rewardText[cnt] = UITextFormatUtil.getMoneyString(mailQuest.getReward_money());
                        cnt++;
                    }
                    if (mailQuest.getPreminum_point() != 0) {
                        rewardText[cnt] = UITextFormatUtil.getCoinString(mailQuest.getPreminum_point());
                        cnt++;
                    }
                    if (mailQuest.getFriend_point() != 0) {
                        rewardText[cnt] = UITextFormatUtil.getFellowPointString(mailQuest.getFriend_point());
                        cnt++;
                    }

                    // The cnt check stops item slots once all four are used, so later items are
                    // not shown.
                    for (int j = 0; j < 4 && cnt < rewardText.length; j++) {
                        if (mailQuest.getReward_item_id(j) != 0 && mailQuest.getReward_item_num(j) != 0) {
                            rewardText[cnt] = UITextFormatUtil.getRewardItemString(mailQuest.getReward_item_id(j),
                                    mailQuest.getReward_item_num(j));
                            itemFlag[cnt] = true;
                            cnt++;
                        }
                    }
                }

                UIPanel rewardInfoPanel = (UIPanel) window.getChildByName("rewardInfo");
                if (rewardInfoPanel != null) {
                    UILabel rewardTitle = (UILabel) rewardInfoPanel.getChildByName("title");
                    UILabel rewardValue = (UILabel) rewardInfoPanel.getChildByName("value");
                    if (rewardValue != null) {
                        // When slot 1 is an item, line one shows only slot 0 and line two only
                        // slot 1. Otherwise slots 0 and 1 go on line one and slots 2 and 3 on line
                        // two, joined by a full-width space and a space.
                        if (itemFlag[1] == true) {
                            rewardValue.setText(rewardText[0]);
                        } else {
                            rewardValue.setText(rewardText[0] + "　 " + rewardText[1]);
                        }
                    }
                }
                // 報酬獲得時の表示用
                for (int j = 0; j < 4; j++) {
                    if (!rewardText[j].equals("")) {
                        rewardTmp += rewardText[j] + "　 ";
                    }
                }
                mailQuestInfo.setRewardText(rewardTmp);

                UILabel rewardValue2 = (UILabel) window.getChildByName("rewardLine2");
                if (rewardValue2 != null) {
                    if (itemFlag[1] == true) {
                        rewardValue2.setText(rewardText[1]);
                    } else {
                        rewardValue2.setText(rewardText[2] + "　 " + rewardText[3]);
                    }
                }

                // 報酬獲得ボタン
                UILabelButtonEx getRewardButton = (UILabelButtonEx) window.getChildByName("getRewardButton");
                // Only CONDITIONS_CLEAR gets a white caption and a live action. Rewarded and other
                // entries get gray and an empty action, which matches no branch in
                // onActionPerformed.
                if (getRewardButton != null) {
                    if (mailQuestInfo.getStatus() == MailQuestInfo.MAIL_QUEST_STATUS.GOT_REWARD) {
                        getRewardButton.captionTextColor = "gray";
                        getRewardButton.action = "";
                        getRewardButton.setCaption("報酬獲得済み");
                    } else {
                        if (mailQuestInfo.getStatus() == MailQuestInfo.MAIL_QUEST_STATUS.CONDITIONS_CLEAR) {
                            getRewardButton.captionTextColor = "white";
                            getRewardButton.action = GET_REWARD_ACTION + i;
                        } else {
                            getRewardButton.captionTextColor = "gray";
                            getRewardButton.action = "";
                        }
                        getRewardButton.setCaption("報酬獲得");
                    }
                }
                panel.addSubUI(window);
            }
            loadUINum++;
        }

        int getAllCount = 0;
        for (MailQuestInfo info : mailQuestList) {
            if (info.getStatus() == MailQuestInfo.MAIL_QUEST_STATUS.CONDITIONS_CLEAR) {
                getAllCount++;
            } else if (info.isNewFlagVisible()) {
                if (info.getStatus() != MailQuestInfo.MAIL_QUEST_STATUS.GOT_REWARD) {
                    getAllCount++;
                }
            }
        }

        // Loading the panel and recalculating position after all children are added lays the new
        // entries out together.
        panel.load();
        recalculatePosition();
    }

    /**
     * Adds a full-width spacer of the given absolute height, named "dummy". It is loaded before
     * being added to the panel.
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
     * A null list leaves mailQuestList unchanged. Otherwise it is replaced by new MailQuestInfo
     * objects built from each non-null entry, so null entries are dropped and later indices shift
     * down.
     */
    public void copyList(List<MailQuestInfo> mailQuestInfoList) {
        if (mailQuestInfoList != null) {
            mailQuestList.clear();
            for (MailQuestInfo data : mailQuestInfoList) {
                if (data != null) {
                    mailQuestList.add(new MailQuestInfo(data));
                }
            }
        }
    }

    @Override
    public void reconnectUpdate() {
        // After a reconnect the list is refetched and rebuilt without fade or the base comeIn.
        comeInRelease(false);
    }

    @Override
    public void onTouchEvent(BsMotionEventWrap touchEvent) {
        // A touch-down while the toast plays, with the screen touchable, stops the reward jingle
        // and finishes the synthesizer font effect.
        if (jkEffectEnable && DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())
                && DeathLand.getContext().isScreenTouchable()) {
            PlatformFactory.get().getSEManager().stop(SoundEffects.HOUSYUU_GET);
            SynthesizerFontEffect.get().setFinish();
        }
    }

    /**
     * Returns the entries in CONDITIONS_CLEAR status, in list order; the list is new, but its
     * elements are the same objects held in mailQuestList.
     */
    private List<MailQuestInfo> getClearedQuestList(){
        List<MailQuestInfo> mailQuestInfoList = new ArrayList<MailQuestInfo>();
        for (MailQuestInfo info : mailQuestList) {
            if (info.getStatus() == MailQuestInfo.MAIL_QUEST_STATUS.CONDITIONS_CLEAR) {
                mailQuestInfoList.add(info);
            }
        }
        return mailQuestInfoList;
    }
}
