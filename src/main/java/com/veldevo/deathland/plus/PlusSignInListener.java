/*
 * Callback run when a sign-in connection succeeds; PlusUtilAndroid fires it at most once per
 * signIn request.
 */
package com.veldevo.deathland.plus;

public interface PlusSignInListener {
	public void onSignIn();
}
