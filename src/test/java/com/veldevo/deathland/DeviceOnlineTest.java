package com.veldevo.deathland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.Result;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.gameserver.OnlineRun;
import standin.gameserver.StandInGameServer;

/**
 * The device's part as the start program (StartRun) runs it with examples/input/device.txt: from a first start into
 * the lobby, pushes, the headset, the network, the options, a mail, pause and resume; then a later start launched
 * from a notification, with the HUD's buttons, their pages and the mailbox a mail's push opens; then a second device
 * on the same stand-in (examples/input/handover.txt) takes the user over with the handover code the first issued (an empty code
 * names no user). Each job's result is read from what the start printed and what the stand-in holds.
 */
public class DeviceOnlineTest {
	private static final String PAUSED = "`pause`: the app went to the background";

	@Test(timeout = 900000)
	public void pushesOptionsResumeAndTheDevicesPart() throws Exception {
		final OnlineRun online = new OnlineRun() {
			private int pauses;

			@Override
			protected void seen(String text) {
				// the second and third time in the background, the stand-in then asks for an update at the resume check
				if (text.contains(PAUSED) && ++pauses >= 2) {
					System.setProperty("standin.update", pauses == 2 ? "Update to the new version" : "https://play.example/store/apps/details");
				}
			}
		};
		final StandInGameServer server = online.server;
		final Result result;
		final String handover;
		try {
			result = online.start("examples/input/device.txt", "veteran@example.com", 6000, 600);
			System.clearProperty("standin.update");
			// a second device on the same stand-in, with a Google account of its own: examples/input/handover.txt
			final File log = new File("target/handover_device.log");
			final Process device = online.device(log, "--account", "newcomer@example.com", "--input", "examples/input/handover.txt", "--frames", "1500", "--seconds", "600");
			assertTrue("the second device's start ended", device.waitFor(600, TimeUnit.SECONDS));
			handover = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
			assertEquals(handover, 0, device.exitValue());
			// an empty code names no user (no code is left issued now): its page offers no Import
			final String empty = new String(new URL("http://127.0.0.1:" + server.getHttpPort() + "/app/rc4/web/handover/index.php?code=")
					.openStream().readAllBytes(), StandardCharsets.UTF_8);
			assertFalse(empty, empty.contains("importByHandoverCode"));
		} finally {
			System.clearProperty("standin.update");
			online.stop();
		}
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String run = online.printed();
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
		// lobby; the second asks for an update: its dialog; the third, the later start's last, opens the store and the
		// app finishes itself: the run ends there
		final String resumed = between(run, "`resume 15`", "`pause`");
		assertTrue(run, between(run, PAUSED, "`resume 15`").contains("SuspendService runs"));
		// (the check's own progress dialog comes only when its answer takes a while)
		assertFalse(run, resumed.replace("dialog shown: [通信中, 更新確認を行っています。]", "").contains("dialog shown"));
		assertTrue(run, resumed.contains("forceDrawWorld=true") && resumed.contains("in area 201000000001"));
		final String updated = run.substring(run.indexOf(resumed) + resumed.length(), run.indexOf("relaunching"));
		assertTrue(run, between(updated, "`resume 15`", "`pause`").contains("dialog shown: [Update to the new version, OK, NO]"));
		assertTrue(run, between(later, "`pause`", "stopped after").contains("the app opens another app: Intent { act=android.intent.action.VIEW dat=https://play.example/... } https://play.example/store/apps/details"));
		assertTrue(run, between(later, "`resume 15`", "stopped after").contains("the app finished itself: paused, stopped and destroyed; the app ended"));
		// push registration: each login posted the device's id
		boolean registered = false;
		for (long user = 1; user < 5; user++) {
			registered |= server.getPushRegistration(user) != null;
		}
		assertTrue(registered);
		// the later start, Veteran's (past the tutorial quest): launched by the notification, whose page opens once she
		// is in the lobby; BGM stays off, the support push's category now on is posted and the fusion's, still off, is not
		final String port = "http://127.0.0.1:" + server.getHttpPort() + "/app/rc4/web/";
		assertTrue(run, later.contains("`notification`: the notification left in the status bar is tapped"));
		assertTrue(run, between(later, "`dialog いいえ`", "JsObj.ClipBoard").contains("loads " + port + "top/index.php"));
		assertTrue(run, first.contains("sound: 1 media player playing") && !later.contains("sound: 1 media player playing"));
		assertTrue(run, later.contains("notification posted (id 10000002): 'Support' 'Empty_body'"));
		assertFalse(run, later.contains("'Fusion'"));
		// the pushed page's bridge calls (the clipboard, the browser) and its links to other apps
		assertTrue(run, later.contains("JsObj.ClipBoard('DEATHLAND') returned true"));
		final String links = between(later, "`web Website`", "`web Warehouse`");
		assertEquals(run, 4, links.split("the app opens another app").length - 1);
		for (String app : new String[] { "https://live.example/", "act=android.intent.action.SEND", "tel:0120000000", "market://details?id=com.veldevo.deathlandcodex" }) {
			assertTrue(app, links.contains(app));
		}
		assertTrue(run, between(later, "`web Warehouse`", "`web Coins`").contains("ui warehouseAddonUI shown"));
		assertTrue(run, between(later, "`web Coins`", "`push subject=Support").contains("ui billingUI shown"));
		// the HUD: the achievement button runs the lobby script's ONREQUEST; the ranking (a profile and back), the raid
		// log (no guild), the book (a sound) and 通知's latest news pages; the expanded minimap
		assertTrue(run, later.contains("text window: 案内人: 今日の依頼はまだありません。"));
		assertTrue(run, between(later, "`web Alice Lv1`", "`web Close`").contains("ui playerInformationUI shown"));
		assertTrue(run, between(later, "`tap playerInformationUI blackListBt`", "`tap inGameUI raidBtn`").contains("loads " + port + "ranking/index.php"));
		final String raid = between(later, "`tap inGameUI raidBtn`", "`tap inGameUI bookBtn`");
		assertTrue(run, raid.contains("loads " + port + "raid/log.php") && !raid.contains("comeInGuildDetail"));
		assertTrue(run, later.contains("JsObj.PlaySE('se_sys_selected') on") && later.contains("ui miniMapExpandUI shown"));
		assertTrue(run, between(later, "`tap informationNotifyUI infomationButton`", "`tap inGameUI infoBtn`")
				.contains("JsObj.closeWindow() on https://live.example/app/rc4/web/information/index.php"));
		// mail: from the first start, Alice's mail to Veteran, refused once without a body; in the later start the mail's
		// push opens the mailbox when she is back in the lobby, which holds Alice's mail, and its reply addresses Alice
		assertTrue(run, between(first, "`web Veteran Lv30`", "`pause`").contains("game dialog InformationDialogUI: [メール本文がありません。$]"));
		assertTrue(run, between(first, "`type Welcome back`", "`pause`").contains("toast: メールを送信しました。"));
		assertTrue(run, between(later, "`tap 960 300`", "mailbox/view.php?id=").contains("loads " + port + "mailbox/index.php"));
		assertTrue(run, between(later, "`web Reply`", "`tap mailSendUI editBodyButton`").matches("(?s).*JsObj.returnApp\\('\\d+,Alice'\\).*"));
		assertTrue(run, between(later, "`type Thank you`", "`tap 100 1000`").contains("toast: メールを送信しました。"));
		// handover: Veteran's code (her page's), entered on the second device, gives it her user's characters
		assertTrue(run, later.contains("JsObj.ClipBoard('35730461') returned true"));
		assertTrue(handover, between(handover, "`web Import`", "relaunching").contains("dialog [引継ぎに成功しました。, OK]"));
		assertTrue(handover, between(handover, "`web Import`", "relaunching").contains("ui inGameUI shown"));
		// and in a later start there, its own account is carried over to its new Google account
		assertTrue(handover, between(handover, "`dialog Google+`", "`dialog OK`").contains("dialog [引継ぎ確認, ×, この端末のデータがあります。 このアカウントに引き継ぎますか？"));
		assertTrue(handover, between(handover, "`dialog はい`", "`wait ui characterSelectUI`").contains("dialog [引継ぎに成功しました。, OK]"));
	}

	/** What was printed from the first from on to the next to after it. */
	private static String between(String run, String from, String to) {
		final int start = run.indexOf(from);
		assertTrue(from, start >= 0);
		final int end = run.indexOf(to, start + from.length());
		return run.substring(start, end < 0 ? run.length() : end);
	}
}
