/*
 * Yen coin drop that plays a scatter animation and finishes when the animation stops. On its first
 * update it starts the animation and plays the coin sound. It also spawns a yen DropLight carrying
 * the amount. Later updates only wait for the animation. Unlike the chest, it spawns the light at
 * once and never shrinks.
 */
package com.veldevo.deathland.area.drop;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.system.resource.SystemAnimation;
import com.veldevo.deathland.system.resource.SystemModel;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationResource;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.Vector3F;

public class YenCoin extends Drop {
	// Render Settings
	private static final RenderSettings yenCoinRenderSettings = new RenderSettings(ShaderManager.getShaderName("drop", "drop"));

	// State
	private YenCoinState state = YenCoinState.Start;
	/**
	 * Yen amount handed to the spawned DropLight, which credits it to the panel's yen total.
	 */
	private final long yen;

	private YenCoin(long _mapMonsterID, Vector3F _position, Vector3F _rotation, BaseMesh mesh, AnimationResource animationResource, long _yen) {
		// Scale is fixed at 1, and the animation is named per map monster ID, so ID 7 gives
		// "yen_coin_7".
		super(mesh, yenCoinRenderSettings, _position, _rotation, new Vector3F(1.0f, 1.0f, 1.0f), new Animation("yen_coin_" + _mapMonsterID, animationResource), false, _mapMonsterID);
		yen = _yen;
	}

	public YenCoin(long _mapMonsterID, Vector3F _position, Vector3F _rotation, long _yen) {
		this(_mapMonsterID, _position, _rotation, SystemResourceManager.get().getView(SystemModel.YEN_COINS).getMesh(), SystemResourceManager.get().getAnimation(SystemAnimation.YEN_COINS_SCATTER), _yen);
	}

	@Override
	boolean isDone() {
		return (state == YenCoinState.Done);
	}

	@Override
	void update() {
		switch (state) {
			case Start:
				animation.rewind();
				animation.play(Animation.ANIM_TYPE.KEEPEND);
				state = YenCoinState.StartAnimating;

				// The light is queued half a unit above the coins on the current area's
				// DropManager. If the current area is not a DLArea, no light is spawned.
				DLArea dlArea = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
				if (dlArea != null) {
					dlArea.getDropManager().add(new DropLight(new Vector3F(position.getX(), position.getY() + 0.5f, position.getZ()), DropType.YEN, yen, mmoId));
				}
				PlatformFactory.get().getSEManager().play(SoundEffects.COIN_DROP);
				break;
			case StartAnimating:
				// One update passes before the animation is first polled.
				state = YenCoinState.CheckIfAnimationDone;
				break;
			case CheckIfAnimationDone:
				if (!animation.isScenePlaying()) {
					state = YenCoinState.Done;
				}
				break;
			default:
				break;
		}
	}
}
