/*
 * Base for drops placed in an area: it holds the mesh, render settings, transform and optional
 * animation, and draws them. DropManager calls load when a drop is added, then update on every
 * manager update until isDone returns true, then unload. Subclasses implement update and isDone as
 * state machines. As an EffectTarget it anchors effects at its position and scale, and it answers
 * both bullet callbacks with UnsupportedOperationException.
 */
package com.veldevo.deathland.area.drop;

import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.Vector3F;

public abstract class Drop implements EffectTarget {
	protected final BaseMesh mesh;
	protected final RenderSettings renderSettings;
	protected final Vector3F position;
	protected final Vector3F rotation;
	protected final Vector3F scale;
	protected final Animation animation;
	protected final boolean clipping;
	protected final long mmoId;

	protected Drop(BaseMesh _mesh, RenderSettings _renderSettings, Vector3F _position, Vector3F _rotation, Vector3F _scale, Animation _animation, boolean _clipping, long _mmoId) {
		mesh = _mesh;
		renderSettings = _renderSettings;
		position = _position;
		rotation = _rotation;
		scale = _scale;
		animation = _animation;
		clipping = _clipping;
		mmoId = _mmoId;
	}

	void load() {
		if (animation != null) {
			animation.use();
		}
	}

	void unload() {
		if (animation != null) {
			animation.release();
		}
	}

	void draw() {
		if ((mesh == null) || (renderSettings == null)) {
			return;
		}

		// TreasureChest and YenCoin each share one static RenderSettings among all their
		// instances, so the animation is attached only for this draw and cleared afterwards.
		renderSettings.setAnimation(animation);
		mesh.draw(renderSettings, position, rotation, scale, clipping);
		renderSettings.setAnimation(null);
	}

	/**
	 * Returns the live vector, not a copy, so when a subclass moves the drop, effects anchored
	 * here move with it.
	 */
	@Override
	public Vector3F getPosition() {
		return position;
	}

	@Override
	public Vector3F getEffectDisplayPosition(boolean front, EffectSet.EffectTiming timing) {
		return position;
	}

	@Override
	public Vector3F getRotation() {
		return rotation;
	}

	@Override
	public Vector3F getScale() {
		return scale;
	}

	@Override
	public Vector3F getEffectScale() {
		return scale;
	}

	@Override
	public void reachedByBullet(long skillID, int bullet_id) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onBulletReachedTarget(long skillID, EffectTarget target, EffectSet.EffectTiming timing) {
		throw new UnsupportedOperationException();
	}

	public long getMmoId() {
		return mmoId;
	}

	abstract boolean isDone();

	abstract void update();
}
