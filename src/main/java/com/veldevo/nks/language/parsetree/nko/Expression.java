/*
 * Abstract base for every expression node: it only passes the source line to LinedNode and leaves
 * accept to each subclass.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.utils.goldmodified.LinedNode;

public abstract class Expression extends LinedNode implements NKNode {
	
	private static final long serialVersionUID = 6084402075852128695L;

	public Expression(int lineNumber) {
		super(lineNumber);
	}
}
