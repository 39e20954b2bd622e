/*
 * Runs the event-quest result screen: a piece count, an event rank with an up, down or stay arrow,
 * and a treasure panel showing the next reward count. updateAndComeIn fills the values and comeIn
 * hides every panel. Each startXxxAnimation method then shrinks one panel, makes it visible, plays
 * a sound and sets its state to Grow. onUpdate advances the four states every frame through
 * updateUI, from Grow to Shrink to End, and callers poll the state getters to know when a step has
 * finished. Once the treasure image reaches End and showTreasureNum has armed showTimer, onUpdate
 * blinks the button label until the next button moves on through QuestClear.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.quest.EventQuestResultData;
import com.veldevo.deathland.ui.goldtree.component.UIDigitalNumberValue;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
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
import com.veldevo.utils.HotTimer;

public class EventQuestResultUI extends HideNShowUI {

    /**
     * Per-frame scale step and peak for the panels. The treasure image uses the doubled pair, a
     * step of 0.16 and a peak of 0.2.
     */
    private static final float SCALE_ANIM_SPEED00 = 0.08f;
    private static final float SCALE_ANIM_SPEED01 = SCALE_ANIM_SPEED00 * 2;
    private static final float SCALE_ADD_MAX00 = 0.1f;
    private static final float SCALE_ADD_MAX01 = SCALE_ADD_MAX00 * 2;
    public static final boolean STAR_EXIST_ANIME = true;
    private EventQuestResultData eventQuestResultData;
    /**
     * Armed by showTreasureNum; its elapsed ratio drives the blinking of the treasure panel's
     * button label.
     */
    private HotTimer showTimer = new HotTimer();
    /**
     * Each state starts at Default, which updateUI passes through untouched, so nothing animates
     * until a start method sets Grow.
     */
    private QuestResultState pieceState = QuestResultState.Default;
    private QuestResultState rankState = QuestResultState.Default;
    private QuestResultState treasureState = QuestResultState.Default;
    private QuestResultState treasureImageState = QuestResultState.Default;

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
    }

    @Override
    protected void onReset() {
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
    public void onWindowClosed(UIDynamicWindow window) {
    }

    @Override
    public void onStateChanged(UIComponent component, StateChangedEvent event) {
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
    public boolean onActionPerformed(UIComponent component) {
        if (LogUtil.isEnable()) {
            LogUtil.logw(getClass().getSimpleName(), "actionComponent.action = " + component.action);
        }

        boolean handled = false;
        // The press is reported as handled even while QuestClear is not ready, so an early tap is
        // swallowed rather than passed on.
        if (component.action.equals("nextButtonAction")) {
            if (QuestClear.get().isGoToNext()) {
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        QuestClear.get().endEventResult();
                    }
                });
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onChildAdded(UIComponent component) {
    }

    @Override
    protected void onUnload() {
    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode to) {
    }

    @Override
    protected void onUpdate() {
        // Every frame, each component's state is fed back into updateUI and replaced by the
        // returned state. This advances all four pop animations independently.
        pieceState = updateUI(pieceState, getPiecePanel(), SCALE_ANIM_SPEED00, SCALE_ADD_MAX00);
        rankState = updateUI(rankState, getRankPanel(), SCALE_ANIM_SPEED00, SCALE_ADD_MAX00);
        treasureState = updateUI(treasureState, getTreasurePanel(), SCALE_ANIM_SPEED00, SCALE_ADD_MAX00);
        // The treasure box image pops with the faster step and the larger peak.
        treasureImageState = updateUI(treasureImageState, getTreasureBoxImage(), SCALE_ANIM_SPEED01, SCALE_ADD_MAX01);

        if (showTimer != null) {
            // The blinking starts only after the box image has finished its pop.
            if (treasureImageState == QuestResultState.End) {
                UILabel label = (UILabel)getTreasurePanel().getChildByName("buttonLabel");
                if (label != null) {
                    // The label shows for the first 60% of the timer's span and hides for the
                    // rest: a ratio of 0.5 shows it and 0.7 hides it.
                    if (showTimer.getElapsedTimeRatio() <= 0.6f) {
                        label.setVisible(true);
                    } else {
                        label.setVisible(false);
                    }
                }
                // While the next button is highlighted, the timer is reset every frame, so the
                // label stays lit.
                if (getNextButton() != null && getNextButton().getButtonStatus() == UIButtonEx.BUTTON_EX_STATUS.HIGHLIGHT) {
                    showTimer.reset();
                    label.setVisible(true);
                }
                showTimer.run();
            }
        }
    }
    
    @Override
    protected void onDraw() {
    }

    @Override
    protected void onSetVisible(boolean visible) {
    }

    /**
     * setup must run before comeIn so the values are in place when the panels are revealed.
     */
    public void updateAndComeIn(EventQuestResultData eventQuestResultData) {
        setup(eventQuestResultData);
        comeIn();
    }

    @Override
    public void comeIn() {
        // 駒数・順位・報酬の非表示
        if (getPiecePanel() != null) {
            getPiecePanel().setVisible(false);
        }
        if (getRankPanel() != null) {
            getRankPanel().setVisible(false);
        }
        if (getTreasurePanel() != null) {
            getTreasurePanel().setVisible(false);
            // 獲得宝数も非表示
            UIImage panelBg = (UIImage)getTreasurePanel().getChildByName("panelBg");
            if (panelBg != null) {
                UILabel numLabel = (UILabel) panelBg.getChildByName("numLabel");
                if (numLabel != null) {
                    numLabel.setVisible(false);
                }
            }
        }

        super.comeIn();
    }

    private void setup(EventQuestResultData data) {
        // Null data is stored and the method returns, so the widgets keep their previous values
        // and showTreasureNum falls back to "0個".
        this.eventQuestResultData = data;

        if (eventQuestResultData == null) {
            return;
        }

        // ピース数更新
        UIImage uiImage = (UIImage) getChildByName("pieceBoardImage");
        if (uiImage != null) {
            UIComponent panel = uiImage.getChildByName("piecePan");
            UIDigitalNumberValue value = (UIDigitalNumberValue) panel.getChildByName("value");
            if (value != null) {
                value.updateValue(data.getGetNum());
            }
        }

        // イベントランク更新
        uiImage = (UIImage) getChildByName("rankBoardImage");
        if (uiImage != null) {
            UIComponent panel = uiImage.getChildByName("rankPan");
            UIDigitalNumberValue value = (UIDigitalNumberValue) panel.getChildByName("value");
            if (value != null) {
                value.updateValue(data.getRank());

                // ランクの↑↓更新
                UIImage arrow = (UIImage) panel.getChildByName("arrow");
                if (arrow != null) {
                    // An arrow value of 1 selects the rank-up image and 2 the rank-down image; any
                    // other value, including 0, selects the stay image.
                    if (data.getArrow() == 1) {
                        arrow.imageDef = "InterfaceBase.IMG_ID_RANKUP";
                    } else if (data.getArrow() == 2) {
                        arrow.imageDef = "InterfaceBase.IMG_ID_RANKDOWN";
                    } else {
                        arrow.imageDef = "InterfaceBase.IMG_ID_RANKSTAY";
                    }
                    // The changed imageDef is passed through the standard XML parser's property
                    // handling so the arrow's image picks it up.
                    arrow.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                }
            }
        }
    }

    @Override
    public void reconnectUpdate() {
        updateWithCurrentEntities();
    }

    /**
     * Advances one pop animation by a frame and returns the new state. Default and End come back
     * unchanged. For example, the piece panel starts at -0.12 with a step of 0.08 and a peak of
     * 0.1. It grows to -0.04, 0.04 and then 0.12, which is clamped to 0.1 and switches to Shrink.
     * It then shrinks to 0.02 and -0.06, which becomes 0 and ends the animation.
     */
    private QuestResultState updateUI(QuestResultState state, UIComponent component, float speed, float maxAnim) {
        QuestResultState result = state;
        if (state != QuestResultState.Default) {
            if (component != null) {
                switch (state) {
                    case Grow:
                        float s = component.getAddScaleX();
                        s += speed;
                        // The 0.001 margin lets a sum that falls just short of the peak through
                        // float rounding still count as reaching it.
                        if (s + 0.001 > maxAnim) {
                            s = maxAnim;
                            result = QuestResultState.Shrink;
                        }
                        // The size is unlocked only while the scale of the component and its
                        // children changes, then locked again.
                        component.unlockSize();
                        component.setAddScaleAllChilds(s, s);
                        component.lockSize();
                        break;

                    case Shrink:
                        float s2 = component.getAddScaleX();
                        s2 -= speed;
                        if (s2 < 0.001f) {
                            s2 = 0.0f;
                            result = QuestResultState.End;
                        }
                        component.unlockSize();
                        component.setAddScaleAllChilds(s2, s2);
                        component.lockSize();
                        break;

                    default:
                        break;
                }

                // The position is recomputed after each scale change so the scaled component stays
                // placed correctly.
                component.recalculatePosition();
            }
        }

        return result;
    }

    private UIComponent getPiecePanel() {
        UIComponent piecePan = null;
        // The board image is looked up and its child taken in one chain; only the inner panel is
        // null-checked.
        UIPanel panel = (UIPanel) getChildByName("pieceBoardImage").getChildByName("piecePan");
        if (panel != null) {
            piecePan = panel;
        }
        return piecePan;
    }

    private UIComponent getRankPanel() {
        UIComponent rankPan = null;
        UIPanel panel = (UIPanel) getChildByName("rankBoardImage").getChildByName("rankPan");
        if (panel != null) {
            rankPan = panel;
        }
        return rankPan;
    }

    private UIComponent getTreasurePanel() {
        UIComponent treasurePan = null;
        UIPanel mainPan = (UIPanel) getChildByName("treasurePanel");
        if (mainPan != null) {
            treasurePan = mainPan;
        }
        return treasurePan;
    }

    private UIComponent getTreasureBoxImage() {
        UIComponent boxImage = null;

        if (getTreasurePanel() != null) {
            UIImage treasureBg = (UIImage)getTreasurePanel().getChildByName("treasureBg");
            if (treasureBg != null) {
                boxImage = (UIImage) treasureBg.getChildByName("treasureBox");
            }
        }

        return boxImage;
    }

    public void startPiecePanelAnimation() {
        // A start of -0.12 gives three growth frames before the peak.
        UIPanel pieceBoard = (UIPanel) getPiecePanel();

        if (pieceBoard != null) {
            pieceState = QuestResultState.Grow;

            pieceBoard.unlockSize();
            pieceBoard.setAddScaleAllChilds(-0.12f, -0.12f);
            pieceBoard.lockSize();

            pieceBoard.setVisible(true);
            PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_RESULTNUM);
        }
    }

    public void startRankPanelAnimation() {
        UIPanel rankPan = (UIPanel) getRankPanel();

        if (rankPan != null) {
            // A start of -0.36 takes six frames to pass the 0.1 peak: -0.28, -0.20, -0.12, -0.04,
            // 0.04, then 0.12, which is clamped.
            rankState = QuestResultState.Grow;
            rankPan.unlockSize();
            rankPan.setAddScaleAllChilds(-0.36f, -0.36f);
            rankPan.lockSize();

            rankPan.setVisible(true);
            PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_RESULTNUM);
        }
    }

    public void startTreasurePanelAnimation() {
        UIPanel treasurePan = (UIPanel) getTreasurePanel();
        UIImage boxImage = (UIImage) getTreasureBoxImage();


        // The animation needs both the panel and its box image, because the box must be hidden
        // here.
        if (treasurePan != null && boxImage != null) {
            treasureState = QuestResultState.Grow;
            treasurePan.unlockSize();
            treasurePan.setAddScaleAllChilds(-SCALE_ADD_MAX00, -SCALE_ADD_MAX00);
            treasurePan.lockSize();
            treasurePan.setVisible(true);

            // まだ宝箱は表示しない
            boxImage.setVisible(false);

            PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_METALPLATE);
        }
    }

    public void startTreasureImageAnimation() {
        UIImage boxImage = (UIImage) getTreasureBoxImage();

        if (boxImage != null) {
            treasureImageState = QuestResultState.Grow;
            boxImage.unlockSize();
            // From -1.0 at a step of 0.16, the image needs eight frames to pass the 0.2 peak.
            boxImage.setAddScaleAllChilds(-1.0f, -1.0f);
            boxImage.lockSize();
            boxImage.setVisible(true);

            PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_RESULTNUM);
        }
    }

    /**
     * The four state getters let outside code wait for End before starting the next reveal.
     */
    public QuestResultState getPieceState() {
        return this.pieceState;
    }

    public QuestResultState getRankState() {
        return this.rankState;
    }

    public QuestResultState getTreasureState() {
        return this.treasureState;
    }

    public QuestResultState getTreasureImageState() {
        return this.treasureImageState;
    }

    @Override
    public void customAfterComingInFinished() {
        // Uses the base finish step without its sound, then plays the metal-plate effect instead.
        doCustomAfterComingInFinishedWithoutSE();
        PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_METALPLATE);
    }

    @Override
    protected void setOutState() {
        // Sliding out uses the base out-state step without sound.
        doSetOutStateWithoutSE();
    }

    public void showTreasureNum() {
        UIPanel treasurePanel = (UIPanel)getChildByName("treasurePanel");
        if (treasurePanel != null) {
            UIImage panelBg = (UIImage)treasurePanel.getChildByName("panelBg");
            if(panelBg != null){
                UILabel numLabel = (UILabel) panelBg.getChildByName("numLabel");
                if (numLabel != null) {
                    // The count is shown with the "個" suffix, falling back to zero when no result
                    // data was set.
                    String numString = "0個";
                    if (eventQuestResultData != null) {
                        numString = String.valueOf(eventQuestResultData.getNextReward()) + "個";
                    }
                    numLabel.setText(numString);
                    numLabel.setVisible(true);
                }
            }
        }
        // Arms the blink timer even when the label could not be found; the timer only starts
        // running in onUpdate once the treasure image reaches End.
        showTimer.set(1000, true);
    }

    /**
     * Returns null when the treasure panel, its button background or the button itself is missing.
     */
    public UIButtonEx getNextButton() {
        UIButtonEx nextButton = null;

        UIPanel treasureComponent = (UIPanel) getTreasurePanel();
        if (treasureComponent != null) {
            UIImage nextButtonBg = (UIImage) treasureComponent.getChildByName("nextButtonBg");
            if (nextButtonBg != null) {
                nextButton = (UIButtonEx) nextButtonBg.getChildByName("nextButton");
            }
        }

        return nextButton;
    }
}
