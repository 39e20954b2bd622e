package com.veldevo.utils.goldmodified;

/**
 * A reduced rule with the tokens of its body, in source order.
 */
public class Reduction {

	private final Rule rule;
	private final Token[] tokens;

	Reduction(Rule rule, Token[] tokens) {
		this.rule = rule;
		this.tokens = tokens;
	}

	public Rule getParentRule() {
		return rule;
	}

	public int getTokenCount() {
		return tokens.length;
	}

	/** The token at i, or null past the end. */
	public Token getToken(int i) {
		return i < tokens.length ? tokens[i] : null;
	}
}
