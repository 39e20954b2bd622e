package com.veldevo.mmoframework.area;

/**
 * Area event listener that also gets a callback with the area being exited.
 */
public interface AreaExitListener extends AreaEventListener {

	void onExitArea(Area currentArea);

}
