/*
 * Light marker that carries a drop's value towards the drop info panel. update switches on
 * DropLightState. Start credits the panel and finishes. Rise lifts the light above startPosition
 * and grows its size. Move re-aims at the panel's screen corner on every update, interpolates
 * towards it and credits the panel on arrival. draw sends size and the DropType colour to the
 * shader.
 */
package com.veldevo.deathland.area.drop;

import com.veldevo.deathland.ui.goldtree.top.gameui.DropInfoUI;
import com.veldevo.deathland.util.DLMath;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.utils.Vector3F;

public class DropLight extends Drop {
	/**
	 * Both speeds are added to animRatio once per update, so a phase lasts 15 updates.
	 */
	private final static float MOVE_SPEED = 0.066666f;
	private final static float RISE_SPEED = 0.066666f;
	private final static float RISE_HEIGHT = 1.5f;

	/**
	 * Shared by every DropLight instance; update never changes rotation or scale, so one pair of
	 * vectors is enough.
	 */
	private static final Vector3F dropLightRotation = new Vector3F(0.0f, 0.0f, 0.0f);
	private static final Vector3F dropLightScale = new Vector3F(1.0f, 1.0f, 1.0f);

	private DropLightState state = DropLightState.Start;
	private final DropType type;
	private final long addValue;
	/**
	 * Copy of the spawn point, because position itself is overwritten during Rise and Move. At the
	 * end of Rise this is replaced with the top of the rise, so Move interpolates from there.
	 */
	private final Vector3F startPosition;
	private final Vector3F goal = new Vector3F();
	private float animRatio = 0.0f;
	private float size = 0.0f;

	public DropLight(Vector3F _position, DropType _type, long _addValue, long _mmoId) {
		super(null, null, _position, dropLightRotation, dropLightScale, null, false, _mmoId);
		startPosition = new Vector3F(_position);
		type = _type;
		addValue = _addValue;
	}

	/**
	 * Looks up the panel by its UI name and picks the value corner for the drop type. It
	 * unprojects that corner into world space at window depth 0.001, close to the near plane, and
	 * writes the result into goal. If the panel is missing, goal keeps its previous value.
	 */
	private void calcGoal() {
		DropInfoUI dropInfoUI = (DropInfoUI)GoldTree.get().getUI("dropInfoUI");
		if ((dropInfoUI == null)) {
			return;
		}

		int x = 0, y = 0;
		switch (type) {
			case WEAPON:
			case ARMOR:
			case ITEM:
				x = dropInfoUI.getTreasureValueX();
				y = dropInfoUI.getTreasureValueY();
				break;
			case YEN:
				x = dropInfoUI.getYenValueX();
				y = dropInfoUI.getYenValueY();
				break;
			default:
				break;
		}

		dropInfoUI.getTreasureValueY();
		GL20Wrap.unprojectf(x, y, 0.001f, goal);
	}

	/**
	 * Runs the matching panel animation and credits the value. Weapon, armor and item drops add to
	 * the item count, with addValue narrowed to int; yen drops add to the yen total.
	 */
	private void animateDropInfoPanel() {
		DropInfoUI dropInfoUI = (DropInfoUI)GoldTree.get().getUI("dropInfoUI");
		if ((dropInfoUI == null)) {
			return;
		}

		switch (type) {
			case WEAPON:
			case ARMOR:
			case ITEM:
				dropInfoUI.startTreasurePanelAnimation();
				dropInfoUI.addItemNum((int)addValue);
				break;
			case YEN:
				dropInfoUI.startYenPanelAnimation();
				dropInfoUI.addYen(addValue);
				break;
			default:
				break;
		}
	}

	@Override
	boolean isDone() {
		return (state == DropLightState.Done);
	}

	@Override
	void update() {
		float oneByCube = 0.0f;
		switch (state) {
			case Start:
				animateDropInfoPanel();
				state = DropLightState.Done;
				break;
			case Rise:
				animRatio += RISE_SPEED;
				// Example: 15 × 0.066666 = 0.99999, and 0.99999 + 0.001 > 1, so animRatio is
				// clamped to exactly 1 and the check below switches to Move.
				if (animRatio + 0.001f > 1.0f) {
					animRatio = 1.0f;
				}
				position.set(startPosition.getX(), startPosition.getY() + RISE_HEIGHT * animRatio, startPosition.getZ());
				oneByCube = DLMath.cubicEase(animRatio, 0);
				size = oneByCube;
				if (animRatio >= 1.0f) {
					animRatio = 0.0f;
					startPosition.set(position);
					state = DropLightState.Move;
				}
				break;
			case Move:
				// The goal is recomputed on every update, so the target follows the current
				// projection rather than the one in force when Move began.
				calcGoal();
				animRatio += MOVE_SPEED;
				if (animRatio + 0.001f > 1.0f) {
					animateDropInfoPanel();
					animRatio = 1.0f;
					state = DropLightState.Done;
				}
				position.set(
						startPosition.getX() + (goal.getX() - startPosition.getX()) * animRatio,
						startPosition.getY() + (goal.getY() - startPosition.getY()) * animRatio,
						startPosition.getZ() + (goal.getZ() - startPosition.getZ()) * animRatio
				);
				// Eases on the remaining fraction, where Rise eased on the elapsed one.
				oneByCube = DLMath.cubicEase(1.0f - animRatio, 1);
				size = oneByCube;
				break;
			default:
				break;
		}
	}

	@Override
	void draw() {
		if ((mesh == null) || (renderSettings == null)) {
			return;
		}

		// Size and the colour channels are registered as expansion calls 1 to 4 on the call
		// manager, with 1.0 as the fifth, before the mesh draw call.
		GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion1Call(size));
		GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion2Call(type.getR()));
		GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion3Call(type.getG()));
		GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion4Call(type.getB()));
		GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion5Call(1.0f));
		mesh.draw(renderSettings, position, rotation, scale, clipping);
	}
}
