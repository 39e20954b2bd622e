/*
 * Overrides the package-name hook so RFileManager resolves resources under this app's package.
 */
package com.veldevo.deathlandcodex;

import com.veldevo.resource.RFileManager;

public class DeathLand extends com.veldevo.deathland.DeathLand{
	@Override
	public void onPackageNameSet() {
		RFileManager.get().setPackageName("com.veldevo.deathlandcodex");
	}
}
