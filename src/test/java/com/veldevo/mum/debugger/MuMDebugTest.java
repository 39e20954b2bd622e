/*
 * Drives the MuM debugger pieces together: a script is parsed with the grammar table
 * mumparser.cgt, MuMTreeModel exposes its statements as tree rows, and Breakpoints marks the rows
 * that MuMRunner.debug stops at. Each stop is reported to a BreakListener, which pushes it onto a
 * blocking queue so that the test can wait for every stop with a timeout. A null statement in the
 * callback means that the run has ended. The second test renders a row as text through MuMTree.
 */
package com.veldevo.mum.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.veldevo.mum.engine.MuMRunner;
import com.veldevo.mum.language.parser.MuMParser;
import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.semantic.BreakListener;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.utils.FileResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The run that MuMTester drives: a breakpoint set on a tree row stops the script there, Step stops
 * at the next statement, Continue runs to the end.
 */
public class MuMDebugTest {

	@Test
	public void stopsAtBreakpointThenStepsAndContinues() throws Exception {
		BinaryNode mum = parse("uniforms { float r; }\nr = 1.0;\nr = r + 1.0;\nr = r * 10.0;\n");
		MuMTreeModel model = new MuMTreeModel(mum);
		// Child 0 is the first statement after the uniforms block, as the second test shows, so
		// child 1 is r = r + 1.0; the run stops before that statement, with r still 1.0.
		BinaryNode second = (BinaryNode) model.getChild(mum, 1);
		Breakpoints breakpoints = new Breakpoints();
		breakpoints.addBreakPoint(second);

		MuMRunner runner = new MuMRunner(mum);
		final LinkedBlockingQueue<Object> stops = new LinkedBlockingQueue<Object>();
		runner.addBreakListener(new BreakListener() {
			@Override
			public void onBreakPointReached(BinaryNode statement) {
				// null means the end of the run; it is replaced by a string because
				// LinkedBlockingQueue does not accept null elements.
				stops.add(statement == null ? "end" : statement);
			}
		});
		runner.debug(breakpoints);
		assertSame(second, stops.poll(10, TimeUnit.SECONDS));
		assertEquals(1.0, ((DoubleValue) runner.getGlobal("r")).getDouble(), 1e-9);
		runner.debugStep();
		// debugStep runs r = r + 1.0 and stops before the next statement, r = r * 10.0, so r now
		// reads 2.0.
		assertSame(model.getChild(mum, 2), stops.poll(10, TimeUnit.SECONDS));
		assertEquals(2.0, ((DoubleValue) runner.getGlobal("r")).getDouble(), 1e-9);
		runner.debugContinue();
		// Continue meets no further breakpoint: the last statement makes r 2.0 * 10.0 = 20.0, and
		// the end is then reported.
		assertEquals("end", stops.poll(10, TimeUnit.SECONDS));
		assertEquals(20.0, ((DoubleValue) runner.getGlobal("r")).getDouble(), 1e-9);
		// The short empty poll shows that nothing more is reported once the end has been reported.
		assertNull(stops.poll(100, TimeUnit.MILLISECONDS));
	}

	/** A tree row shows its statement as written, an array constant with its elements apart. */
	@Test
	public void rowShowsAnArrayConstantsElementsApart() throws Exception {
		BinaryNode mum = parse("uniforms { float r; }\nfloat a[2] = {1.0, 2.0};\n");
		Object row = new MuMTreeModel(mum).getChild(mum, 0);
		String text = new MuMTree().convertValueToText(row, false, false, true, 0, false);
		// endsWith leaves unchecked whatever the row puts before the statement; the type is shown
		// as FLOAT, and the initialiser lists its elements separated by commas.
		assertTrue(text, text.endsWith("FLOAT a[2] = {1.0, 2.0}"));
	}

	private static BinaryNode parse(String script) throws Exception {
		MuMParser parser = new MuMParser();
		parser.loadGrammar(new FileResourceLoader(new File("mumparser.cgt")));
		return parser.parse(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
	}

}
