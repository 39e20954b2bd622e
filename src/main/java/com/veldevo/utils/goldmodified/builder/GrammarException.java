package com.veldevo.utils.goldmodified.builder;

/**
 * An error in a grammar source, or a grammar that gives no deterministic tables.
 */
public class GrammarException extends Exception {

	private static final long serialVersionUID = 1L;

	public GrammarException(String message) {
		super(message);
	}
}
