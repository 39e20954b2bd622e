/*
 * Lifecycle of an effect: init once, then update and draw until finished.
 */
package com.veldevo.deathland.effect.info;

public interface InfoEffect {
	void init();
	void update();
	void draw();
	boolean isFinished();
}
