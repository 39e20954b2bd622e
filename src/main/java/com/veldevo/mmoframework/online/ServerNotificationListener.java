/*
 * Callbacks for server events such as logout and parameter arrival; the area enter and exit
 * methods return the command string that MMO1Manager sends.
 */
package com.veldevo.mmoframework.online;

public interface ServerNotificationListener {
	void onInformLogout(int APid);

	void onGetUParam(int index, int index2, String tagName);

	void onGetWParam(int AreaID, int senderAP, float pcx, float pcy, float pcz, String tagName);

	String onRequestAreaEnter(long previousAreaID, int areasID, long oldAreaId,
			long loadingAreaMstId, int user_mmoid, long requestedWarpPointID);
	String onRequestAreaExit(int AreaID, int senderAP, long characterId);

	void onUpdate();
}
