/*
 * Phases of TreasureChest.update, in the order they are entered.
 */
package com.veldevo.deathland.area.drop;

public enum TreasureChestState {
	Start,
	StartAnimating,
	CheckIfAnimationDone,
	Show,
	Shrink,
	Done
}
