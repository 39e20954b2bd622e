/*
 * Shows a guild development menu with four development tracks (ATK, YEN, EXP, HP) plus emblem and
 * guild-point exchange panels, and routes each selection to another screen.
 * updateWithCurrentEntities loads one cost record per track into the four fields, writes each
 * track's level into its panel label, and shows a key image on any panel whose release level is
 * above the guild's level. onActionPerformed reads those same fields to decide whether a selection
 * is locked, so the fields must be loaded before any select action arrives; updateAndComeIn does
 * this before showing the screen. Each allowed selection calls getOutAndRun with a Runnable that
 * fetches the next screen from OnTheSpotLoadUIManager by name and opens it. The exchange action
 * first waits for a server reply and only moves on if the reply is OK.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.guild.GuildDevelopment;
import com.veldevo.deathland.entity.facade.guild.GuildDevelopmentFacade;
import com.veldevo.deathland.online.apcommands.guild.ExchangeGpListAPCommand;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class GuildDevelopUI extends HideNShowUI {
    /**
     * Static, so every instance of this screen updates and draws the same background effect
     * object, in onUpdate and onDraw.
     */
    private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(2);

    /** ATKの部隊開発＊のコスト情報 ＊1:ATK, 2:YEN, 3:EXP, 4:HP */
    private GuildDevelopment atkGuildDevelopment;
    /** YENの部隊開発＊のコスト情報 ＊1:ATK, 2:YEN, 3:EXP, 4:HP */
    private GuildDevelopment yenGuildDevelopment;
    /** EXPの部隊開発＊のコスト情報 ＊1:ATK, 2:YEN, 3:EXP, 4:HP */
    private GuildDevelopment expGuildDevelopment;
    /** HPの部隊開発＊のコスト情報 ＊1:ATK, 2:YEN, 3:EXP, 4:HP */
    private GuildDevelopment hpGuildDevelopment;

    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
        // Starts as true and becomes false only when the action string matches none of the
        // branches below.
        boolean actionProcessed = true;

        // Going back opens guildEditUI with an empty string and null. If the lookup returns null,
        // the runnable opens nothing.
        if(actionComponent.action.equals("exitAction")){
            getOutAndRun(new Runnable() {
                @Override
                public void run() {
                    GuildEditUI ui = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                    if (ui != null) {
                        ui.updateAndComeIn("", null);
                    }
                }
            });
        } else if (actionComponent.action.equals("selectAtkAction")) {
            GuildInformation guildInfo = GuildManager.get().getGuildInfo();
            // The lock test is strict: with a release level of 5, a guild at level 4 gets the
            // "部隊Lv.5" dialog, while a guild at level 5 reaches the detail screen. The test reads
            // atkGuildDevelopment, so updateWithCurrentEntities must have set it first.
            if (atkGuildDevelopment.getRelease_guild_level() > guildInfo.getGuildLevel()) {
                StandardDialogDisplayer.get().showInformationDialog("部隊Lv." + atkGuildDevelopment.getRelease_guild_level() + "になると$確認できます。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                        }
                    }
                });
            } else {
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        GuildDevelopDetailUI ui = (GuildDevelopDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDevelopDetailUI");
                        if (ui != null) {
                            // The detail screen gets the type code minus one: 0 for ATK here, then
                            // 1 for YEN, 2 for EXP and 3 for HP below.
                            ui.updateAndComeIn(0);
                        }
                    }
                });
            }
        } else if (actionComponent.action.equals("selectYenAction")) {
            GuildInformation guildInfo = GuildManager.get().getGuildInfo();
            // Same strict lock test as ATK, using the YEN record loaded with type code 2.
            if (yenGuildDevelopment.getRelease_guild_level() > guildInfo.getGuildLevel()) {
                StandardDialogDisplayer.get().showInformationDialog("部隊Lv." + yenGuildDevelopment.getRelease_guild_level() + "になると$確認できます。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                        }
                    }
                });
            } else {
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        GuildDevelopDetailUI ui = (GuildDevelopDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDevelopDetailUI");
                        if (ui != null) {
                            ui.updateAndComeIn(1);
                        }
                    }
                });
            }
        } else if (actionComponent.action.equals("selectExpAction")) {
            GuildInformation guildInfo = GuildManager.get().getGuildInfo();
            // Same strict lock test, using the EXP record loaded with type code 3.
            if (expGuildDevelopment.getRelease_guild_level() > guildInfo.getGuildLevel()) {
                StandardDialogDisplayer.get().showInformationDialog("部隊Lv." + expGuildDevelopment.getRelease_guild_level() + "になると$確認できます。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                        }
                    }
                });
            } else {
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        GuildDevelopDetailUI ui = (GuildDevelopDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDevelopDetailUI");
                        if (ui != null) {
                            ui.updateAndComeIn(2);
                        }
                    }
                });
            }
        } else if (actionComponent.action.equals("selectHpAction")) {
            GuildInformation guildInfo = GuildManager.get().getGuildInfo();
            // Same strict lock test, using the HP record loaded with type code 4.
            if (hpGuildDevelopment.getRelease_guild_level() > guildInfo.getGuildLevel()) {
                StandardDialogDisplayer.get().showInformationDialog("部隊Lv." + hpGuildDevelopment.getRelease_guild_level() + "になると$確認できます。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                        }
                    }
                });
            } else {
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        GuildDevelopDetailUI ui = (GuildDevelopDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDevelopDetailUI");
                        if (ui != null) {
                            ui.updateAndComeIn(3);
                        }
                    }
                });
            }
        } else if (actionComponent.action.equals("selectEmbAction")) {
            // The emblem screen opens only when the flag is exactly 1. Any other value shows the
            // pre-open message, and updateWithCurrentEntities shows the lock image and "coming
            // soon" label in the same case.
            if (SystemProperties.get().getEnableGuildEmblem() == 1) {
                // Once the feature is enabled, only the guild leader passes. Everyone else gets an
                // information dialog and no navigation.
                if (GuildManager.get().isGuildLeader()) {
                    getOutAndRun(new Runnable() {
                        @Override
                        public void run() {
                            GuildEmblemUI ui = (GuildEmblemUI) OnTheSpotLoadUIManager.get().getUI("guildEmblemUI");
                            if (ui != null) {
                                ui.updateAndComeIn();
                            }
                        }
                    });
                } else {
                    StandardDialogDisplayer.get().showInformationDialog("エンブレム作成は部隊リーダーのみ行うことが出来ます。", true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                            if(dialogResult == DIALOG_RESULT.DIALOG_YES){
                            }
                        }
                    });
                }
            } else {
                StandardDialogDisplayer.get().showInformationDialog("プレオープン期間中の為、エンブレム作成はまだ使えません。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if(dialogResult == DIALOG_RESULT.DIALOG_YES){
                        }
                    }
                });
            }
        } else if (actionComponent.action.equals("selectExcAction")) {
            // The command is final so the Runnable below can read its rate list after this method
            // has returned.
            final ExchangeGpListAPCommand command = new ExchangeGpListAPCommand();
            if(command != null) {
                // Blocks here until the server answers, so the response type checked next is
                // already set.
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                // Any response type other than OK takes the failure branch. That branch logs a
                // warning when logging is enabled and shows a communication-failure dialog without
                // leaving this screen.
                if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                    getOutAndRun(new Runnable() {
                        @Override
                        public void run() {
                            GuildPointExchangeUI ui = (GuildPointExchangeUI) OnTheSpotLoadUIManager.get().getUI("guildPointExchangeUI");
                            if (ui != null) {
                                // Passes the rates fetched by the command together with the string
                                // guildDevelopUI, which is the name this file uses for no lookup
                                // itself.
                                ui.updateAndComeIn(command.getRateList(), "guildDevelopUI");
                            }
                        }
                    });
                } else {
                    if (LogUtil.isEnable()) {
                        LogUtil.logw(getClass().getSimpleName(), "ExchangeGpListAPCommand.ResponseType.NG");
                    }
                    StandardDialogDisplayer.get().showInformationDialog("通信に失敗しました", true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                            if(dialogResult == DIALOG_RESULT.DIALOG_OK){
                            }
                        }
                    });
                }
            }
        }
        else {
            // Unmatched actions are reported as not handled, so the caller can tell this screen
            // ignored them.
            actionProcessed = false;
        }

        return actionProcessed;
    }

    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        // Drops are never accepted on this screen, and the other drag callbacks below do nothing.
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
    public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {

    }

    @Override
    public void onWindowClosed(UIDynamicWindow window) {

    }

    @Override
    public void updateWithCurrentEntities() {
        // 各開発のコストの更新情報を取得する
        atkGuildDevelopment = GuildDevelopmentFacade.get().findByLevelAndType(1, 1);
        // All four records are looked up at level 1. The second argument is the type code,
        // matching the field comments: 1 ATK, 2 YEN, 3 EXP, 4 HP.
        yenGuildDevelopment = GuildDevelopmentFacade.get().findByLevelAndType(1, 2);
        expGuildDevelopment = GuildDevelopmentFacade.get().findByLevelAndType(1, 3);
        hpGuildDevelopment = GuildDevelopmentFacade.get().findByLevelAndType(1, 4);

        // 部隊情報から、各開発のレベルをラベルに反映
        GuildInformation guildInfo = GuildManager.get().getGuildInfo();

        // The label reads "Lv." plus the guild's ATK level, for example "Lv.3" at level 3. It is
        // skipped when the panel has no levelLabel child.
        UILabel atkLevelLabel = (UILabel) getChildByName("atkPan").getChildByName("levelLabel");
        if (atkLevelLabel != null) {
            atkLevelLabel.setText("Lv." + guildInfo.getAtkLevel());
        }

        UILabel yenLevelLabel = (UILabel) getChildByName("yenPan").getChildByName("levelLabel");
        if (yenLevelLabel != null) {
            yenLevelLabel.setText("Lv." + guildInfo.getYenLevel());
        }

        UILabel expLevelLabel = (UILabel) getChildByName("expPan").getChildByName("levelLabel");
        if (expLevelLabel != null) {
            expLevelLabel.setText("Lv." + guildInfo.getExpLevel());
        }

        UILabel hpLevelLabel = (UILabel) getChildByName("hpPan").getChildByName("levelLabel");
        if (hpLevelLabel != null) {
            hpLevelLabel.setText("Lv." + guildInfo.getHpLevel());
        }

        // 各モードの解禁レベル(ATK)
        UIImage atkKeyImage = (UIImage) getChildByName("atkPan").getChildByName("keyImage");
        // Uses the same comparison as the select action, so the key image appears exactly when
        // selecting would show the lock dialog. With release 5 and guild level 5, the image is
        // hidden and the panel opens.
        if (atkKeyImage != null) {
            if (atkGuildDevelopment.getRelease_guild_level() > guildInfo.getGuildLevel()) {
                atkKeyImage.setVisible(true);
            } else {
                atkKeyImage.setVisible(false);
            }
        }

        // 各モードの解禁レベル(YEN)
        UIImage yenKeyImage = (UIImage) getChildByName("yenPan").getChildByName("keyImage");
        // Same visibility rule as ATK, using the YEN record's release level.
        if (yenKeyImage != null) {
            if (yenGuildDevelopment.getRelease_guild_level() > guildInfo.getGuildLevel()) {
                yenKeyImage.setVisible(true);
            } else {
                yenKeyImage.setVisible(false);
            }
        }

        // 各モードの解禁レベル(EXP)
        UIImage expKeyImage = (UIImage) getChildByName("expPan").getChildByName("keyImage");
        // Same visibility rule, using the EXP record's release level.
        if (expKeyImage != null) {
            if (expGuildDevelopment.getRelease_guild_level() > guildInfo.getGuildLevel()) {
                expKeyImage.setVisible(true);
            } else {
                expKeyImage.setVisible(false);
            }
        }

        // 各モードの解禁レベル(HP)
        UIImage hpKeyImage = (UIImage) getChildByName("hpPan").getChildByName("keyImage");
        // Same visibility rule, using the HP record's release level.
        if (hpKeyImage != null) {
            if (hpGuildDevelopment.getRelease_guild_level() > guildInfo.getGuildLevel()) {
                hpKeyImage.setVisible(true);
            } else {
                hpKeyImage.setVisible(false);
            }
        }

        // エンブレム作成
        UIImage embKeyImage = (UIImage) getChildByName("embPan").getChildByName("keyImage");
        UILabel embLevelLabel = (UILabel) getChildByName("embPan").getChildByName("levelLabel");
        // Both children must exist, or neither is changed. When the flag is 1, the key is hidden
        // and the label cleared; any other value shows the key and the "coming soon" text.
        if (embKeyImage != null && embLevelLabel != null) {
            if (SystemProperties.get().getEnableGuildEmblem() == 1) {
                embKeyImage.setVisible(false);
                embLevelLabel.setText("");
            } else {
                embKeyImage.setVisible(true);
                embLevelLabel.setText("近日公開予定");
            }
        }

        // GP交換機能撤去
        if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
            UIPanel excPan = (UIPanel) getChildByName("excPan");
            if (excPan != null) {
                excPan.setVisible(false);
            }
        } else {
            UIPanel excPan = (UIPanel) getChildByName("excPan");
            if (excPan != null) {
                excPan.setVisible(true);
            }
        }
    }

    /**
     * The window button callbacks do nothing here. This screen's dialogs report through the
     * DialogResult callbacks passed to StandardDialogDisplayer instead.
     */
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
    public void reconnectUpdate() {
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
        // Advances the shared static effect. With several instances, each instance's update call
        // advances it again.
        bgEffect.update();
    }

    @Override
    protected void onDraw() {
        // Draws the shared effect each frame this screen draws.
        bgEffect.draw();
    }

    @Override
    protected void onSetVisible(boolean visible) {
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onXmlPropertiesSet(UIParser uiParser) {
    }

    public void updateAndComeIn() {
        // Refreshing before comeIn loads the four development fields and labels, so the lock
        // checks in onActionPerformed have records to read once the screen is shown.
        updateWithCurrentEntities();
        comeIn();
    }
}
