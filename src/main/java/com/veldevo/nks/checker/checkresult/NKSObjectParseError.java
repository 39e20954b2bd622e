/*
 * Reports an nko parse failure, either at an unexpected token or, when no token is known, at a
 * bare line number.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.utils.goldmodified.LinedNode;
import com.veldevo.utils.goldmodified.LinedToken;

/**
 * nko構文解析エラー。
 */
public class NKSObjectParseError implements SemanticError {
	
	/**
	 * Set to 0 when a token is given, and read only when token is null.
	 */
	private final int lineNumber;

	private final LinedToken token;

	public NKSObjectParseError(LinedToken token){
		this.token = token;
		this.lineNumber = 0;
	}
	
	public NKSObjectParseError(int lineNumber){
		this.lineNumber = lineNumber;
		this.token = null;
	}

	@Override
	public String getDescription() {
		return "ﾊﾟｰｽエラー、期待されなかったトークン： '" + (token == null ? "unknown" : token.getToken()) + "' あたりを確認して～ たまに、その「前」にエラーがある場合があるので、「前」も確認ね";
	}

	@Override
	public LinedNode getPlace() {
		// Builds a new node just to carry the line: the token's line if there is a token, else the
		// stored number.
		return new LinedNode((token == null ? lineNumber : token.getLineNumber()));
	}

	@Override
	public String getFileType() {
		return "nko";
	}

}
