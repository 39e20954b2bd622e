/*
 * Supplies the ordered argument types that a callable command expects.
 */
package com.veldevo.nks.checker.library;

public interface Functions {	
	public ArgType[] getSignature();
}
