/*
 * Texture kinds returned by CodeMagician.getMagicTextureType.
 */
package com.veldevo.deathland.code;

public enum MagicTextureType {
	INVALID,
	COMPRESSED,
	BMP_ALPHA,
	BMP_NONE_ALPHA,
}
