/*
 * Platform-neutral contract for signing a Plus account in and out, reading the signed-in profile
 * and id, and reporting the login to the server.
 */
package com.veldevo.deathland.plus;

public interface PlusUtil {
	
	void reset();

	void signIn(PlusSignInListener plusSignInListener);
	
	void signOut(Runnable signOutHandler);
	
	boolean isSignedIn();
	boolean isConnecting();
	String	getUserID();
	String	getUserName();
	String  getUserBirthday();
	int		getUserGender();

	// ログイン時コールバック、サーバーへの登録リクエスト
	void sendRegistLogin();
}
