/*
 * Alias command that takes its arguments, checks and effect unchanged from SET_CAMERA_OBJECT.
 */
package com.veldevo.nks.engine.nks3d.command;

public class CAMERA_SETREL extends SET_CAMERA_OBJECT {

}
