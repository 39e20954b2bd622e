/*
 * Plays a sound effect picked by a string key.
 */
package com.veldevo.mmoframework.effect;

public interface SEPlayable {

	public void playSE(String key);

}
