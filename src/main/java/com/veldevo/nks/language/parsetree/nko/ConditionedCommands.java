/*
 * Node pairing a Condition with the CommandList it guards, with the source line kept by LinedNode.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.parsetree.CommandList;
import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.visitor.NKPrinterVisitor;
import com.veldevo.nks.language.visitor.NKVisitor;
import com.veldevo.utils.goldmodified.LinedNode;

public class ConditionedCommands extends LinedNode implements NKNode {

	private static final long serialVersionUID = -4196976953553573738L;

	public ConditionedCommands(int lineNumber, Condition condition,
			CommandList commands) {
		super(lineNumber);
		this.condition = condition;
		this.commands = commands;
	}
	

	public Condition getCondition() {
		return condition;
	}

	public CommandList getCommands() {
		return commands;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		// Renders only the condition: a fresh NKPrinterVisitor walks it and returns its collected
		// text, so the commands never appear in the string. A null condition makes this throw
		// NullPointerException.
		NKPrinterVisitor printVisitor = new NKPrinterVisitor();
		condition.accept(printVisitor);
		return printVisitor.getResult();
	}

	private Condition condition;

	private CommandList commands;
}
