/*
 * Runs a guided tutorial that walks the player through equipping a first spirit from the game main
 * menu, as one eagerly built singleton whose flags carry progress between calls. startTutorial
 * opens the menu behind a chain of callbacks and, once the first dialog is confirmed, shows a
 * swipe arrow and narrows the GoldTree action filter. Later steps arrive through the public hooks:
 * changeSpiritButtonActiveAndShowMarker reacts to which spirit slot the menu shows,
 * comeInChangeSpiritUI moves into the change-spirit screen, and comeInMainMenu closes the flow.
 * Each step swaps named markers in ArrowDisplayer and replaces the action filter, and endTutorial
 * hands straight over to the quest tutorial.
 */
package com.veldevo.deathland.tutorial;

import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.deathland.tutorial.marker.ChangeSpiritArrow;
import com.veldevo.deathland.ui.goldtree.DLActionFilter;
import com.veldevo.deathland.ui.goldtree.DLTutorailActionFilter;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.TutorialInformationDialogUI;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.deathland.ui.marker.LittleTrainMarker2D;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.ArrayList;
import java.util.List;

public class EquipSpiritTutorialManager extends TutorialManagerBase {

    /**
     * Single instance handed out by get(); its two flags persist across every hook call.
     */
    private static EquipSpiritTutorialManager self = new EquipSpiritTutorialManager();

    /**
     * Keys under which markers are registered in ArrowDisplayer; the same key must be used to
     * unset a marker later.
     */
    private static final String MARKER_NAME_SWIPE = "marker_name_swipe";
    private static final String MARKER_NAME_CHANGE_SPIRIT = "marker_name_change_spirit";
    private static final String MARKER_NAME_SET_SPIRIT = "marker_name_set_spirit";

    /**
     * Set only when the second dialog is confirmed with OK, so later returns to slot 1 place the
     * change marker without the dialog; endTutorial clears it.
     */
    private boolean showedDialog = false;
    /**
     * Set by comeInMainMenu, after which both marker hooks return at once. Only
     * endTutorial-independent code touches it, so it stays true once set.
     */
    private boolean equipedSpirit = false;

    public static EquipSpiritTutorialManager get()
    {
        return self;
    }

    @Override
    public boolean isPossibleStart() {
        // Start is allowed only when no spirit sits in battle slots 1 to 3 of the local player's
        // character.
        return !isEquipOneOrMoreSpirits();
    }

