/*
 * Wraps one Spine animation that native code manages, passing every playback, drawing and override
 * call to GL20Wrap with the id as an int. load holds the texture and registers the atlas and json
 * detail, which returns a length in milliseconds; only a positive length goes on to register the
 * instance with its scale and cut-in flag. unload reverses both steps. start records a nanosecond
 * start time, which isFinished compares against that length, and the visible flag gates draw.
 */
package com.veldevo.mmoframework.spine;

import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.utils.LogUtil;

public class SpineAnimation extends UsableResource {
	private long spineId;
	private Texture texture = null;
	private int lengthMillis = 0;
	private boolean visible = true;
	private final int drawMode;
	private int draw3d;
	private int loopFlag;
	private int delay;
	private String atlasPath;
	private String jsonPath;
	private final boolean cutinMode;
	private final float scaleX;
	private final float scaleY;

	/**
	 * draw3d equal to 1 selects 3D registration in load; loopFlag equal to 1 is what isLoop treats
	 * as looping.
	 */
	public SpineAnimation(long spineId, Texture texture, int draw3d,
			int drawMode, int loopFlag, int delay, String atlasPath,
			String jsonPath, boolean cutinMode, float scaleX, float scaleY) {
		this.spineId = spineId;
		this.drawMode = drawMode;
		this.texture = texture;
		this.draw3d = draw3d;
		this.loopFlag = loopFlag;
		this.delay = delay;
		this.atlasPath = atlasPath;
		this.jsonPath = jsonPath;
		this.cutinMode = cutinMode;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Uses no cut-in mode and a unit scale on both axes.
	 */
	public SpineAnimation(long spineId, Texture texture, int draw3d,
			int drawMode, int loopFlag, int delay, String atlasPath,
			String jsonPath) {
		this(spineId, texture, draw3d, drawMode, loopFlag, delay, atlasPath,
				jsonPath, false, 1f, 1f);
	}

	public void start() {
		start(System.nanoTime());
	}

	public void start(long startTimeNanos) {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "start spine: " + spineId);
		}

		// The native layer takes an int id, so only the low 32 bits of spineId are passed.
		GL20Wrap.startSpine((int) this.spineId, startTimeNanos);
		// isFinished measures from this value, so it stays 0 until start has been called.
		this.startTimeNs = startTimeNanos;
	}

	public void stop() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "stop spine: " + spineId);
		}
		GL20Wrap.stopSpine((int) this.spineId);
	}

	public void update(long spineStartTimeNs) {
		GL20Wrap.updateSpine((int) this.spineId, spineStartTimeNs);
	}

	public void constantUpdate() {
		GL20Wrap.updateSpineConstant((int) this.spineId);
	}

	@Override
	protected void load() {
		// The texture is held before registration so its native id is valid, and unload releases
		// it to balance this use.
		if (texture != null) {
			texture.use();
		}
		// When no texture is given, -1 is passed as the native texture id.
		this.lengthMillis = GL20Wrap.registerAnimationDetail((int) spineId,
				(int) spineId, texture != null ? texture.getNativeResId() : -1, atlasPath, jsonPath,
				draw3d == 1, drawMode, loopFlag, delay);
		// A zero or negative length leaves the instance unregistered, but unload still unregisters
		// the detail.
		if (lengthMillis > 0) {
			GL20Wrap.registerSpine((int) spineId, 0, 0, scaleX, scaleY, 0,
					cutinMode, -1);
		}
	}

	@Override
	protected void unload() {
		if (texture != null) {
			texture.release();
		}
		GL20Wrap.unregisterAnimationDetail((int) spineId);
	}

	public void draw(String useShader, float x, float y, float z, float scaleX,
			float scaleY) {
		// Hiding only skips drawing; update calls still reach the native animation.
		if (visible) {
			SpriteBatch.get().drawSpine((int) spineId, useShader, x, y, z,
					scaleX, scaleY, 0);
		}
	}

	public int getLength() {
		return lengthMillis;
	}

	public Texture getTexture() {
		return texture;
	}

	public boolean setOverrideTexUV(String slotName, int textureId,
			float[] uvs) {
		return GL20Wrap.setSpineOverrideTexUV((int) spineId, slotName,
				textureId, uvs);
	}

	public boolean setOverrideRegionAttachment(String slotName,
			String attachmentName, String newAttachmentName) {
		return GL20Wrap.setSpineOverrideRegionAttachment((int) spineId,
				slotName, attachmentName, newAttachmentName);
	}

	public void clearOverrideTexUVMap() {
		GL20Wrap.clearSpineOverrideTexUVMap((int) spineId);
	}

	public boolean isLoop() {
		return loopFlag == 1;
	}

	/**
	 * Start time in nanoseconds, set only by start.
	 */
	private long startTimeNs = 0;

	public boolean isFinished(long nowTimeNs) {
		long currentTimeNs = nowTimeNs;
		// The long multiplier keeps the product from overflowing int; 3000 ms becomes
		// 3,000,000,000 ns, which is above Integer.MAX_VALUE. For example, a start of
		// 10,000,000,000 and a length of 2500 give an end of 12,500,000,000, and a now equal to
		// that end still returns false because the test is strict.
		long endTimeNs = startTimeNs + lengthMillis * 1000000L;
		return currentTimeNs > endTimeNs;
	}

	public boolean isAnimationTrackFinished() {
		return GL20Wrap.isSpineAnimationTrackFinished((int) spineId);
	}

	public void enableCheckAnimationTrackEnd() {
		GL20Wrap.enableSpineCheckAnimationTrackEnd((int) spineId);
	}

	public long getStartTime() {
		return startTimeNs;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
