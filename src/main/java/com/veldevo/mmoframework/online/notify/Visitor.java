/*
 * Marker interface with no methods, extended by NotifyEvent.
 */
package com.veldevo.mmoframework.online.notify;

public interface Visitor {
}
