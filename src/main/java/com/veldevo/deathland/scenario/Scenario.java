/*
 * Base for every screen: public init, update, draw and uninit each forward to one abstract hook,
 * onEnter, onUpdate, onDraw and onExit, which subclasses implement.
 */
package com.veldevo.deathland.scenario;

public abstract class Scenario {
	
	public void init() {
		onEnter();
	}
	public void update(long frameTimeNanos) {
		onUpdate(frameTimeNanos);
	}
	public void draw(long frameTimeNanos) {
		onDraw(frameTimeNanos);
	}
	public void uninit(){
		onExit();
	}
	
	protected abstract void onEnter();
	protected abstract void onUpdate(long frameTimeNanos);
	protected abstract void onDraw(long frameTimeNanos);
	protected abstract void onExit();
}
