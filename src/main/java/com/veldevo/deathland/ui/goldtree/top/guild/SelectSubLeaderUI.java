/*
 * Shows the guild's sub-leaders in a table and lets the leader hand leadership to one of them.
 * updateMemberLocal reads the members from guildDetailUI's guild information and rebuilds
 * subLeaderList and the table rows together. Row N therefore sends "memberActionN" and maps back
 * to subLeaderList entry N. Choosing a row opens a confirmation dialog and then sends a
 * resignation command that blocks until the server answers. On success the UI leaves toward the
 * game UI or the main menu, depending on guildDetailUI's back scene. loadedTemplate is shared
 * across rebuilds and is dropped when the orientation changes.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.online.apcommands.guild.GuildLeaderResignationAPCommand;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * サブリーダー選択UI
 *
 */
public class SelectSubLeaderUI extends HideNShowUI {

    /**
     *  メンバーリストのデータ
     */
    private List<GuildMember> subLeaderList = new ArrayList<GuildMember>();

    /**
     * Row template loaded once from UIGuildMemberListTemplate.gto, with each table row built from
     * it. Null means the next updateMemberLocal must load it again.
     */
    private UISelectableButton loadedTemplate = null;

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode nextOrientationMode) {
        // Unloading and nulling the template makes the next updateMemberLocal load a fresh one
        // instead of reusing the one loaded before the orientation change.
        if(loadedTemplate != null){
            loadedTemplate.unload();
            loadedTemplate = null;
        }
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
    public void onChildAdded(UIComponent child) {

    }
    protected void onUnload(){

    }
    protected void onLoad(){



    }
    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
        boolean consumed = true;
        // Leaving returns to guildDetailUI and tells it to go back to guildEditUI.
        if(actionComponent.action.equals("exitAction")){
            getOutAndRun(new Runnable() {
                @Override
                public void run() {
                    GuildDetailUI guildDetailUI = (GuildDetailUI)OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
                    if(guildDetailUI != null){
                        guildDetailUI.setBackScene("guildEditUI");
                        guildDetailUI.comeIn();
                    }
                }
            });
        }else if(actionComponent.action.startsWith("memberAction")){
            // The row position is parsed from the action suffix, so "memberAction2" gives 2. The
            // parse throws on a non-numeric suffix, and get throws when the index is outside
            // subLeaderList.
            int index = Integer.parseInt(actionComponent.action.substring("memberAction".length()));
            // Final so the nested dialog callbacks can capture the chosen member.
            final GuildMember selectedMember = subLeaderList.get(index);
            if(selectedMember != null){
                // Nothing is sent unless the user answers Yes. A No answer leaves everything
                // unchanged.
                StandardDialogDisplayer.get().showQuestionDialog("リーダーを退任し、新しいリーダーに任命します。$よろしいですか？$", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT result) {
                        if(result == DIALOG_RESULT.DIALOG_YES){
                            // Built from the current guild user id and the chosen member's user
                            // id.
                            GuildLeaderResignationAPCommand cmd =
                                    new GuildLeaderResignationAPCommand(GuildManager.get().getGuildUserId(), selectedMember.getUserId());
                            if(cmd != null){
                                // Blocks until the server answers, so the response type read below
                                // is already set.
                                MMO1Manager.get().sendCommandAndBlockUntilAnswer(cmd);

                                if(cmd.getResponseType() == WaitingAPCommand.ResponseType.OK){
                                    // The local member record gets the leader flag, so the cached
                                    // guild information matches the new leadership without a
                                    // reload.
                                    selectedMember.setMemberflag(GuildMemberFlag.LEADER.toInteger());
                                    StandardDialogDisplayer.get().showInformationDialog("リーダーを退任しました。$", true, new DialogResult() {
                                        @Override
                                        public void onDialogClosed(DIALOG_RESULT result) {
                                            if(result == DIALOG_RESULT.DIALOG_OK){
                                                // The UI is left only after the user acknowledges
                                                // the success dialog with OK.
                                                SelectSubLeaderUI.this.getOutAndRun(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        GuildDetailUI guildDetailUI = (GuildDetailUI)OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
                                                        if(guildDetailUI != null){
                                                            // The back scene picks the destination. From
                                                            // guildListUI, the guild list is deactivated, the
                                                            // blur fades out, and the game UI comes in. From
                                                            // anywhere else, the main menu is refreshed and
                                                            // shown.
                                                            if(guildDetailUI.getBackScene().equals("guildListUI")){
                                                                GuildListUI guildListUI = (GuildListUI)OnTheSpotLoadUIManager.get().getUI("guildListUI");
                                                                if(guildListUI != null){
                                                                    guildListUI.setFunctionalityActive(false);
                                                                }

                                                                UIBlurHelper.get().fadeOut(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        GameUIManager.get().comeIn();
                                                                    }
                                                                });
                                                            }else{
                                                                GameMainMenuUI mainMenuUI =
                                                                    (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
                                                                if(mainMenuUI != null){
                                                                    // the main menu's background with its menu button, which GuildEditUI.comeIn hid, comes back (as its exitAction brings it)
                                                                    OnTheSpotLoadUIManager.get().getUI("mainmenuUI").getChildByName("mainmenuBg").setVisible(true);
                                                                    mainMenuUI.updateAndComeIn();
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }else{
                                    // On any non-OK response the member record is left unchanged,
                                    // the result is logged if logging is enabled, and a failure
                                    // dialog is shown.
                                    if (LogUtil.isEnable()) {
                                        LogUtil.logw("PrayerPlaceTopUI",
                                                "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
                                    }
                                    StandardDialogDisplayer.get().showInformationDialog("新しいリーダーに任命に失敗しました。", true, new DialogResult() {
                                        @Override
                                        public void onDialogClosed(DIALOG_RESULT result) {
                                            if(result == DIALOG_RESULT.DIALOG_OK){

                                            }
                                        }
                                    });
                                }

                            }
                        }else if(result == DIALOG_RESULT.DIALOG_NO){

                        }
                    }
                });
            }
            consumed = false;
        }else{
            consumed = false;
        }
        return consumed;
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
    protected void onReset() {

    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {

    }
    @Override
    public void reconnectUpdate() {
        // After a reconnect, the sub-leader list is rebuilt from the guild information currently
        // held.
        updateMemberLocal();
    }

    /**
     * Rebuilding before comeIn means the table shows the current members when it appears.
     */
    public void updateAndComeIn(){
        updateMemberLocal();
        comeIn();
    }
    public void updateMemberLocal() {
        List<GuildMember> guildInfo = getGuildMembers();
        // A null member list leaves both subLeaderList and the table untouched.
        if (guildInfo != null) {

            // Cleared before the table lookup. If memberListTable is missing, subLeaderList ends
            // up empty and no row can be selected.
            subLeaderList.clear();

            DLUITableView memberListTable = (DLUITableView) getChildByName("memberListTable");
            if (memberListTable != null) {
                memberListTable.clearItems();

                // On the first load, XML properties are applied with the standard parser before
                // load is called, and this happens only once until the template is dropped.
                if (loadedTemplate == null) {
                    loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get()
                            .loadComponent("UIGuildMemberListTemplate.gto");
                    loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                    loadedTemplate.load();
                }

                int index = 0;
                // Only SUB_LEADER members are added, and null entries are skipped. index counts
                // only added rows. For example, members [leader, subA, null, subB] give row 0 →
                // subA and row 1 → subB, which are also their positions in subLeaderList.
                for(GuildMember member : guildInfo){
                    if(member != null){
                        if(member.getMemberflag() == GuildMemberFlag.SUB_LEADER){
                            // Each row gets its own instance created from the shared template.
                            final UISelectableButton template = CopyConstructorUtil
                                    .createNewInstance(loadedTemplate);

                            // The index passed here is the same position the member takes in
                            // subLeaderList, which onActionPerformed uses to look the member up
                            // again.
                            GuildDetailUI.setMembers(template, member, index);

                            subLeaderList.add(member);

                            memberListTable.addItem(template);
                            ++index;
                        }
                    }
                }
                // The scroll position is reset after the table is refilled.
                memberListTable.resetScrollPointer();
            }

            // Each listed sub-leader's user id and name are logged when logging is enabled.
            for(GuildMember n : subLeaderList){
                if (LogUtil.isEnable()) {
                    LogUtil.logw("updateMemberLocal",
                                 "updateMemberLocal n : userId=" + n.getUserId() + ", name=" + n.getUserName());
                }
            }
            // Positions are recalculated after the rows change.
            recalculatePosition();
        }
    }

    private List<GuildMember> getGuildMembers(){
        // The list comes from guildDetailUI's current guild information. That UI must be
        // registered and must already hold guild information.
        return ((GuildDetailUI)OnTheSpotLoadUIManager.get()
                .getUI("guildDetailUI")).getGuildInformation().getGuildMembers();
    }
    @Override
    public void onStateChanged(
            UIComponent stateChangedComponent, StateChangedEvent event) {
    }

    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        return false;
    }

    @Override
    public void onEnterDragOver(int x, int y, DragAndDroppable itemDropped) {
    }
    @Override
    public void onExitDragOver(int x, int y, DragAndDroppable itemDropped) {
    }
    @Override
    public void onDrag(int x, int y, DragAndDroppable itemDragged) {
    }
    @Override
    public void updateWithCurrentEntities() {
    }

    @Override
    public void onWindowClosed(UIDynamicWindow window) {

    }
}
