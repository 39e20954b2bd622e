package com.veldevo.nks.checker.pctool;

import static org.junit.Assert.assertTrue;

import com.veldevo.nks.checker.NKSSemanticChecker;
import com.veldevo.nks.language.NKSClassPath;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NKSCheckerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = tmp.newFile(name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Checks a script set the way Main does, with the game's commands and flags. */
	private static String check(File nko, File nke, File nkt) throws Exception {
		NKSClassPath cp = new NKSClassPath();
		cp.addClassPath("com.veldevo.deathland.nks.command");
		return new NKSSemanticChecker(new File("src/main/assets/ctg/nanteska-kanktka.mp3"), nko, nke, nkt, cp,
				new CheckFlagGetter()).performSemanticCheck().getReport();
	}

	/** Checks a script set the way Main does, with an unknown flag and a bad object name planted. */
	@Test
	public void findsPlantedErrors() throws Exception {
		File nko = write("a.nko", "OBJECT(npc_a)\n HANDLE(ONTALK)\n  CONDITION no_such_flag == 1\n   TALK(t_a)\n"
				+ "  CONDITION mq_step == 1\n   TALK(t_a)\n END_HANDLE\nEND_OBJECT\nOBJECT(guide)\nEND_OBJECT\n");
		File nke = write("a.nke", "EVENT_DEC ev_a\n WAIT(1)\nEND_EVENT\n");
		File nkt = write("a.nkt", "TALK(t_a)\n @paragraph Hi @endparagraph\n");
		String report = check(nko, nke, nkt);
		assertTrue(report, report.contains("ERROR-[nko]- 3行"));
		assertTrue(report, report.contains("ERROR-[nko]- 9行"));
		assertTrue(report, !report.contains("- 5行"));
	}

	/** A flag command that assigns a name its branches do not handle is reported at its line. */
	@Test
	public void reportsUnknownFlagNames() throws Exception {
		File nko = write("b.nko", "OBJECT(npc_a)\n HANDLE(ONTALK)\n  CONDITION DEFAULT\n   SET_FLAG(mq_step[1] = 1)\n"
				+ "   SET_FLAG(no_flag[0] = 1)\n   SET_FLAG2(le_flag[0] = 1)\n END_HANDLE\nEND_OBJECT\n");
		File nke = write("b.nke", "EVENT_DEC ev_a\n WAIT(1)\nEND_EVENT\n");
		File nkt = write("b.nkt", "TALK(t_a)\n @paragraph Hi @endparagraph\n");
		String report = check(nko, nke, nkt);
		assertTrue(report, report.contains("- 5行： シンボルの解決が出来ません：　no_flag"));
		assertTrue(report, report.contains("- 6行： シンボルの解決が出来ません：　le_flag"));
		assertTrue(report, !report.contains("- 4行"));
	}

	/** An object file holding an event script, and a text file that cannot be read, fail the check. */
	@Test
	public void reportsScriptsThatCannotBeParsed() throws Exception {
		File nke = write("c.nke", "EVENT_DEC ev_a\n WAIT(1)\nEND_EVENT\n");
		String report = check(nke, nke, new File(tmp.getRoot(), "none.nkt"));
		assertTrue(report, report.contains("ERROR-[nko]"));
		assertTrue(report, report.contains("ERROR-[nkt]"));
	}

}
