/*
 * Alias command that takes its arguments, checks and effect unchanged from LOCK_FOCUS_OBJECT.
 */
package com.veldevo.nks.engine.nks3d.command;

public class CAMERA_LOCK_TARGET extends LOCK_FOCUS_OBJECT {

}
