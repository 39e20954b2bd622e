/*
 * Owns all live touch ripples and drives them each frame. handleTouch turns down events into new
 * effects, up events into cancelled ripples and move events into new ripple targets. update
 * advances every effect one frame and only then merges pending additions and removals. draw
 * renders whatever is in the live list.
 */
package com.veldevo.deathland.effect.touch;

import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.mmoframework.utils.bstouch.BsTouchSynchronizer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TouchEffectManager {
	private static final TouchEffectManager manager = new TouchEffectManager();

	public static TouchEffectManager get(){
		return manager;
	}

	/**
	 * Only update changes the live list, so TouchEffect.update can call addEffect during the
	 * update loop without changing the list being walked.
	 */
	private final LinkedList<TouchEffect> effects = new LinkedList<TouchEffect>();
	private final List<TouchEffect> add = new ArrayList<TouchEffect>();
	private final List<TouchEffect> remove = new ArrayList<TouchEffect>();

	private TouchEffectManager(){}

	void addEffect(int x, int y, int pointerID){
		addEffect(x, y, pointerID, 0);
	}

	void addEffect(int x, int y, int pointerID, int samePosition){
		TouchEffect effect = new TouchEffect(x, y, pointerID, samePosition);
		// A new effect is updated once before queueing. It joins the live list at the end of the
		// next update, and the loop first advances it on the update after that.
		effect.update();// updateしてからaddしたほうが見た目的に正しい
		add.add(effect);
	}

	public void update(){
		final int len = effects.size();
		for(int i = 0; i < len; ++i){
			TouchEffect effect = effects.get(i);
			effect.update();
			if(effect.isDone()){
				remove.add(effect);
			}
		}
		// Removals run after additions, so an effect queued for removal is gone even if both lists
		// were filled in the same pass.
		if(add.size() > 0){
			effects.addAll(add);
			add.clear();
		}
		if(remove.size() > 0){
			effects.removeAll(remove);
			remove.clear();
		}
	}

	public void draw(){
		final int len = effects.size();
		for(int i = 0; i < len; ++i){
			effects.get(i).draw();
		}
	}

	public void handleTouch(BsTouchSynchronizer touchSynchronizer){
		BsMotionEventWrap touchEvent = touchSynchronizer.getTouchEvent();
		if(touchEvent != null){
			int action = touchEvent.getAction();
			if(DLBsTouchSynchronizer.isDownEvent(action)){
				int pointerID = touchEvent.getPointerId();
				int x = touchEvent.getMultiX(pointerID);
				int y = touchEvent.getMultiY(pointerID);

				TouchEffectManager.get().addEffect(x, y, pointerID);
			}else if(DLBsTouchSynchronizer.isUpEvent(action)){
				int pointerID = touchEvent.getPointerId();

				// Up and move events reach only effects already in the live list. Effects still
				// waiting in add are not touched.
				for(int i = effects.size() - 1; i >= 0; --i){
					TouchEffect effect = effects.get(i);
					if(effect.pointerID == pointerID){
						effect.onTouchUp();
					}
				}
			}else if(DLBsTouchSynchronizer.isMoveEvent(action)){
				final int len = touchEvent.getPointerCount();
				for(int k = 0; k < len; ++k){
					int pointerID = touchEvent.getMultiPointerId(k);
					int x = touchEvent.getMultiX(pointerID);
					int y = touchEvent.getMultiY(pointerID);

					// いずれかのエフェクトの座標移動に使われてるかどうか
					boolean moved = false;
					for(int i = effects.size() - 1; i >= 0; --i){
						TouchEffect effect = effects.get(i);
						if(effect.pointerID == pointerID){
							effect.onMove(x, y);
							moved = true;
						}
					}
					// どのエフェクトの座標移動にも使えなかった場合、新しいエフェクトを追加する
					if(!moved){
						TouchEffectManager.get().addEffect(x, y, pointerID);
					}
				}
			}
		}
	}
}
