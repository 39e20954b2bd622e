/*
 * Maps a full symbol name to its static type; SymbolTable implements it.
 */
package com.veldevo.mum.semantic.type;

public interface SymbolTypeResolver {
    StaticType resolveSymbol(String fullName);
}
