package com.veldevo.utils.goldmodified.builder;

import static com.veldevo.utils.goldmodified.Symbol.*;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A grammar read from GOLD grammar source (.grm): parameters, character sets, terminal
 * definitions and rules. Symbols are numbered as the table writes them: EOF, Error, Whitespace,
 * the comment symbols, then the terminals and then the nonterminals, each group in word-sort
 * order (letters case-insensitive, punctuation before digits before letters, '-' weighed only
 * when all else is equal). Rules are numbered by their order in the source.
 */
public class GrammarSource {

	/** A regular expression: literal text, a set, a sequence, alternatives or a repeat. */
	static class Regex {
		static final int SET = 0, SEQ = 1, ALT = 2, STAR = 3, PLUS = 4, OPT = 5;
		final int type;
		final BitSet set;
		final List<Regex> items = new ArrayList<Regex>();

		Regex(int type, BitSet set) {
			this.type = type;
			this.set = set;
		}

		boolean isFinite() {
			if (type == STAR || type == PLUS) {
				return false;
			}
			for (Regex r : items) {
				if (!r.isFinite()) {
					return false;
				}
			}
			return true;
		}
	}

	final Map<String, String> parameters = new LinkedHashMap<String, String>();
	final Map<String, BitSet> sets = new LinkedHashMap<String, BitSet>();
	/** terminal name to its expression; the literal terminals of the rules are added later */
	final Map<String, Regex> terminalDefs = new LinkedHashMap<String, Regex>();
	/** rules in source order: head name, then body names (nonterminals in angle brackets) */
	final List<List<String>> ruleNames = new ArrayList<List<String>>();

	// numbered form
	String[] symbolNames;
	int[] symbolKinds;
	Regex[] symbolRegex;
	int[] ruleHeads;
	int[][] ruleBodies;
	int startSymbol;
	boolean caseSensitive;

	private static final String PUNCTUATION = " !\"#$%&()*,./:;?@[\\]^_`{|}~+<=>";

	/** The word-sort order of symbol names. */
	static final Comparator<String> WORD_ORDER = new Comparator<String>() {
		@Override
		public int compare(String a, String b) {
			int c = compareWeights(a.replace("-", ""), b.replace("-", ""));
			if (c != 0) {
				return c;
			}
			c = a.length() - b.length();
			return c != 0 ? c : compareWeights(a, b);
		}
	};

	private static int compareWeights(String a, String b) {
		int n = Math.min(a.length(), b.length());
		for (int i = 0; i < n; i++) {
			int d = weight(a.charAt(i)) - weight(b.charAt(i));
			if (d != 0) {
				return d;
			}
		}
		return a.length() - b.length();
	}

	private static int weight(char c) {
		int p = PUNCTUATION.indexOf(c);
		if (p >= 0) {
			return p;
		}
		if (c == '-') {
			return -1;
		}
		if (Character.isDigit(c)) {
			return 100 + c;
		}
		if (Character.isLetter(c)) {
			return 1000 + Character.toLowerCase(c);
		}
		return 100000 + c;
	}

	/** Numbers the symbols and rules. */
	void number() throws GrammarException {
		caseSensitive = "True".equalsIgnoreCase(parameters.get("Case Sensitive"));
		List<String> terminals = new ArrayList<String>();
		List<String> nonterminals = new ArrayList<String>();
		for (List<String> rule : ruleNames) {
			for (String name : rule) {
				if (isNonterminal(name)) {
					if (!nonterminals.contains(name)) {
						nonterminals.add(name);
					}
				} else if (!terminals.contains(name)) {
					terminals.add(name);
				}
			}
		}
		for (String name : terminalDefs.keySet()) {
			if (kindOf(name) == TERMINAL && !terminals.contains(name)) {
				terminals.add(name);
			}
		}
		terminals.sort(WORD_ORDER);
		nonterminals.sort(WORD_ORDER);
		List<String> names = new ArrayList<String>();
		names.add("EOF");
		names.add("Error");
		names.add("Whitespace");
		for (String special : new String[] { "Comment End", "Comment Line", "Comment Start" }) {
			if (terminalDefs.containsKey(special)) {
				names.add(special);
			}
		}
		names.addAll(terminals);
		names.addAll(nonterminals);
		int n = names.size();
		symbolNames = new String[n];
		symbolKinds = new int[n];
		symbolRegex = new Regex[n];
		Map<String, Integer> index = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String name = names.get(i);
			index.put(name, i);
			symbolNames[i] = isNonterminal(name) ? name.substring(1, name.length() - 1) : name;
			symbolKinds[i] = isNonterminal(name) ? NONTERMINAL : kindOf(name);
			if (symbolKinds[i] != NONTERMINAL && symbolKinds[i] != END && symbolKinds[i] != ERROR) {
				Regex r = terminalDefs.get(name);
				symbolRegex[i] = r != null ? r : literal(name);
			}
		}
		ruleHeads = new int[ruleNames.size()];
		ruleBodies = new int[ruleNames.size()][];
		for (int r = 0; r < ruleNames.size(); r++) {
			List<String> rule = ruleNames.get(r);
			ruleHeads[r] = index.get(rule.get(0));
			ruleBodies[r] = new int[rule.size() - 1];
			for (int i = 1; i < rule.size(); i++) {
				ruleBodies[r][i - 1] = index.get(rule.get(i));
			}
		}
		for (String nt : nonterminals) {
			boolean defined = false;
			for (List<String> rule : ruleNames) {
				defined |= rule.get(0).equals(nt);
			}
			if (!defined) {
				throw new GrammarException("Nonterminal " + nt + " has no rule");
			}
		}
		Integer start = index.get(parameters.get("Start Symbol"));
		if (start == null) {
			throw new GrammarException("Start Symbol is not a nonterminal with rules");
		}
		startSymbol = start;
	}

	static boolean isNonterminal(String name) {
		return name.length() > 2 && name.startsWith("<") && name.endsWith(">");
	}

	private static int kindOf(String name) {
		if (name.equals("EOF")) {
			return END;
		}
		if (name.equals("Error")) {
			return ERROR;
		}
		if (name.equals("Whitespace")) {
			return WHITESPACE;
		}
		if (name.equals("Comment Start")) {
			return COMMENT_START;
		}
		if (name.equals("Comment End")) {
			return COMMENT_END;
		}
		if (name.equals("Comment Line")) {
			return COMMENT_LINE;
		}
		return TERMINAL;
	}

	/** The expression that matches exactly text. */
	Regex literal(String text) {
		Regex seq = new Regex(Regex.SEQ, null);
		for (int i = 0; i < text.length(); i++) {
			BitSet set = new BitSet();
			set.set(text.charAt(i));
			seq.items.add(new Regex(Regex.SET, set));
		}
		return seq;
	}
}
