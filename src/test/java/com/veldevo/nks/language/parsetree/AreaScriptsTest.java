/*
 * Exercises the area script path end to end. Scripts are parsed through the NKSParser singleton,
 * with its grammar loaded from the app's asset. An event script's events are merged into an area's
 * event script and then cleared again, and a handle's DISP_IF expression is evaluated by
 * NKScriptEngine against flag values held in a map. Two more tests drive the engine's command
 * queue: one runs an event command with float arguments built from a parsed script, and the other
 * uses Step commands to check the order in which queued calls start and end when a command
 * interrupts the engine from its onEnd.
 */
package com.veldevo.nks.language.parsetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.log.DLEmptyLogger;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.FlagsGetter;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.engine.NKScriptEngine;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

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
		// Parses through the shared NKSParser instance, so each test that calls this loads the
		// grammar first and does not depend on the order the tests run in.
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
		// Cleared before adding, so the count below is the area's own event plus the one merged
		// in.
		nke.clearExternalEvents();
		nke.addExternalEvents(eventNke);
		// ev_a from the area plus ev_b from the event script.
		assertEquals(2, nke.getEventList().size());
		nke.clearExternalEvents();
		// Clearing removes only the merged events; the area's own ev_a stays.
		assertEquals(1, nke.getEventList().size());
		assertTrue(nke.getEventList().containsKey("ev_a"));

		final HashMap<String, Integer> flags = new HashMap<String, Integer>();
		NKScriptEngine engine = new NKScriptEngine(30, new FlagsGetter() {
			@Override
			public int getFlag(String id, int index) {
				// Any flag not in the map reads as 0, and the index is ignored, so mq_flg is 0
				// until it is put.
				return flags.containsKey(id) ? flags.get(id) : 0;
			}

			@Override
			public ArgType getFlagType(String id) {
				// Every flag is given the INT type here.
				return ArgType.INT;
			}
		}, new TestCommandFactory(), new TestScriptEventListener(), new DLEmptyLogger());
		Handle talk = nko.getObject("npc_a").getHandles().get(0);
		flags.put("level", 3);
		// level 3: 3 - 1 = 2 > 1, and mq_flg is unset, so !(mq_flg == 1) holds as well and the
		// whole expression is true.
		assertTrue(engine.evaluateBooleanExpression(talk.getHandleExpression(), null));
		flags.put("level", 2);
		// level 2: 2 - 1 = 1 is not greater than 1, so the expression is false.
		assertFalse(engine.evaluateBooleanExpression(talk.getHandleExpression(), null));
		flags.put("level", 3);
		flags.put("mq_flg", 1);
		// level is back to 3, but mq_flg = 1 makes !(mq_flg == 1) false.
		assertFalse(engine.evaluateBooleanExpression(talk.getHandleExpression(), null));
	}

	/** An event's command with fractional float arguments, as its signature asks, is built and run. */
	@Test
	public void floatArgumentsOfAnEventCommandRun() throws Exception {
		NKSParser.get().loadGrammar(new FileResourceLoader(new File("src/main/assets/ctg/nanteska-kanktka.mp3")),
				new DLEmptyLogger());
		// 10.5 has a fractional part, so the call runs only if its arguments are read as floats,
		// as the command's signature asks.
		NKEScript nke = (NKEScript) parse("EVENT_DEC ev_a\n CAMERA_SET_ANGLE(10.5, 0.0, 90.0)\nEND_EVENT\n");
		NKScriptEngine engine = new NKScriptEngine(30, null, null, new TestScriptEventListener(), new DLEmptyLogger());
		engine.runOrQueueCommands(nke.getEventList().get("ev_a"), null, null, null);
		engine.update();
		// One update is enough for the camera command to finish, leaving nothing running.
		assertFalse(engine.isRunningAnyCommands());
	}

	/** A blocking command that ends after the given number of updates and logs its start and end. */
	private static class Step extends RunningCommand {
		final List<String> log;
		final String name;
		final int updates;
		final boolean interruptAtEnd;
		/**
		 * Counts the onUpdate calls; isFinished compares it with updates, so a Step with updates
		 * of 0 reports finished from the start.
		 */
		int updated;

		Step(List<String> log, String name, int updates, boolean interruptAtEnd) {
			this.log = log;
			this.name = name;
			this.updates = updates;
			this.interruptAtEnd = interruptAtEnd;
		}

		@Override public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {}
		@Override public void checkFunctionInDetail(FunctionCall functionCall, NKScriptSet nkScriptSet, SemanticCheckResult results) {}
		@Override public ArgType[] getSignature() { return new ArgType[0]; }
		@Override public void onStart() { log.add("start " + name); }
		@Override public void onUpdate() { updated++; }
		@Override public void onTouchDown() {}
		@Override public boolean isFinished() { return updated >= updates; }

		@Override
		public void onEnd() {
			log.add("end " + name);
			if (interruptAtEnd) {
				// Interrupts the engine from inside the command's own end, which is the case the
				// last test covers.
				getScriptEngine().interruptCommands();
			}
		}
	}

	private static ArrayList<RunningCommand> commands(RunningCommand command) {
		// Wraps the single command in a new mutable ArrayList; Arrays.asList on its own gives a
		// fixed-size list.
		return new ArrayList<RunningCommand>(Arrays.asList(command));
	}

	/** A script ended by one of its own commands (the area moves do so) leaves the calls queued behind it to run in order. */
	@Test
	public void interruptFromOnEndLeavesQueuedCallsToRunInOrder() {
		List<String> log = new ArrayList<String>();
		NKScriptEngine engine = new NKScriptEngine(30, null, null, new TestScriptEventListener(), new DLEmptyLogger());
		// B needs one update and interrupts the engine when it ends; P is queued behind it.
		engine.runOrQueueCommands(null, null, commands(new Step(log, "B", 1, true)), null);
		engine.runOrQueueCommands(null, null, commands(new Step(log, "P", 0, false)), null);
		engine.update();
		// N is queued only after the first update, and the expected log still has it run after P.
		engine.runOrQueueCommands(null, null, commands(new Step(log, "N", 0, false)), null);
		// Three more updates give P and N, each of which finishes at once, the time they need to
		// run.
		for (int i = 0; i < 3; i++) {
			engine.update();
		}
		// Each call starts only after the one before it has ended, and B's interrupt did not drop
		// P or N.
		assertEquals(Arrays.asList("start B", "end B", "start P", "end P", "start N", "end N"), log);
		assertFalse(engine.isRunningAnyCommands());
	}

}
