package com.veldevo.deathland.system.resource;

/**
 * Lets one manager map hold both the downloaded and the local animation enums.
 */
public interface SystemAnimationKey {
	//this is just used to provide some type safety on the systemResourceManager
}
