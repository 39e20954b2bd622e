package com.veldevo.networkstate;

/**
 * 網路連線切斷告知Listener
 */
public interface NetworkDisconnectionListener {

	/**
	 * 網路切換或是網路斷訊時的告知事件
	 * @param disconnectionCause 網路切換或是網路斷訊的原因
	 */
	public void onNetworkDisconnected(NetworkDisconnectionCause disconnectionCause);
}
