package com.veldevo.utils.goldmodified;

/**
 * The messages that {@link GOLDParser#parse()} returns.
 */
public interface GPMessageConstants {

	/** A token was read; it is the current token. */
	int gpMsgTokenRead = 201;
	/** A rule was reduced; it is the current reduction. */
	int gpMsgReduction = 202;
	/** The input was accepted; the current reduction is the start rule's. */
	int gpMsgAccept = 203;
	/** No grammar table is loaded. */
	int gpMsgNotLoadedError = 204;
	/** The lexer found no token; the current token is the error token. */
	int gpMsgLexicalError = 205;
	/** The current token is not expected. */
	int gpMsgSyntaxError = 206;
	/** The input ended inside a block comment. */
	int gpMsgCommentError = 207;
	/** The tables led nowhere. */
	int gpMsgInternalError = 208;
}
