/*
 * Stages of a FieldFlash, listed in the order its update moves through them.
 */
package com.veldevo.deathland.area.field;

public enum FieldFlashState {
    START,
    WAIT_CAST_START,
    WAIT_SCREEN_FLASH,
    SCREEN_FLASH,
    SCREEN_FLASH2
}
