package com.veldevo.mmoframework.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.online.CharacterParams;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.mmoframework.gl3d.dualthread.SmartSemaphore;
import com.veldevo.mmoframework.user.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ValroVel.KEY_VALUES;
import standin.gameserver.StandInGameServer;

/**
 * The realtime client against the stand-in server on loopback: world login, area enter, the
 * key-value store and reconnecting after the connection drops.
 */
public class MMO1WrapTest {
	private StandInGameServer server;
	/**
	 * Synchronized because entries can arrive from a thread other than the one reading, as in the
	 * retry test where the test thread polls without calling update().
	 */
	private final List<String> uparams = Collections.synchronizedList(new ArrayList<String>());
	private final List<Integer> logouts = new ArrayList<Integer>();

	private final ServerNotificationListener listener = new ServerNotificationListener() {
		public void onInformLogout(int id) { logouts.add(id); }
		public void onGetUParam(int areaId, int senderId, String text) { uparams.add(senderId + ":" + text); }
		public void onGetWParam(int areaId, int senderId, float x, float y, float z, String wparam) { }
		public String onRequestAreaEnter(long previousAreaId, int areasId, long oldAreaId, long loadingAreaMstId,
				int mmoId, long warpPointId) {
			// With previousAreaId 0, areasId 1, oldAreaId 0, loadingAreaMstId 1001, mmoId 5 and
			// warpPointId 0 this returns "AM#5,77&260,1&0,0,0,0,0&1,0,1001,0,0&0&0&0&0".
			return "AM#" + mmoId + ",77&260,1&0,0,0,0,0&" + areasId + "," + previousAreaId + "," + loadingAreaMstId
					+ "," + oldAreaId + "," + warpPointId + "&0&0&0&0";
		}
		public String onRequestAreaExit(int areaId, int mmoId, long characterId) {
			return "GB#" + mmoId + "," + characterId + "," + areaId;
		}
		public void onUpdate() { }
	};

	@Before
	public void setUp() throws Exception {
		// The client is pointed at getMmoPort() below rather than at a fixed port.
		server = StandInGameServer.start(0, 0);
		MMO1Manager.get().setListener(listener);
		MMO1Wrap.get().setURL("127.0.0.1");
		MMO1Wrap.get().setPort(server.getMmoPort());
	}

	@After
	public void tearDown() {
		MMO1Wrap.get().disconnect();
		server.stop();
	}

	/**
	 * Up to 200 polls 20 ms apart, about 4 seconds, calling update() each time; the final
	 * assertEquals reports the expected and actual state if it never arrives.
	 */
	private static void waitFor(MMO_STATE state) throws InterruptedException {
		for (int i = 0; i < 200 && MMO1Wrap.get().getStatus() != state; i++) {
			Thread.sleep(20);
			MMO1Wrap.get().update();
		}
		assertEquals(state, MMO1Wrap.get().getStatus());
	}

