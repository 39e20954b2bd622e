package com.veldevo.deathland.util.dialog;

/**
 * Marker interface for objects holding the actions a dialog should perform.
 */
public interface DialogListener
{
}
