/*
 * Marks an object that can give back a TouchTarget for itself.
 */
package com.veldevo.deathland.ui.touchtarget;

public interface TouchTargetable {
	public abstract TouchTarget getTouchTarget();
}
