/*
 * A mail compose screen that gathers recipients and a body, validates them and sends them through
 * the SendMailUtill singleton, whose result it polls on every update. The updateAndComeIn
 * overloads and updateAndComeInWithAddress reset the per-opening fields (back scene, message type,
 * guild id, address picker flags) and fill the address and body text boxes before showing the
 * screen. Pressing send runs sendCheck, which only raises mailSendFlg; onUpdate then calls
 * sendMail while the send result is NONE, and reacts to SUCCESS or FAILED. Friend requests are
 * sent as blocking commands before the mail itself, and leaving the screen always goes through
 * existAction.
 */
package com.veldevo.deathland.ui.goldtree.top.mail;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.SendMailNotificationAPCommand;
import com.veldevo.deathland.online.apcommands.friend.FriendRequestAPCommand;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.tutorial.TutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.userdata.FirstTimeQuestSuggestionManager;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.userdata.WebSuggestionManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.deathland.webview.DialogWebViewCalledByType;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MailSendUI extends HideNShowUI {

    /**
     * Stays false until the address picker has been opened once in the current opening; after
     * that, later edit presses call comeIn on the picker directly so its selection is kept.
     */
    private boolean selectAddressFlg = false;
    /**
     * Passed to the picker's updateAndComeIn on the first edit press: true when opened through
     * updateAndComeInWithAddressList, false when opened through updateAndComeInWithAddress so the
     * prefilled recipient is kept.
     */
    private boolean clearListFlg = true;
    private long guildId;
    /**
     * Filled by send from the picker's character id list text, then passed to
     * SendMailNotificationAPCommand once onUpdate sees SUCCESS.
     */
    private String sentUserCharacterId = "";
    /**
     * Raised by sendCheck on the UI action and consumed by onUpdate, so the actual sending happens
     * inside the update loop.
     */
    private boolean mailSendFlg = false;
    /**
     * Name of the UI that existAction brings back in; an empty string makes existAction run the
     * suggestion checks instead.
     */
    private String backScene = "";
    /**
     * RequestFriend makes sendMail send friend requests first; any other value goes straight to
     * send. It is also passed to sendMessage.
     */
    private MessageType messageType;
    /**
     * Read only when backScene is empty; existAction clears it before running the checks, so they
     * run at most once per opening.
     */
    private boolean suggestion = false;

    public enum MessageType {
        Mail,
        RequestFriend,
        RequestGuild
    }

    @Override
    protected void onLoad() {
    }



    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {

    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
    }

    @Override
    public void onChildAdded(UIComponent childCompo) {
    }

    @Override
    protected void onUnload() {
    }

    @Override
    protected void onUpdate() {
        // While no result is pending, a raised flag triggers one sendMail, and the flag is lowered
        // right after so a single press sends once.
        if (SendMailUtill.get().getSendResult() == SendMailUtill.SEND_RESULT.NONE) {
            if (mailSendFlg) {
                sendMail();
                mailSendFlg = false;
            }

        } else if (SendMailUtill.get().getSendResult() == SendMailUtill.SEND_RESULT.SUCCESS) {
            if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "onUpdate/send mail success");

            // The result JSON is only logged; a parse failure is printed and does not stop the
            // success handling below.
            JSONObject jObj = SendMailUtill.get().getResultData();
            if (jObj != null) {
                try {
                    int ret = jObj.getInt("ret");
                    String message = DLNetUtil.urlDecode(jObj.getString("message"));
                    String dev_message = DLNetUtil.urlDecode(jObj.getString("dev_message"));
                    if (LogUtil.isEnable()) LogUtil.logi("MailSendUI", "MailSendUI result ret = " + ret + ", message = " + message + ", dev_message = " + dev_message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The notification command blocks this update until the server answers, and it is sent
            // before the toast appears.
            SendMailNotificationAPCommand command = new SendMailNotificationAPCommand(sentUserCharacterId);
            if (command != null) {
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                WaitingAPCommand.ResponseType resType = command.getResponseType();
                if (resType == WaitingAPCommand.ResponseType.OK) {
                }
            }
            // After the toast, existAction takes the user back to backScene or the suggestion
            // chain; SendMailUtill is then closed.
            DeathLand.showToast("メールを送信しました。");
            existAction();
            SendMailUtill.get().close();
        } else if (SendMailUtill.get().getSendResult() == SendMailUtill.SEND_RESULT.FAILED) {
            // On failure the compose screen stays open with its contents, so the user can press
            // send again.
            StandardDialogDisplayer.get().showInformationDialog("通信エラーのためメールが$送信できませんでした。$", true, new DialogResult() {
                @Override
                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                    if(dialogResult == DIALOG_RESULT.DIALOG_OK){

                    }
                }
            });
            SendMailUtill.get().close();
        }
    }

    @Override
    protected void onDraw() {
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onSetVisible(boolean visible) {
    }

    @Override
    public void onStateChanged(UIComponent compo, StateChangedEvent event) {
    }

    @Override
    public boolean onActionPerformed(UIComponent comp) {

        // Returns true only for the three action names handled here; any other action returns
        // false.
        boolean ret = true;

        if (comp.action.equals("editAddressAction")) {

            // The picker is shown only after this UI has left; the first press in an opening loads
            // it with clearListFlg, and later presses just bring it back.
            getOutAndRun(new Runnable() {

                @Override
                public void run() {
                    MailSelectAddressUI mailSelectAddressUI = (MailSelectAddressUI) OnTheSpotLoadUIManager.get().getUI("mailSelectAddressUI");
                    if (mailSelectAddressUI != null) {
                        if (selectAddressFlg) {
                            mailSelectAddressUI.comeIn();
                        } else {
                            mailSelectAddressUI.updateAndComeIn(clearListFlg);
                        }
                        selectAddressFlg = true;
                    }
                }

            });

        } else if (comp.action.equals("editBodyAction")) {

            UIDynamicWindow bodyScrollWindow = (UIDynamicWindow) getChildByName("bodyScrollWindow");
            UITextBox bodyText = (UITextBox) bodyScrollWindow.getChildByName("panel").getChildByName("bodyText");

            // The current body text is handed to InGameView's text entry for editing.
            InGameView.showSendMailText(bodyText.text);

        } else if (comp.action.equals("sendAction")) {
            // Nothing is sent here: sendCheck at most sets mailSendFlg, which onUpdate picks up.
            sendCheck();
        } else {
            ret = false;
        }

        return ret;
    }

    public void showMailBox(final DialogWebViewCalledByType calledByType) {
        // A target of -1 makes createUrlForMailBox choose the mailbox index page.
        showMailBoxWithCharacterId(-1, calledByType);
    }

    public void showMailBoxWithCharacterId(long targetCharacterId, final DialogWebViewCalledByType calledByType) {
        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "MailSendUI.showMailBoxWithCharacterId(" + targetCharacterId + ")");
        // Does nothing while the web view is already showing. The new-mail count is reset and
        // options saved only when the count is nonzero, and the page opens with the local master
        // id and playing character id.
        if (!DeathLand.getContext().getWebView().isShowing()) {

            String url = createUrlForMailBox(targetCharacterId);

            if (OptionsManager.get().getOptions().getNewMails() != 0) {
                OptionsManager.get().getOptions().setNewMails(0);
                OptionsManager.get().save();
            }
            int masterId = User.getLocalUser().getMmoPlayerID();
            long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
            DeathLand.getContext().callDialogWebViewWithTransactionId(masterId, characterId, url, false, true, calledByType, false);
        }
    }

    /**
     * A positive id opens that character's view, e.g. 1234 gives MAILBOX_VIEW + "?id=1234"; zero
     * or a negative id gives MAILBOX_INDEX.
     */
    private String createUrlForMailBox(long targetCharacterId) {
        String url = "";
        if (targetCharacterId > 0) {
            url = PersonalURL.MAILBOX_VIEW + "?id=" + targetCharacterId;
        } else {
            url = PersonalURL.MAILBOX_INDEX;
        }
        return url;
    }

    public void updateAndComeIn() {
        // Opens a plain mail with mailMenuUI as the back scene, the address edit button shown and
        // no prefilled recipients.
        updateAndComeInWithAddressList("mailMenuUI", true, null);
    }

    public void updateAndComeIn(final String backScene, boolean editAddressVisible) {
        // Defaults: Mail type, guild id 0, no body, non-exclusive, no suggestion chain and
        // priority -1.
        updateAndComeInWithAddressList(backScene, editAddressVisible, null, null, MessageType.Mail, 0, false, false, -1);
    }

    public void updateAndComeInWithAddressList(final String backScene, boolean editAddressVisible, List<MailAddressInfo> listInfo) {
        updateAndComeInWithAddressList(backScene, editAddressVisible, listInfo, null, MessageType.Mail, 0, false, false, -1);
    }

    public void updateAndComeInWithAddressList(final String backScene, boolean editAddressVisible, List<MailAddressInfo> listInfo, String bodyInfo, MessageType type, long gId) {
        updateAndComeInWithAddressList(backScene, editAddressVisible, listInfo, bodyInfo, type, gId, false, false, -1);
    }

    /**
     * Main opening path that every overload reaches: it resets the per-opening state, fills both
     * text boxes, then shows the screen.
     */
    public void updateAndComeInWithAddressList(final String backScene, boolean editAddressVisible, List<MailAddressInfo> listInfo, String bodyInfo, MessageType type, long gId, boolean exclusive, boolean suggestion, int priority) {

        this.backScene = backScene;
        this.messageType = type;
        this.guildId = gId;
        // Resetting both flags makes the first edit press reload the picker and clear its list.
        this.selectAddressFlg = false;
        this.clearListFlg = true;
        setEditAddressVisible(editAddressVisible);
        this.suggestion = suggestion;
        // priority is an inherited field; this value and exclusive are kept for the HideNShowUI
        // machinery.
        this.priority = priority;

        MailSelectAddressUI mailSelectAddressUI = (MailSelectAddressUI) OnTheSpotLoadUIManager.get().getUI("mailSelectAddressUI");
        // With a list, the picker's recipients are replaced and the address box shows the picker's
        // text. Without one, only the box is emptied: the picker keeps its earlier list, and
        // sendMail reads recipients from the picker, not from this box.
        if (mailSelectAddressUI != null && listInfo != null) {
            mailSelectAddressUI.setMailAddressInfo(listInfo);
            updateAddressTextBox(mailSelectAddressUI.createAddressText());
        } else {
            updateAddressTextBox("");
        }
        // A null or empty body both give an empty body box.
        if (bodyInfo != null && bodyInfo.length() != 0) {
            updateBodyTextBox(bodyInfo);
        } else {
            updateBodyTextBox("");
        }
        updateWithCurrentEntities();
        comeIn(exclusive);
    }


    /**
     * Opens a prefilled mail to one recipient: game UI and a shown mail menu are dismissed first,
     * and the box is filled inside the blur fade-in callback. guildId, suggestion and priority
     * keep the values from the previous opening.
     */
    public void updateAndComeInWithAddress(final String encodedAddress, MessageType type) {

        backScene = "mailMenuUI";
        messageType = type;
        GameUIManager.get().getOut(null);
        MailMenuUI mailMenuUI = (MailMenuUI) OnTheSpotLoadUIManager.get().getUI("mailMenuUI");
        if (mailMenuUI != null && mailMenuUI.isCameIn()) {
            mailMenuUI.getOut();
        }

        UIBlurHelper.get().fadeIn( new Runnable() {
            @Override
            public void run() {
                selectAddressFlg = false;
                // false so that the first edit press keeps the single prefilled recipient in the
                // picker.
                clearListFlg = false;
                setEditAddressVisible(true);
                updateBodyTextBox("");

                MailSelectAddressUI mailSelectAddressUI = (MailSelectAddressUI) OnTheSpotLoadUIManager.get().getUI("mailSelectAddressUI");
                if (mailSelectAddressUI != null) {
                    // expected format: "<characterId>,<url-encoded name>"
                    String[] ids = encodedAddress.split(",");
                    // For "1234,Foo%20Bar" this gives id 1234 and name "Foo Bar". Any other number
                    // of parts leaves the picker list and address box untouched, and a non-numeric
                    // id makes parseLong throw NumberFormatException.
                    if (ids.length == 2) {
                        long characterId = Long.parseLong(ids[0]);
                        String name = DLNetUtil.urlDecode(ids[1]);
                        List<MailAddressInfo> listInfo = new ArrayList<MailAddressInfo>();
                        listInfo.add(new MailAddressInfo(characterId, name));
                        mailSelectAddressUI.setMailAddressInfo(listInfo);
                        updateAddressTextBox(mailSelectAddressUI.createAddressText());
                    }
                }
                updateWithCurrentEntities();
                comeIn(false);
                // The web view that supplied the address is hidden only after the screen has come
                // in.
                closeWebView();
            }
        });

    }

    /**
     * Only the edit button is toggled; the address text itself stays visible either way.
     */
    private void setEditAddressVisible(boolean visible) {

        UIComponent addressWindow = getChildByName("addressWindow");
        UIComponent editButton = addressWindow.getChildByName("editAddressButton");
        editButton.setVisible(visible);
    }

    public void closeWebView() {
        // Hiding is posted to the update task's handler instead of being run on the calling
        // thread.
        OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {

            @Override
            public void run() {
                DeathLand.getContext().getWebView().hideDialog(false);
            }
        });
    }

    public void updateAddressTextBox(String name) {
        // A missing scroll window or text box makes this a no-op; otherwise the layout is
        // recalculated and the window's scroll pointer reset after the new text is set.
        UIDynamicWindow addressScrollWindow = (UIDynamicWindow) getChildByName("addressScrollWindow");
        if (addressScrollWindow != null) {
            UITextBox addressListText = (UITextBox) addressScrollWindow.getChildByName("panel").getChildByName("addressListText");
            if (addressListText != null) {
                addressListText.setText(name);
                recalculatePosition();
                addressScrollWindow.resetScrollPointer();
            }
        }
    }

    public void updateBodyTextBox(String text) {
        // Same lookup and refresh steps as updateAddressTextBox, applied to the body window.
        UIDynamicWindow bodyScrollWindow = (UIDynamicWindow) getChildByName("bodyScrollWindow");
        if (bodyScrollWindow != null) {
            UITextBox bodyText = (UITextBox) bodyScrollWindow.getChildByName("panel").getChildByName("bodyText");
            if (bodyText != null) {
                bodyText.setText(text);
                recalculatePosition();
                bodyScrollWindow.resetScrollPointer();
            }
        }
    }

    public void comeIn(boolean exclusiveControl) {
        // exclusiveControl is an inherited field and must be set before comeIn reads it.
        this.exclusiveControl = exclusiveControl;
        comeIn();
    }


    @Override
    public void updateWithCurrentEntities() {
    }

    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        return false;
    }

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
    public void onWindowClosed(UIDynamicWindow window) {
    }

    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
    }

    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
    }

    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
    }

    @Override
    public void reconnectUpdate() {
        // Reconnecting only calls updateWithCurrentEntities, which is empty here.
        updateWithCurrentEntities();
    }

    /**
     * Validates both boxes and only raises mailSendFlg when both have text; otherwise an
     * information dialog is shown and the screen stays open.
     */
    private void sendCheck() {

        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "sendCheck");

        // bit 1: no address, bit 2: no body
        int errorCount = 0;

        UIDynamicWindow addressScrollWindow = (UIDynamicWindow) getChildByName("addressScrollWindow");
        UITextBox addressListText = (UITextBox) addressScrollWindow.getChildByName("panel").getChildByName("addressListText");

        // A missing text box is not counted as empty, so it cannot block sending.
        if (addressListText != null && addressListText.text.length() == 0) {
            errorCount += 1;
        }

        UIDynamicWindow bodyScrollWindow = (UIDynamicWindow) getChildByName("bodyScrollWindow");
        UITextBox bodyText = (UITextBox) bodyScrollWindow.getChildByName("panel").getChildByName("bodyText");

        if (bodyText != null && bodyText.text.length() == 0) {
            errorCount += 2;
        }

        // Example: empty address and empty body give 1 + 2 = 3, which selects the combined
        // message; only 0 reaches the send flag.
        if (errorCount == 1) {
            StandardDialogDisplayer.get().showInformationDialog("メールを送信する宛先がありません。$", true, new DialogResult() {
                @Override
                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                    if(dialogResult == DIALOG_RESULT.DIALOG_OK){
                    }
                }
            });
        } else if (errorCount == 2) {
            StandardDialogDisplayer.get().showInformationDialog("メール本文がありません。$", true, new DialogResult() {
                @Override
                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                    if(dialogResult == DIALOG_RESULT.DIALOG_OK){
                    }
                }
            });
        } else if (errorCount == 3) {
            StandardDialogDisplayer.get().showInformationDialog("メールを送信する宛先及び$メール本文がありません。$", true, new DialogResult() {
                @Override
                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                    if(dialogResult == DIALOG_RESULT.DIALOG_OK){
                    }
                }
            });
        } else {
            mailSendFlg = true;
        }

    }

    /**
     * Does nothing if the picker is not loaded. With RequestFriend, exactly one recipient takes
     * the single path, whose result decides whether the mail goes out; any other count, including
     * zero, takes the loop path, which always sends.
     */
    private void sendMail() {
        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "sendMail");

        MailSelectAddressUI mailSelectAddressUI = (MailSelectAddressUI) OnTheSpotLoadUIManager.get().getUI("mailSelectAddressUI");
        if (mailSelectAddressUI != null) {
            if (messageType == MessageType.RequestFriend) {
                if (mailSelectAddressUI.getMailAddressInfo().size() == 1) {
                    sendFriendRequestSingle(mailSelectAddressUI.getMailAddressInfo().get(0).getCharacterId());
                } else {
                    sendFriendRequestDouble(mailSelectAddressUI.getMailAddressInfo());
                }
            } else {
                send();
            }
        }
    }

    private void send() {
        MailSelectAddressUI mailSelectAddressUI = (MailSelectAddressUI) OnTheSpotLoadUIManager.get().getUI("mailSelectAddressUI");
        if (mailSelectAddressUI != null) {
            // Captured before sendMessage so that the SUCCESS branch of onUpdate can notify these
            // recipients.
            sentUserCharacterId = new String(mailSelectAddressUI.createCharacterIDListText());
            UIDynamicWindow bodyScrollWindow = (UIDynamicWindow) getChildByName("bodyScrollWindow");
            UITextBox bodyText = (UITextBox) bodyScrollWindow.getChildByName("panel").getChildByName("bodyText");
            if (bodyText != null) {
                // Recipients come from the picker's list, not from the address text box; with no
                // body box only an error is logged and no send starts, so the result stays NONE.
                SendMailUtill.get().sendMessage(User.getLocalUser().getMasterID(), User.getLocalUser().getPlayingCharacter().getCharacterId(), mailSelectAddressUI.getMailAddressInfo(), bodyText.text,
                        messageType, guildId);
            } else {
                if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "sendMail/bodyText is null");
            }
        }
    }

    /**
     * The request blocks until answered. The mail is sent only for an OK response with a SUCCESS
     * result; any other result shows the server's message and leaves the screen when the dialog
     * closes. A non-OK response shows nothing and keeps the screen open.
     */
    private void sendFriendRequestSingle(long characterId) {

        FriendRequestAPCommand command = new FriendRequestAPCommand(characterId);

        if (command != null) {
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
            WaitingAPCommand.ResponseType resType = command.getResponseType();
            if (resType == WaitingAPCommand.ResponseType.OK) {
                boolean isSuccess = false;

                if (command.getResult() == FriendRequestAPCommand.FriendRequestResult.SUCCESS) {
                    isSuccess = true;
                } else if (command.getResult() == FriendRequestAPCommand.FriendRequestResult.ERROR) {

                } else if (command.getResult() == FriendRequestAPCommand.FriendRequestResult.FULL_OWN) {

                } else if (command.getResult() == FriendRequestAPCommand.FriendRequestResult.FULL_OPP) {

                } else if (command.getResult() == FriendRequestAPCommand.FriendRequestResult.FULL_PENDING) {

                } else if (command.getResult() == FriendRequestAPCommand.FriendRequestResult.RECEIVED) {

                } else if (command.getResult() == FriendRequestAPCommand.FriendRequestResult.FINISHED) {

                }

                if (isSuccess) {
                    send();
                } else {
                    StandardDialogDisplayer.get().showInformationDialog(command.getMessage(), true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                            existAction();
                        }
                    });

                }
            }
        }

    }

    /**
     * Each request blocks in list order and its answer is not inspected, so send runs after all of
     * them whatever their results.
     */
    private void sendFriendRequestDouble(List<MailAddressInfo> addressInfo) {

        for (MailAddressInfo info : addressInfo) {
            FriendRequestAPCommand command = new FriendRequestAPCommand(info.getCharacterId());

            if (command != null) {
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
            }
        }

        send();

    }

    @Override
    public void onTouchEvent(final BsMotionEventWrap touchEvent) {

        // A down touch outside every child component leaves the screen like a cancel, and the
        // pending touch events are cleared afterwards.
        if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
            if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
                existAction();
                OpenGLView.getUpdateTask().getTouchSynchronizer().clearTouchEvent();
            }
        }

    }

    /**
     * Leaves the screen, then either brings back backScene if that UI is loaded, or, with no back
     * scene and suggestion set, runs the suggestion checks.
     */
    private void existAction() {
        getOutAndRun(new Runnable() {

            @Override
            public void run() {
                if (backScene.length() != 0) {
                    HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
                    if (ui != null) {
                        ui.comeIn();
                    }
                } else {
                    if (suggestion) {
                        suggestion = false;
                        // The || chain calls each check in order only until one returns true, so
                        // at most one of them shows something.
                        if (TutorialManager.get().checkAndShowTutorial() || FirstTimeQuestSuggestionManager.get().checkAndShowDialog() || WebSuggestionManager.get().checkAndShowShowWebSuggestion()) {
                        }

                        // This second chain runs whatever the first one returned: a lobby event
                        // script wins, then the quest continue dialog, and otherwise the area
                        // start tutorial check.
                        if (LobbyEventManager.get().checkAndRunLobbyEventScript()) {
                        } else if (QuestContinueManager.get().isShowContinue()) {
                            QuestContinueManager.get().showContinueDialog();
                        } else {
                            SuggestionManager.get().checkAndAreaStartTutorialDialogShow(false);
                        }
                    }
                }
            }

        });
    }

}
