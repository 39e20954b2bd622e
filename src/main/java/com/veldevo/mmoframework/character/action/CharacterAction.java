/*
 * Contract for a character's current action: started with onBeginAction, advanced through
 * updateAction, and asked whether moving is allowed and which interrupt kinds may cut it short.
 */
package com.veldevo.mmoframework.character.action;

import com.veldevo.mmoframework.character.Character;

public interface CharacterAction {

	enum INTERRUPT_TYPE {
		INTERR_MOVE,
		INTERR_DAMAGE,
		INTERR_SKILLUSE,
	};
	
    void onBeginAction(Character self);

    boolean canMove();
    
    void updateAction(Character self);
    
    boolean isInterruptable(INTERRUPT_TYPE type);
}
