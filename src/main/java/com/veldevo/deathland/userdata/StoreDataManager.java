/*
 * Holds the state of one store request for other code to poll: -1 once started, 0 on success,
 * otherwise the error code passed to setFaild, plus the last response text.
 */
package com.veldevo.deathland.userdata;

public class StoreDataManager {
	private static StoreDataManager self = new StoreDataManager();
	private int callBackState;
	private String responseData;

	public static StoreDataManager get() {
		return self;
	}

	public void setStartProcess() {
		this.callBackState = -1;
	}

	public void setSuccess() {
		this.callBackState = 0;
	}

	public void setFaild(int errorCode) {
		this.callBackState = errorCode;
	}

	public int getCallBackState() {
		return this.callBackState;
	}

	public void setResponseData(String data) {
		this.responseData = data;
	}

	public String getResponseData() {
		return this.responseData;
	}
}
