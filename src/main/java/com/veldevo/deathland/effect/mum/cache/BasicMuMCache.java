package com.veldevo.deathland.effect.mum.cache;

import com.veldevo.deathland.effect.mum.DLPMuM;

import java.lang.reflect.Field;

/**
 * Static uniform values of one MRF pass, shared by every effect instance that runs that pass.
 *
 * The first setStaticUniforms copies each uniform named by getStaticUniformNames into the public
 * float[] field of the same name; the first init then derives whatever the subclass computes from
 * them. Later calls reuse what is there.
 */
public abstract class BasicMuMCache {

	private boolean staticUniformsSet = false;
	private boolean initialized = false;

	protected abstract String[] getStaticUniformNames();

	protected abstract void onInit();

	public synchronized void setStaticUniforms(DLPMuM mum) {
		if (staticUniformsSet) {
			return;
		}
		try {
			for (String name : getStaticUniformNames()) {
				Field field = getClass().getField(name);
				field.set(this, mum.getStaticUniform(name));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		staticUniformsSet = true;
	}

	public synchronized void init() {
		if (initialized) {
			return;
		}
		onInit();
		initialized = true;
	}
}
