/*
 * Drives a UnitTheater for a player unit built as a dynamic proxy, with no real character behind
 * it. The proxy answers a few Unit methods: identity hashCode and equals, a view that does
 * nothing, the shared animator and the unit's type. It counts onBuried calls in buried and returns
 * null for everything else. JUnit makes a new instance for each test, so each test gets fresh
 * fields.
 */
package com.veldevo.deathland.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.character.ai.TargetType;
import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.mmoframework.gl3d.view.PreparableView;

import org.junit.Test;

import java.lang.reflect.Proxy;

/**
 * The theater of a player unit, driven the way the characters and the area drive it.
 */
public class UnitTheaterTest {

	/**
	 * Its update does nothing, so queued motions stay on the stack and getMotionStackSize counts
	 * the reactions that were played.
	 */
	private final CharacterAnimator animator = new CharacterAnimator(null, 0) {
		@Override
		public void update() {
		}
	};
	/**
	 * The proxy adds one here for each onBuried call.
	 */
	private int buried = 0;
	private final Unit unit = unit(TargetType.PLAYER);
	private final Unit attacker = unit(TargetType.ENEMY);
	private final UnitTheater theater = new UnitTheater(unit);

	@Test
	public void deadUnitIsBuriedOnceItsMotionsEndAndTheAreaResetsIt() {
		theater.notifyDeath();
		theater.notifyPlayerDown();
		theater.update();
		theater.update();
		assertTrue(theater.isDead() && theater.isDown() && theater.isBuried());
		// After two updates the unit is buried, and onBuried has run exactly once.
		assertEquals(1, buried);

		// as DLArea.onExit does when the area is left
		theater.unsetStatusEffects();
		theater.reset();
		theater.update();
		assertFalse(theater.isDead() || theater.isDown() || theater.isBuried() || theater.isZombie());
		// Resetting and updating do not bury the unit again, so the count stays 1.
		assertEquals(1, buried);
	}

	@Test
	public void deathMotionKeepsTheUnitAboveGround() {
		// With a death motion registered, one update after death leaves the unit unburied.
		theater.registDeathMotion();
		theater.notifyDeath();
		theater.update();
		assertFalse(theater.isBuried());
	}

	@Test
	public void attackReactionWaitsForTheLastBullet() {
		// The attack announces 2 bullets, so the first arrival plays nothing and the second plays
		// one reaction: the count goes 0, then 1.
		theater.attackedBySomeone(1L, 2, attacker, EffectSet.EffectTiming.ZAN, 0);
		theater.reachedByBullet(1L, attacker.hashCode());
		assertEquals(0, animator.getMotionStackSize());
		theater.reachedByBullet(1L, attacker.hashCode());
		assertEquals(1, animator.getMotionStackSize());

		// a bullet nobody announced, and a melee hit on a dead unit, play nothing
		theater.reachedByBullet(1L, attacker.hashCode());
		theater.notifyDeath();
		theater.attackedBySomeone(1L, 0, attacker, EffectSet.EffectTiming.ZAN, 0);
		assertEquals(1, animator.getMotionStackSize());
	}

	private Unit unit(final TargetType type) {
		final PreparableView view = new PreparableView() {
			@Override
			protected void onDraw() {
			}

			@Override
			protected void onUpdate() {
			}

			@Override
			protected void onSetVisible(boolean visible) {
			}

			@Override
			protected void onPrepare() {
			}

			@Override
			protected void onDisprepare() {
			}
		};
		return (Unit) Proxy.newProxyInstance(Unit.class.getClassLoader(), new Class<?>[]{Unit.class}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "hashCode":
				// Returning the identity hash keeps hashCode stable, so attacker.hashCode() gives
				// reachedByBullet the same id each time. A null here would fail when unboxed to
				// int.
				return Integer.valueOf(System.identityHashCode(proxy));
			case "equals":
				// Two proxies are equal only when they are the same proxy.
				return Boolean.valueOf(proxy == args[0]);
			case "getContentView":
				return view;
			case "getCharacterAnimator":
				return animator;
			case "getType":
				return type;
			case "onBuried":
				buried++;
				return null;
			default:
				// The proxy turns null into void or into an object result; a method with a
				// primitive result would throw here, so only the cases above may return
				// primitives.
				return null;
			}
		});
	}
}
