/*
 * Parse-tree node for one talk entry. It pairs a function call, whose first id parameter NKTScript
 * uses as the lookup key, with the at-commands that the translator visits in order.
 */
package com.veldevo.nks.language.parsetree.nkt;

import com.veldevo.nks.language.parsetree.Command;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.visitor.NKVisitor;

import java.util.ArrayList;

public class NKTCommand extends Command {

	private static final long serialVersionUID = -7322964459296522676L;
	
	FunctionCall fcall;

	ArrayList<AtCommand> atCommands;

	/**
	 * Marks commands merged in from another script so that NKTScript.clearExternalEvents can drop
	 * them. The field is transient, so it reads back as false after deserialization.
	 */
	private transient boolean external;

	public NKTCommand(int lineNumber, FunctionCall fcall, ArrayList<AtCommand> commands) {
		super(lineNumber);
		this.fcall = fcall;
		this.atCommands = commands;
	}

	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

	public FunctionCall getFcall() {
		return fcall;
	}

	public ArrayList<AtCommand> getAtCommands() {
		return atCommands;
	}

	public String toString() {
		return fcall.toString();
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

}
