/*
 * Compiles grammar source text into the binary table the parser loads. GrammarReader parses and
 * numbers the grammar, DfaBuilder makes the lexer tables and LalrBuilder makes the parse tables.
 * Writer then serialises them as a header string followed by records in a fixed order: parameters,
 * counts, initial states, character sets, symbols, rules, DFA states and LALR states. main builds
 * the table once and writes the same bytes to each output path. A GrammarException ends main with
 * exit code 1 before any file is written.
 */
package com.veldevo.utils.goldmodified.builder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

/**
 * Builds a compiled grammar table (CGT v1, as {@link com.veldevo.utils.goldmodified.GOLDParser}
 * reads it) from GOLD grammar source.
 * <p>
 * Usage: GrammarBuilder grammar.grm table.cgt [more copies of the table...]
 */
public class GrammarBuilder {

	/**
	 * Conflict warnings taken from LalrBuilder; they accumulate across calls to build on the same
	 * instance.
	 */
	private final List<String> warnings = new ArrayList<String>();

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: GrammarBuilder <grammar.grm> <table.cgt> [<copy> ...]");
			System.exit(2);
		}
		GrammarBuilder builder = new GrammarBuilder();
		byte[] table;
		try {
			table = builder.build(new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8));
		} catch (GrammarException e) {
			System.err.println(args[0] + ": " + e.getMessage());
			System.exit(1);
			// System.exit never returns normally, but the compiler needs this return to know that
			// table is assigned below.
			return;
		}
		for (String w : builder.getWarnings()) {
			System.out.println(args[0] + ": " + w);
		}
		for (int i = 1; i < args.length; i++) {
			File out = new File(args[i]);
			if (out.getParentFile() != null) {
				// Creates missing parent directories so that an output in a new folder can be
				// written.
				out.getParentFile().mkdirs();
			}
			try (OutputStream os = new FileOutputStream(out)) {
				os.write(table);
			}
			System.out.println("wrote " + out + " (" + table.length + " bytes)");
		}
	}

	public List<String> getWarnings() {
		return warnings;
	}

	/** The table built from the grammar source text. */
	public byte[] build(String source) throws GrammarException {
		GrammarSource g = new GrammarReader().read(source);
		DfaBuilder dfa = new DfaBuilder(g.caseSensitive);
		dfa.build(g);
		LalrBuilder lalr = new LalrBuilder(g);
		lalr.build();
		warnings.addAll(lalr.warnings);

		Writer w = new Writer();
		w.string("GOLD Parser Tables/v1.0");
		// Parameters that the source does not set are written as empty strings.
		w.record('P', param(g, "Name"), param(g, "Version"), param(g, "Author"), param(g, "About"),
				Boolean.valueOf(g.caseSensitive), g.startSymbol);
		// The counts, in order: symbols, character sets, rules, DFA states and LALR states.
		w.record('T', g.symbolNames.length, dfa.charSets.size(), g.ruleHeads.length, dfa.accepts.size(),
				lalr.kernels.size());
		// Both initial states are written as 0; for the DFA that is the start closure, which
		// DfaBuilder puts first.
		w.record('I', 0, 0);
		for (int i = 0; i < dfa.charSets.size(); i++) {
			StringBuilder chars = new StringBuilder();
			BitSet set = dfa.charSets.get(i);
			for (int c = set.nextSetBit(0); c >= 0; c = set.nextSetBit(c + 1)) {
				// The set's members are written in ascending order as one string.
				chars.append((char) c);
			}
			w.record('C', i, chars.toString());
		}
		for (int i = 0; i < g.symbolNames.length; i++) {
			w.record('S', i, g.symbolNames[i], g.symbolKinds[i]);
		}
		for (int r = 0; r < g.ruleHeads.length; r++) {
			List<Object> e = new ArrayList<Object>();
			e.add(r);
			e.add(g.ruleHeads[r]);
			// An empty entry follows the head, and then comes one integer per body symbol.
			e.add(null);
			for (int s : g.ruleBodies[r]) {
				e.add(s);
			}
			w.record('R', e.toArray());
		}
		for (int d = 0; d < dfa.accepts.size(); d++) {
			int accept = dfa.accepts.get(d);
			List<Object> e = new ArrayList<Object>();
			e.add(d);
			// Next come the accepting flag, the accepted symbol and an empty entry. A state that
			// accepts nothing writes -1 here, which int16 stores as 0xFFFF. Then each edge adds
			// its character set index, its target state and an empty entry.
			e.add(Boolean.valueOf(accept >= 0));
			e.add(accept);
			e.add(null);
			for (int[] edge : dfa.edges.get(d)) {
				e.add(edge[0]);
				e.add(edge[1]);
				e.add(null);
			}
			w.record('D', e.toArray());
		}
		for (int s = 0; s < lalr.kernels.size(); s++) {
			List<Object> e = new ArrayList<Object>();
			e.add(s);
			e.add(null);
			// Each action adds its symbol index, the two values of its array and an empty entry.
			for (Map.Entry<Integer, int[]> a : lalr.actions.get(s).entrySet()) {
				e.add(a.getKey());
				e.add(a.getValue()[0]);
				e.add(a.getValue()[1]);
				e.add(null);
			}
			w.record('L', e.toArray());
		}
		return w.out.toByteArray();
	}

	private static String param(GrammarSource g, String name) {
		String v = g.parameters.get(name);
		return v == null ? "" : v;
	}

	/** CGT v1 records: 'M', entry count, entries of type E, b, B, I (16 bit) or S (UTF-16). */
	private static class Writer {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		/**
		 * Little-endian, and bits above 16 are dropped, so 70000 is written as 4464.
		 */
		void int16(int v) {
			out.write(v & 255);
			out.write((v >> 8) & 255);
		}

		void string(String s) {
			for (int i = 0; i < s.length(); i++) {
				int16(s.charAt(i));
			}
			// A zero unit ends the string.
			int16(0);
		}

		void record(char code, Object... entries) {
			out.write('M');
			// The count includes the record code, which is itself written as a 'b' entry.
			int16(entries.length + 1);
			out.write('b');
			out.write(code);
			for (Object e : entries) {
				if (e == null) {
					out.write('E');
				} else if (e instanceof Boolean) {
					out.write('B');
					out.write(((Boolean) e) ? 1 : 0);
				} else if (e instanceof Integer) {
					out.write('I');
					int16((Integer) e);
				} else {
					out.write('S');
					string((String) e);
				}
			}
		}
	}
}
