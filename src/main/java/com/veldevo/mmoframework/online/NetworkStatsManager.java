/*
 * Measures one network round-trip time at a time, keyed by a move number.
 */
package com.veldevo.mmoframework.online;

import com.veldevo.mmoframework.utils.LogUtil;

public class NetworkStatsManager {
	private static NetworkStatsManager self = new NetworkStatsManager();

	/**
	 * Holds -1 until the first round trip completes, then the last measured time in milliseconds.
	 */
	long roundTripTime = -1;
	long roundTripStartTime = 0;

	/**
	 * Move number of the measurement in flight, or -1 when idle; while it is set, further starts
	 * are ignored.
	 */
	int securityKey = -1;

	public static NetworkStatsManager get() {
		return self;
	}

	public void roundTripStart(int moveNumber) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("networkstat", "RTT start w key = " + moveNumber);
		}

		if (securityKey == -1) {
			roundTripStartTime = System.currentTimeMillis();
			securityKey = moveNumber;

			if (LogUtil.isEnable()) {
				LogUtil.logi("networkstat", "RTT start at = " + roundTripStartTime);
			}
		}
	}

	public void roundTripEnd(int moveNumber) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("networkstat", "RTT end w key = " + moveNumber);
		}

		// Example: start(5) at 100 ms, then start(6) is ignored, end(6) is ignored, and end(5) at
		// 180 ms gives 80 and frees the key.
		if (securityKey == moveNumber) {
			roundTripTime = System.currentTimeMillis() - roundTripStartTime;

			if (LogUtil.isEnable()) {
				LogUtil.logi("networkstat", "RTT end with time  = " + roundTripTime);
			}

			securityKey = -1;
		}
	}

	public long getRoundTripTime() {
		return roundTripTime;
	}

}
