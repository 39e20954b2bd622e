/*
 * Phases of YenCoin.update, in the order they are entered.
 */
package com.veldevo.deathland.area.drop;

public enum YenCoinState {
	Start,
	StartAnimating,
	CheckIfAnimationDone,
	Done
}
