/*
 * Base for a command that expects one reply. init sets the command text and the response prefix,
 * and MMO1Manager calls onCommandStart before sending. The outcome is recorded as OK, AP_ERROR or
 * TIMEOUT, and each outcome triggers the onCommandEnded hook.
 */
package com.veldevo.mmoframework.online;

public abstract class WaitingAPCommand {

	private String command;
	private String expectedResponseHead;
	private ResponseType responseType;
	int errorCode;

	protected void init(String command, String expectedResponseHead) {
		this.command = command;
		this.expectedResponseHead = expectedResponseHead;
	}

	public String getCommand() {
		return command;
	}

	public String getExpectedResponseHead() {
		return expectedResponseHead;
	}

	public boolean responseMatches(String response) {
		// Prefix match only; init must have run first so that the head is set.
		return response.startsWith(expectedResponseHead);
	}

	public void processResponse(String response) {
		if (parseResponse(response)) {
			setResponseType(ResponseType.OK);
		} else {
			setResponseType(ResponseType.AP_ERROR);
		}
	}

	public void onTimeout() {
		setResponseType(ResponseType.TIMEOUT);
	}

	public void onCommandStart() {

	}

	public void onCommandEnded() {

	}

	protected abstract boolean parseResponse(String response);

	/**
	 * Every outcome passes through here, so onCommandEnded fires once for each recorded result.
	 */
	private void setResponseType(ResponseType responseType) {
		this.responseType = responseType;
		onCommandEnded();
	}

	public ResponseType getResponseType() {
		return responseType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public enum ResponseType {
		OK, TIMEOUT, AP_ERROR
	}
}
