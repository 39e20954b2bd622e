/*
 * Marks each effect's texture as used on load and releases it on unload, one call per effect.
 */
package com.veldevo.mmoframework.effect;

public class EffectLoader {

	public static void loadEffects(IVsEffect[] effect) {
		for (IVsEffect fx : effect) {
			fx.getTextureUsage().getUseTexture().use();
		}
	}

	public static void unloadEffects(IVsEffect[] effect) {
		for (IVsEffect fx : effect) {
			fx.getTextureUsage().getUseTexture().release();
		}
	}

}
