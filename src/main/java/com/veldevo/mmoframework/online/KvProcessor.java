/*
 * Callback that handles one KEY_VALUES record passed to process.
 */
package com.veldevo.mmoframework.online;

import ValroVel.KEY_VALUES;

public interface KvProcessor {
    void process(KEY_VALUES kv);
}
