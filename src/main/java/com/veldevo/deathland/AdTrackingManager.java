/*
 * Sends a one-time ad conversion event through the platform GA reporter, but only on the Google
 * Play build and only while a network is connected. sendConversion checks the build first, then
 * connectivity, then calls isFirst. isFirst reads a boolean in the default SharedPreferences and
 * sets it, so the event fires at most once until that preference is cleared.
 */
package com.veldevo.deathland;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.compatibility.PlatformFactory;

/**
 * 外部広告トラッキング処理
 *
 */
public class AdTrackingManager {

	/**
	 * 外部広告のコンバージョントラッキング処理を実行する。
	 * ただし、以下の条件のいずれかを満たす場合は、コンバージョントラッキングを行わずにfalseで返す。
	 *  ・処理済みである場合
	 *  ・GooglePlay版でない場合
	 *  ・ネットワークに接続できない場合
	 *
	 * @param activity アクティビティ
	 * @return 実行した場合はtrue, しなかった場合はfalse
	 */
	@SuppressWarnings("static-access")
	public static boolean sendConversion(Activity activity) {

		final boolean isGooglePlay = BuildManager.get().isGooglePlay();

		// The && chain short-circuits left to right, so isFirst, which writes the tracked flag,
		// runs only after the build and network checks pass. Moving it earlier would mark the
		// conversion done without sending it.
		if(isGooglePlay && isConnected(activity) && isFirst(activity)) {
			PlatformFactory.get().getGAReporter().sendConversion();
			return true;
		}

		return false;

	}

	/**
	 * 処理済みかどうかを判定する。
	 * ただし、判定実行したの最初である場合は処理済みとマークする。
	 * @param activity アクティビティ
	 * @return 処理済みの場合はfalse、判定実行の最初である場合はtrue
	 */
	private static boolean isFirst(Activity activity) {

		String conversionKey;
		if(BuildManager.get().isGooglePlay()) {
			conversionKey = "ART_CV_KEY";
		} else {
			conversionKey = "SCALEOUT_CV_KEY";
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

		final boolean result;
		final boolean isTracked = pref.getBoolean(conversionKey, false);
		if (!isTracked) {
			result = true;
			// The flag is committed before sendConversion runs, so a send that fails afterwards is
			// not retried on later calls.
			pref.edit().putBoolean(conversionKey, true).commit(); // 処理済みとマーク
		} else {
			result = false;
		}

		return result;

	}

	/**
	 * ネットワークに接続しているかどうかチェックを行う
	 *
	 * @param activity アクティビティ
	 * @return 接続している場合はtrue、接続していない場合はfalse
	 */
	private static boolean isConnected(Activity activity) {

		boolean result;

		ConnectivityManager mgr = (ConnectivityManager) activity.getApplicationContext().
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if (info != null) {
			result = mgr.getActiveNetworkInfo().isConnected();
		} else {
			result = false;
		}

		return result;

	}

}
