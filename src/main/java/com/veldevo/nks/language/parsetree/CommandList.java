package com.veldevo.nks.language.parsetree;

import com.veldevo.nks.language.visitor.NKVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands of an event or of a condition block, in source order.
 */
public class CommandList implements NKNode {

	private static final long serialVersionUID = 4127638803512746312L;

	ArrayList<Command> commands;

	public CommandList(ArrayList<Command> commands) {
		this.commands = commands;
	}

	public List<Command> getCommands() {
		return commands;
	}

	@Override
	public void accept(NKVisitor v) {
		v.visit(this);
	}

}
