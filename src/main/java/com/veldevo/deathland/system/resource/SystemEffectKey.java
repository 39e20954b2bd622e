package com.veldevo.deathland.system.resource;

/**
 * Lets one manager map hold effect keys of any implementing enum.
 */
public interface SystemEffectKey {
	//this is just used to provide some type safety on the systemResourceManager
}
