/*
 * Shows a popup announcing that a guild development level has risen, with a small looping cursor
 * animation. setUp takes the old level, the new level and a development type from 0 to 3. It
 * writes both levels into the left and right panels, moving each level image left by one step for
 * each extra digit. It then looks up the GuildDevelopment records for both levels and builds a
 * message ending in the old and new up rates. onUpdate steps a counter that shows 0 to 3 cursor
 * images in "centerPan", and setUp resets that counter. Most of the other callbacks are empty, and
 * the popup consumes no actions.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.guild.GuildDevelopment;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.guild.GuildDevelopmentFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class DevelopLevelUpUI extends HideNShowUI {
    /**
     * X offset of a level image for a one-digit level; each extra digit moves the image NUM_SPACE
     * further left.
     */
    private static final int DEFAULT_OFFSETX = -8;
    private static final int NUM_SPACE = 8;
    
    /**
     * The record for the old level, filled in by setUp and read only there to get the old up rate.
     */
    private GuildDevelopment currentLevelGuildDevelopment;
    /**
     * The record for the new level, filled in by setUp and read only there to get the new up rate.
     */
    private GuildDevelopment nextLevelGuildDevelopment;
    
    /**
     * Update counter that cycles 0 to 9 and drives the cursor animation; setUp sets it back to 0.
     */
    int cursorCnt = 0;
    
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
    public void reconnectUpdate() {
    }

    @Override
    public boolean onActionPerformed(final UIComponent actionComponent) {
        // Returns false, so no button action is handled by this popup.
        return false;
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
        // Over a 10-update cycle, count 1 shows cursor0, 4 shows cursor0 and cursor1, 7 shows all
        // three, and 0 hides them all. The counts in between leave the cursors as they were, so
        // each stage stays on screen for three updates.
        cursorCnt++;
        cursorCnt %= 10;
        if (cursorCnt == 0) {
            cursorSet(0);
        } else if (cursorCnt == 1) {
            cursorSet(1);
        } else if (cursorCnt == 4) {
            cursorSet(2);
        } else if (cursorCnt == 7) {
            cursorSet(3);
        }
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

    public void setUp(int oldLevel, int newLevel, int developType) {
        // Restarts the animation, so the first update after setUp (count 1) shows a single cursor.
        cursorCnt = 0;
        // The left panel level and the message are written only when a character is in use; the
        // right panel level is written regardless.
        UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
        UINumberValue leftPanValue = (UINumberValue) getChildByName("leftPan").getChildByName("value");
        if (leftPanValue != null) {
            if (player != null) {
                leftPanValue.updateValue(oldLevel);
                // 画像位置調整.
                UIImage img = (UIImage) getChildByName("leftPan").getChildByName("lvImage");
                if (img != null) {
                    String num = Integer.toString(oldLevel);
                    int length = num.length();
                    // For oldLevel 12 the string has 2 digits, so the offset is -8 - (1 * 8) =
                    // -16. A level of 5 stays at -8, and 100 gives -24.
                    img.setOffsetX(DEFAULT_OFFSETX - ((length - 1) * NUM_SPACE));
                }
            }
        }
        UINumberValue rightPanValue = (UINumberValue) getChildByName("rightPan").getChildByName("value");
        if (rightPanValue != null) {
            rightPanValue.updateValue(newLevel);
            // 画像位置調整.
            UIImage img = (UIImage) getChildByName("rightPan").getChildByName("lvImage");
            if (img != null) {
                String num = Integer.toString(newLevel);
                int length = num.length();
                // The same digit-count shift is applied to the new level, so both images line up
                // the same way.
                img.setOffsetX(DEFAULT_OFFSETX - ((length - 1) * NUM_SPACE));
            }
        }


        if (player != null) {
            UIDynamicWindow window = (UIDynamicWindow) getChildByName("window");
            if (window != null) {
                UITextBox textBox = (UITextBox) window.getChildByName("textBox");
                if (textBox != null) {
                    String message = "";
                    // The lookup passes developType + 1, so UI type 0 (attack) asks the facade for
                    // type 1.
                    currentLevelGuildDevelopment = GuildDevelopmentFacade.get().findByLevelAndType(oldLevel, developType + 1);
                    nextLevelGuildDevelopment = GuildDevelopmentFacade.get().findByLevelAndType(newLevel, developType + 1);
                    // 種別から説明文を表示する.(0：攻撃力、1：獲得Yen、2：合成経験値、3：HP回復)
                    switch (developType) {
                        case 0:
                            message = "攻撃力UPの開発レベルがアップしました$攻撃力";
                            break;
                        case 1:
                            message = "獲得YenUPの開発レベルがアップしました$獲得Yen";
                            break;
                        case 2:
                            message = "合成経験値UPの開発レベルがアップしました$合成経験値";
                            break;
                        case 3:
                            message = "戦闘でHP回復の開発レベルがアップしました$HP回復";
                            break;
                        default:
                            break;
                    }

                    // プラットフォーム別の値取得.
                    String oldRateStr = "";
                    String newRateStr = "";

                    // These platform-formatted strings are used only for the length test below;
                    // both are then replaced by UITextFormatUtil output.
                    oldRateStr = PlatformFactory.get().getStringWithFormatFloat(currentLevelGuildDevelopment.getUp_rate());
                    newRateStr = PlatformFactory.get().getStringWithFormatFloat(nextLevelGuildDevelopment.getUp_rate());

                    // Only for the HP recovery type (3) does a platform string of four or more
                    // characters switch to two decimals; every other case uses one decimal.
                    if(developType == 3 && oldRateStr.length() >= 4){
                        oldRateStr = UITextFormatUtil.getFloatString(currentLevelGuildDevelopment.getUp_rate(),2);
                    }else{
                        oldRateStr = UITextFormatUtil.getFloatString(currentLevelGuildDevelopment.getUp_rate(),1);                        
                    }
                    if(developType == 3 && newRateStr.length() >= 4){
                        newRateStr = UITextFormatUtil.getFloatString(nextLevelGuildDevelopment.getUp_rate(),2);
                    }else{
                        newRateStr = UITextFormatUtil.getFloatString(nextLevelGuildDevelopment.getUp_rate(),1);                        
                    }
                    
                    // The final text is the type's prefix, then the old rate, "％→", the new rate
                    // and "％UP！".
                    message = message + oldRateStr + "％→" + newRateStr + "％UP！";

                    textBox.setText(message);
                    // The window is shown when its text box exists and hidden when it does not;
                    // without a character in use, it is left as it was.
                    window.setVisible(true);
                } else {
                    window.setVisible(false);
                }
            }
        }
    }
    
    /**
     * Shows each cursor whose index is below number and hides the rest. 0 hides all three, and 3
     * shows cursor0 to cursor2; a cursor that does not exist is skipped.
     */
    private void cursorSet(final int number) {
        // カーソルの表示設定.
        for (int i = 0; i < 3; i++) {
            UIComponent cursor = getChildByName("centerPan").getChildByName("cursor" + i);
            if (cursor != null) {
                boolean flag = false;
                if (i < number) {
                    flag = true;
                }
                cursor.setVisible(flag);
            }
        }
    }
}
