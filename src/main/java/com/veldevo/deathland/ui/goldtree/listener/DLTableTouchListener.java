/*
 * Finishes a touch on a table: it resets the inherited drag state and selects the row under the
 * release point, if the press began on that same active row. It plays a selection sound when a row
 * becomes newly selected. setSkipPlaySE silences that sound once. State such as usingPid,
 * downComponent and currentSelection is inherited from TableTouchListener and set by its other
 * touch handlers.
 */
package com.veldevo.deathland.ui.goldtree.listener;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.ui.goldtree.component.SelectableComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class DLTableTouchListener extends TableTouchListener {
    /**
     * One-shot flag: it is cleared only when a newly selected row would have played the sound.
     */
    private boolean skipPlaySE = false;

    public DLTableTouchListener(UIComponent parent) {
        super(parent);
    }

    @Override
    public int onTouchUp(BsMotionEventWrap ev) {

        // Stays -1 when the release comes from a pointer other than the tracked one.
        int UTid = -1;
        if (ev.getPointerId() == usingPid) {
            // The drag state and tracked pointer are reset only for a scrollable table.
            if ( parentTableView.isScrollable() ) {
                // まずドラッグをしていたかどうかでわける
                if (scrollState == SCROLL_STATE.SCRST_DRAGGING) {
                    beforeY = -1;
                    scrollState = SCROLL_STATE.SCRST_WAIT;
                }
                usingPid = -1;
            }
            int i = 0;
            for (UIComponent tableItem : parentTableView.getItems()) {
                if (tableItem.containsXY(ev.getX(), ev.getY()) && tableItem.isActive()) {
                    if (downComponent != null) {
                        // A press that slides onto a different row before release selects nothing.
                        if (downComponent.equals(tableItem)) {
                            beforeY = -1;
                            if (downChildComponent != null) {
                                downChildComponent.getTouchListener().onTouchUp(ev);
                            }
                            downChildComponent = null;
                            allItemsTouchesCancel();
                            currentSelection = (SelectableComponent) tableItem;
                            // Tapping a row that is already selected plays no sound and leaves the
                            // skip flag set for the next selection.
                            if (!currentSelection.isSelected()) {
                                if (!skipPlaySE) {
                                    PlatformFactory.get().getSEManager().play(SoundEffects.SELECT_TABLE);
                                }
                                skipPlaySE = false;
                            }
                            currentSelection.setSelected(true);
                            // The index passed is the row's position in getItems, counted by i.
                            parentTableView.onSelectedItem(i, tableItem);
                            break;
                        }
                    }
                } else {
                    // Rows not under the release point, or inactive ones, lose their highlight
                    // unless they are the current selection.
                    if (currentSelection != tableItem) {
                        ((SelectableComponent) tableItem).setHighlighted(false);
                    }
                }
                i++;
            }
            if (downChildComponent != null) {
                downChildComponent.getTouchListener().onTouchUp(ev);
            }
            downComponent = null;
            downChildComponent = null;
            UTid = ev.getPointerId();
        }
        return UTid;
    }

    public void setSkipPlaySE(boolean skipPlaySE) {
        this.skipPlaySE = skipPlaySE;
    }
}
