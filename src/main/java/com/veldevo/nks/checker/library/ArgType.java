/*
 * Argument and expression types compared by signature and condition checks.
 */
package com.veldevo.nks.checker.library;

//引数の型
public enum ArgType {  
	BOOLEAN, INT, LONG, FLOAT, STRING, IDREF, ASSIGNMENT;
	@Override
	public String toString(){
		// Returns the constant's name, such as "INT".
		return name();
	}
}
