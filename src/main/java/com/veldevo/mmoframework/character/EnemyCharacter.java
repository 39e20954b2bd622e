/*
 * Character tied to a numeric id given at construction and read back through getMmoTempId.
 */
package com.veldevo.mmoframework.character;

public abstract class EnemyCharacter extends Character {
    long mmoPlayerId = -1;
    public EnemyCharacter(long playerId) {
        this.mmoPlayerId = playerId;
    }
    
    public long getMmoTempId(){
    	return mmoPlayerId;
    }

    public abstract boolean isAppeared();

    public abstract boolean isValidAndAlive();
}
