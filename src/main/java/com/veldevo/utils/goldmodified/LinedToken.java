package com.veldevo.utils.goldmodified;

import java.io.Serializable;

/**
 * The text of a terminal with the line it was read on.
 */
public class LinedToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int lineNumber;
	private final String token;

	public LinedToken(int lineNumber, String token) {
		this.lineNumber = lineNumber;
		this.token = token;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getToken() {
		return token;
	}

	/** The text, as the parse error reports print it. */
	@Override
	public String toString() {
		return token;
	}
}
