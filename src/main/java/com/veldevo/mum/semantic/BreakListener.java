/*
 * Receives each node where DynamicSemantics stops, or null when a program finishes.
 */
package com.veldevo.mum.semantic;

import com.veldevo.mum.language.parsetree.BinaryNode;

public interface BreakListener {

	public void onBreakPointReached(BinaryNode pc);
	
}
