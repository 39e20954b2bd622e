/*
 * Kinds of target an AI can aim at: enemies, players or spirits.
 */
package com.veldevo.deathland.character.ai;

public enum TargetType {
	ENEMY,
	PLAYER,
	SPIRIT
}
