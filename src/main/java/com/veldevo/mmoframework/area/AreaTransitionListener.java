package com.veldevo.mmoframework.area;

/**
 * Callback with no arguments that signals an area start.
 */
public interface AreaTransitionListener {

	void onAreaStart();

}
