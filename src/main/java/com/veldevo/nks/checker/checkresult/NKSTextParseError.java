/*
 * Reports an nkt parse failure at an unexpected token or, lacking one, at a plain line number;
 * apart from the file type it matches the nko parse error.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.utils.goldmodified.LinedNode;
import com.veldevo.utils.goldmodified.LinedToken;

/**
 * nkt構文解析エラー。
 */
public class NKSTextParseError implements SemanticError {

	private final int lineNumber;
	private final LinedToken token;

	public NKSTextParseError(LinedToken token) {
		this.token = token;
		this.lineNumber = 0;
	}

	public NKSTextParseError(int lineNumber) {
		this.lineNumber = lineNumber;
		this.token = null;
	}

	@Override
	public String getDescription() {
		return "ﾊﾟｰｽエラー、期待されなかったトークン： '" + (token == null ? "unknown" : token.getToken()) + "' あたりを確認して～ たまに、その「前」にエラーがある場合があるので、「前」も確認ね";
	}

	@Override
	public LinedNode getPlace() {
		// A null token means the line-number constructor was used, so the stored line is reported;
		// otherwise lineNumber is 0 and ignored.
		return new LinedNode(token == null ? lineNumber : token.getLineNumber());
	}

	@Override
	public String getFileType() {
		return "nkt";
	}

}
