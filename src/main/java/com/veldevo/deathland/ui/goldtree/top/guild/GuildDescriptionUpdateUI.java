/*
 * Lets the user edit the guild description and send it to the server. updateAndComeIn copies the
 * description from guildDetailUI's GuildInformation into the "description" text box and shows the
 * screen. The edit action opens the game's text input with the current text and a length limit
 * taken from system properties. The update action URL-encodes the text and sends it with the guild
 * id and the current policy, blocking until the server answers. On OK it stores the raw text in
 * GuildInformation, refreshes guildDetailUI and returns to guildEditUI; on any other response it
 * shows a failure dialog and stays on this screen. The back action also returns to guildEditUI.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.guild.UpdateGuildMessageAPCommand;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

/**
 * ギルド説明文更新画面のUIクラスです.
 *
 */
public class GuildDescriptionUpdateUI extends HideNShowUI {
    
    @Override
    public void onDrag(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
    }

    @Override
    public boolean onDrop(final DragAndDroppable itemDropped, final UIComponent droppedOn, final int dropX, final int dropY) {
        return false;
    }

    @Override
    public void onEnterDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
    }

    @Override
    public void onExitDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
    }

    @Override
    public void onStateChanged(final UIComponent stateChangedComponent, final StateChangedEvent event) {
    }

    @Override
    public void onWindowClosed(final UIDynamicWindow window) {
    }

    @Override
    public void updateWithCurrentEntities() {
    }

    @Override
    public void onWindowButtonYesPressed(final UIDynamicWindow parentWindow) {

    }

    @Override
    public void onWindowButtonNoPressed(final UIDynamicWindow parentWindow) {

    }

    @Override
    public void onWindowButtonOkPressed(final UIDynamicWindow parentWindow) {

    }

    @Override
    public boolean onActionPerformed(final UIComponent actionComponent) {
        // True only for the three actions below; any other action returns false and is not passed
        // to the base class.
        boolean toConsume = false;
        // 戻るボタン.
        if(actionComponent.action.equals("exitAction")){
            exitAction();
            toConsume = true;
        // 編集ボタン.
        } else if(actionComponent.action.equals("descriptionEditAction")){
            UITextBox guildDescription = (UITextBox) getChildByName("skeltonWindow").getChildByName("description");
            // The property value is cast to int before it is used as the input limit.
            int inputLimit = (int) SystemPropertyFacade.get().getProperty("guild_description_input_limit");
            // The text box's current text is passed as the starting text for editing.
            InGameView.showGuildDescriptionUpdateText(guildDescription.text, inputLimit);
            toConsume = true;
        // 更新ボタン.
        } else if(actionComponent.action.equals("updateAction")){
            updateDescription();
            toConsume = true;
        }
        return toConsume;
    }

    /**
     * Used both by the back button and after a successful update. It closes this screen and brings
     * in guildEditUI, if that UI can be found by name.
     */
    private void exitAction() {
        this.getOutAndRun(new Runnable() {
            @Override
            public void run() {
                GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                if(guildEditUI != null){
                    guildEditUI.comeIn();
                }
            }
        });
    }

    @Override
    public void onChildAdded(final UIComponent child) {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onUpdate() {

    }

    @Override
    protected void onDraw() {

    }

    @Override
    protected void onSetVisible(final boolean Visible) {

    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onXmlPropertiesSet(final UIParser parser) {

    }

    @Override
    protected void onScreenOrientationChanged(final ScreenOrientationMode mode) {

    }

    /**
     * The description must be filled in before comeIn, so the screen never shows stale text.
     */
    public void updateAndComeIn() {
        setDescription();
        comeIn();
    }

    private void setDescription() {
        GuildDetailUI guildDetailUI = (GuildDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
        // This step expects guildDetailUI to be available and to already hold the guild's
        // information.
        GuildInformation guildInfo = guildDetailUI.getGuildInformation();

        UITextBox textBox = (UITextBox) getChildByName("skeltonWindow").getChildByName("description");
        if(textBox != null){
            textBox.setText(guildInfo.getDescription());
        }
    }

    public void updateDescription() {
        GuildDetailUI guildDetailUI = (GuildDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
        if(guildDetailUI != null){
            GuildInformation guildInfo = guildDetailUI.getGuildInformation();

            UITextBox guildDescription = (UITextBox) getChildByName("skeltonWindow").getChildByName("description");
            // Only the copy sent to the server is URL-encoded; the local update below stores the
            // raw text.
            String description = DLNetUtil.urlEncode(guildDescription.text);
            // The current policy is sent unchanged alongside the new description.
            final UpdateGuildMessageAPCommand apCommand = new UpdateGuildMessageAPCommand(guildInfo.getGuildId(), description, guildInfo.getPolicy());
            if (apCommand != null){
                // Blocks the calling thread until the server replies, so the response type can be
                // read right after this call.
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(apCommand);
                if(apCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                    // 更新内容を反映.
                    if(guildDescription != null){
                        // The raw, unencoded text is stored, so the detail screen shows what the
                        // user typed.
                        guildInfo.setDescription(guildDescription.text);
                    } 
                    GuildDetailUI detailUI = (GuildDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
                    // The detail screen is refreshed before exitAction leaves this screen.
                    detailUI.updateDescription();
                    exitAction();
                    
                }else {
                    // The warning is written only when logging is enabled.
                    if(LogUtil.isEnable()) {LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");}
                    // The dialog's callback does nothing, so after a failure the user stays here
                    // with the edited text still in the box.
                    StandardDialogDisplayer.get().showInformationDialog("紹介文の更新に失敗しました", true, new DialogResult() {
                        @Override
                        public void onDialogClosed(final DIALOG_RESULT dialogResult) {
                            if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void reconnectUpdate() {
        // This calls updateWithCurrentEntities, which is empty in this class, so reconnecting
        // changes nothing on this screen.
        updateWithCurrentEntities();
    }
}
