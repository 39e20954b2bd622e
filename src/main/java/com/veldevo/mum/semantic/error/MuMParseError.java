/*
 * Wraps an unexpected parser token as a semantic error, so parse failures appear in the same
 * report.
 */
package com.veldevo.mum.semantic.error;

import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.utils.goldmodified.LinedToken;

public class MuMParseError implements SemanticError {
    LinedToken token;

    public MuMParseError(LinedToken token) {
        this.token = token;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.ERROR;
    }

    @Override
    public String getDescription() {
        return "ﾊﾟｰｽｴﾗｰ、期待されなかったトークン： "+token;
    }

    @Override
    public BinaryNode getPlace() {
        // There is no parse-tree node for the token, so each call builds a childless node carrying
        // only the token's line number, which is all the report reads.
        return new BinaryNode(token.getLineNumber(),(BinaryNode)null,null);
    }
}
