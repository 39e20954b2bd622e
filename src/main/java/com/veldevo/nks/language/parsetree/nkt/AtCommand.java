/*
 * Abstract base for the at-commands inside a talk entry; it only passes the line number up to
 * Command.
 */
package com.veldevo.nks.language.parsetree.nkt;

import com.veldevo.nks.language.parsetree.Command;
import com.veldevo.nks.language.parsetree.NKNode;

public abstract class AtCommand extends Command implements NKNode {

	private static final long serialVersionUID = -3054662790269362567L;

	public AtCommand(int lineNumber) {
		super(lineNumber);
	}

}
