/*
 * Tests NKSParser with the grammar table nanteska-kanktka.cgt on object scripts (.nko), event
 * scripts (.nke) and text scripts (.nkt), and on a command list parsed from a string. One parser
 * gets its grammar once for the whole class and is shared by every test. Scripts are written into
 * a temporary folder that is also kept for the whole class. A failed parse returns null, and the
 * parser's current token and line number can still be read afterwards. Parsed scripts are checked
 * through their tree classes, and one object tree is also printed with NKPrinterVisitor.
 */
package com.veldevo.nks.language.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.veldevo.deathland.log.DLEmptyLogger;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nke.NKEScript;
import com.veldevo.nks.language.parsetree.nko.BOperator;
import com.veldevo.nks.language.parsetree.nko.BinaryOpExp;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.nks.language.parsetree.nko.NKOScript;
import com.veldevo.nks.language.parsetree.nko.NKObject;
import com.veldevo.nks.language.parsetree.nkt.AtNameCommand;
import com.veldevo.nks.language.parsetree.nkt.AtParagraphCommand;
import com.veldevo.nks.language.parsetree.nkt.NKTCommand;
import com.veldevo.nks.language.parsetree.nkt.NKTScript;
import com.veldevo.nks.language.visitor.NKPrinterVisitor;
import com.veldevo.utils.FileResourceLoader;
import com.veldevo.utils.Logger;

/**
 * The NKS table (built from grammar/nks.grm) driven by NKSParser through the goldmodified engine.
 */
public class NKSParserTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static final Logger LOG = new DLEmptyLogger();
	/**
	 * Shared by all the tests, so getCurrentToken and currentLineNumber give the state left by
	 * whichever parse ran last.
	 */
	private static NKSParser parser;

	@BeforeClass
	public static void loadGrammar() {
		parser = new NKSParser();
		parser.loadGrammar(new FileResourceLoader(new File("nanteska-kanktka.cgt")), LOG);
	}

	private static FileResourceLoader script(String name, String text) throws Exception {
		// Files take the name the caller gives, in a folder kept for the whole class, so two tests
		// using one name would write over each other's script.
		File f = new File(folder.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return new FileResourceLoader(f);
	}

	@Test
	public void objectScriptParsesIntoItsTree() throws Exception {
		NKOScript nko = parser.parseNKO(script("a.nko",
				"// area\n"
				+ "OBJECT(guard)\n"
				+ "  pos = 1.5, -2.0, 3.0\n"
				+ "  name = \"Guard\"\n"
				+ "  /* talk */ HANDLE(onTalk) DISP_IF [ met ]\n"
				+ "    CONDITION a + 1 == 2 && !b\n"
				+ "      TALK(1, \"x\") SET(a++)\n"
				+ "    END_CONDITION\n"
				+ "  END_HANDLE\n"
				+ "END_OBJECT\n"), LOG);
		NKObject guard = nko.getObject("guard");
		assertEquals(2, guard.getLineNumber());
		// pos and name are the two parameters; the comma-separated pos value counts as a single
		// parameter.
		assertEquals(2, guard.getParams().size());
		Handle talk = guard.getHandles().get(0);
		// The handle is written onTalk in the script, yet its type is ONTALK.
		assertEquals(HandleType.ONTALK, talk.getType());
		assertEquals(5, talk.getLineNumber());
		// && binds the comparison, which binds the sum
		BinaryOpExp and = (BinaryOpExp) talk.getConditionedCommandsList().getConditionedCommands().get(0)
				.getCondition().getExpression();
		// a + 1 == 2 && !b nests as AND(EQ(PLUS(a, 1), 2), !b).
		assertEquals(BOperator.AND, and.getOperator());
		BinaryOpExp eq = (BinaryOpExp) and.getLeftExp();
		assertEquals(BOperator.EQ, eq.getOperator());
		assertEquals(BOperator.PLUS, ((BinaryOpExp) eq.getLeftExp()).getOperator());
		assertEquals(6, eq.getLineNumber());
	}

	@Test
	public void objectScriptPrintsItsCommands() throws Exception {
		NKOScript nko = parser.parseNKO(script("p.nko",
				"OBJECT(npc_a)\n HANDLE(ONTALK)\n  CONDITION a == 1\n   TALK(t_a)\n END_HANDLE\nEND_OBJECT\n"), LOG);
		NKPrinterVisitor printer = new NKPrinterVisitor();
		nko.accept(printer);
		// The printer puts the handle, the condition in square brackets with no spaces, and the
		// call each on a line of its own.
		assertTrue(printer.getResult(), printer.getResult().contains("HANDLE ONTALK\nCONDITION [a==1]\nTALK(t_a)"));
	}

	@Test
	public void eventAndTextScriptsParse() throws Exception {
		NKEScript nke = parser.parseNKE(script("a.nke",
				"EVENT_DEC start\n  DEC g = guard\n  WALK(g, 3)\nEND_EVENT\n"), LOG);
		assertEquals(1, nke.getEventList().get("start").getLineNumber());

		NKTScript nkt = parser.parseNKT(script("a.nkt",
				"TEXT(t1) @name Old%20Guard @paragraph Hello%2C%20traveller%21 @endparagraph\n"
				+ "TEXT(t2) @paragraph_me %E3%81%AF%E3%81%84 @endparagraph\n"), LOG);
		NKTCommand t1 = nkt.getCommand("t1");
		// Percent escapes in the text are decoded, as the expected strings show: Old%20Guard reads
		// as Old Guard.
		assertEquals("Old Guard", ((AtNameCommand) t1.getAtCommands().get(0)).getText());
		assertEquals("Hello, traveller!", ((AtParagraphCommand) t1.getAtCommands().get(1)).getText());
		AtParagraphCommand me = (AtParagraphCommand) nkt.getCommand("t2").getAtCommands().get(0);
		assertEquals(AtParagraphCommand.ParagraphType.ME, me.getType());
		assertEquals("\u306f\u3044", me.getText());
		assertEquals(2, me.getLineNumber());
	}

	@Test
	public void errorsAreReportedNotThrown() throws Exception {
		// syntax error: the offending token and its line stay current
		assertNull(parser.parseNKO(script("bad.nko", "OBJECT(a)\n\nEND_HANDLE\n"), LOG));
		assertEquals("END_HANDLE", parser.getCurrentToken().getToken());
		assertEquals(3, parser.getCurrentToken().getLineNumber());
		// lexical error: the character that starts no token is dropped
		assertNull(parser.parseNKO(script("lex.nko", "OBJECT(a)\n#\nEND_OBJECT\n"), LOG));
		assertNull(parser.getCurrentToken());
		assertEquals(2, parser.currentLineNumber());
		// block comment left open
		assertNull(parser.parseNKO(script("open.nko", "OBJECT(a) /* no end\nEND_OBJECT\n"), LOG));
	}

	@Test
	public void commandListStringParses() {
		// GO, written without brackets, is still a FunctionCall, with an empty parameter list.
		Object node = parser.parseString("SET(x = 1) GO", LOG);
		assertTrue(node instanceof com.veldevo.nks.language.parsetree.CommandList);
		FunctionCall go = (FunctionCall) ((com.veldevo.nks.language.parsetree.CommandList) node).getCommands().get(1);
		assertEquals(0, go.getParams().size());
	}
}
