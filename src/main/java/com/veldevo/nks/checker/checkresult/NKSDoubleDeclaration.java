/*
 * Reports a name declared twice. It points at the given node and returns whatever file type the
 * caller passed in.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.utils.goldmodified.LinedNode;

public class NKSDoubleDeclaration implements SemanticError {
	
	private LinedNode node;
	private String fileType;
	
	public NKSDoubleDeclaration(LinedNode node, String fileType) {
		super();
		this.node = node;
		this.fileType = fileType;
	}

	@Override
	public String getDescription() {
		return "仮名が既にが定義されています";
	}

	@Override
	public LinedNode getPlace() {
		return node;
	}

	@Override
	public String getFileType() {
		return fileType;
	}

}
