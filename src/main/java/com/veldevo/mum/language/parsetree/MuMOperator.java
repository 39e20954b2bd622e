package com.veldevo.mum.language.parsetree;

/**
 * The MuM operators; toString gives the source symbol, which BinaryNodeUtils prints.
 */
public enum MuMOperator {
	PLUS("+"), MINUS("-"), TIMES("*"), DIV("/"), PERCENT("%"),
	OR("||"), AND("&&"), NOT("!"), UMINUS("-"),
	EQEQ("=="), NEQ("!="), LT("<"), GT(">"), LTEQ("<="), GTEQ(">=");

	private final String symbol;

	private MuMOperator(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public String toString() {
		return symbol;
	}

}
