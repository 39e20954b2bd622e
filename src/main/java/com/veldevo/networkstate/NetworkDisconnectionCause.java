package com.veldevo.networkstate;

/**
 * 網路連接相關的原因
 * @see NetworkDisconnectionListener#onNetworkDisconnected(NetworkDisconnectionCause disconnectionCause)
 */
public enum NetworkDisconnectionCause {

	/**
	 * 行動網路無法使用。
	 */
	MOBILE_DISCONNECTED,

	/**
	 * 由行動網路轉換到WIFI網路。
	 */
	NETWORK_CHANGED_FROM_MOBILE_TO_WIFI,

	/**
	 * 由行動網路轉換到Wi-Max網路。
	 */
	NETWORK_CHANGED_FROM_MOBILE_TO_WIMAX,

	/**
	 * 由行動網路的IP位址發生異動。
	 */
	MOBILE_IP_ADDRESS_CHANGED,

	/**
	 * WIFI無法使用。
	 */
	WIFI_DISCONNECTED,

	/**
	 * Wi-Max網路無法使用。
	 */
	WIMAX_DISCONNECTED,

	/**
	 * 由Wi-Max網路轉換到行動網路。
	 */
	NETWORK_CHANGED_FROM_WIMAX_TO_MOBILE,

	/**
	 * 由Wi-Max網路轉換到WIFI網路。
	 */
	NETWORK_CHANGED_FROM_WIMAX_TO_WIFI,

	/**
	 * LTE網路無法使用。
	 */
	LTE_DISCONNECTED,
}
