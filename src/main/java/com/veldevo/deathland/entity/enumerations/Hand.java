/*
 * Names three hand configurations: one hand, both hands, or separate hands.
 */
package com.veldevo.deathland.entity.enumerations;

public enum Hand {
	ONE_HAND,
	TWO_HANDS,
	SEPARATE_HANDS
}
