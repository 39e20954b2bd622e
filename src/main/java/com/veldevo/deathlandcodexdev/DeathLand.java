/*
 * Overrides the package-name hook so RFileManager resolves resources under this dev app's package.
 */
package com.veldevo.deathlandcodexdev;

import com.veldevo.resource.RFileManager;

public class DeathLand extends com.veldevo.deathland.DeathLand{
	@Override
	public void onPackageNameSet() {
		RFileManager.get().setPackageName("com.veldevo.deathlandcodexdev");
	}
}
