/*
 * Server tiers a build can target, each carrying an integer code.
 */
package com.veldevo.deathland.build;

/**
 * サーバータイプ
 *
 */
public enum BuildServerType{
		//デバッグサーバ
		DEBUG_SERVER(0),
		//プレリリースサーバ
		PRE_RELEASE_SERVER(1),
		//リリースサーバ
		RELEASE_SERVER(2);
	int serverType;

	BuildServerType(int type){
		this.serverType = type;
	}
}
