package com.veldevo.nks.language.parsetree;

/**
 * Parametro de una funcion o comando.
 */
public interface FunctionParameter extends NKNode {

	Object getValue();
}
