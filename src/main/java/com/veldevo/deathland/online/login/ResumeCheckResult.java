/*
 * Result of checking whether login can resume: an error code, a user message, a developer message
 * and a URL. All four are set only by the constructor and are only read afterwards.
 */
package com.veldevo.deathland.online.login;

import com.veldevo.deathland.online.DLErrorCode;

/**
 * 復帰時ログインうまくいくかどうかの結果。
 *
 */
public class ResumeCheckResult {

	/** エラーコード */
	private DLErrorCode errorCode;
	private String message;
	private String devMessage;
	private String url;

	public ResumeCheckResult(DLErrorCode errorCode, String message, String devMessage, String url) {
		super();
		this.errorCode = errorCode;
		this.message = message;
		this.devMessage = devMessage;
		this.url = url;
	}

	public DLErrorCode getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	public String getDevMessage() {
		return devMessage;
	}

	public String getUrl() {
		return url;
	}

}
