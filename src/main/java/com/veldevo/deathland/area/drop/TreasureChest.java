/*
 * Treasure chest drop that opens, releases a DropLight carrying its value, and then disappears.
 * update advances TreasureChestState one step per call. It starts the open animation and sound,
 * then waits for the animation to stop. It then plays the opening effect set and spawns the light
 * half a unit above the chest. It holds for two seconds, then shrinks the scale to zero and
 * reports done.
 */
package com.veldevo.deathland.area.drop;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.system.resource.SystemAnimation;
import com.veldevo.deathland.system.resource.SystemEffect;
import com.veldevo.deathland.system.resource.SystemModel;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationResource;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.Vector3F;

public class TreasureChest extends Drop {
	// Render Settings
	private static final RenderSettings treasureChestRenderSettings = new RenderSettings(ShaderManager.getShaderName("drop", "drop"));

	// State
	private TreasureChestState state = TreasureChestState.Start;
	private final DropType type;
	private final long addValue;
	/**
	 * Wall-clock time in milliseconds at which Show began.
	 */
	private long showingStartTime;

	private TreasureChest(long _mapMonsterID, Vector3F _position, Vector3F _rotation, BaseMesh mesh, AnimationResource animationResource, DropType _type, long _addValue) {
		// Each chest gets its own scale vector because Shrink mutates it. Its animation is named
		// after the map monster ID, so ID 42 gives "treasure_chest_42".
		super(mesh, treasureChestRenderSettings, _position, _rotation, new Vector3F(1.3f, 1.3f, 1.3f), new Animation("treasure_chest_" + _mapMonsterID, animationResource), false, _mapMonsterID);
		type = _type;
		addValue = _addValue;
	}

	/**
	 * Fetches the chest mesh and opening animation from SystemResourceManager and delegates to the
	 * private constructor.
	 */
	public TreasureChest(long _mapMonsterID, Vector3F _position, Vector3F _rotation, DropType _type, long _addValue) {
		this(_mapMonsterID, _position, _rotation, SystemResourceManager.get().getView(SystemModel.TREASURE_CHEST).getMesh(), SystemResourceManager.get().getAnimation(SystemAnimation.TREASURE_CHEST_OPEN), _type, _addValue);
	}

	@Override
	boolean isDone() {
		return (state == TreasureChestState.Done);
	}

	@Override
	void update() {
		switch (state) {
			case Start:
				animation.rewind();
				animation.play(Animation.ANIM_TYPE.KEEPEND);
				state = TreasureChestState.StartAnimating;
				PlatformFactory.get().getSEManager().play(SoundEffects.CHEST_OPEN);
				break;
			case StartAnimating:
				state = TreasureChestState.CheckIfAnimationDone;
				break;
			case CheckIfAnimationDone:
				if (!animation.isScenePlaying()) {
					EffectSet treasureEffectSet = SystemResourceManager.get().getEffectSet(SystemEffect.TREASURE_CHEST_OPEN);
					// The effect is anchored on this chest through the EffectTarget methods, which
					// return its position and scale.
					treasureEffectSet.applyAnimEffect(this, EffectSet.EffectTiming.ZAN, 0);
					showingStartTime = System.currentTimeMillis();
					state = TreasureChestState.Show;

					// If the current area is not a DLArea, no light is spawned. Otherwise the
					// light inherits this chest's type, value and mmoId.
					DLArea dlArea = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
					if (dlArea != null) {
						dlArea.getDropManager().add(new DropLight(new Vector3F(position.getX(), position.getY() + 0.5f, position.getZ()), type, addValue, mmoId));
					}
				}
				break;
			case Show:
				// Example: if Show began at time t, the state changes on the first update at or
				// after t + 2000 ms.
				if (System.currentTimeMillis() - showingStartTime >= 2000L) {
					state = TreasureChestState.Shrink;
				}
				break;
			case Shrink:
				// From 1.3 the scale falls by 0.2 per update: 1.1, 0.9, and so on to about 0.1,
				// then about -0.1. That is below 0.001, so on the seventh update it is clamped to
				// 0 and the chest is done.
				scale.add(-0.2f, -0.2f, -0.2f);
				if (scale.getX() < 0.001f) {
					scale.set(0.0f, 0.0f, 0.0f);
					state = TreasureChestState.Done;
				}
				break;
			default:
				break;
		}
	}
}
