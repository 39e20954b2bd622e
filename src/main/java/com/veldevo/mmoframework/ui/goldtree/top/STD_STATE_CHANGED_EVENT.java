/*
 * Standard state-change events; each constant is its own event type, so getEventType returns the
 * constant itself.
 */
package com.veldevo.mmoframework.ui.goldtree.top;

public enum STD_STATE_CHANGED_EVENT implements StateChangedEvent {

    HOLD_BUTTON_PRESSED,
    HOLD_BUTTON_RELEASED,
    MODE_SELECTED;


    @Override
    public STD_STATE_CHANGED_EVENT getEventType() {
        return this;
    }
}
