package com.veldevo.mmoframework.character.animation;

/**
 * Provide getting current animation from animation informing system of Character class.
 *
 */
public interface CurrentAnimationGettable {
	/**
	 * Return current animation.
	 * Must return lower animation of animation pair if current animation is a dual animation.
	 */
	Animation getCurrentAnimation();
}
