package com.veldevo.deathland.system.resource;

/**
 * Lets one view map hold SystemModel, TargetRingMonsterModel and SystemModelLocal keys.
 */
public interface SystemModelKey {
	//this is just used to provide some type safety on the systemResourceManager
}
