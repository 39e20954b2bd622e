/*
 * Runs one resume check against the server on a background thread and lets the caller poll for the
 * outcome. start builds a URL-encoded JSON body from the local user and the given values, then
 * posts it on a new thread. That thread stores the parsed ResumeCheckResult and clears connecting
 * under the instance lock. The caller must keep calling update so that running drops to false;
 * until then isRunning stays true even after the result exists.
 */
package com.veldevo.deathland.online.login;

import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新チェックをするクラス
 */
public class ResumeChecker {

	private static final String errorMessage = "更新確認中に予期せぬエラーが発生しました。リトライを試みます。";
	private static final String successMessage = "更新確認が完了しました。";

	private static final ResumeChecker instance = new ResumeChecker();

	/**
	 * running lasts from start until the first update after the response is stored, while
	 * connecting lasts only for the network call itself.
	 */
	private boolean running = false;
	private boolean connecting = false;
	private boolean error = false;

	private ResumeCheckResult result = null;

	private boolean skipCheck = false;

	private ResumeChecker() {
	}

	public static ResumeChecker get() {
		return instance;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isError() {
		return error;
	}

	/**
	 * 処理中、Error状態、またはチェック省略時に true を返す
	 */
	public boolean isRunningOrError() {
		return running || error || skipCheck;
	}

	public synchronized ResumeCheckResult getResult() {
		return result;
	}

	/**
	 * Returns false only when building the request body throws JSONException, in which case no
	 * thread starts and no state changes. A second call while running, or any call with skipCheck
	 * set, returns true without sending anything.
	 */
	public synchronized boolean start(int appVerId, int binaryID, boolean isJoinedForSmartPass) {
		if(skipCheck) {
			return true;
		}

		if(running) {
			if(LogUtil.isEnable()) {
				LogUtil.logw(getClass().getSimpleName(), "already started");
			}
			return true;
		}

		try {
			final String body = createParameter(appVerId, binaryID, isJoinedForSmartPass);
			// Clearing the old result first means getResult returns null from here until the
			// worker stores the new one.
			result = null;
			error = false;
			connecting = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String resultBody = null;

					HttpConnectionManager conn = HttpConnectionManager.get();
					resultBody = conn.doPostAndGetStringInstant(CommonURL.getAppUrl(CommonURL.AppUrlType.RESUME_CHECK), body);
					// Setting the result and clearing connecting under the same lock as getResult
					// and update means update never sees connecting false before the result is in
					// place.
					synchronized (ResumeChecker.this) {
						result = createResult(resultBody);
						connecting = false;
					}
				}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		// The worker cannot enter its synchronized block until this synchronized method returns,
		// so running is always true before connecting can turn false.
		running = true;

		return true;
	}

	private String createParameter(int appVerId, int binaryID, boolean isJoinedForSmartPass) throws JSONException {
		long userDeviceId = User.getLocalUser().getDeviceID();
		long userMasterId = User.getLocalUser().getMasterID();
		long userCharacterId = User.getLocalUser().getPlayingCharacter().getCharacterId();

		JSONObject json = new JSONObject();
		json.put("app_version_code", appVerId);
		json.put("user_device_id", userDeviceId);
		json.put("user_master_id", userMasterId);
		json.put("user_character_id", userCharacterId);
		json.put("binary_id", binaryID);

		if(LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "json = " + json.toString());
		}

		return "json=" + DLNetUtil.urlEncode(json.toString());
	}

	/**
	 * Meant to be called repeatedly; this is the only place running becomes false, and only after
	 * the worker has finished.
	 */
	public synchronized void update() {
		if(running && !connecting) {
			running = false;
		}
	}

	/**
	 * Runs on the worker thread while it holds the lock, and each failure path sets error to true.
	 */
	private ResumeCheckResult createResult(String responseBody) {
		if(LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "responseBody = " + responseBody);
		}

		ResumeCheckResult result;

		if(responseBody.length() <= 0) {
			if(LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "resume check aborted with buff length = " + responseBody.length());
			}
			error = true;
			result = new ResumeCheckResult(DLErrorCode.ERROR, errorMessage, "resume check aborted with buff length = " + responseBody.length(), null);
			return result;
		}

		try {
			JSONObject json = new JSONObject(responseBody);
			// A missing or non-integer "ret" throws and falls through to the generic parse-error
			// result below.
			DLErrorCode code = DLErrorCode.parse(json.getInt("ret"));
			if(!DLErrorCode.isError(code)) {
				result = new ResumeCheckResult(code, successMessage, "success", null);
			} else {
				String message = null;
				String devMessage = null;
				String url = null;

				if(json.has("message")) {
					message = DLNetUtil.urlDecode(json.getString("message"));
				}
				if(json.has("dev_message")) {
					devMessage = DLNetUtil.urlDecode(json.getString("dev_message"));
				}
				if(json.has("url")) {
					url = DLNetUtil.urlDecode(json.getString("url"));
				}

				error = true;
				result = new ResumeCheckResult(code, message, devMessage, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			result = new ResumeCheckResult(DLErrorCode.ERROR, errorMessage, "error when parsing resume check result", null);
		}

		return result;
	}

	/**
	 * While set, start sends nothing and isRunningOrError always returns true.
	 */
	public void setSkipCheck(boolean skipCheck) {
		this.skipCheck = skipCheck;
	}
}
