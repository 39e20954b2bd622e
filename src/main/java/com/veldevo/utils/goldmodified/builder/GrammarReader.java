/*
 * Turns grammar source text into a GrammarSource in three passes. tokenize splits the text into
 * typed tokens that carry line numbers, with a NEWLINE token at each line break. read groups those
 * lines into statements, joining a line that starts with '|' or '::=' onto the statement before
 * it. statement then parses each statement through next, peek and expect, which share the toks and
 * pos fields. The predefined sets are put in place first, so a statement may name or redefine
 * them; a Whitespace terminal is added when the source gives none, and the grammar is numbered
 * last.
 */
package com.veldevo.utils.goldmodified.builder;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Reads the part of the GOLD grammar source language that the grammars here use: "Parameter" =
 * value, {Set} = set expression, Terminal = regular expression, and &lt;Rule&gt; ::= alternatives,
 * with '!' line comments and '!* ... *!' block comments. A line that begins with '|' or '::='
 * continues the statement above.
 */
public class GrammarReader {

	/**
	 * Token types; OP covers '=', '|', '+', '-', '*', '?', '(', ')' and '::='.
	 */
	private static final int WORD = 0, PARAM = 1, SETNAME = 2, LITERAL = 3, SETLIT = 4, NONTERM = 5,
			OP = 6, NEWLINE = 7;

	private static class Tok {
		final int type;
		final String text;
		final int line;

		Tok(int type, String text, int line) {
			this.type = type;
			this.text = text;
			this.line = line;
		}

		boolean is(String op) {
			return type == OP && text.equals(op);
		}
	}

	/**
	 * Cursor over the statement being parsed; read resets toks and pos before each statement.
	 */
	private List<Tok> toks;
	private int pos;
	private GrammarSource grammar;

	public GrammarSource read(String source) throws GrammarException {
		grammar = new GrammarSource();
		addPredefinedSets();
		List<List<Tok>> statements = new ArrayList<List<Tok>>();
		List<Tok> current = null;
		List<Tok> line = new ArrayList<Tok>();
		for (Tok t : tokenize(source)) {
			if (t.type != NEWLINE) {
				line.add(t);
				continue;
			}
			// Blank lines, including lines that hold only a comment, neither end nor start a
			// statement, so a continuation line may follow them.
			if (!line.isEmpty()) {
				Tok first = line.get(0);
				// A '|' or '::=' line that comes before any statement starts a statement of its
				// own.
				if (current != null && (first.is("|") || first.is("::="))) {
					current.addAll(line);
				} else {
					current = new ArrayList<Tok>(line);
					statements.add(current);
				}
				line.clear();
			}
		}
		for (List<Tok> statement : statements) {
			toks = statement;
			pos = 0;
			statement();
		}
		// The default Whitespace is one or more characters of the {Whitespace} set, which the
		// source may have redefined.
		if (!grammar.terminalDefs.containsKey("Whitespace")) {
			GrammarSource.Regex ws = new GrammarSource.Regex(GrammarSource.Regex.PLUS, null);
			ws.items.add(new GrammarSource.Regex(GrammarSource.Regex.SET, grammar.sets.get("Whitespace")));
			grammar.terminalDefs.put("Whitespace", ws);
		}
		grammar.number();
		return grammar;
	}

	private void addPredefinedSets() {
		range("Digit", '0', '9');
		range("Letter", 'A', 'Z');
		range("Letter", 'a', 'z');
		range("AlphaNumeric", '0', '9');
		range("AlphaNumeric", 'A', 'Z');
		range("AlphaNumeric", 'a', 'z');
		range("Printable", 32, 126);
		range("Printable", 160, 160);
		range("Printable Extended", 161, 255);
		range("Letter Extended", 192, 214);
		range("Letter Extended", 216, 246);
		range("Letter Extended", 248, 255);
		range("Whitespace", 9, 13);
		range("Whitespace", 32, 32);
		range("Whitespace", 160, 160);
		range("HT", 9, 9);
		range("LF", 10, 10);
		range("CR", 13, 13);
		range("Space", 32, 32);
	}

	/**
	 * Adds from..to inclusive to the named set and creates the set if needed. For example,
	 * range("Digit", '0', '9') sets bits 48 to 57, and repeated calls on the same name add up.
	 */
	private void range(String name, int from, int to) {
		BitSet set = grammar.sets.get(name);
		if (set == null) {
			set = new BitSet();
			grammar.sets.put(name, set);
		}
		set.set(from, to + 1);
	}

