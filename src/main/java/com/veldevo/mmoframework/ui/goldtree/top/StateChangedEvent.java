/*
 * Event passed to UITop.onStateChanged, which reports its kind as a standard constant.
 */
package com.veldevo.mmoframework.ui.goldtree.top;

public interface StateChangedEvent {

    STD_STATE_CHANGED_EVENT getEventType();
}
