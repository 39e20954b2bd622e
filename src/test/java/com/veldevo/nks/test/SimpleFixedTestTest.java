/*
 * Runs SimpleFixedTest.doTest on a small script written to a temporary folder and checks the order
 * of the paragraphs it prints. The .nko, .nke and .nkt files share the base name v, and only the
 * .nko file is passed in. The expected text can only appear if the other two are read as well.
 */
package com.veldevo.nks.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleFixedTestTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * TemporaryFolder.newFile fails if the name already exists, so each name is written once per
	 * test; the text is stored as UTF-8.
	 */
	private File write(String name, String text) throws Exception {
		File file = tmp.newFile(name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void runsEveryHandle() throws Exception {
		File nko = write("v.nko", "HANDLE(ONENTER)\n CONDITION mq_flg == 0\n  EVENT(ev_a)\nEND_HANDLE\n"
				+ "OBJECT(npc_a)\n HANDLE(ONTALK)\n  CONDITION mq_flg == 1\n   TALK(t_a)\n  CONDITION DEFAULT\n   TALK(t_b)\n"
				+ " END_HANDLE\nEND_OBJECT\n");
		write("v.nke", "EVENT_DEC ev_a\n TALK(t_a)\n WAIT(1)\nEND_EVENT\n");
		write("v.nkt", "TALK(t_a)\n @name Guide\n @paragraph Welcome%21 @endparagraph\n"
				+ "TALK(t_b)\n @paragraph See%20you @endparagraph\n");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Standard output is captured as UTF-8 with autoflush, matching the decoding of the trace
		// afterwards.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			SimpleFixedTest.doTest(nko, new File("src/main/assets/ctg/nanteska-kanktka.mp3"));
		} finally {
			// Restoring in finally keeps later tests printing to the real console even when doTest
			// throws.
			System.setOut(old);
		}
		String trace = out.toString("UTF-8");
		// the area handle runs the event, which talks t_a; the object's handle falls to DEFAULT
		assertTrue(trace, trace.indexOf("@paragraph: Welcome!") < trace.indexOf("@paragraph: See you"));
		// Without this, a missing "Welcome!" gives an index of -1, which would pass the order
		// check above as long as "See you" appears.
		assertTrue(trace, trace.indexOf("@paragraph: Welcome!") >= 0);
		// The finish line shows doTest ran to its end rather than stopping early.
		assertTrue(trace, trace.contains("NKS test finished"));
	}

}
