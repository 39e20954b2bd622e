/*
 * Parse-tree node that holds the text of an @name command. accept hands the node to the visitor's
 * AtNameCommand overload, and toString renders it as @name(text).
 */
package com.veldevo.nks.language.parsetree.nkt;

import com.veldevo.nks.language.visitor.NKVisitor;

public class AtNameCommand extends AtCommand {

	private static final long serialVersionUID = -3069664652693142059L;
	
	String text;

	public AtNameCommand(int lineNumber, String text) {
		super(lineNumber);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		return "@name(" + getText() + ")";
	}

}
