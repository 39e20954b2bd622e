/*
 * Turns the terminals' expressions into the lexer's DFA tables. build(GrammarSource) first makes
 * one NFA with a shared start state and one end state per terminal, recorded in nfaAccept. It then
 * splits the characters into classes that every edge set holds whole or not at all. Subset
 * construction over those classes follows, using one character per class. charSets, accepts and
 * edges are filled in DFA state order, and GrammarBuilder reads them once build returns.
 */
package com.veldevo.utils.goldmodified.builder;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the lexer tables: an NFA from each terminal's expression, then a DFA by subset
 * construction over the classes of characters that the expressions tell apart. Where a state
 * accepts two terminals, one of fixed length (a keyword) wins over one of variable length.
 */
class DfaBuilder {

	// NFA: per state, its edges as (set or null for an empty move, target)
	private final List<List<Object[]>> nfa = new ArrayList<List<Object[]>>();
	/**
	 * Maps each terminal's NFA end state to that terminal's symbol index; it decides what each DFA
	 * state accepts.
	 */
	private final Map<Integer, Integer> nfaAccept = new LinkedHashMap<Integer, Integer>();

	/** character sets of the DFA edges, in table order */
	final List<BitSet> charSets = new ArrayList<BitSet>();
	/** per DFA state: accepted symbol or -1 */
	final List<Integer> accepts = new ArrayList<Integer>();
	/** per DFA state: charset, target pairs */
	final List<List<int[]>> edges = new ArrayList<List<int[]>>();

	/**
	 * When false, every SET edge also holds the lower and upper case forms of its characters.
	 */
	private final boolean caseSensitive;

