package com.veldevo.deathland.system.resource;

/**
 * Lets one mrf map hold both the downloaded and the asset enums.
 */
public interface SystemMrfKey {
	//this is just used to provide some type safety on the systemResourceManager
}
