/*
 * Supplies the integer value of a named flag at an index, and that flag's type.
 */
package com.veldevo.nks.engine;

import com.veldevo.nks.checker.library.ArgType;

public interface FlagsGetter {
    int 	    getFlag(String name, int index);
    ArgType	    getFlagType(String name);
}
