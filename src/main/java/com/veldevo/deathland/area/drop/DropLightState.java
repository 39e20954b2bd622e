/*
 * Phases switched on by DropLight.update; Done makes DropManager remove the light.
 */
package com.veldevo.deathland.area.drop;

public enum DropLightState {
	Start,
	Rise,
	Move,
	Done,
}
