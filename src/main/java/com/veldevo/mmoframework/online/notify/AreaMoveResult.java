/*
 * Area move outcome, decoded from an integer state by ordinal.
 */
package com.veldevo.mmoframework.online.notify;

import com.veldevo.mmoframework.utils.LogUtil;

/**
 * エリア移動の結果
 *
 */
public enum AreaMoveResult {
	SUCCESS, ERROR, TO_LOBBY, TO_DUNGEON
	;

    /**
     * Returns the constant at that ordinal, so reordering the constants changes decoding; for
     * example 2 gives TO_LOBBY, while 4 or -1 gives ERROR.
     */
    public static AreaMoveResult parse(int state) {
    	AreaMoveResult result;
    	AreaMoveResult[] values = AreaMoveResult.values();
    	if(state < 0 || state >= values.length) {
    		if (LogUtil.isEnable()) {
				LogUtil.loge("AreaMoveResult", "cannot parse AM# result " + state + ", will return ERROR.");
			}
    		result = AreaMoveResult.ERROR;
    	} else {
    		result = AreaMoveResult.values()[state];
    	}
    	return result;
    }
}
