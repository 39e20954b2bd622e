/*
 * Produces the WParam string and builds info for all characters.
 */
package com.veldevo.mmoframework.online;

public interface WParamBuilder {

    String getWParam();

    void sayHallo();

    void buildAllCharacterInfo();
}
