/*
 * Ring animation phases, listed in the order a full animation passes through them.
 */
package com.veldevo.deathland.area.comboring;

public enum ComboRingState {
	Grow, Bound, Show, Shrink1, ShowShrink1, Shrink2, ShowShrink2, Shrink3, Done
}
