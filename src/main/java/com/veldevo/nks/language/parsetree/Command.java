/*
 * Common base for grammar commands, carrying the line number each node came from.
 */
package com.veldevo.nks.language.parsetree;

import com.veldevo.utils.goldmodified.LinedNode;

/**
 * Secuencia de comandos
 */
public abstract class Command extends LinedNode implements NKNode {

	private static final long serialVersionUID = -259013880752103568L;
	
	public Command(int ln) {
		super(ln);
	}

}
