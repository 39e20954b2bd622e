/*
 * A single shared instance drives one connection through a state machine held in status. connect()
 * sets MMO_CONNECTING and starts a daemon reader, the reader's connected event moves status to
 * session connecting, and SESSION_OK and WORLD_OK advance it further. Every queued item carries
 * the generation of the connection it came from, and closeSocket() raises that number, so update()
 * discards anything from a socket that has since been closed or replaced. KVS downloads are
 * matched to their replies by a request id registered before sending. Positions of players that
 * the current area does not know yet are held and retried on every update().
 */
package com.veldevo.mmoframework.online;

import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.notify.PositionChangeNotify;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import ValroVel.KEY_VALUE;
import ValroVel.KEY_VALUES;

/**
 * Client of the realtime MMO server: session and world login, messages to the AP, the world master,
 * the area and players, area enter and exit, positions and the key-value store.
 * It talks over one TCP socket. Each frame is an int field count, then per field an int byte count
 * and that many bytes of UTF-8; the first field names the operation (the OP_ constants), the others
 * are its arguments, numbers written as text. Messages are carried unchanged as one field.
 * A reader thread only queues what arrives; update(), called on the game thread, applies it: state
 * changes, the local MMO id, ServerNotificationListener callbacks, positions and KvProcessor results.
 */
public class MMO1Wrap {
	/**
	 * Operation names form the first field of a frame; some are both sent and received, as OP_POS
	 * and OP_LOGOUT are, and apply() dispatches on them by exact string match.
	 */
	public static final String OP_SESSION = "SESSION", OP_SESSION_OK = "SESSION_OK",
			OP_WORLD = "WORLD", OP_WORLD_OK = "WORLD_OK", OP_WORLD_ERR = "WORLD_ERR",
			OP_WORLD_LOGOUT = "WORLD_LOGOUT", OP_LOGOUT = "LOGOUT",
			OP_AP = "AP", OP_WM = "WM", OP_AREA = "AREA", OP_TO = "TO", OP_UID = "UID",
			OP_ENTER = "ENTER", OP_EXIT = "EXIT", OP_LOGIN_INFO = "LOGIN_INFO", OP_POS = "POS",
			OP_UPARAM = "UPARAM", OP_WPARAM = "WPARAM",
			OP_KVS_SET = "KVS_SET", OP_KVS2_SET = "KVS2_SET", OP_KVS_DEL = "KVS_DEL",
			OP_KVS_GET = "KVS_GET", OP_KVS_BULK = "KVS_BULK", OP_KVS2_GET = "KVS2_GET", OP_KVS = "KVS";
	/**
	 * Pseudo-operations that the reader thread and send() queue themselves; they begin with # so
	 * they match none of the OP_ names.
	 */
	private static final String EV_CONNECTED = "#CONNECTED", EV_ERROR = "#ERROR";
	/**
	 * Milliseconds Socket.connect waits; a timeout is an IOException, which the reader queues as
	 * EV_ERROR.
	 */
	private static final int CONNECT_TIMEOUT = 10000;

	private static final MMO1Wrap self = new MMO1Wrap();

	public static MMO1Wrap get() {
		return self;
	}

	private String url;
	private int port;
	private int worldId;
	private volatile MMO_STATE status = MMO_STATE.MMO_NONE;
	private volatile boolean error = false;
	/**
	 * Set only by a WORLD_LOGOUT frame; cleared by clearWorldLogoutFlag() or the next connect().
	 */
	private boolean worldLogout = false;

	private Socket socket;
	private DataOutputStream out;
	/** Frames of an older connection are dropped. */
	private int generation = 0;
	/**
	 * Written by the reader thread and by send(), drained by update() on the game thread; each
	 * item is {Integer generation, String[] fields}.
	 */
	private final ConcurrentLinkedQueue<Object[]> received = new ConcurrentLinkedQueue<Object[]>();
	/**
	 * Ids start at 1 and grow with each registration; closeSocket() drops pending processors but
	 * keeps the counter, so ids are not reused unless the int wraps.
	 */
	private int nextKvsRequest = 1;
	private final Map<Integer, KvProcessor> kvsRequests = new HashMap<Integer, KvProcessor>();
	/** each player's last position (POS frame) that has not moved it yet, by MMO id */
	private final Map<Integer, String[]> positions = new HashMap<Integer, String[]>();

