/*
 * Parse-tree node that holds the text of an @select command. accept dispatches the node to the
 * visitor, while toString prints only @select and leaves out the stored text.
 */
package com.veldevo.nks.language.parsetree.nkt;

import com.veldevo.nks.language.visitor.NKVisitor;

public class AtSelectCommand extends AtCommand {

	private static final long serialVersionUID = -3846481046841762480L;

	String text;

	public AtSelectCommand(int lineNumber, String text) {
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
		return "@select";
	}

}
