/*
 * Parse-tree node for a named event. It keeps the source line, the event name, the
 * object-reference declarations and the command list given at construction, and hands itself to
 * the visitor's visit(Event) overload. The external flag is not a constructor argument and is set
 * afterwards through setExternal.
 */
package com.veldevo.nks.language.parsetree.nke;

import com.veldevo.nks.language.parsetree.CommandList;
import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.visitor.NKVisitor;
import com.veldevo.utils.goldmodified.LinedNode;

import java.util.ArrayList;

public class Event extends LinedNode implements NKNode {

	private static final long serialVersionUID = 7563685048774362087L;

	public Event(int lineNumber, String eventName, ArrayList<ObjectRefDeclaration> declarationList, CommandList commandList) {
		super(lineNumber);
		this.eventName = eventName;
		this.declarationList = declarationList;
		this.commandList = commandList;
	}

	public String getEventName() {
		return eventName;
	}

	public ArrayList<ObjectRefDeclaration> getDeclarationList() {
		return declarationList;
	}

	public CommandList getCommandList() {
		return commandList;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	public String toString() {
		return eventName;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	private String eventName;
	
	/** Refers to objects used by this event */
	private ArrayList<ObjectRefDeclaration> declarationList;
	
	private CommandList commandList;

	/**
	 * Transient, so Java serialization skips it and a deserialized Event reads false until
	 * setExternal is called again.
	 */
	private transient boolean external;
	
}
