/*
 * Constants for in-app purchase handling: the license public key, server endpoints for registering
 * purchases and their results (with a separate pair for Amazon), the activity request code and the
 * success message text.
 */
package com.veldevo.deathland.billing;

public class BillingConfig {
    // APP.licenseKey
    public static final String Base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    public static final String URL_REGISTER_PURCHASE = com.veldevo.deathland.online.connection.PersonalURL.REGISTER_PURCHASE;
    public static final String URL_REGISTER_RESULT = com.veldevo.deathland.online.connection.PersonalURL.REGISTER_RESULT;
    public static final String URL_REGISTER_PURCHASE_AMAZON = com.veldevo.deathland.online.connection.PersonalURL.REGISTER_PURCHASE_AMAZON;
    public static final String URL_REGISTER_RESULT_AMAZON = com.veldevo.deathland.online.connection.PersonalURL.REGISTER_RESULT_AMAZON;

	// ACTIVITY
	public static final int ActivityRequestCode = 666;
	// 完了テキスト
	public static final String TEXT_NOTIFYSUCCESS = "コイン付与されました。";
}