    @Override
    public void startTutorial() {
        // Pending until the player confirms the first dialog; running stays false before that.
        willStartTutorial = true;
        GameUIManager.get().getOut(new Runnable() {
            @Override
            public void run() {

                UIBlurHelper.get().fadeIn(new Runnable() {
                    @Override
                    public void run() {
                        // If the main menu is not loaded, the dialog still opens over the blurred
                        // screen.
                        GameMainMenuUI mainMenuUI = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
                        if(mainMenuUI != null){
                            mainMenuUI.updateAndComeIn();
                        }
                        showTutorialDialog(10501, new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT result) {
                                if (result == DIALOG_RESULT.DIALOG_OK) {
                                    running = true;
                                    willStartTutorial = false;
                                    // Arrow sits left of centre: with a half width of 640, a
                                    // scaled offset of 30 and a half height of 360, it lands at
                                    // (610, 360).
                                    ArrowDisplayer.get().setMarker2D(MARKER_NAME_SWIPE, new ChangeSpiritArrow((int)VirtualManager.get().getScreenWidthHalf() - VirtualManager.get().getScaleInt(30), (int)VirtualManager.get().getScreenHeightHalf()));
                                    List<String> blackList = new ArrayList<String>();
                                    blackList.add("spiritTouchAction");
                                    // Filter is built with null first and the list holding
                                    // spiritTouchAction second, and stays until a later step
                                    // replaces it.
                                    GoldTree.get().setActionFilter(new DLTutorailActionFilter(null, blackList));
                                    UITouchHelper.setDisableTouchOutside();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public boolean isShowedDialog(){
        // Reads whether the tutorial information dialog is currently in, false when that UI is not
        // loaded; it does not consult the showedDialog field.
        TutorialInformationDialogUI dialogUI = (TutorialInformationDialogUI)OnTheSpotLoadUIManager.get().getUI("tutorialInformationDialogUI");
        return dialogUI != null? dialogUI.isCameIn() : false;
    }

    /**
     * Once a spirit is equipped nothing happens. With isCameIn false the swipe arrow is restored.
     * Otherwise, when the spirit info help text is visible and slot 1 is shown, the change-spirit
     * marker replaces the swipe arrow, preceded the first time by the second dialog; any other
     * slot brings the swipe arrow back. Example: reaching slot 1 first opens the dialog and OK
     * places the marker, while a later return to slot 1 places it directly.
     */
    public void changeSpiritButtonActiveAndShowMarker(GameMainMenuUI mainMenuUI, final int currentIndex, boolean isCameIn){

        if(equipedSpirit){
            //この時はやる事ない
            return;
        }
        if(!isCameIn){
            ArrowDisplayer.get().setMarker2D(MARKER_NAME_SWIPE, new ChangeSpiritArrow((int) VirtualManager.get().getScreenWidthHalf() - VirtualManager.get().getScaleInt(30), (int) VirtualManager.get().getScreenHeightHalf()));
            return;
        }

        if(mainMenuUI != null){
            UI3DMeshPanel panel = (UI3DMeshPanel)mainMenuUI.getChildByName("spirit3DPanel1");
            UITextBox detailText = (UITextBox)mainMenuUI.getChildByName("spiritInfoWindow").getChildByName("helpText");
            // Both the spirit panel and the help text must be found, or no marker changes at all.
            if(panel != null && detailText != null){
                if(detailText.isVisible() && currentIndex == 1){

                    if(!showedDialog) {
                        // The plain filter lifts the tutorial restriction and every marker is
                        // cleared while the dialog is up.
                        GoldTree.get().setActionFilter(new DLActionFilter());
                        ArrowDisplayer.get().unsetAll();
                        showTutorialDialog(10502, new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT result) {
                                if (result == DIALOG_RESULT.DIALOG_OK) {
                                    ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_SWIPE);
                                    // Marker offset: half width minus scaled 38, half height minus
                                    // scaled 20, e.g. (602, 340) for a 1280x720 screen at scale 1.
                                    ArrowDisplayer.get().setMarker2D(MARKER_NAME_CHANGE_SPIRIT,
                                            new LittleTrainMarker2D((int) VirtualManager.get().getScreenWidthHalf() - VirtualManager.get().getScaleInt(38), (int) VirtualManager.get().getScreenHeightHalf() - VirtualManager.get().getScaleInt(20)));
                                    List<String> blackList = new ArrayList<String>();
                                    blackList.add("spiritTouchAction");
                                    GoldTree.get().setActionFilter(new DLTutorailActionFilter(null, blackList));
                                    // A close other than OK leaves this false and the restriction
                                    // lifted, so the next visit to slot 1 shows the dialog again.
                                    showedDialog = true;
                                }
                            }
                        });
                    } else {
                        ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_SWIPE);
                        ArrowDisplayer.get().setMarker2D(MARKER_NAME_CHANGE_SPIRIT,
                                new LittleTrainMarker2D((int) VirtualManager.get().getScreenWidthHalf() - VirtualManager.get().getScaleInt(38), (int) VirtualManager.get().getScreenHeightHalf() - VirtualManager.get().getScaleInt(20)));
                    }
                } else {
                    // Help text hidden or a slot other than 1: point back at the swipe gesture.
                    ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_CHANGE_SPIRIT);
                    ArrowDisplayer.get().setMarker2D(MARKER_NAME_SWIPE, new ChangeSpiritArrow((int) VirtualManager.get().getScreenWidthHalf() - VirtualManager.get().getScaleInt(30), (int) VirtualManager.get().getScreenHeightHalf()));
                }
            }
        }
    }

    public void unsetChangeSpiritMarker(){
        ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_CHANGE_SPIRIT);
    }

    public void comeInChangeSpiritUI(int currentShowSpiritSlot, GameMainMenuUI mainMenuUI) {
        if(equipedSpirit){
            //この時はやる事ない
            return;
        }
        // Only slot 1 in MAIN_MENU status switches to CHANGE_SPIRIT; any other slot or status
        // leaves everything unchanged.
        if(currentShowSpiritSlot == 1 && mainMenuUI.getStatus() == GameMainMenuUI.Status.MAIN_MENU) {
            mainMenuUI.changeStatus(GameMainMenuUI.Status.CHANGE_SPIRIT);
            ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_CHANGE_SPIRIT);
            ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_SWIPE);

            UILabelButtonEx button = (UILabelButtonEx) mainMenuUI.getChildByName("spiritInfoWindow").getChildByName("spiritSetButton");
            if(button != null){
                // Marker and filter are set only if the set button is found; otherwise both guide
                // markers are already gone and the previous filter remains.
                ArrowDisplayer.get().setMarker2D(MARKER_NAME_SET_SPIRIT, new LittleTrainMarker2D(button));
                List<String> blackList = new ArrayList<String>();
                blackList.add(button.action);
                // The button's own action goes in the single-list constructor, unlike the
                // two-argument filters used earlier.
                GoldTree.get().setActionFilter(new DLTutorailActionFilter(blackList));
            }
        }

    }


    /**
     * Final step after a spirit is set: marks completion, restores the plain filter, removes the
     * set-button marker and hides the spirit loading progress dialog before the closing message.
     */
    public void comeInMainMenu(final GameMainMenuUI mainMenuUI) {
        equipedSpirit = true;
        GoldTree.get().setActionFilter(new DLActionFilter());
        ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_SET_SPIRIT);
        DLDialogDisplayer.get().hideProgressDialog("nowLoadingSpirit");

        showTutorialDialog(10503, new DialogResult() {
            @Override
            public void onDialogClosed(DIALOG_RESULT result) {
                if (result == DIALOG_RESULT.DIALOG_OK) {
                    // Only OK returns the menu to MAIN_MENU and ends the tutorial; any other close
                    // leaves the menu in its current status.
                    mainMenuUI.changeStatus(GameMainMenuUI.Status.MAIN_MENU);
                    endTutorial();
                }
            }
        });
    }


    @Override
    public void endTutorial() {
        // Running, markers and showedDialog are reset, then the quest tutorial starts at once,
        // chaining the two tutorials.
        super.endTutorial();
        running = false;
        ArrowDisplayer.get().unsetAll();
        showedDialog = false;
        QuestTutorialManager.get().startTutorial();
    }

    //装着してるものがあるかどうか
    private boolean isEquipOneOrMoreSpirits(){
        boolean hasSpirit = true;
        DLCharacterView originalCharacter = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
        BattleSlots slots = originalCharacter.getBattleSlots();
        int count = 0;

        // Indices 1, 2 and 3 are checked; index 0 is not read. One non-null spirit is enough to
        // make the result true.
        for(int i = 1; i < 4; i++){
            SpiritView spirit = slots.getSpirit(i);
            if(spirit != null){
                count ++;
            }
        }
        if(count < 1){
            hasSpirit = false;
        }

        return hasSpirit;
    }


}
