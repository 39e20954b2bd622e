/*
 * Contract for 2D markers; ArrowDisplayer calls update from its update and draw from its draw.
 */
package com.veldevo.deathland.ui.marker;

public interface Marker2D {

	public void update();
	
	public void draw();

}
