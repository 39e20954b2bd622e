/*
 * Holds one grammar-table symbol as its table index and a kind code.
 */
package com.veldevo.utils.goldmodified;

/**
 * A symbol of the grammar table.
 */
public class Symbol {

	/**
	 * Kind codes: GrammarSource assigns one to each symbol it numbers, and GrammarBuilder writes
	 * them into the table's symbol records.
	 */
	public static final int NONTERMINAL = 0;
	public static final int TERMINAL = 1;
	public static final int WHITESPACE = 2;
	public static final int END = 3;
	public static final int COMMENT_START = 4;
	public static final int COMMENT_END = 5;
	public static final int COMMENT_LINE = 6;
	public static final int ERROR = 7;

	private final int tableIndex;
	private final int kind;

	Symbol(int tableIndex, int kind) {
		this.tableIndex = tableIndex;
		this.kind = kind;
	}

	public int getTableIndex() {
		return tableIndex;
	}

	public int getKind() {
		return kind;
	}
}
