/*
 * Declares an enum with no constants, so it has no values.
 */
package com.veldevo.deathland.area.drop;

public enum DropLightType {
	;
}
