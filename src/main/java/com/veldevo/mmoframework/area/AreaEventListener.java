package com.veldevo.mmoframework.area;

/**
 * Callback that receives the current Area so the listener can check it for events.
 */
public interface AreaEventListener {

	void listenEvents(Area currentArea);

}
