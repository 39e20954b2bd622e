/*
 * Draws a fixed snapshot of a spirit view. The constructor copies the source view's pose, effect
 * offsets, mesh and render settings, and measures the floor height once. Drawing then uses only
 * this copied state plus one animation, which is readied in onPrepare, started by playAnimation,
 * and stopped and released in onDisprepare. As an effect target it reports positions offset from
 * the copied pose and ignores bullet callbacks.
 */
package com.veldevo.deathland.character.spirit;

import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectSet.EffectTiming;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.Animation.ANIM_TYPE;
import com.veldevo.mmoframework.character.animation.CurrentAnimationGettable;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.mesh.MeshRenderMode;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.Vector3F;

public class StaticSpiritView extends PreparableView implements EffectTarget, CurrentAnimationGettable {

	private final Vector3F effectPosition = new Vector3F();
	private final Vector3F effectOffset = new Vector3F();
	private final Vector3F originOffset = new Vector3F();
	private final Vector3F continuousOffset = new Vector3F();
	private final float floorY;
	private final Vector3F effectScale = new Vector3F();

	private final OneLayerMesh characterMesh;
	private final MeshRenderMode renderMode;
	private final Animation animation;

	private final RenderSettings renderSettings;


	/**
	 * Package-private. It needs a current world and area, because the floor height is read from
	 * the area collision at the copied position. Offsets are stored in hundredths, so 150 becomes
	 * 1.5.
	 */
	StaticSpiritView(SpiritView spiritView, Animation animation, MeshRenderMode renderMode) {
		
		setPosition(spiritView.getPosition());
		setAdjustPosition(spiritView.getAdjustPosition());
		setRotation(spiritView.getRotation());
		setScale(spiritView.getScale());

		Spirit spirit = spiritView.getUserSpirit().getSpirit();
		originOffset.set(
				spirit.getEffect_origin_offset_x() / 100.0F,
				spirit.getEffect_origin_offset_y() / 100.0F,
				spirit.getEffect_origin_offset_z() / 100.0F);
		continuousOffset.set(
				spirit.getEffect_continuous_offset_x() / 100.0F,
				spirit.getEffect_continuous_offset_y() / 100.0F,
				spirit.getEffect_continuous_offset_z() / 100.0F);

		// Computed once, because the view never moves, so every floor effect reuses this height.
		floorY = WorldManager.get()
				.getCurrentWorld()
				.getCurrentArea()
				.getContentView()
				.getAreaCollision()
				.getHeight(getPosition().getX(), getPosition().getY(), getPosition().getZ());

		effectScale.set(spiritView.getEffectScale());
		
		characterMesh = spiritView.getCharacterMesh();
		this.renderMode = renderMode;
		this.animation = animation;
		// The same settings object as the source view's, not a copy.
		renderSettings = spiritView.defaultRenderSettings;
	}

	@Override
	public Vector3F getEffectDisplayPosition(boolean isFloor, EffectTiming effectTiming) {
		// Returns the shared effectPosition vector, so each call overwrites the previous result.
		effectPosition.set(getPosition());

		// Floor, zan and bullet timings use no offset; hit timings use the origin offset, and
		// HIT_CONTINUOUS uses the continuous offset. Any other timing keeps the offset from the
		// previous call.
		if (isFloor || EffectTiming.isZan(effectTiming) || EffectTiming.isBullet(effectTiming)) {
			effectOffset.set(0.0f, 0.0f, 0.0f);
		} else {
			if (EffectTiming.isHit(effectTiming)) {
				effectOffset.set(originOffset);
			} else if (effectTiming == EffectTiming.HIT_CONTINUOUS) {
				effectOffset.set(continuousOffset);
			}
		}

		// The offset is rotated by the view's rotation before it is added, so it follows the
		// spirit's facing.
		effectPosition.addWithAxisRotation(effectOffset, getRotation());

		// Floor effects then drop to the stored floor height. Example: a view at y 3.0 over ground
		// at 0.5 gives y 0.5.
		if (isFloor) {
			effectPosition.setY(floorY);
		}
		return effectPosition;
	}
	
	@Override
	public Vector3F getEffectScale() {
		return null;
	}
	
	@Override
	public void reachedByBullet(long skillId, int originUnitHashCode) { }

	@Override
	public void onBulletReachedTarget(long skillId, EffectTarget baseTarget, EffectTiming targetTiming) { }


	@Override
	protected void onDraw() {
		GL20CallManager ccm = GL20CallManager.get();
		DrawCallCacher dcc = DrawCallCacher.get();
		ccm.registerCall(dcc.getSetExpansion1Call(1.0F));
		ccm.registerCall(dcc.getSetExpansion3Call(1.0F));
		ccm.registerCall(dcc.getSetExpansion10Call(0.0F));

		// Set on every draw because the settings object is shared with the source view, which can
		// set its own animation on it.
		renderSettings.setAnimation(animation);
		characterMesh.draw(renderSettings, getAdjustedPosition(), getRotation(), getScale(), false, renderMode);
	}


	@Override
	protected void onUpdate() { }


	@Override
	protected void onPrepare() {
		// Every animation call in this class is guarded, because the view can be built with no
		// animation.
		if (animation != null) {
			animation.use();
		}
	}

	void playAnimation() {
		if (animation != null) {
			animation.play(ANIM_TYPE.KEEPEND);
		}
	}

	@Override
	protected void onDisprepare() {
		if (animation != null) {
			animation.stop();
			animation.release();
		}
	}


	@Override
	protected void onSetVisible(boolean visible) { }


	@Override
	public Animation getCurrentAnimation() {
		return animation;
	}

}
