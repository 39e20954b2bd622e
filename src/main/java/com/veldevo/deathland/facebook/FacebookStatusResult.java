/*
 * Single-method callback reporting whether a login or logout attempt succeeded.
 */
package com.veldevo.deathland.facebook;

public interface FacebookStatusResult {
	public void onCompleted(boolean success);
}
