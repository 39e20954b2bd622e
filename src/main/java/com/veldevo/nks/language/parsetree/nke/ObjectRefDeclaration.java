/*
 * Immutable node pairing an alias with an object name, plus the source line kept by LinedNode; it
 * does not implement NKNode, so it has no visitor dispatch of its own.
 */
package com.veldevo.nks.language.parsetree.nke;

import com.veldevo.utils.goldmodified.LinedNode;

public class ObjectRefDeclaration extends LinedNode {

	private static final long serialVersionUID = -4067774234446728884L;

	public ObjectRefDeclaration(int lineNumber, String objectAlias, String objectName) {
		super(lineNumber);
		this.objectAlias = objectAlias;
		this.objectName = objectName;
	}
	
	/**
	 * Returns the alias field, which is the first string given to the constructor.
	 */
	public String getSpeakerObjectAlias() {
		return objectAlias;
	}
	public String getObjectName() {
		return objectName;
	}

	private String objectAlias;
	private String objectName;
}
