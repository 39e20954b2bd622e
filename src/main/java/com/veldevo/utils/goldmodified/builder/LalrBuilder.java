/*
 * Builds LALR(1) parse tables from a GrammarSource. The constructor adds one extra rule, whose
 * head is symbol nSym and whose body is the start symbol, and computes nullable flags and FIRST
 * sets. build() must then be called once. It numbers the LR(0) states by their kernels and finds
 * kernel look-aheads, either generated on the spot or propagated between items. It then fills one
 * action map per state, and callers read kernels, actions and warnings after that. Each item is
 * packed as rule * 256 + dot, so every body must be shorter than 256 symbols.
 */
package com.veldevo.utils.goldmodified.builder;

import com.veldevo.utils.goldmodified.Symbol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Makes the LALR(1) tables: the LR(0) states, then their look-aheads by spontaneous generation
 * and propagation. A shift/reduce conflict is settled by shifting (and reported); a
 * reduce/reduce conflict is an error.
 */
class LalrBuilder {

	/**
	 * These codes are element 0 of each action array. Element 1 is the target state for SHIFT and
	 * GOTO, the rule for REDUCE, and 0 for ACCEPT.
	 */
	static final int SHIFT = 1, REDUCE = 2, GOTO = 3, ACCEPT = 4;

	private final GrammarSource g;
	/**
	 * Real symbols are 0..nSym-1. Index nSym is the head of the added rule and nSym + 1 is the
	 * marker.
	 */
	private final int nSym;
	private final int[] heads;
	private final int[][] bodies;
	/**
	 * This is the index of the added rule, one past the grammar's last rule.
	 */
	private final int augmented;
	/**
	 * This look-ahead bit stands for "whatever the kernel item's own look-ahead is". An item that
	 * ends up carrying it inherits that look-ahead, which marks a propagation link.
	 */
	private final int marker;
	/**
	 * Sized nSym + 1 so the added head has a slot.
	 */
	private final boolean[] nullable;
	private final BitSet[] first;

	/** per state: its kernel items (rule * 256 + dot), sorted */
	final List<int[]> kernels = new ArrayList<int[]>();
	/** per state: symbol to target state */
	private final List<Map<Integer, Integer>> gotos = new ArrayList<Map<Integer, Integer>>();
	/** per state: symbol to {action, target}, by symbol */
	final List<TreeMap<Integer, int[]>> actions = new ArrayList<TreeMap<Integer, int[]>>();
	final List<String> warnings = new ArrayList<String>();

