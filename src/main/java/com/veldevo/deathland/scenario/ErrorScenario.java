/*
 * A screen with no enter, update or exit logic that draws the splash image and then debug info
 * each frame.
 */
package com.veldevo.deathland.scenario;

import com.veldevo.deathland.build.BuildManager;

public class ErrorScenario extends Scenario {
	@Override
	protected void onEnter() {
	}

	@Override
	protected void onUpdate(long frameTimeNanos) {
	}

	@Override
	protected void onDraw(long frameTimeNanos) {
		SplashManager.get().drawSplashImage();
		BuildManager.get().drawDebugInfo();
	}

	@Override
	protected void onExit() {
	}

}
