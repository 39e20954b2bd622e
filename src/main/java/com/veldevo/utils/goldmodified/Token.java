package com.veldevo.utils.goldmodified;

/**
 * A symbol on the parse stack or in the input: a terminal whose data is its text, or a
 * nonterminal whose data is its {@link Reduction} (or whatever the caller put there).
 */
public class Token {

	private final Symbol symbol;
	private Object data;
	int state;

	Token(Symbol symbol, Object data) {
		this.symbol = symbol;
		this.data = data;
	}

	public Symbol getParentSymbol() {
		return symbol;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
