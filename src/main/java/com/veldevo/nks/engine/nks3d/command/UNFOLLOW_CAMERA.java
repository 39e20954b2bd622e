/*
 * Alias of UNLOCK_CAMERA: the same behaviour under another command name.
 */
package com.veldevo.nks.engine.nks3d.command;

public class UNFOLLOW_CAMERA extends UNLOCK_CAMERA{
}
