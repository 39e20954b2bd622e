/*
 * Wraps a list of ConditionedCommands for visitor dispatch; unlike the other nodes it does not
 * extend LinedNode, so it carries no line number.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.visitor.NKVisitor;

import java.util.ArrayList;

public class ConditionedCommandsList implements NKNode {
	
	
	private static final long serialVersionUID = -402265800107030493L;

	public ConditionedCommandsList(ArrayList<ConditionedCommands> commands) {
		conditionedCommands = commands;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

	public ArrayList<ConditionedCommands> getConditionedCommands() {
		return conditionedCommands;
	}

	public void setConditionedCommands(ArrayList<ConditionedCommands> conditionedCommands) {
		this.conditionedCommands = conditionedCommands;
	}
	/**
	 * The empty-list initializer runs first, but the constructor then replaces it with the
	 * caller's list, so a null argument leaves the field null. The getter and setter hand out and
	 * take the list by reference.
	 */
	ArrayList<ConditionedCommands> conditionedCommands = new ArrayList<ConditionedCommands>();
}
