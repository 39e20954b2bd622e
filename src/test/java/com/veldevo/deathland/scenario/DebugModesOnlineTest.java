package com.veldevo.deathland.scenario;

import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.example.StartRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.Result;

import java.io.File;

import standin.gameserver.OnlineRun;

/**
 * The debug and test builds as the start program (StartRun) runs them against the stand-in server, each asserted by
 * what the run prints and what it leaves on the device's storage: a debug build that reads its UIs from the storage
 * chooses its world and writes its log, the UI test picks, shows and reloads UIs and shows the check screens, a
 * camera debug build draws its overlay in the game and sends a typed debug command as a chat line, and the test builds that start in the model viewer and the error
 * screen stay there. A release build whose title deletes its data ends itself as the system ends it.
 */
public class DebugModesOnlineTest {
	private OnlineRun run;

	@After
	public void tearDown() throws Exception {
		run.stop();
	}

	@Test(timeout = 600000)
	public void aDebugBuildReadsItsUIsFromTheStorageChoosesItsWorldAndWritesItsLog() throws Exception {
		final String out = start("examples/input/debug_build.txt", 2000, StartRun.PROP_BUILD, "DEBUG_RELEASE", StartRun.PROP_UI_TEST, "game");
		assertPrinted(out, "the app is built as DEBUG_RELEASE", "relaunching", ": UILoadFromSDScenario", "ui characterSelectUI shown",
				"dialog shown: [ログインワールド選択, 1 : World 1  __0 / 100", "2 : World 2  __0 / 100 (on), ログイン",
				"debug label: DEBUG MODE (RELEASE_SERVER:World 2)", "ui inGameUI shown");
		final File[] logs = run.storage.resolve("sdcard/com.veldevo.deathlandcodex/log").toFile().listFiles((dir, name) -> name.startsWith("logcat_"));
		assertTrue("no log file written", logs != null && logs.length == 1);
	}

	@Test(timeout = 300000)
	public void theUITestPicksAUIShowsItReloadsAndPicksAgain() throws Exception {
		final String out = start("examples/input/ui_test.txt", 1500, StartRun.PROP_UI_TEST, "launch");
		assertPrinted(out, ": UITestInitScenario", ": UITestScenario", "dialog shown: [ファイルを選択, ItemMenuUI.gto, SkillMenuUI.gto",
				"ui otherOptionButtonUI shown", "dialog shown: [ファイルを選択, UI再読込み, UI選択, 前回のUI表示]",
				"dialog shown: [Info, UI更新完了, OK]", "ui ageSettingButtonUI shown", "ui layoutCheck shown", "ui layoutCheck02 shown",
				"ui layoutCheck03 shown", "ui layoutCheck04 shown", "ui layoutCheck05 shown", "ui tableViewTestLayoutUI shown");
	}

	@Test(timeout = 300000)
	public void aCameraDebugBuildDrawsItsLocationOverlayAndADebugCommandGoesOutAsChat() throws Exception {
		assertPrinted(start("examples/input/camera_debug.txt", 2500, StartRun.PROP_BUILD, "D_IOS_CAM"), "the app is built as D_IOS_CAM",
				"overlay LocUI shown", "ui inGameUI shown", "chat log: Alice: /help");
	}

	@Test(timeout = 300000)
	public void testBuildsStartInTheModelViewerOrTheErrorScreen() throws Exception {
		assertPrinted(start("examples/input/model_test.txt", 200, StartRun.PROP_SCENARIO, "ModelTestScenario"),
				"copied examples/sdcard/test", ": ModelTestScenario", "60 frames passed", "last state: ModelTestScenario");
		run.stop();
		assertPrinted(start(null, 30, StartRun.PROP_SCENARIO, "ErrorScenario"), "stopped after 30 frames; last state: ErrorScenario");
	}

	@Test(timeout = 300000)
	public void theTitlesDataDeletionEndsTheApp() throws Exception {
		final String out = start("examples/input/data_delete.txt", 1000);
		assertPrinted(out, "dialog shown: [データ削除完了, データ削除が完了しました。 アプリを終了します。, OK]",
				"the app finished itself: paused, stopped and destroyed; the app ended");
	}

	/** Runs the start with the input and the build's settings (property, value, ...) on a new storage; what it printed. */
	private String start(String input, int frames, String... settings) throws Exception {
		run = new OnlineRun();
		final Result result = run.start(input, null, frames, 400, settings);
		final String out = run.printed();
		assertTrue(result.getFailures() + "\n" + tail(out), result.wasSuccessful());
		return out;
	}

	private static void assertPrinted(String out, String... lines) {
		for (String line : lines) {
			assertTrue("not printed: " + line + "\n" + tail(out), out.contains(line));
		}
	}

	private static String tail(String out) {
		return out.substring(Math.max(0, out.length() - 4000));
	}
}
