/*
 * Reports an identifier in an nko file that could not be resolved, keeping its name for the
 * message and the node the caller supplies as its location.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.utils.goldmodified.LinedNode;

/**
 * nko内において、未定義な識別子が指定された場合のエラー。
 */
public class NKSObjectUnkownIdentifier implements SemanticError {

	String id;
	LinedNode place;

	public NKSObjectUnkownIdentifier(String id, LinedNode place) {
		this.id = id;
		this.place = place;
	}

	@Override
	public String getDescription() {
		return "シンボルの解決が出来ません：　" + id;
	}

	@Override
	public LinedNode getPlace() {
		return place;
	}

	@Override
	public String getFileType() {
		return "nko";
	}

}
