package com.veldevo.mmoframework.user.system;

/**
 * Ordinals follow declaration order, so reordering changes ordinal() values.
 */
public enum UUIDType {
	/**
	 * JA:  デフォルトのUUID生成を使う 
	 * EN:  Use the default UUID generation
	 */
	UUIDTypeDefault,

	/**
	 * JA: Facebook用のID生成
	 * EN: ID generation for Facebook
	 */
	UUIDTypeFacebook,

	/**
	 * JA: GooglePlus用のID生成
	 * EN: ID generation for Google+
	 */

	UUIDTypeGooglePlus,
}