	LalrBuilder(GrammarSource g) {
		this.g = g;
		nSym = g.symbolNames.length;
		int n = g.ruleHeads.length;
		// Each array is copied one slot longer to hold the added rule.
		heads = Arrays.copyOf(g.ruleHeads, n + 1);
		bodies = Arrays.copyOf(g.ruleBodies, n + 1);
		augmented = n;
		heads[n] = nSym;
		bodies[n] = new int[] { g.startSymbol };
		marker = nSym + 1;
		nullable = new boolean[nSym + 1];
		first = new BitSet[nSym + 1];
		// A terminal's FIRST is itself. Nonterminals and the added head start empty and grow in
		// the loop below.
		for (int s = 0; s <= nSym; s++) {
			first[s] = new BitSet();
			if (s < nSym && !isNonterminal(s)) {
				first[s].set(s);
			}
		}
		// Repeats until a full pass over all rules grows no FIRST set and sets no nullable flag.
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int r = 0; r < bodies.length; r++) {
				int h = heads[r];
				// For A -> B c with B nullable, f takes FIRST(B), then FIRST(c), then stops at c.
				// A rule with an empty body skips the loop and makes its head nullable.
				BitSet f = (BitSet) first[h].clone();
				boolean allNullable = true;
				for (int s : bodies[r]) {
					f.or(first[s]);
					if (!nullable[s]) {
						allNullable = false;
						break;
					}
				}
				if (allNullable && !nullable[h]) {
					nullable[h] = true;
					changed = true;
				}
				// f started as a copy, so this compare sees only the bits this rule added.
				if (!f.equals(first[h])) {
					first[h] = f;
					changed = true;
				}
			}
		}
	}

	private boolean isNonterminal(int s) {
		return s == nSym || g.symbolKinds[s] == Symbol.NONTERMINAL;
	}

	void build() throws GrammarException {
		// LR(0) states
		Map<String, Integer> stateIndex = new LinkedHashMap<String, Integer>();
		// The first kernel is the added rule with its dot at the start.
		int[] k0 = { augmented * 256 };
		kernels.add(k0);
		// States are keyed by their sorted kernel as text, so two transitions reaching the same
		// kernel share one state.
		stateIndex.put(Arrays.toString(k0), 0);
		// The kernel list grows inside the loop, so each new state is expanded when the loop
		// reaches it.
		for (int s = 0; s < kernels.size(); s++) {
			// A TreeMap gives the new states their numbers in ascending symbol order, so the
			// numbering does not change from run to run.
			TreeMap<Integer, List<Integer>> next = new TreeMap<Integer, List<Integer>>();
			for (int item : closure0(kernels.get(s))) {
				int r = item >> 8, d = item & 255;
				if (d < bodies[r].length) {
					int x = bodies[r][d];
					List<Integer> k = next.get(x);
					if (k == null) {
						k = new ArrayList<Integer>();
						next.put(x, k);
					}
					// item + 1 moves the dot one symbol right. The check keeps each item in the
					// kernel only once.
					if (!k.contains(item + 1)) {
						k.add(item + 1);
					}
				}
			}
			Map<Integer, Integer> go = new LinkedHashMap<Integer, Integer>();
			for (Map.Entry<Integer, List<Integer>> e : next.entrySet()) {
				int[] kernel = new int[e.getValue().size()];
				for (int i = 0; i < kernel.length; i++) {
					kernel[i] = e.getValue().get(i);
				}
				// Sorting makes the key independent of the order the closure produced the items
				// in.
				Arrays.sort(kernel);
				String key = Arrays.toString(kernel);
				Integer t = stateIndex.get(key);
				if (t == null) {
					t = kernels.size();
					stateIndex.put(key, t);
					kernels.add(kernel);
				}
				go.put(e.getKey(), t);
			}
			// gotos is indexed by state, in step with kernels.
			gotos.add(go);
		}

		// look-aheads of the kernel items
		List<Map<Integer, BitSet>> la = new ArrayList<Map<Integer, BitSet>>();
		for (int[] kernel : kernels) {
			Map<Integer, BitSet> m = new LinkedHashMap<Integer, BitSet>();
			for (int item : kernel) {
				m.put(item, new BitSet());
			}
			la.add(m);
		}
		la.get(0).get(augmented * 256).set(0); // EOF
		// Each link copies the look-aheads of kernel item [1] in state [0] into kernel item [3] in
		// state [2].
		List<int[]> links = new ArrayList<int[]>(); // state, item, state, item
		for (int s = 0; s < kernels.size(); s++) {
			for (int k : kernels.get(s)) {
				Map<Integer, BitSet> start = new LinkedHashMap<Integer, BitSet>();
				BitSet m = new BitSet();
				m.set(marker);
				start.put(k, m);
				// The closure runs on the kernel item alone, with only the marker as its
				// look-ahead.
				for (Map.Entry<Integer, BitSet> e : closure1(start).entrySet()) {
					int item = e.getKey(), r = item >> 8, d = item & 255;
					if (d >= bodies[r].length) {
						continue;
					}
					// closure1 yields the same items as closure0, so every symbol after a dot here
					// already has a transition from the LR(0) pass.
					int t = gotos.get(s).get(bodies[r][d]);
					BitSet spontaneous = (BitSet) e.getValue().clone();
					if (spontaneous.get(marker)) {
						spontaneous.clear(marker);
						links.add(new int[] { s, k, t, item + 1 });
					}
					// Bits other than the marker are generated on the spot and go straight to the
					// successor item.
					la.get(t).get(item + 1).or(spontaneous);
				}
			}
		}
		// The sets only ever grow and are bounded, so this loop ends once a pass adds nothing.
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int[] l : links) {
				BitSet from = la.get(l[0]).get(l[1]);
				BitSet to = la.get(l[2]).get(l[3]);
				BitSet before = (BitSet) to.clone();
				to.or(from);
				changed |= !to.equals(before);
			}
		}

		// actions
		for (int s = 0; s < kernels.size(); s++) {
			TreeMap<Integer, int[]> act = new TreeMap<Integer, int[]>();
			// Shifts and gotos go in first, so a reduce that meets a SHIFT below is reported as a
			// shift/reduce conflict.
			for (Map.Entry<Integer, Integer> e : gotos.get(s).entrySet()) {
				int x = e.getKey();
				act.put(x, new int[] { isNonterminal(x) ? GOTO : SHIFT, e.getValue() });
			}
			// Closing the kernel look-aheads gives the look-aheads of non-kernel items too.
			// Completed rules with empty bodies need these, since their items have dot 0.
			for (Map.Entry<Integer, BitSet> e : closure1(la.get(s)).entrySet()) {
				int r = e.getKey() >> 8, d = e.getKey() & 255;
				if (d < bodies[r].length) {
					continue;
				}
				BitSet look = e.getValue();
				for (int a = look.nextSetBit(0); a >= 0; a = look.nextSetBit(a + 1)) {
					// The completed added rule accepts instead of reducing.
					int[] mine = r == augmented ? new int[] { ACCEPT, 0 } : new int[] { REDUCE, r };
					int[] old = act.get(a);
					if (old == null) {
						act.put(a, mine);
					} else if (old[0] == SHIFT) {
						// The shift stays in place and only a warning is kept.
						warnings.add("Shift/reduce conflict in state " + s + " on " + g.symbolNames[a]
								+ ": shift over rule " + r);
					} else if (old[0] != mine[0] || old[1] != mine[1]) {
						// The same reduce found twice is allowed. A different rule, or a reduce
						// against ACCEPT, aborts the build.
						throw new GrammarException("Reduce/reduce conflict in state " + s + " on "
								+ g.symbolNames[a] + ": rules " + old[1] + " and " + r);
					}
				}
			}
			actions.add(act);
		}
	}

	/**
	 * Builds the LR(0) closure. The list is scanned while it grows, adding every rule of a
	 * nonterminal after a dot with its dot at 0. The contains check stops duplicates and so ends
	 * the scan.
	 */
	private List<Integer> closure0(int[] kernel) {
		List<Integer> items = new ArrayList<Integer>();
		for (int k : kernel) {
			items.add(k);
		}
		for (int i = 0; i < items.size(); i++) {
			int r = items.get(i) >> 8, d = items.get(i) & 255;
			if (d < bodies[r].length && isNonterminal(bodies[r][d])) {
				for (int q = 0; q < heads.length; q++) {
					if (heads[q] == bodies[r][d] && !items.contains(q * 256)) {
						items.add(q * 256);
					}
				}
			}
		}
		return items;
	}

	/**
	 * Builds the LR(1) closure, with one look-ahead set per item. An item goes back on the work
	 * list whenever its set grows, so look-aheads that reach it late still flow to the rules it
	 * expands.
	 */
	private Map<Integer, BitSet> closure1(Map<Integer, BitSet> kernel) {
		Map<Integer, BitSet> items = new LinkedHashMap<Integer, BitSet>();
		List<Integer> work = new ArrayList<Integer>();
		for (Map.Entry<Integer, BitSet> e : kernel.entrySet()) {
			// The copy keeps the caller's sets unchanged, since build() passes the stored
			// look-aheads of a state here.
			items.put(e.getKey(), (BitSet) e.getValue().clone());
			work.add(e.getKey());
		}
		while (!work.isEmpty()) {
			int item = work.remove(work.size() - 1);
			int r = item >> 8, d = item & 255;
			if (d >= bodies[r].length || !isNonterminal(bodies[r][d])) {
				continue;
			}
			BitSet look = new BitSet();
			boolean restNullable = true;
			// For A -> . B c, look is FIRST(c). For A -> . B, or when everything after B is
			// nullable, the item's own look-ahead is added as well, and the marker travels this
			// way.
			for (int i = d + 1; i < bodies[r].length && restNullable; i++) {
				look.or(first[bodies[r][i]]);
				restNullable = nullable[bodies[r][i]];
			}
			if (restNullable) {
				look.or(items.get(item));
			}
			for (int q = 0; q < heads.length; q++) {
				if (heads[q] != bodies[r][d]) {
					continue;
				}
				// A dot-0 item for rule q is keyed as q * 256.
				BitSet old = items.get(q * 256);
				if (old == null) {
					items.put(q * 256, (BitSet) look.clone());
					work.add(q * 256);
				} else {
					BitSet before = (BitSet) old.clone();
					old.or(look);
					if (!old.equals(before)) {
						work.add(q * 256);
					}
				}
			}
		}
		return items;
	}
}
