/*
 * Holds the ordered talk commands of a script and finds one by the first id parameter of its call.
 * Commands from another script can be merged in with addExternalEvents, once that script has
 * called setExternal. clearExternalEvents then removes them again and keeps this script's own
 * commands.
 */
package com.veldevo.nks.language.parsetree.nkt;

import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.visitor.NKVisitor;

import java.util.ArrayList;
import java.util.Iterator;

public class NKTScript implements NKNode {

	private static final long serialVersionUID = -8303484989236999201L;
	
	ArrayList<NKTCommand> commands;

	public NKTScript(ArrayList<NKTCommand> commands) {
		this.commands = commands;
	}
	
	public ArrayList<NKTCommand> getCommands() {
		return commands;
	}

	/**
	 * Linear scan that returns the first command whose id matches, or null when none does. If two
	 * commands share an id, the earlier one wins.
	 */
	public NKTCommand getCommand(String idRef) {
		Iterator<NKTCommand> iterator = commands.iterator();
		NKTCommand command;
		while (iterator.hasNext()) {
			command = iterator.next();
			if (command.getFcall().getIdParameter(0).equals(idRef)) {
				return command;
			}
		}
		return null;
	}
	
	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

	public void setExternal() {
		for (NKTCommand command : commands) {
			command.setExternal(true);
		}
	}
	
	public void clearExternalEvents() {
		Iterator<NKTCommand> it = commands.iterator();
		NKTCommand command;
		while (it.hasNext()) {
			command = it.next();
			if (command.isExternal()) {
				it.remove();
			}
		}
	}
	
	public void addExternalEvents(NKTScript evNktScript) {
		// Adds the other script's command objects themselves, so the external flag set on them
		// carries over.
		commands.addAll(evNktScript.commands);
	}

}
