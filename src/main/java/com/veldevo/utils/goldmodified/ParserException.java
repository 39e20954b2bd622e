package com.veldevo.utils.goldmodified;

/**
 * Thrown when a grammar table cannot be read or the parser is driven wrongly.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