	DfaBuilder(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	private int newState() {
		nfa.add(new ArrayList<Object[]>());
		return nfa.size() - 1;
	}

	private void edge(int from, BitSet set, int to) {
		nfa.get(from).add(new Object[] { set, to });
	}

	/** Adds r between from and to. */
	private void build(GrammarSource.Regex r, int from, int to) {
		switch (r.type) {
		case GrammarSource.Regex.SET: {
			BitSet set = r.set;
			// The set is widened on a clone, so the grammar's own set, which a named set may
			// share, stays unchanged.
			if (!caseSensitive) {
				set = (BitSet) set.clone();
				for (int c = r.set.nextSetBit(0); c >= 0; c = r.set.nextSetBit(c + 1)) {
					set.set(Character.toLowerCase((char) c));
					set.set(Character.toUpperCase((char) c));
				}
			}
			edge(from, set, to);
			break;
		}
		// Chains a fresh state after each item and ends with an empty move to 'to'; a SEQ with no
		// items becomes a single empty move and matches empty text.
		case GrammarSource.Regex.SEQ: {
			int at = from;
			for (GrammarSource.Regex item : r.items) {
				int next = newState();
				build(item, at, next);
				at = next;
			}
			edge(at, null, to);
			break;
		}
		// Each alternative runs between the same two states, so their paths join at 'to'.
		case GrammarSource.Regex.ALT:
			for (GrammarSource.Regex item : r.items) {
				build(item, from, to);
			}
			break;
		// STAR, PLUS and OPT: the item sits between fresh states in and out. The skip edge from
		// 'from' to 'to' is left out for PLUS, so at least one match is needed. The loop from out
		// back to in is left out for OPT, so at most one match is taken.
		default: {
			int in = newState();
			int out = newState();
			edge(from, null, in);
			build(r.items.get(0), in, out);
			edge(out, null, to);
			if (r.type != GrammarSource.Regex.PLUS) {
				edge(from, null, to);
			}
			if (r.type != GrammarSource.Regex.OPT) {
				edge(out, null, in);
			}
		}
		}
	}

	/**
	 * Expects a fresh builder: NFA state 0 is the shared start, and its closure becomes DFA state
	 * 0.
	 */
	void build(GrammarSource g) throws GrammarException {
		int start = newState();
		boolean[] fixed = new boolean[g.symbolNames.length];
		for (int s = 0; s < g.symbolNames.length; s++) {
			if (g.symbolRegex[s] != null) {
				int end = newState();
				build(g.symbolRegex[s], start, end);
				nfaAccept.put(end, s);
				// fixed marks terminals whose expression holds no STAR or PLUS at any depth, so
				// they match text of bounded length.
				fixed[s] = g.symbolRegex[s].isFinite();
			}
		}
		// classes of characters that every edge set either holds whole or not at all
		List<BitSet> edgeSets = new ArrayList<BitSet>();
		BitSet all = new BitSet();
		for (List<Object[]> es : nfa) {
			for (Object[] e : es) {
				// Collects the distinct edge sets, compared by BitSet equality, together with
				// their union.
				if (e[0] != null && !edgeSets.contains(e[0])) {
					edgeSets.add((BitSet) e[0]);
					all.or((BitSet) e[0]);
				}
			}
		}
		// Characters with the same signature, meaning the same set of edge sets that contain them,
		// take the same moves from every NFA state, so one class can stand for all of them.
		// Example: edge sets [a-z] and [x] give the classes {a..w, y, z} and {x}.
		Map<BitSet, BitSet> classBySignature = new LinkedHashMap<BitSet, BitSet>();
		for (int c = all.nextSetBit(0); c >= 0; c = all.nextSetBit(c + 1)) {
			BitSet signature = new BitSet();
			for (int i = 0; i < edgeSets.size(); i++) {
				if (edgeSets.get(i).get(c)) {
					signature.set(i);
				}
			}
			BitSet cls = classBySignature.get(signature);
			if (cls == null) {
				cls = new BitSet();
				classBySignature.put(signature, cls);
			}
			cls.set(c);
		}
		List<BitSet> classes = new ArrayList<BitSet>(classBySignature.values());

		// Gives each distinct closure exactly one index. dfaStates grows while the loop below
		// walks it, so it serves as the worklist.
		Map<BitSet, Integer> dfaIndex = new LinkedHashMap<BitSet, Integer>();
		List<BitSet> dfaStates = new ArrayList<BitSet>();
		BitSet first = new BitSet();
		first.set(start);
		first = closure(first);
		dfaIndex.put(first, 0);
		dfaStates.add(first);
		Map<String, Integer> charSetIndex = new LinkedHashMap<String, Integer>();
		for (int d = 0; d < dfaStates.size(); d++) {
			BitSet state = dfaStates.get(d);
			int accept = -1;
			for (int n = state.nextSetBit(0); n >= 0; n = state.nextSetBit(n + 1)) {
				Integer sym = nfaAccept.get(n);
				// Skips NFA states that accept nothing or that accept the terminal already chosen.
				if (sym == null || sym == accept) {
					continue;
				}
				// Example: a keyword 'if' and an identifier built as {Letter}+ both end here on
				// "if"; the keyword is fixed-length and wins. Two fixed-length terminals, or two
				// variable-length ones, cannot be told apart, so building stops.
				if (accept < 0 || fixed[sym] && !fixed[accept]) {
					accept = sym;
				} else if (fixed[sym] == fixed[accept]) {
					throw new GrammarException("Lexical conflict: " + g.symbolNames[accept] + " and "
							+ g.symbolNames[sym] + " match the same text");
				}
			}
			accepts.add(accept);
			// targets by class, then the classes joined per target
			Map<Integer, BitSet> byTarget = new LinkedHashMap<Integer, BitSet>();
			for (BitSet cls : classes) {
				// The first character stands for its whole class, since all members share the same
				// edges.
				int c = cls.nextSetBit(0);
				BitSet moved = new BitSet();
				for (int n = state.nextSetBit(0); n >= 0; n = state.nextSetBit(n + 1)) {
					for (Object[] e : nfa.get(n)) {
						if (e[0] != null && ((BitSet) e[0]).get(c)) {
							moved.set((Integer) e[1]);
						}
					}
				}
				// When no NFA state moves on this class, no edge is written for it.
				if (moved.isEmpty()) {
					continue;
				}
				moved = closure(moved);
				// A new closure is appended to dfaStates, so the outer loop processes it later.
				Integer target = dfaIndex.get(moved);
				if (target == null) {
					target = dfaStates.size();
					dfaIndex.put(moved, target);
					dfaStates.add(moved);
				}
				// Classes that lead to the same target are joined, so each state gets one edge per
				// target.
				BitSet chars = byTarget.get(target);
				if (chars == null) {
					chars = new BitSet();
					byTarget.put(target, chars);
				}
				chars.or(cls);
			}
			List<int[]> stateEdges = new ArrayList<int[]>();
			for (Map.Entry<Integer, BitSet> e : byTarget.entrySet()) {
				// Equal character sets from different states share one charSets entry, found by
				// the BitSet's string form.
				String key = e.getValue().toString();
				Integer cs = charSetIndex.get(key);
				if (cs == null) {
					cs = charSets.size();
					charSetIndex.put(key, cs);
					charSets.add(e.getValue());
				}
				stateEdges.add(new int[] { cs, e.getKey() });
			}
			edges.add(stateEdges);
		}
	}

	/**
	 * Adds every NFA state reachable through empty moves. It works on a clone, so the input set is
	 * left unchanged.
	 */
	private BitSet closure(BitSet states) {
		BitSet result = (BitSet) states.clone();
		List<Integer> work = new ArrayList<Integer>();
		for (int n = states.nextSetBit(0); n >= 0; n = states.nextSetBit(n + 1)) {
			work.add(n);
		}
		while (!work.isEmpty()) {
			int n = work.remove(work.size() - 1);
			for (Object[] e : nfa.get(n)) {
				int t = (Integer) e[1];
				if (e[0] == null && !result.get(t)) {
					result.set(t);
					work.add(t);
				}
			}
		}
		return result;
	}
}
