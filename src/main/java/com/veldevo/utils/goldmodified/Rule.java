package com.veldevo.utils.goldmodified;

/**
 * A rule of the grammar table: a head and the symbols it stands for.
 */
public class Rule {

	private final int tableIndex;
	private final Symbol head;
	private final Symbol[] body;

	Rule(int tableIndex, Symbol head, Symbol[] body) {
		this.tableIndex = tableIndex;
		this.head = head;
		this.body = body;
	}

	public int getTableIndex() {
		return tableIndex;
	}

	public Symbol getRuleNonterminal() {
		return head;
	}

	public int getSymbolCount() {
		return body.length;
	}

	public Symbol getSymbol(int i) {
		return body[i];
	}
}
