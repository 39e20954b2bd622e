package com.veldevo.nks.language.parsetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.log.DLEmptyLogger;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.FlagsGetter;
import com.veldevo.nks.engine.NKScriptEngine;
import com.veldevo.nks.language.parser.NKSParser;
import com.veldevo.nks.language.parsetree.nke.NKEScript;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.NKOScript;
import com.veldevo.nks.test.TestCommandFactory;
import com.veldevo.nks.test.TestScriptEventListener;
import com.veldevo.utils.FileResourceLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An area's scripts as the app reads them: the shipped table, NKSParser.get().parseNKS, the event
 * script merged the way AreaBuilder does, and handle conditions evaluated by NKScriptEngine.
 */
public class AreaScriptsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private NKNode parse(String text) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return NKSParser.get().parseNKS(new FileResourceLoader(file), new DLEmptyLogger());
	}

	@Test
	public void areaScriptsParseMergeAndRun() throws Exception {
		NKSParser.get().loadGrammar(new FileResourceLoader(new File("src/main/assets/ctg/nanteska-kanktka.mp3")),
				new DLEmptyLogger());
		NKOScript nko = (NKOScript) parse("OBJECT(npc_a)\n HANDLE(ONTALK) DISP_IF[ !(mq_flg == 1) && level - 1 > 1 ]\n"
				+ "  CONDITION DEFAULT\n   EVENT(ev_b)\n END_HANDLE\nEND_OBJECT\n");
		NKEScript nke = (NKEScript) parse("EVENT_DEC ev_a\n WAIT(1)\nEND_EVENT\n");
		NKEScript eventNke = (NKEScript) parse("EVENT_DEC ev_b\n WAIT(2)\nEND_EVENT\n");

		// AreaBuilder.parseEventScripts: the event script's events join the area's until cleared
		eventNke.setExternal();
		nke.clearExternalEvents();
		nke.addExternalEvents(eventNke);
		assertEquals(2, nke.getEventList().size());
		nke.clearExternalEvents();
		assertEquals(1, nke.getEventList().size());
		assertTrue(nke.getEventList().containsKey("ev_a"));

		final HashMap<String, Integer> flags = new HashMap<String, Integer>();
		NKScriptEngine engine = new NKScriptEngine(30, new FlagsGetter() {
			@Override
			public int getFlag(String id, int index) {
				return flags.containsKey(id) ? flags.get(id) : 0;
			}

			@Override
			public ArgType getFlagType(String id) {
				return ArgType.INT;
			}
		}, new TestCommandFactory(), new TestScriptEventListener(), new DLEmptyLogger());
		Handle talk = nko.getObject("npc_a").getHandles().get(0);
		flags.put("level", 3);
		assertTrue(engine.evaluateBooleanExpression(talk.getHandleExpression(), null));
		flags.put("level", 2);
		assertFalse(engine.evaluateBooleanExpression(talk.getHandleExpression(), null));
		flags.put("level", 3);
		flags.put("mq_flg", 1);
		assertFalse(engine.evaluateBooleanExpression(talk.getHandleExpression(), null));
	}

}
