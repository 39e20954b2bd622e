/*
 * Reports whether worlds are divided and whether world selection may be skipped.
 */
package com.veldevo.mmoframework.online;

public interface WorldInfoGettable {

    boolean isWorldDivideEnabled();

    boolean canSkipWorldSelect();
}
