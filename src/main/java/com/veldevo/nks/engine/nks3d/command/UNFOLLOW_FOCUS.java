/*
 * Alias of UNLOCK_FOCUS: the same behaviour under another command name.
 */
package com.veldevo.nks.engine.nks3d.command;

public class UNFOLLOW_FOCUS extends UNLOCK_FOCUS{
}
