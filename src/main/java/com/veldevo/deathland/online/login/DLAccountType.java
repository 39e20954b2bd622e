package com.veldevo.deathland.online.login;

/**
 * アカウント種類
 * 値は ordinal() なので順番を変更しないこと
 *
 */
public enum DLAccountType {
  GOOGLE,		//googleアカウント
  KINDLE,		//kindleアカウント
  IOS_UUID,		//iOS
  GOOGLE_PLUS,	//google plus
  FACEBOOK,		//facebookアカウント
  ANDROID_UUID;	//Android端末  GooglePlay版


	/**
	 * The value is the ordinal, so ANDROID_UUID yields 5 and FACEBOOK yields 4.
	 */
	public int getValue() {
		return this.ordinal();
	}
}
