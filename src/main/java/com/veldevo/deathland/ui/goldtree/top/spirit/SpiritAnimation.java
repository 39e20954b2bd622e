/*
 * Tracks the current animation of one spirit together with a cache of animations already built,
 * keyed by animation key. It also keeps an action type, a motion timer and a view-initialised flag
 * that callers read and set. getAndPlaySpiritStatusAnimation is the main path: it reuses the
 * cached animation for a key, or builds one from the spirit's model through AnimationBuilder, then
 * rewinds it, plays it and makes it current.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.character.animation.AnimationBuilder;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.utils.HotTimer;

import java.io.Serializable;
import java.util.HashMap;

public class SpiritAnimation implements Serializable {

	private static final long serialVersionUID = 4387063327556956476L;
	private Animation animation = null;
	private HashMap<Integer, Animation> animationMap = new HashMap<Integer, Animation>();
	private int animationKey = 0;
	private MagicActionType actionType = MagicActionType.ERROR;
	private HotTimer motionTimer = new HotTimer();
	private boolean initView = false;

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public HashMap<Integer, Animation> getAnimationMap() {
		return animationMap;
	}

	public int getAnimationKey() {
		return animationKey;
	}

	public void setAnimationKey(int animationKey) {
		this.animationKey = animationKey;
	}

	public MagicActionType getActionType() {
		return actionType;
	}

	public void setActionType(MagicActionType actionType) {
		this.actionType = actionType;
	}

	public HotTimer getMotionTimer() {
		return motionTimer;
	}

	public boolean isInitView() {
		return initView;
	}

	public void setInitView(boolean initView) {
		this.initView = initView;
	}

	/**
	 * False while no animation is current, including after a failed build.
	 */
	public boolean isSpiritScenePlaying() {
		return this.animation != null ? this.animation.isScenePlaying() : false;
	}

	/**
	 * When the built set has no animation for animKey, this returns null and clears the current
	 * animation. animationKey keeps its old value, and nothing is cached, so the next call for
	 * that key builds again.
	 */
	public Animation getAndPlaySpiritStatusAnimation(final UserSpirit spirit, final int animKey, final Animation.ANIM_TYPE animType) {
		Animation animation = null;
		if (this.animationMap.containsKey(animKey)) {
			this.animation = this.animationMap.get(animKey);
			this.animation.rewind();
			this.animation.play(animType);
			animationKey = animKey;
			animation = this.animation;
		} else {
			final AnimationSet spiritAnimationSet = AnimationBuilder.get().createStandardNonPlayerAndObjectAnimation(false, spirit.getSpirit().getGeneral_model_master_id());
			this.setAnimation(spiritAnimationSet.getAnimation(animKey));
			if (this.animation != null) {
				// use() runs only when an animation is first built, not when a cached one is
				// replayed.
				this.animation.use();
				this.animation.rewind();
				this.animation.play(animType);
				this.animationMap.put(animKey, this.getAnimation());
				this.animationKey = animKey;
				animation = this.animation;
			}
		}
		return animation;
	}
}
