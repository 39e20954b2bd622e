/*
 * Queues effects and runs them one at a time in play order. play() can add effects under a lock on
 * the list. update() and draw() work only on the current effect.
 */
package com.veldevo.deathland.effect.info;

import java.util.LinkedList;
import java.util.List;

public class InfoEffectManager {
	private static InfoEffectManager self = new InfoEffectManager();
	public static InfoEffectManager get(){ return self; }

	List<InfoEffect> effects = new LinkedList<>();
	private InfoEffect curEffect = null;


	public void play(InfoEffect effect) {
		synchronized(effects){
			effects.add(effect);
		}
	}

	public void update() {
		// A finished effect stays current until this check replaces it. If the queue is empty, it
		// is cleared to null.
		if(curEffect==null||curEffect.isFinished()){
			synchronized(effects){
				if(!effects.isEmpty()){
					curEffect = effects.remove(0);
					// The new effect is initialized and updated in the same call, so it never
					// draws before its first update.
					curEffect.init();
				} else {
					curEffect = null;
				}
			}
		}
		if(curEffect!=null) {
			curEffect.update();
		}
	}

	public void draw() {
		if(curEffect!=null) {
			curEffect.draw();
		}
	}
}