	/**
	 * Matches ":" plus the prefix, so the prefix must start the text after the sender id: "3:GO#"
	 * matches "GO#". The list is checked after each update() and before the sleep; on timeout the
	 * message lists all recorded texts.
	 */
	private void waitForUParam(String prefix) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			MMO1Wrap.get().update();
			for (String uparam : uparams) {
				if (uparam.contains(":" + prefix)) return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + prefix + " in " + uparams);
	}

	/**
	 * worldLogin is sent only once the session is connected; the mmo player id is read after this
	 * returns.
	 */
	private void loginToWorld() throws InterruptedException {
		MMO1Wrap.get().connect();
		waitFor(MMO_STATE.MMO_SESSION_CONNECTED);
		MMO1Wrap.get().worldLogin(1, 0, 0, 0, 0, 0, "W");
		waitFor(MMO_STATE.MMO_WORLD_CONNECTED);
	}

	@Test
	public void worldLoginAndAreaEnter() throws Exception {
		loginToWorld();
		final int mmoId = User.getLocalUser().getMmoPlayerID();
		assertTrue(mmoId > 0);

		MMO1Wrap.get().requestAreaEnter(0, 1, 0L, 1001L, mmoId, 0L);
		waitForUParam("AM#0,");
		MMO1Wrap.get().requestSendLoginInfo(1, mmoId, 1f, 0f, 2f, 6.5f, 0f, "W");
		waitForUParam("GO#");

		// a second player in the same area sees this one's hello and positions, and its logout
		final Socket peer = new Socket("127.0.0.1", server.getMmoPort());
		final DataOutputStream out = new DataOutputStream(peer.getOutputStream());
		final DataInputStream in = new DataInputStream(new BufferedInputStream(peer.getInputStream()));
		// A raw client sends OP_SESSION then OP_WORLD; readFrame returns the fields with the
		// opcode at index 0, so the first reply must be OP_SESSION_OK and the second carries the
		// peer's id at index 1.
		MMO1Wrap.writeFrame(out, MMO1Wrap.OP_SESSION);
		MMO1Wrap.writeFrame(out, MMO1Wrap.OP_WORLD, "1", "0", "W", "-1");
		assertEquals(MMO1Wrap.OP_SESSION_OK, MMO1Wrap.readFrame(in)[0]);
		final int peerId = Integer.parseInt(MMO1Wrap.readFrame(in)[1]);
		// Sent before the peer's login info, yet the peer reads it first and GO# second, each with
		// the text at index 3.
		MMO1Manager.get().broadcastUParamCommand("HI#" + mmoId + ",77,1.0,0.0,2.0,0,1", false);
		MMO1Wrap.writeFrame(out, MMO1Wrap.OP_LOGIN_INFO, "1", String.valueOf(peerId), "0", "0", "0", "6.5", "0", "W");
		assertEquals("HI#" + mmoId + ",77,1.0,0.0,2.0,0,1", MMO1Wrap.readFrame(in)[3]);
		assertEquals("GO#", MMO1Wrap.readFrame(in)[3]);
		MMO1Wrap.get().requestPlayerSetPositionAngle(1, mmoId, 3f, 0f, 4f, 6.5f, 90f, "W");
		// The position frame carries x at index 3 and the angle at index 6, printed as Java
		// floats: 3f gives "3.0", 90f gives "90.0".
		final String[] position = MMO1Wrap.readFrame(in);
		assertEquals(MMO1Wrap.OP_POS, position[0]);
		assertEquals("3.0", position[3]);
		assertEquals("90.0", position[6]);

		peer.close();
		// Closing the peer socket should reach the client as a logout; update() is polled until
		// one is recorded.
		for (int i = 0; i < 200 && logouts.isEmpty(); i++) {
			Thread.sleep(20);
			MMO1Wrap.get().update();
		}
		assertEquals(peerId, (int) logouts.get(0));
	}

	@Test
	public void worldMasterAnswersTheWaitingCommand() throws Exception {
		loginToWorld();
		// parseResponse accepts only answers that begin with UQE#MQ=.
		final WaitingAPCommand command = new WaitingAPCommand() {
			@Override
			protected boolean parseResponse(String response) {
				return response.startsWith("UQE#MQ=");
			}
		};
		// the quest state of a character the stand-in holds: 1, the first of data/users.json
		command.init("UQE#GET#" + User.getLocalUser().getMmoPlayerID() + ",1", "UQE#");
		// Hands a UParam to notifyCommandResponse only while a command is waiting and the text
		// matches its pattern, "UQE#" from init; other texts are dropped.
		final ServerNotificationListener forward = new ServerNotificationListener() {
			public void onInformLogout(int id) { }
			public void onGetUParam(int areaId, int senderId, String text) {
				if (MMO1Manager.get().isWaitingForCommandResponse() && MMO1Manager.get().matchesCommandResponsePattern(text)) {
					MMO1Manager.get().notifyCommandResponse(text);
				}
			}
			public void onGetWParam(int a, int s, float x, float y, float z, String w) { }
			public String onRequestAreaEnter(long p, int a, long o, long l, int m, long w) { return ""; }
			public String onRequestAreaExit(int a, int s, long c) { return ""; }
			public void onUpdate() { }
		};
		MMO1Manager.get().setListener(forward);
		// The drawer must run before the blocking send and is stopped once it returns.
		final Thread drawer = startDrawer();
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command, true);
		drawer.interrupt();
		assertEquals(WaitingAPCommand.ResponseType.OK, command.getResponseType());
	}

	@Test
	public void retryResendsTheWaitingCommandToItsServer() throws Exception {
		loginToWorld();
		final WaitingAPCommand toWorld = new WaitingAPCommand() {
			@Override
			protected boolean parseResponse(String response) {
				// Any answer would be accepted, but the recording listener never forwards one, so
				// this command stays waiting.
				return true;
			}
		};
		toWorld.init("UQE#GET#" + User.getLocalUser().getMmoPlayerID() + ",1", "UQE#");
		// the world master's command waits (the listener takes no answer), the draw side taking turns with it
		final Thread waiting = new Thread(new Runnable() {
			public void run() {
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(toWorld, true);
			}
		});
		final Thread drawer = startDrawer();
		waiting.start();
		// Waits up to about 4 seconds until the first send has been recorded.
		for (int i = 0; i < 200 && uparams.isEmpty(); i++) {
			Thread.sleep(20);
		}
		// a second send, to the AP, is turned away meanwhile; then the waiting one is sent again
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(toWorld);
		MMO1Manager.get().retryConnect();
		for (int i = 0; i < 200 && uparams.size() < 2; i++) {
			Thread.sleep(20);
		}
		// Releases the blocked sender so join() below returns.
		MMO1Manager.get().interruptSendCommand();
		waiting.join();
		drawer.interrupt();
		// Two equal records: the first send and the resend from retryConnect, with nothing added
		// by the turned-away send.
		assertEquals(2, uparams.size());
		assertEquals(uparams.get(0), uparams.get(1));
	}

	@Test
	public void keyValueStoreReadsBackCharacterParams() throws Exception {
		loginToWorld();
		// Bulk keys take the form id_name, here for character 77.
		MMO1Wrap.get().requestUpdateKvs("77_hp", "85,120");
		MMO1Wrap.get().requestUpdateKvs("77_name", "Ann%20Lee");
		final List<KEY_VALUES> results = new ArrayList<KEY_VALUES>();
		final KvProcessor processor = new KvProcessor() {
			public void process(KEY_VALUES kv) { results.add(kv); }
		};
		// v2 records travel URL-encoded and are read back as JSON, by the owner's character id
		MMO1Wrap.get().sendParamToAP("UQE#GET#" + User.getLocalUser().getMmoPlayerID() + ",77");
		// The JSON value is URL-encoded before it is stored under the key charadata.
		MMO1Wrap.get().requestUpdateKvs2("charadata", DLNetUtil.urlEncode("{\"hp\":\"85,120\",\"name\":\"Ann%20Lee\"}"));
		MMO1Wrap.get().requestDownloadBulkKvs(77, CharacterParams.makeGetKeys("77_"), processor);
		MMO1Wrap.get().requestDownloadKvs2("77", processor);
		// The results are read by position: index 0 is taken as the bulk answer and index 1 as the
		// v2 answer.
		for (int i = 0; i < 200 && results.size() < 2; i++) {
			Thread.sleep(20);
			MMO1Wrap.get().update();
		}
		final PartyMember member = new PartyMember();
		for (ValroVel.KEY_VALUE kv : results.get(0).kvsDatas) {
			// Takes the part between the first '_' and ':', so a key such as 77_hp:… gives hp for
			// CharacterParams.getFromKey.
			final String key = kv.key.substring(kv.key.indexOf('_') + 1, kv.key.indexOf(':'));
			CharacterParams.getFromKey(key).parseKeyValueToMemberInfo(kv.value, member);
		}
		assertEquals(85, member.getCurHP());
		assertEquals(120, member.getMaxHP());
		// The stored "Ann%20Lee" reads back decoded as "Ann Lee".
		assertEquals("Ann Lee", member.getUserName());
		assertEquals("charadata", results.get(1).kvsDatas[0].key);
		assertEquals("85,120", new JSONObject(results.get(1).kvsDatas[0].value).getString("hp"));
	}

	@Test
	public void reconnectsAfterTheConnectionDrops() throws Exception {
		loginToWorld();
		final int port = server.getMmoPort();
		// The server goes away under a live connection; polling update() lets the client notice
		// and enter MMO_CONNECT_ERR.
		server.stop();
		for (int i = 0; i < 200 && !MMO1Wrap.get().isError(); i++) {
			Thread.sleep(20);
			MMO1Wrap.get().update();
		}
		assertTrue(MMO1Wrap.get().isError());
		assertEquals(MMO_STATE.MMO_CONNECT_ERR, MMO1Wrap.get().getStatus());

		// Restarted on the same port, so the client's port setting is still valid.
		server = StandInGameServer.start(0, port);
		final int oldId = User.getLocalUser().getMmoPlayerID();
		MMO1Wrap.get().connect();
		// connect() clears the error state at once, before the session is up.
		assertTrue(!MMO1Wrap.get().isError());
		waitFor(MMO_STATE.MMO_SESSION_CONNECTED);
		MMO1Wrap.get().worldRelogin(1, 0, 0, 0, 0, 0, "W");
		waitFor(MMO_STATE.MMO_WORLD_CONNECTED);
		// worldRelogin keeps the mmo player id that the first login assigned.
		assertEquals(oldId, User.getLocalUser().getMmoPlayerID());
	}

	/** The draw side of the game loop, which a blocking wait takes turns with. */
	private static Thread startDrawer() {
		// Signals the end of a draw every 5 ms until interrupted; returning from the catch ends
		// it, since the exception clears the interrupt flag.
		final Thread drawer = new Thread(new Runnable() {
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					SmartSemaphore.get().notifyDrawEnded();
					try { Thread.sleep(5); } catch (InterruptedException e) { return; }
				}
			}
		});
		drawer.start();
		return drawer;
	}
}
