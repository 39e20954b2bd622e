/*
 * Builds the nks and mum grammars with GrammarBuilder and compares the bytes with the table files
 * at the project root and in the assets. It then reads each grammar with GrammarReader and
 * derives, from the symbol and rule lists, the constant names the parser classes' public fields
 * should carry. The derived name-to-index map must equal the one read by reflection. All paths are
 * relative to the working directory.
 */
package com.veldevo.utils.goldmodified.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import com.veldevo.utils.goldmodified.Symbol;

/**
 * The committed tables are what the builder makes from the committed grammar sources, and the
 * sources number their symbols and rules as the parsers' SymbolConstants and RuleConstants say.
 */
public class GrammarBuilderTest {

	/**
	 * PUNCTUATION and PUNCTUATION_NAMES are parallel, 22 entries each: the character at position p
	 * is spelled as the name at position p.
	 */
	private static final String PUNCTUATION = "-!%&()*,./:;?[]{|}+<=>";
	private static final String[] PUNCTUATION_NAMES = { "MINUS", "EXCLAM", "PERCENT", "AMP", "LPARAN",
			"RPARAN", "TIMES", "COMMA", "DOT", "DIV", "COLON", "SEMI", "QUESTION", "LBRACKET", "RBRACKET",
			"LBRACE", "PIPE", "RBRACE", "PLUS", "LT", "EQ", "GT" };

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void committedTablesAreBuiltFromTheSources() throws Exception {
		byte[] nks = new GrammarBuilder().build(read("grammar/nks.grm"));
		assertArrayEquals(nks, Files.readAllBytes(new File("nanteska-kanktka.cgt").toPath()));
		// The asset under this file name must hold the same table bytes as the root copy.
		assertArrayEquals(nks, Files.readAllBytes(new File("src/main/assets/ctg/nanteska-kanktka.mp3").toPath()));
		byte[] mum = new GrammarBuilder().build(read("grammar/mum.grm"));
		assertArrayEquals(mum, Files.readAllBytes(new File("mumparser.cgt").toPath()));
	}

	@Test
	public void indicesMatchTheParserConstants() throws Exception {
		checkConstants("grammar/nks.grm", "com.veldevo.nks.language.parser");
		checkConstants("grammar/mum.grm", "com.veldevo.mum.language.parser");
	}

	private static void checkConstants(String grammar, String pkg) throws Exception {
		GrammarSource g = new GrammarReader().read(read(grammar));
		Map<String, Integer> expected = new HashMap<String, Integer>();
		for (String cls : new String[] { "SymbolConstants", "RuleConstants" }) {
			// The fields of both classes go into one map, and getInt(null) reads each as a static
			// int.
			for (Field f : Class.forName(pkg + "." + cls).getFields()) {
				expected.put(f.getName(), f.getInt(null));
			}
		}
		Map<String, Integer> actual = new HashMap<String, Integer>();
		// Each symbol's constant is SYMBOL_ plus its spelled name, valued by its position in the
		// symbol list.
		for (int i = 0; i < g.symbolNames.length; i++) {
			unique(actual, "SYMBOL_" + constant(g.symbolNames[i]), i);
		}
		for (int r = 0; r < g.ruleHeads.length; r++) {
			// A rule is named by its head followed only by the body symbols that are not
			// nonterminals. For example, head Value with body "(" Expr ")" gives
			// RULE_VALUE_LPARAN_RPARAN.
			StringBuilder name = new StringBuilder("RULE_" + constant(g.symbolNames[g.ruleHeads[r]]));
			for (int s : g.ruleBodies[r]) {
				if (g.symbolKinds[s] != Symbol.NONTERMINAL) {
					name.append('_').append(constant(g.symbolNames[s]));
				}
			}
			unique(actual, name.toString(), r);
		}
		// Comparing sorted string forms gives a readable difference on failure, labelled with the
		// grammar path.
		assertEquals(grammar, new TreeMap<String, Integer>(expected).toString(), new TreeMap<String, Integer>(actual).toString());
	}

	/**
	 * Clashing names get a numeric suffix in order of arrival: the first RULE_X stays as it is,
	 * the second becomes RULE_X2, and the third skips the taken RULE_X2 and becomes RULE_X3.
	 */
	private static void unique(Map<String, Integer> names, String name, int index) {
		String n = name;
		for (int k = 2; names.containsKey(n); k++) {
			n = name + k;
		}
		names.put(n, index);
	}

	/**
	 * Spaces are dropped, listed punctuation is spelled out, and every other character is
	 * upper-cased. For example, "a <= b" becomes ALTEQB.
	 */
	private static String constant(String symbol) {
		StringBuilder sb = new StringBuilder();
		for (char c : symbol.toCharArray()) {
			int p = PUNCTUATION.indexOf(c);
			if (p >= 0) {
				sb.append(PUNCTUATION_NAMES[p]);
			} else if (c != ' ') {
				sb.append(Character.toUpperCase(c));
			}
		}
		return sb.toString();
	}
}
