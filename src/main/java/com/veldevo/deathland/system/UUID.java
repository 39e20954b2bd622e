package com.veldevo.deathland.system;

import com.veldevo.mmoframework.user.system.UUIDType;

public interface UUID {
	/**
	 * Delete UUID from local.
	 */
	public abstract void deleteLocal();


	/**
	 * Get uuid.
	 */
	public abstract String uuid(UUIDType deviceType, String telephonyUUID);

	/**
	 * Returns the stored old identifier, the one copyOld copies to current.
	 */
	public abstract String oldUUID();
	/**
	 * Copy old UUID to current.
	 */
	public abstract void copyOld(UUIDType deviceType, String telephonyUUID);
}
