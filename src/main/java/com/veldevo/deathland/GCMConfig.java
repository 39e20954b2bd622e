/*
 * Supplies GCM settings: the sender id, the app id, the registration URL from CommonURL, and
 * tag-prefixed stdout logging. One static debug flag, set through setDebug, selects the debug
 * sender id and enables both log methods. GCMIntentService reads getSenderId in its constructor,
 * so setDebug must run before that service is created to affect it.
 */
package com.veldevo.deathland;

import com.veldevo.deathland.online.connection.CommonURL;

/**
 * GCM関連の設定値
 */
public final class GCMConfig
{
	public static String getSenderId()
	{
		// デバッグモードの場合のみここを参照する
		if( debugFlg )
		{
			return DEBUG_SENDER_ID;
		}
		return SENDER_ID;
	}

	public static final String APPVERSION = "/admin/rc4";

	private static final int APP_ID = 1;

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static boolean debugFlg = false;
	private static final String DEBUG_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String DEBUG_APPVERSION = "/death_admin_b4";
	public static final String PRE_RELEASE_APPVERSION = "/admin/ld4";

	public static void setDebug( boolean flg){
		debugFlg = flg;
	}

	public static String getUrl() {
		return CommonURL.getAppUrl(CommonURL.AppUrlType.REGIST_GCM);
	}

	public static int getAppId() { return APP_ID; }

	/**
	 * デバッグ時のみ出力するラッピングメソッド
	 * @param tag
	 * @param msg
	 */
	public static void logI(String tag, String msg){
		if( debugFlg ){
			System.out.println("I[" + tag + "] " + msg);
		}
	}

	/**
	 * デバッグ時のみ出力するラッピングメソッド
	 * @param tag
	 * @param msg
	 */
	public static void logE(String tag, String msg){
		if( debugFlg ){
			System.out.println("E[" + tag + "] " + msg);
		}
	}
}
