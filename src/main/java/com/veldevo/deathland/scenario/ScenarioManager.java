/*
 * Holds one shared scenario state machine. jumpTo queues the next scenario, and the next process
 * call swaps it in: it uninitializes the current scenario and then initializes the new one before
 * running the frame. Each frame runs update and then draw, between the touch synchronizer's
 * startFrame and endFrame. jumpTo and process are synchronized, while the query methods read
 * currentScenario without locking.
 */
package com.veldevo.deathland.scenario;

import com.veldevo.deathland.OpenGLView;

public class ScenarioManager {

	private static ScenarioManager self = new ScenarioManager();
	public static ScenarioManager get(){
		return self;
	}
	
	private Scenario currentScenario = null;
	private Scenario nextScenario = null;
	
	/**
	 * Throws if a scenario is already queued, so only one jump can be requested between two
	 * process calls.
	 */
	public synchronized void jumpTo(Scenario nextScenario) {
		if (this.nextScenario != null) {
			throw new RuntimeException("ScenarioManager: jumpTo cannot be called 2 times in a single loop... check your code");
		}
		this.nextScenario = nextScenario;
	}

	public synchronized void process(long frameTimeNanos) {
		// 次回シナリオが存在する
		if (nextScenario != null) {
			// 現在のシナリオが存在する
			if (currentScenario != null) {
				currentScenario.uninit();
			}
			
			// 次回シナリオを昇格して初期化処理
			currentScenario = nextScenario;
			currentScenario.init();
			
			nextScenario = null;
		}

		// 本処理
		if (currentScenario != null) {
			OpenGLView.getUpdateTask().getTouchSynchronizer().startFrame();
			currentScenario.update(frameTimeNanos);
			currentScenario.draw(frameTimeNanos);
			OpenGLView.getUpdateTask().getTouchSynchronizer().endFrame();
		}
	}

	public boolean isOrBeforeTitle() {
		return currentScenario == null || currentScenario instanceof TitleScenario;
	}
	
	public boolean isBeforeGame() {
        return currentScenario == null || ! (currentScenario instanceof GameScenario);
    }
	
	public Scenario getCurrentScenario() {
		return currentScenario;
	}
}
