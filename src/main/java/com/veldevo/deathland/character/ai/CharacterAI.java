/*
 * Declares an AI hook that updates a given character view and can be reset.
 */
package com.veldevo.deathland.character.ai;

import com.veldevo.deathland.character.player.DLCharacterView;

public interface CharacterAI {
	void update(DLCharacterView self);
	void reset();
}
