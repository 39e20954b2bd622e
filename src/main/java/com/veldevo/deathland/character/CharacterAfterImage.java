/*
 * Captures a character's current mesh and render settings as an after-image and sets three
 * per-image shader values each time it is drawn. The constructor passes the model name, keys and
 * animation state to AfterImage, and it substitutes fixed placeholder strings when the settings
 * have no MRF, shader or animation. draw queues the ambient, alpha and damage-flash values as GL
 * calls and only then defers to the base draw.
 */
package com.veldevo.deathland.character;

import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.effect.afterimage.AfterImage;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.rendersettings.AnimationTimeInfo;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.Vector3F;

public class CharacterAfterImage extends AfterImage {
	private final float ambient;
	private final float alpha;
	private final float damageFlash;
	public CharacterAfterImage(final DLCharacterView characterView, final RenderSettings renderSettings,
			final float ambient, final float alpha, final float damageFlash, final int deleteInFrame) {
		// The transform is passed as new vectors built from the mesh's final position, rotation
		// and scale. The timing is passed as a new AnimationTimeInfo holding the length and
		// elapsed milliseconds read at this moment.
		super(characterView.getCharacterMesh().getModelName(),
				renderSettings.getUseMrf() == null ? "__DEFAULT_MRF" : renderSettings.getUseMrf().getMrfUniqueKey(),
						renderSettings.getUseShader() == null ? "__NO_SHADER" : renderSettings.getUseShader(),
								renderSettings.getAnimation() == null ? "NO_ANIM" : renderSettings.getAnimation().getName(),
										renderSettings.getAnimation(),
										renderSettings.getConcatenatedPassUniformIndices(),
										renderSettings.getConcatenatedValues(),
										new Vector3F(characterView.getCharacterMesh().getFinalPos()),
										new Vector3F(characterView.getCharacterMesh().getFinalRot()),
										new Vector3F(characterView.getCharacterMesh().getFinalScl()),
										null,
										new AnimationTimeInfo(renderSettings.getAnimationTimeInfo().getLengthMillis(),
												renderSettings.getAnimationTimeInfo().getElapsedMillis()),
												true,
												deleteInFrame
				);

		this.ambient = ambient;
		this.alpha = alpha;
		this.damageFlash = damageFlash;
	}

	@Override
	public void draw() {
		// These calls are registered before super.draw, so they are queued ahead of the base
		// class's draw calls. Moving them after it would change which draw the values reach.
		GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion1Call(ambient));
		GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion3Call(alpha));
		GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion10Call(damageFlash));

		super.draw();
	}

}
