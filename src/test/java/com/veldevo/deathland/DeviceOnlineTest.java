package com.veldevo.deathland;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.example.StartApp;
import com.veldevo.deathland.example.StartRun;

import org.junit.Test;
import org.junit.runner.Result;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.gameserver.StandInGameServer;

/**
 * The device's part as the start program (StartRun) runs it with examples/input/device.txt: from a first start into
 * the lobby, pushes, the headset, the network, the options, pause and resume; then a later start launched from a
 * notification. Each job's result is read from what the start printed and what the stand-in holds.
 */
public class DeviceOnlineTest {
	private static final String PAUSED = "`pause`: the app went to the background";

	@Test(timeout = 900000)
	public void pushesOptionsResumeAndTheDevicesPart() throws Exception {
		final StandInGameServer server = StandInGameServer.start(0, 0);
		System.setProperty("deathland.server", "127.0.0.1:" + server.getHttpPort());
		Files.createDirectories(Paths.get("target"));
		System.setProperty(StartRun.PROP_STORAGE, Files.createTempDirectory(Paths.get("target"), "start-device").toString());
		System.setProperty(StartRun.PROP_INPUT, "examples/input/device.txt");
		System.setProperty(StartRun.PROP_FRAMES, "1550");
		System.setProperty(StartRun.PROP_SECONDS, "600");
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			private int pauses;

			@Override
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				printed.write(b, off, len);
				// the second and third time in the background, the stand-in then asks for an update at the resume check
				if (new String(b, off, len, StandardCharsets.UTF_8).contains(PAUSED) && ++pauses >= 2) {
					System.setProperty("standin.update", pauses == 2 ? "Update to the new version" : "https://play.example/store/apps/details");
				}
			}
		}, true));
		final Result result;
		try {
			result = StartApp.launches();
		} finally {
			System.setOut(out);
			System.clearProperty("standin.update");
			server.stop();
		}
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String run = new String(printed.toByteArray(), StandardCharsets.UTF_8);
		final String first = run.substring(0, run.indexOf("relaunching"));
		final String later = run.substring(run.indexOf("relaunching"));

		// pushes: a category whose option is off, and another build's, post nothing; one for this build is posted
		assertFalse(run, first.contains("'Hello'") || first.contains("'Old'"));
		assertTrue(run, first.contains("): 'News' 'Open_the_page'"));
		// headset and network: what the game sees, and the reconnect a lost network brings
		assertTrue(run, between(run, "`headset 1`", "`headset 0`").contains("the game sees: earphones connected"));
		assertTrue(run, between(run, "`headset 0`", "`network off`").contains("the game sees: earphones not connected"));
		assertTrue(run, between(run, "`network off`", "`network on`").contains("network unavailable"));
		assertTrue(run, between(run, "`network off`", "`network on`").contains("forceDrawWorld=true"));
		// options: each button's dialog, the invite and age pages
		for (String title : new String[] { "通知設定", "チャット設定", "サウンド設定", "操作設定", "カメラ設定", "その他の設定" }) {
			assertTrue(title, first.contains("dialog shown: [" + title + ","));
		}
		assertTrue(run, first.contains("loads http://127.0.0.1:" + server.getHttpPort() + "/app/rc4/web/invite/check.php"));
		assertTrue(run, first.contains("JsObj.setUserAge(19,10000) on http://127.0.0.1:" + server.getHttpPort() + "/app/rc4/web/age/select.php"));
		// pause and resume: SuspendService in the background; the first resume check silent, the reconnect into the
		// lobby; the second asks for an update: its dialog, then the store
		final String resumed = between(run, "`resume 15`", "`pause`");
		assertTrue(run, between(run, PAUSED, "`resume 15`").contains("SuspendService runs"));
		assertFalse(run, resumed.contains("dialog shown"));
		assertTrue(run, resumed.contains("forceDrawWorld=true") && resumed.contains("in area 201000000001"));
		final String updated = run.substring(run.indexOf(resumed) + resumed.length(), run.indexOf("relaunching"));
		assertTrue(run, between(updated, "`resume 15`", "`pause`").contains("dialog shown: [Update to the new version, OK, NO]"));
		assertTrue(run, between(updated, "`pause`", "relaunching").contains("the app opens another app: Intent { act=android.intent.action.VIEW dat=https://play.example/... } https://play.example/store/apps/details"));
		// push registration: each login posted the device's id
		boolean registered = false;
		for (long user = 1; user < 5; user++) {
			registered |= server.getPushRegistration(user) != null;
		}
		assertTrue(registered);
		// the later start: launched by the notification; BGM stays off, the support push's category now on is posted
		// and the fusion's, still off, is not
		assertTrue(run, later.contains("`notification`: the notification left in the status bar is tapped"));
		assertTrue(run, first.contains("sound: 1 media player playing") && !later.contains("sound: 1 media player playing"));
		assertTrue(run, later.contains("notification posted (id 10000002): 'Support' 'Empty_body'"));
		assertFalse(run, later.contains("'Fusion'"));
	}

	/** What was printed from the first from on to the next to after it. */
	private static String between(String run, String from, String to) {
		final int start = run.indexOf(from);
		assertTrue(from, start >= 0);
		final int end = run.indexOf(to, start + from.length());
		return run.substring(start, end < 0 ? run.length() : end);
	}
}
