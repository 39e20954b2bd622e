package com.veldevo.nks.language.parsetree.nkt;

import com.veldevo.nks.language.visitor.NKVisitor;

/**
 * One paragraph of talk text, already URL-decoded, and who speaks it.
 */
public class AtParagraphCommand extends AtCommand {

	private static final long serialVersionUID = 6950467296612083154L;

	/** DEFAULT: @paragraph, SYSTEM: @paragraph_sys, ME: @paragraph_me. */
	public enum ParagraphType {
		DEFAULT, SYSTEM, ME
	}

	String text;
	ParagraphType type;

	public AtParagraphCommand(int lineNumber, String text, ParagraphType type) {
		super(lineNumber);
		this.text = text;
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public ParagraphType getType() {
		return type;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		return "@paragraph(" + getText() + ")";
	}

}
