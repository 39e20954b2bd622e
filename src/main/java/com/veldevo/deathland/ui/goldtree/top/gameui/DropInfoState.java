/*
 * An enum of three states, Default, Grow and Shrink, carrying no data.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

public enum DropInfoState {
	Default,
	Grow,
	Shrink,
	;
}