	public void setURL(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public int getWorldId() {
		return worldId;
	}

	public MMO_STATE getStatus() {
		return status;
	}

	public boolean isError() {
		// True on the flag set by notifyNetworkError() or apply(), or in any of the four error
		// states.
		return error || status == MMO_STATE.MMO_CONNECT_ERR || status == MMO_STATE.MMO_SESSION_CONNECT_ERR
				|| status == MMO_STATE.MMO_WORLD_CONNECT_ERR || status == MMO_STATE.MMO_LOGIN_TIMEOUT;
	}

	public void notifyNetworkError(String reason) {
		if (LogUtil.isEnable()) LogUtil.loge("MMO1Wrap", "network error: " + reason);
		// Only the flag changes; the socket and status stay as they are.
		error = true;
	}

	public boolean isWorldLogout() {
		return worldLogout;
	}

	public void clearWorldLogoutFlag() {
		worldLogout = false;
	}

	/**
	 * Opens a new connection (closing any old one) and logs in to the session.
	 */
	public synchronized void connect() {
		// Closing first raises the generation, so frames of any earlier reader, even one still
		// connecting, are dropped from here on.
		closeSocket();
		error = false;
		worldLogout = false;
		status = MMO_STATE.MMO_CONNECTING;
		// Read after closeSocket() has raised the counter, so this reader's items stay current
		// until the next close.
		final int gen = generation;
		final String host = ServerAddress.resolveHost(url);
		final int toPort = port;
		final Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(gen, host, toPort);
			}
		}, "MMO1Wrap-reader");
		// A daemon thread does not keep the JVM running while it blocks on the socket.
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized void disconnect() {
		if (out != null) {
			// LOGOUT goes out only while a socket is open; send() would otherwise just log and
			// drop it.
			send(OP_LOGOUT);
		}
		closeSocket();
		status = MMO_STATE.MMO_NONE;
	}

	private synchronized void closeSocket() {
		// Raising the generation first makes every queued or still-arriving item of the old socket
		// stale; closing the socket makes the reader's blocking read throw, and the EV_ERROR it
		// queues carries the old generation and is skipped.
		generation++;
		received.clear();
		// Pending KVS processors are forgotten, so their callbacks never run after a close or
		// reconnect.
		kvsRequests.clear();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
		socket = null;
		out = null;
	}

	/**
	 * Runs on the reader thread: connects, installs the socket only if nothing closed or replaced
	 * it meanwhile, queues EV_CONNECTED, sends SESSION and then queues frames until a read fails.
	 */
	private void read(int gen, String host, int toPort) {
		final Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, toPort), CONNECT_TIMEOUT);
			synchronized (this) {
				// A close or reconnect during the connect attempt changed the generation; this
				// socket is closed unused and nothing is queued.
				if (gen != generation) {
					s.close();
					return;
				}
				socket = s;
				out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			}
			// Queued before SESSION is sent, so update() sets MMO_SESSION_CONNECTING before any
			// SESSION_OK can arrive behind it.
			received.add(new Object[] { gen, new String[] { EV_CONNECTED } });
			send(OP_SESSION);
			final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (true) {
				// The loop ends only by exception: end of stream, a closed socket or a bad frame
				// from readFrame().
				received.add(new Object[] { gen, readFrame(in) });
			}
		} catch (IOException | RuntimeException e) {
			// a closed socket, or no usable address
			received.add(new Object[] { gen, new String[] { EV_ERROR, String.valueOf(e) } });
		}
	}

	public void worldLogin(int worldId, int a, int b, int c, int d, int e, String wparam) {
		this.worldId = worldId;
		status = MMO_STATE.MMO_WORLD_CONNECTING;
		// The second field is 0 here and 1 in worldRelogin; the last is the local user's MMO
		// player id, or -1 when there is no local user.
		send(OP_WORLD, String.valueOf(worldId), "0", wparam, String.valueOf(localMmoId()));
	}

	public void worldRelogin(int worldId, int a, int b, int c, int d, int e, String wparam) {
		this.worldId = worldId;
		status = MMO_STATE.MMO_WORLD_CONNECTING;
		send(OP_WORLD, String.valueOf(worldId), "1", wparam, String.valueOf(localMmoId()));
	}

	private static int localMmoId() {
		final User user = User.getLocalUser();
		return user == null ? -1 : user.getMmoPlayerID();
	}

	public void sendParamToAP(String param) {
		send(OP_AP, param);
	}

	public void sendParamToWM(String param) {
		send(OP_WM, param);
	}

	public void sendParamArea(String param, boolean toClient) {
		send(OP_AREA, param, toClient ? "1" : "0");
	}

	public void sendParamTo(String param, List<Long> mmoIds) {
		send(withIds(OP_TO, param, mmoIds));
	}

	public void sendParamToUid(String param, List<Long> charaIds) {
		send(withIds(OP_UID, param, charaIds));
	}

	/**
	 * For example withIds(OP_TO, "p", [5, 9]) gives {"TO", "p", "5", "9"}; an empty list leaves
	 * only the operation and param.
	 */
	private static String[] withIds(String op, String param, List<Long> ids) {
		final String[] fields = new String[ids.size() + 2];
		fields[0] = op;
		fields[1] = param;
		for (int i = 0; i < ids.size(); i++) {
			fields[i + 2] = String.valueOf(ids.get(i));
		}
		return fields;
	}

	public void requestAreaEnter(int oldAreaInstId, int areasId, long oldAreaId, long loadingAreaMstId, int mmoId,
			long requestedWarpPointId) {
		send(OP_ENTER, MMO1Manager.get().getAreaEnterRequestCommand(oldAreaInstId, areasId, oldAreaId,
				loadingAreaMstId, mmoId, requestedWarpPointId));
	}

	public void requestAreaExit(int areaId, int mmoId, long characterId) {
		send(OP_EXIT, String.valueOf(areaId), MMO1Manager.get().getAreaExitRequestCommand(areaId, mmoId, characterId));
	}

	public void requestSendLoginInfo(int areaId, int mmoId, float x, float y, float z, float speed, float turnRate,
			String wparam) {
		send(OP_LOGIN_INFO, String.valueOf(areaId), String.valueOf(mmoId), String.valueOf(x), String.valueOf(y),
				String.valueOf(z), String.valueOf(speed), String.valueOf(turnRate), wparam);
	}

	public void requestPlayerSetPositionAngle(int areaId, int mmoId, float x, float y, float z, float speed,
			float angle, String wparam) {
		send(OP_POS, String.valueOf(areaId), String.valueOf(mmoId), String.valueOf(x), String.valueOf(y),
				String.valueOf(z), String.valueOf(speed), String.valueOf(angle), wparam);
	}

	public void requestUpdateKvs(String key, String value) {
		send(OP_KVS_SET, key, value);
	}

	public void requestUpdateKvs2(String key, String value) {
		send(OP_KVS2_SET, key, value);
	}

	public void requestDeleteKvs(String key) {
		send(OP_KVS_DEL, key);
	}

	public void requestDownloadKvs(String keyPrefix, KvProcessor processor) {
		// register() runs before send(), so the processor is in place before any reply reaches
		// apply(); if the send is dropped for want of a connection it stays registered until the
		// next closeSocket().
		send(OP_KVS_GET, register(processor), keyPrefix);
	}

	public void requestDownloadKvs2(String owner, KvProcessor processor) {
		send(OP_KVS2_GET, register(processor), owner);
	}

	public void requestDownloadBulkKvs(long characterId, String[] keys, KvProcessor processor) {
		// Fields are op, request id, character id, then the keys; two keys give a frame of five
		// fields.
		final String[] fields = new String[keys.length + 3];
		fields[0] = OP_KVS_BULK;
		fields[1] = register(processor);
		fields[2] = String.valueOf(characterId);
		System.arraycopy(keys, 0, fields, 3, keys.length);
		send(fields);
	}

	private synchronized String register(KvProcessor processor) {
		final int id = nextKvsRequest++;
		kvsRequests.put(id, processor);
		return String.valueOf(id);
	}

	/**
	 * The lock keeps frames from different threads, including the reader's SESSION, from
	 * interleaving on the stream and keeps out from changing mid-write.
	 */
	private synchronized void send(String... fields) {
		if (out == null) {
			if (LogUtil.isEnable()) LogUtil.logw("MMO1Wrap", "not connected, dropped " + fields[0]);
			return;
		}
		try {
			writeFrame(out, fields);
		} catch (IOException e) {
			// A write failure is queued like a read error under the current generation, so
			// update() closes the socket and sets the error state.
			received.add(new Object[] { generation, new String[] { EV_ERROR, String.valueOf(e) } });
		}
	}

	/**
	 * Applies what arrived since the last call. Runs on the game thread.
	 */
	public void update() {
		Object[] item;
		while ((item = received.poll()) != null) {
			final String[] f = (String[]) item[1];
			synchronized (this) {
				// The check is under the lock because closeSocket() can change the generation from
				// another thread.
				if ((Integer) item[0] != generation) {
					continue;
				}
			}
			apply(f);
		}
		// Positions held back earlier are retried here every update, so they land once the area
		// has checked the player in.
		applyPositions();
		final ServerNotificationListener listener = MMO1Manager.get().getListener();
		if (listener != null) {
			listener.onUpdate();
		}
	}

	/** Moves each player whose position came and whom the current area has checked in. */
	private void applyPositions() {
		final World world = WorldManager.get().getCurrentWorld();
		for (Iterator<String[]> pending = positions.values().iterator(); pending.hasNext();) {
			final String[] f = pending.next();
			// f[1] is the mover's MMO id; the entry stays while there is no world or area or the
			// area cannot find that user.
			if (world != null && world.getCurrentArea() != null && world.getCurrentArea().searchUser(Integer.parseInt(f[1])) != null) {
				world.accept(new PositionChangeNotify(Integer.parseInt(f[1]), Integer.parseInt(f[2]),
						Float.parseFloat(f[3]), Float.parseFloat(f[4]), Float.parseFloat(f[5]),
						Float.parseFloat(f[6]), Float.parseFloat(f[7])));
				// Removing only after the move keeps each held position until it can be applied
				// once.
				pending.remove();
			}
		}
	}

	/**
	 * Runs on the game thread for each current-generation item; an operation it does not know is
	 * ignored.
	 */
	private void apply(String[] f) {
		final String op = f[0];
		final ServerNotificationListener listener = MMO1Manager.get().getListener();
		if (EV_CONNECTED.equals(op)) {
			status = MMO_STATE.MMO_SESSION_CONNECTING;
		} else if (EV_ERROR.equals(op)) {
			if (LogUtil.isEnable()) LogUtil.loge("MMO1Wrap", "connection lost: " + f[1]);
			closeSocket();
			// The error state names the stage that failed: a lost connection while
			// MMO_WORLD_CONNECTING becomes MMO_WORLD_CONNECT_ERR, after a completed login it
			// becomes MMO_CONNECT_ERR, and in MMO_NONE status stays while error is still set.
			if (status == MMO_STATE.MMO_CONNECTING) {
				status = MMO_STATE.MMO_CONNECT_ERR;
			} else if (status == MMO_STATE.MMO_SESSION_CONNECTING) {
				status = MMO_STATE.MMO_SESSION_CONNECT_ERR;
			} else if (status == MMO_STATE.MMO_WORLD_CONNECTING) {
				status = MMO_STATE.MMO_WORLD_CONNECT_ERR;
			} else if (status != MMO_STATE.MMO_NONE) {
				status = MMO_STATE.MMO_CONNECT_ERR;
			}
			error = true;
		} else if (OP_SESSION_OK.equals(op)) {
			status = MMO_STATE.MMO_SESSION_CONNECTED;
		} else if (OP_WORLD_OK.equals(op)) {
			final User user = User.getLocalUser();
			if (user != null) {
				// The id the server gives this player is stored on the local user, when there is
				// one.
				user.setMmoTempID(Integer.parseInt(f[1]));
			}
			status = MMO_STATE.MMO_WORLD_CONNECTED;
		} else if (OP_WORLD_ERR.equals(op)) {
			status = MMO_STATE.MMO_WORLD_CONNECT_ERR;
		} else if (OP_WORLD_LOGOUT.equals(op)) {
			// The server ended the world session: the socket closes and isWorldLogout() reports it
			// until cleared.
			closeSocket();
			status = MMO_STATE.MMO_NONE;
			worldLogout = true;
		} else if (OP_UPARAM.equals(op)) {
			if (listener != null) {
				listener.onGetUParam(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3]);
			}
		} else if (OP_WPARAM.equals(op)) {
			if (listener != null) {
				listener.onGetWParam(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Float.parseFloat(f[3]),
						Float.parseFloat(f[4]), Float.parseFloat(f[5]), f[6]);
			}
		} else if (OP_POS.equals(op)) {
			// only a player that the area has checked in moves (PositionChangeNotify needs its user): the last
			// position of one that has just come in waits until its login info has placed it (update)
			positions.put(Integer.valueOf(f[1]), f);
			applyPositions();
		} else if (OP_LOGOUT.equals(op)) {
			// A logged-out player's held position is dropped so it cannot be applied later.
			positions.remove(Integer.valueOf(f[1]));
			if (listener != null) {
				listener.onInformLogout(Integer.parseInt(f[1]));
			}
		} else if (OP_KVS.equals(op)) {
			final KvProcessor processor;
			synchronized (this) {
				// Removing the processor runs each request's callback at most once; a reply with
				// an unknown id, or one cleared by closeSocket(), is ignored.
				processor = kvsRequests.remove(Integer.parseInt(f[1]));
			}
			if (processor != null) {
				final KEY_VALUES result = new KEY_VALUES();
				result.key = f[2];
				// Fields after the request id and key come as key/value pairs: 8 fields give (8 -
				// 3) / 2 = 2 pairs, and an odd trailing field is left out.
				result.kvsDatas = new KEY_VALUE[(f.length - 3) / 2];
				for (int i = 0; i < result.kvsDatas.length; i++) {
					result.kvsDatas[i] = new KEY_VALUE(f[3 + i * 2], f[4 + i * 2]);
				}
				processor.process(result);
			}
		}
	}

	public static void writeFrame(DataOutputStream out, String... fields) throws IOException {
		out.writeInt(fields.length);
		for (String field : fields) {
			// A null field is written as zero bytes, so it reads back as an empty string.
			final byte[] bytes = (field == null ? "" : field).getBytes(StandardCharsets.UTF_8);
			out.writeInt(bytes.length);
			out.write(bytes);
		}
		// Flushing per frame pushes each message through the buffered stream at once.
		out.flush();
	}

	public static String[] readFrame(DataInputStream in) throws IOException {
		final int count = in.readInt();
		// A count of zero or less, or above 100000, fails as a bad frame, which the reader handles
		// like a lost connection.
		if (count <= 0 || count > 100000) {
			throw new IOException("bad frame");
		}
		final String[] fields = new String[count];
		for (int i = 0; i < count; i++) {
			final byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			fields[i] = new String(bytes, StandardCharsets.UTF_8);
		}
		return fields;
	}
}
