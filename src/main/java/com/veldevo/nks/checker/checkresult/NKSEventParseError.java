/*
 * Describes a parse failure in the .nke file. It is located by the offending token or, when no
 * token is known, by a bare line number.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.utils.goldmodified.LinedNode;
import com.veldevo.utils.goldmodified.LinedToken;

public class NKSEventParseError implements SemanticError {

	private final int lineNumber;
	private final LinedToken token;
	
	public NKSEventParseError(LinedToken token) {
		super();
		this.token = token;
		this.lineNumber = 0;
	}
	
	public NKSEventParseError(int lineNumber) {
		super();
		this.lineNumber = lineNumber;
		this.token = null;
	}

	@Override
	public String getDescription() {
		return "ﾊﾟｰｽエラー、期待されなかったトークン： '" + (token == null ? "unknown" : token.getToken()) + "' あたりを確認して～ "
				+ "たまに、その「前」にエラーがある場合があるので、「前」も確認ね";
	}

	@Override
	public LinedNode getPlace() {
		return new LinedNode(token == null ? lineNumber : token.getLineNumber());
	}

	@Override
	public String getFileType() {
		return "nke";
	}

}