	private List<Tok> tokenize(String s) throws GrammarException {
		List<Tok> out = new ArrayList<Tok>();
		int line = 1;
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '\n') {
				// The NEWLINE token carries the number of the line it ends, and then the count
				// moves on.
				out.add(new Tok(NEWLINE, "", line++));
				i++;
			} else if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '!') {
				if (i + 1 < s.length() && s.charAt(i + 1) == '*') {
					// The block comment is skipped, but newlines inside it are counted so later
					// line numbers stay right. Those newlines make no NEWLINE tokens, so the text
					// on either side of the comment joins into one line.
					int end = s.indexOf("*!", i + 2);
					if (end < 0) {
						throw new GrammarException("Line " + line + ": unterminated comment");
					}
					for (int k = i; k < end; k++) {
						if (s.charAt(k) == '\n') {
							line++;
						}
					}
					i = end + 2;
				} else {
					// Stops at the newline, which the next iteration turns into a NEWLINE token.
					while (i < s.length() && s.charAt(i) != '\n') {
						i++;
					}
				}
			} else if (c == '"' || c == '{' || c == '[' || c == '<' && (i + 1 < s.length() && s.charAt(i + 1) != '=')) {
				char close = c == '"' ? '"' : c == '{' ? '}' : c == '[' ? ']' : '>';
				int end = s.indexOf(close, i + 1);
				// The closing mark must be on the same line as the opening one.
				if (end < 0 || s.substring(i, end).indexOf('\n') >= 0) {
					throw new GrammarException("Line " + line + ": missing " + close);
				}
				int type = c == '"' ? PARAM : c == '{' ? SETNAME : c == '[' ? SETLIT : NONTERM;
				// Nonterminal text keeps its angle brackets, which GrammarSource uses to tell
				// nonterminals apart; the other types drop their delimiters.
				String text = type == NONTERM ? s.substring(i, end + 1) : s.substring(i + 1, end);
				out.add(new Tok(type, text, line));
				i = end + 1;
			} else if (c == '\'') {
				StringBuilder sb = new StringBuilder();
				i++;
				while (true) {
					if (i >= s.length() || s.charAt(i) == '\n') {
						throw new GrammarException("Line " + line + ": missing '");
					}
					if (s.charAt(i) == '\'') {
						// Two quotes inside a literal stand for one, so 'don''t' gives don't.
						if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
							sb.append('\'');
							i += 2;
							continue;
						}
						i++;
						break;
					}
					sb.append(s.charAt(i++));
				}
				out.add(new Tok(LITERAL, sb.toString(), line));
			} else if (s.startsWith("::=", i)) {
				out.add(new Tok(OP, "::=", line));
				i += 3;
			} else if ("=|+-*?()".indexOf(c) >= 0) {
				out.add(new Tok(OP, String.valueOf(c), line));
				i++;
			} else if (Character.isLetterOrDigit(c) || c == '_' || c == '.') {
				int start = i;
				while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '.')) {
					i++;
				}
				out.add(new Tok(WORD, s.substring(start, i), line));
			} else {
				throw new GrammarException("Line " + line + ": unexpected '" + c + "'");
			}
		}
		// A final NEWLINE ends the last line even when the text has no trailing newline.
		out.add(new Tok(NEWLINE, "", line));
		return out;
	}

	private Tok next() throws GrammarException {
		if (pos >= toks.size()) {
			// Reports the line of the statement's last token, since there is no further token to
			// point at.
			throw new GrammarException("Line " + toks.get(toks.size() - 1).line + ": statement ends early");
		}
		return toks.get(pos++);
	}

	private boolean atEnd() {
		return pos >= toks.size();
	}

	private Tok peek() {
		return atEnd() ? null : toks.get(pos);
	}

	private void expect(String op) throws GrammarException {
		Tok t = next();
		if (!t.is(op)) {
			throw new GrammarException("Line " + t.line + ": expected " + op + " at " + t.text);
		}
	}

	private void statement() throws GrammarException {
		Tok first = next();
		switch (first.type) {
		// The value may be any single token; a quoted value is stored without its quotes.
		case PARAM: {
			expect("=");
			Tok value = next();
			grammar.parameters.put(first.text, value.text);
			break;
		}
		case SETNAME: {
			expect("=");
			// The first item is cloned because a named set comes back as the grammar's own
			// instance, and + or - would change it.
			BitSet set = (BitSet) setItem().clone();
			// Operators apply left to right, so {Letter} + [_] - [x] first adds '_' and then
			// removes 'x'.
			while (!atEnd()) {
				Tok op = next();
				BitSet other = setItem();
				if (op.is("+")) {
					set.or(other);
				} else if (op.is("-")) {
					set.andNot(other);
				} else {
					throw new GrammarException("Line " + op.line + ": expected + or -");
				}
			}
			grammar.sets.put(first.text, set);
			break;
		}
		case NONTERM: {
			expect("::=");
			List<String> rule = new ArrayList<String>();
			rule.add(first.text);
			// Each '|' closes the current alternative and starts a new rule with the same head; an
			// empty alternative gives a rule with no body.
			while (!atEnd()) {
				Tok t = next();
				if (t.is("|")) {
					grammar.ruleNames.add(rule);
					rule = new ArrayList<String>();
					rule.add(first.text);
				} else if (t.type == NONTERM || t.type == WORD || t.type == LITERAL) {
					rule.add(t.text);
				} else {
					throw new GrammarException("Line " + t.line + ": unexpected " + t.text + " in a rule");
				}
			}
			grammar.ruleNames.add(rule);
			break;
		}
		case WORD: {
			// A terminal name may be several words joined by single spaces, as in Comment Start.
			StringBuilder name = new StringBuilder(first.text);
			while (peek() != null && peek().type == WORD) {
				name.append(' ').append(next().text);
			}
			expect("=");
			grammar.terminalDefs.put(name.toString(), alternatives());
			// The expression must end the statement; an unmatched ')' is left over here and is
			// reported.
			if (!atEnd()) {
				throw new GrammarException("Line " + peek().line + ": unexpected " + peek().text);
			}
			break;
		}
		default:
			throw new GrammarException("Line " + first.line + ": unexpected " + first.text);
		}
	}

	/**
	 * A named set is returned as the grammar's own instance, so a caller that changes it must
	 * clone it first.
	 */
	private BitSet setItem() throws GrammarException {
		Tok t = next();
		if (t.type == SETLIT) {
			BitSet set = new BitSet();
			for (int i = 0; i < t.text.length(); i++) {
				set.set(t.text.charAt(i));
			}
			return set;
		}
		if (t.type == SETNAME) {
			BitSet set = grammar.sets.get(t.text);
			if (set == null) {
				throw new GrammarException("Line " + t.line + ": unknown set {" + t.text + "}");
			}
			return set;
		}
		throw new GrammarException("Line " + t.line + ": expected a set at " + t.text);
	}

	private GrammarSource.Regex alternatives() throws GrammarException {
		GrammarSource.Regex alt = new GrammarSource.Regex(GrammarSource.Regex.ALT, null);
		alt.items.add(sequence());
		while (peek() != null && peek().is("|")) {
			next();
			alt.items.add(sequence());
		}
		// A single alternative is returned unwrapped.
		return alt.items.size() == 1 ? alt.items.get(0) : alt;
	}

	private GrammarSource.Regex sequence() throws GrammarException {
		GrammarSource.Regex seq = new GrammarSource.Regex(GrammarSource.Regex.SEQ, null);
		// Stops before '|' or ')' so that alternatives and a parenthesised group can consume them;
		// an empty sequence matches empty text.
		while (peek() != null && !peek().is("|") && !peek().is(")")) {
			Tok t = next();
			GrammarSource.Regex item;
			if (t.is("(")) {
				item = alternatives();
				expect(")");
			} else if (t.type == LITERAL || t.type == WORD) {
				// Quoted literals and bare words both match their text exactly.
				item = grammar.literal(t.text);
			} else {
				// Steps back so that setItem reads this token itself and reports it when it is not
				// a set.
				pos--;
				item = new GrammarSource.Regex(GrammarSource.Regex.SET, setItem());
			}
			Tok post = peek();
			// Only one postfix operator is taken. In a**, the second '*' is read as the next item
			// and fails in setItem.
			if (post != null && (post.is("*") || post.is("+") || post.is("?"))) {
				next();
				GrammarSource.Regex rep = new GrammarSource.Regex(post.is("*") ? GrammarSource.Regex.STAR
						: post.is("+") ? GrammarSource.Regex.PLUS : GrammarSource.Regex.OPT, null);
				rep.items.add(item);
				item = rep;
			}
			seq.items.add(item);
		}
		return seq;
	}
}
