/*
 * Lists the three area-transition modes, each carrying an int code that getValue returns.
 */
package com.veldevo.mmoframework.area;

public enum AreaTransitionMode {
    // 通常モード
    NORMAL(0),
    // 初回モード
    FIRST_TIME(1),
    // 再接続モード
    RECONNECT(2),
    ;

    private int value;

    AreaTransitionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
