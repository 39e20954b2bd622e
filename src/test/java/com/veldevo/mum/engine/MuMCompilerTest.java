/*
 * Compiles MuM source with MuMCompiler and the grammar table mumparser.cgt into .mmc files, then
 * loads each file with MmCLoader and runs it with MuMRunner so that the declared globals can be
 * read back. compile writes the source text to a fresh temporary file and returns the
 * SemanticResult. Its report is passed as the assertion message, so a failing test shows the
 * compiler's errors. The error tests expect the faults to appear in the report, each with the line
 * it is on, rather than as thrown exceptions.
 */
package com.veldevo.mum.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldevo.mum.semantic.SemanticResult;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.utils.FileResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MuMCompilerTest {

	static final File GRAMMAR = new File("mumparser.cgt");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SemanticResult compile(String text, File mmc) throws Exception {
		File mum = tmp.newFile();
		Files.write(mum.toPath(), text.getBytes(StandardCharsets.UTF_8));
		// Each call compiles a new temporary source file, and the compiled output goes to the mmc
		// file that the caller gives.
		return new MuMCompiler(GRAMMAR).compile(mum, new FileOutputStream(mmc));
	}

	@Test
	public void compiledEffectRuns() throws Exception {
		File mmc = tmp.newFile("e.mmc");
		SemanticResult result = compile("uniforms { float r; float s; int n; }\n"
				+ "r = 1.0 + 2.0 * 3.0 - 1.0;\n" // * before + and -
				+ "s = 8.0 / 2.0 / 2.0;\n" // left to right
				+ "for (int k = 0; k < 4; k++) { n += k % 2; }\n"
				+ "if (r > 5.0 && !(s > 2.0)) s = -s; else s = 0.0;\n", mmc);
		assertFalse(result.getReport(), result.hasErrors());
		MuMRunner runner = new MuMRunner(MmCLoader.get().loadMMC(new FileResourceLoader(mmc)));
		runner.run();
		// * binds first: 2.0 * 3.0 = 6.0, then 1.0 + 6.0 - 1.0 = 6.0.
		assertEquals(6.0, ((DoubleValue) runner.getGlobal("r")).getDouble(), 1e-6);
		// s = (8.0 / 2.0) / 2.0 = 2.0; r > 5.0 holds and s > 2.0 does not, so the then branch runs
		// and sets s = -2.0.
		assertEquals(-2.0, ((DoubleValue) runner.getGlobal("s")).getDouble(), 1e-6);
		// n adds k % 2 for k = 0 to 3: 0 + 1 + 0 + 1 = 2.
		assertEquals(2, ((IntegerValue) runner.getGlobal("n")).getInt());
	}

	@Test
	public void lengthOfTwoAndThreeComponentVectors() throws Exception {
		File mmc = tmp.newFile("l.mmc");
		SemanticResult result = compile("global { float a; float b; }\n"
				+ "a = length(nvec2(3.0, 4.0));\nb = length(nvec3(2.0, 3.0, 6.0));\n", mmc);
		assertFalse(result.getReport(), result.hasErrors());
		MuMRunner runner = new MuMRunner(MmCLoader.get().loadMMC(new FileResourceLoader(mmc)));
		runner.run();
		// The length of (3, 4) is sqrt(9 + 16) = 5, and the length of (2, 3, 6) is sqrt(4 + 9 +
		// 36) = 7.
		assertEquals(5.0, ((DoubleValue) runner.getGlobal("a")).getDouble(), 1e-6);
		assertEquals(7.0, ((DoubleValue) runner.getGlobal("b")).getDouble(), 1e-6);
	}

	/** Uses that evaluation cannot run are type errors in the report. */
	@Test
	public void typeErrorsAreReportedNotThrown() throws Exception {
		SemanticResult result = compile("global { int n; float x; boolean t; }\n"
				+ "x = n[0];\nt = true >= false;\n", tmp.newFile("type.mmc"));
		assertTrue(result.getReport(), result.getReport().contains("ERROR - 2行"));
		assertTrue(result.getReport(), result.getReport().contains("ERROR - 3行"));
	}

	/** A vector compared with a double or a vector of its size gives one boolean a component. */
	@Test
	public void vectorComparisonsGiveABooleanPerComponent() throws Exception {
		File mmc = tmp.newFile("v.mmc");
		SemanticResult result = compile("global { vec2 v; boolean b[2]; boolean c[2]; }\n"
				+ "v = nvec2(1.0, 3.0);\nb = v <= 2.0;\nc = v == nvec2(1.0, 2.0);\n", mmc);
		assertFalse(result.getReport(), result.hasErrors());
		MuMRunner runner = new MuMRunner(MmCLoader.get().loadMMC(new FileResourceLoader(mmc)));
		runner.run();
		// With v = (1, 3): 1 <= 2 is true and 3 <= 2 is false; against (1, 2), the first
		// components are equal and the second are not.
		assertEquals("[true,false]", runner.getGlobal("b").toString());
		assertEquals("[true,false]", runner.getGlobal("c").toString());
	}

	@Test
	public void syntaxAndLexicalErrorsAreReportedNotThrown() throws Exception {
		SemanticResult result = compile("float x = 1.0;\nfloat y = ;\n", tmp.newFile("bad.mmc"));
		assertTrue(result.hasErrors());
		assertTrue(result.getReport(), result.getReport().contains("ERROR - 2行"));
		assertTrue(result.getReport(), result.getReport().contains(";"));
		result = compile("float x = 1.0;\n\nx = x # 2.0;\n", tmp.newFile("lex.mmc"));
		assertTrue(result.getReport(), result.getReport().contains("ERROR - 3行"));
		assertTrue(result.getReport(), result.getReport().contains("#"));
	}

}
