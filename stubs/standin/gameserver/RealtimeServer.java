// Stand-in for the game's realtime server (part of StandInGameServer; a game's server is not
// rebuilt): session and world login, message routing, area enter/exit and the key-value store.
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.online.MMO1Wrap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.LongFunction;

/**
 * Speaks MMO1Wrap's framing. The AP and the world master are played by this server under the ids
 * AP_ID and WM_ID: an area-enter request (AM#) gets "AM#0,<area instance>,<previous instance>", the
 * area login gets the player's spirits, character record and balloon comment (USP#, UDA#, UPWD#SET#), what the parts
 * tell at a login (atLogin: the items UIV#, the profile message UMS#, the money, the quests and battle state) and "GO#",
 * its first position there its balloon comment again. Other messages are answered by the
 * command registered (on) for the longest head they start with (messages to the AP and to the world master alike),
 * from the request and what the stand-in holds; else none.
 */
class RealtimeServer {
	static final int AP_ID = 50000;
	static final int WM_ID = 50001;
	private static final int WM_AREA_ID = 12345;
	private static final int PLAYER_ID_MAX = 9999;

	private final ServerSocket serverSocket;
	/** a character's record (UDA) by its id, from the HTTP side */
	private final LongFunction<String> characterRecords;
	/** a character's spirits (USP) by its id */
	private final LongFunction<String> spiritRecords;
	private final List<Player> players = new ArrayList<Player>();
	/** area instance id by map id */
	private final Map<Long, Integer> areaInstances = new HashMap<Long, Integer>();
	/** key-value store: key -> {value, owner MMO id} */
	private final Map<String, String[]> kvs = new LinkedHashMap<String, String[]>();
	/** key-value store v2: owner -> key -> value */
	private final Map<String, Map<String, String>> kvs2 = new HashMap<String, Map<String, String>>();
	/** the AP commands answered from what the stand-in holds, by head */
	private final TreeMap<String, ApCommand> commands = new TreeMap<String, ApCommand>();
	/** the AP's answers to what a player sends to its area (its attacks), by head */
	private final TreeMap<String, ApCommand> areaCommands = new TreeMap<String, ApCommand>();
	/** what the parts tell a player at each area login, after the character record */
	private final List<ApCommand> loginParts = new ArrayList<ApCommand>();
	/** when each character's player last left the world (ms), by character id */
	private final Map<Long, Long> logouts = new HashMap<Long, Long>();

	/** An AP command that the stand-in answers from the request and what it holds. */
	interface ApCommand {
		/** The reply to the sending player (several joined by '+'), or null for none. */
		String answer(Player player, String message) throws Exception;
	}

	class Player {
		final Socket socket;
		final DataOutputStream out;
		int mmoId = -1;
		long characterId = -1;
		int areaId = 0;
		/** the map of the area it asked to enter last */
		long mapId = 0;
		/** the quest room (its start) that request named, 0 for none */
		long room = 0;
		String hello = null;
		boolean commentDue = false;
		/** the support request its last area-enter request came for (a start from the request's push: "&1,SRQ_..."), or null */
		String supportRequest = null;

		Player(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		void send(String... fields) {
			try {
				synchronized (out) {
					MMO1Wrap.writeFrame(out, fields);
				}
			} catch (IOException e) {
				close(this);
			}
		}

		void uparam(int srcAreaId, int senderId, String text) {
			send(MMO1Wrap.OP_UPARAM, String.valueOf(srcAreaId), String.valueOf(senderId), text);
		}
	}

	RealtimeServer(ServerSocket serverSocket, LongFunction<String> characterRecords,
			LongFunction<String> spiritRecords) {
		this.serverSocket = serverSocket;
		this.characterRecords = characterRecords;
		this.spiritRecords = spiritRecords;
	}

	/** Registers the command that answers AP messages starting with head (the longest head wins; one part a head). */
	synchronized void on(String head, ApCommand command) {
		if (commands.put(head, command) != null) {
			throw new IllegalStateException("two parts answer " + head);
		}
	}

	/**
	 * Registers the AP's answer to area messages starting with head (the longest head wins); the answer goes to
	 * every player in the sender's area.
	 */
	synchronized void onArea(String head, ApCommand command) {
		areaCommands.put(head, command);
	}

	/**
	 * Registers what a part tells the player at each area login, after the character record and before GO# (the
	 * message is empty; null for nothing).
	 */
	synchronized void atLogin(ApCommand part) {
		loginParts.add(part);
	}

	/**
	 * Unregisters and returns the command registered for exactly that head, or null: a part that answers some of a
	 * head's messages registers its own and hands the others on to it.
	 */
	synchronized ApCommand takeOver(String head) {
		return commands.remove(head);
	}

	/** Sends text from the AP to the player of that character, when one is logged in; false when none is. */
	synchronized boolean tell(long characterId, String text) {
		boolean told = false;
		for (Player other : players) {
			if (other.characterId == characterId && other.mmoId > 0) {
				other.uparam(other.areaId, AP_ID, text);
				told = true;
			}
		}
		return told;
	}

	/** The players logged in to the world, in the order they connected. */
	synchronized List<Player> online() {
		final List<Player> result = new ArrayList<Player>();
		for (Player player : players) {
			if (player.mmoId > 0) {
				result.add(player);
			}
		}
		return result;
	}

	/** When the character's player last left the world (ms), 0 when it has not since the start. */
	synchronized long loggedOut(long characterId) {
		return logouts.getOrDefault(characterId, 0L);
	}

	int getPort() {
		return serverSocket.getLocalPort();
	}

	synchronized int getPlayerCount() {
		return players.size();
	}

	void start() {
		final Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket socket = serverSocket.accept();
						final Player player = new Player(socket);
						synchronized (RealtimeServer.this) {
							players.add(player);
						}
						final Thread reader = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(player);
							}
						}, "standin-mmo-player");
						reader.setDaemon(true);
						reader.start();
					}
				} catch (IOException e) {
					// server socket closed
				}
			}
		}, "standin-mmo-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		final List<Player> all;
		synchronized (this) {
			all = new ArrayList<Player>(players);
		}
		for (Player player : all) {
			close(player);
		}
	}

	private void serve(Player player) {
		try {
			final DataInputStream in = new DataInputStream(new BufferedInputStream(player.socket.getInputStream()));
			while (true) {
				final String[] f = MMO1Wrap.readFrame(in);
				synchronized (this) {
					if (!handle(player, f)) {
						break;
					}
				}
			}
		} catch (IOException e) {
			// connection closed
		}
		close(player);
	}

	private synchronized void close(Player player) {
		if (!players.remove(player)) {
			return;
		}
		try {
			player.socket.close();
		} catch (IOException e) {
			// already closed
		}
		if (player.characterId > 0) {
			logouts.put(player.characterId, System.currentTimeMillis());
		}
		if (player.mmoId > 0) {
			for (Player other : inArea(player.areaId, player)) {
				other.send(MMO1Wrap.OP_LOGOUT, String.valueOf(player.mmoId));
			}
		}
	}

	private boolean handle(Player player, String[] f) {
		final String op = f[0];
		if (MMO1Wrap.OP_SESSION.equals(op)) {
			player.send(MMO1Wrap.OP_SESSION_OK);
		} else if (MMO1Wrap.OP_WORLD.equals(op)) {
			final int oldId = Integer.parseInt(f[4]);
			player.mmoId = "1".equals(f[2]) && oldId > 0 && findByMmoId(oldId) == null ? oldId : freeMmoId();
			if (player.mmoId > 0) {
				player.send(MMO1Wrap.OP_WORLD_OK, String.valueOf(player.mmoId));
			} else {
				player.send(MMO1Wrap.OP_WORLD_ERR);
			}
		} else if (MMO1Wrap.OP_LOGOUT.equals(op)) {
			return false;
		} else if (MMO1Wrap.OP_AP.equals(op) || MMO1Wrap.OP_ENTER.equals(op)) {
			toAP(player, f[1]);
		} else if (MMO1Wrap.OP_WM.equals(op)) {
			learnCharacter(player, f[1]);
			answer(player, WM_AREA_ID, WM_ID, f[1]);
		} else if (MMO1Wrap.OP_AREA.equals(op)) {
			if (f[1].startsWith("HI#")) {
				player.hello = f[1];
			}
			for (Player other : inArea(player.areaId, "1".equals(f[2]) ? null : player)) {
				other.uparam(player.areaId, player.mmoId, f[1]);
			}
			final ApCommand command = find(areaCommands, f[1]);
			final String answer = command == null ? null : answer(player, f[1], command);
			for (Player other : answer == null ? new ArrayList<Player>() : inArea(player.areaId, null)) {
				other.uparam(player.areaId, AP_ID, answer);
			}
		} else if (MMO1Wrap.OP_TO.equals(op) || MMO1Wrap.OP_UID.equals(op)) {
			for (int i = 2; i < f.length; i++) {
				final long id = Long.parseLong(f[i]);
				if (MMO1Wrap.OP_TO.equals(op) && id == AP_ID) {
					toAP(player, f[1]);
					continue;
				}
				for (Player other : new ArrayList<Player>(players)) {
					if (MMO1Wrap.OP_TO.equals(op) ? other.mmoId == id : other.characterId == id) {
						other.uparam(player.areaId, player.mmoId, f[1]);
					}
				}
			}
		} else if (MMO1Wrap.OP_EXIT.equals(op)) {
			for (Player other : inArea(Integer.parseInt(f[1]), player)) {
				other.uparam(player.areaId, player.mmoId, f[2]);
			}
			player.areaId = 0;
			player.hello = null;
		} else if (MMO1Wrap.OP_LOGIN_INFO.equals(op)) {
			player.areaId = Integer.parseInt(f[1]);
			for (Player other : inArea(player.areaId, player)) {
				if (other.hello != null) {
					player.uparam(player.areaId, other.mmoId, other.hello);
				}
			}
			// before GO#, what the client's area start reads: the player's spirits, character record
			// and what the parts add (atLogin: its items and profile message, its money, its quests)
			final String record = characterRecords.apply(player.characterId);
			if (record != null) {
				// the record makes a new character entry with no balloon comment: its comment (empty)
				// follows, for the area start that sends every field (an area is current from the second
				// area login on)
				final StringBuilder login = new StringBuilder("USP#").append(spiritRecords.apply(player.characterId))
						.append("+UDA#").append(record).append("+UPWD#SET#").append(player.mmoId).append(',')
						.append(player.characterId).append('&');
				for (ApCommand part : loginParts) {
					final String text = answer(player, "", part);
					if (text != null) {
						login.append('+').append(text);
					}
				}
				player.uparam(player.areaId, AP_ID, login.toString());
			}
			player.commentDue = true;
			player.uparam(player.areaId, AP_ID, "GO#");
		} else if (MMO1Wrap.OP_POS.equals(op)) {
			if (player.commentDue) {
				// and its balloon comment (empty), which the client takes only once the new area is
				// its current one: with its first position there
				player.uparam(player.areaId, AP_ID, "UPWD#SET#" + player.mmoId + "," + player.characterId + "&");
				player.commentDue = false;
			}
			for (Player other : inArea(player.areaId, player)) {
				// fromId, areaId, x, y, z, angle, speed
				other.send(MMO1Wrap.OP_POS, String.valueOf(player.mmoId), f[1], f[3], f[4], f[5], f[7], f[6]);
			}
		} else if (MMO1Wrap.OP_KVS_SET.equals(op)) {
			kvs.put(f[1], new String[] { f[2], String.valueOf(player.mmoId) });
		} else if (MMO1Wrap.OP_KVS_DEL.equals(op)) {
			kvs.remove(f[1]);
		} else if (MMO1Wrap.OP_KVS2_SET.equals(op)) {
			// v2 values travel URL-encoded and are stored as text
			final String owner = String.valueOf(player.characterId);
			if (!kvs2.containsKey(owner)) {
				kvs2.put(owner, new LinkedHashMap<String, String>());
			}
			kvs2.get(owner).put(f[1], DLNetUtil.urlDecode(f[2]));
		} else if (MMO1Wrap.OP_KVS_GET.equals(op)) {
			final List<String> result = kvsResult(f[1], f[2]);
			for (Map.Entry<String, String[]> entry : kvs.entrySet()) {
				if (entry.getKey().startsWith(f[2])) {
					result.add(entry.getKey() + ":" + entry.getValue()[1]);
					result.add(entry.getValue()[0]);
				}
			}
			player.send(result.toArray(new String[0]));
		} else if (MMO1Wrap.OP_KVS_BULK.equals(op)) {
			final List<String> result = kvsResult(f[1], f[2]);
			for (int i = 3; i < f.length; i++) {
				final String[] entry = kvs.get(f[i]);
				if (entry != null) {
					result.add(f[i] + ":" + entry[1]);
					result.add(entry[0]);
				}
			}
			player.send(result.toArray(new String[0]));
		} else if (MMO1Wrap.OP_KVS2_GET.equals(op)) {
			final List<String> result = kvsResult(f[1], f[2]);
			final Map<String, String> records = kvs2.get(f[2]);
			if (records != null) {
				for (Map.Entry<String, String> entry : records.entrySet()) {
					result.add(entry.getKey());
					result.add(entry.getValue());
				}
			}
			player.send(result.toArray(new String[0]));
		}
		return true;
	}

	private static List<String> kvsResult(String requestId, String key) {
		final List<String> result = new ArrayList<String>();
		result.add(MMO1Wrap.OP_KVS);
		result.add(requestId);
		result.add(key);
		return result;
	}

	/**
	 * The AP: area-enter requests, else the registered commands, else the reply table.
	 */
	private void toAP(Player player, String message) {
		learnCharacter(player, message);
		if (message.startsWith("AM#")) {
			// AM#P&version,flag&raid/party&areasId,previousInstance,targetMap,previousMap,warp&...
			final String[] entries = message.substring(3).split("&", -1);
			final String[] area = entries[3].split(",");
			final long mapId = Long.parseLong(area[2]);
			player.mapId = mapId;
			player.supportRequest = entries[entries.length - 1].startsWith("1,") ? DLNetUtil.urlDecode(entries[entries.length - 1].substring(2)) : null;
			player.room = Long.parseLong(entries[2].split(",")[4]);
			if (!areaInstances.containsKey(mapId)) {
				areaInstances.put(mapId, areaInstances.size() + 1);
			}
			// with the character's spirits, which the client takes only before it builds its first area (the area
			// login's come later when the area builds fast)
			final String spirits = player.characterId > 0 ? spiritRecords.apply(player.characterId) : null;
			player.uparam(player.areaId, AP_ID, "AM#0," + areaInstances.get(mapId) + "," + area[1] + (spirits != null ? "+USP#" + spirits : ""));
		} else {
			answer(player, player.areaId, AP_ID, message);
		}
	}

	/** A request starts with "HEAD<mmoId>,<characterId>", which tells the player's character. */
	private static void learnCharacter(Player player, String message) {
		final int hash = message.lastIndexOf('#');
		final String[] ids = message.substring(hash + 1).split("[,&]");
		if (ids.length > 1 && ids[1].matches("\\d+")) {
			player.characterId = Long.parseLong(ids[1]);
		}
	}

	/**
	 * Answers the message by the command registered for the longest head it starts with, from that sender;
	 * false when none is registered.
	 */
	private boolean answer(Player player, int srcAreaId, int senderId, String message) {
		final ApCommand answering = find(commands, message);
		if (answering == null) {
			return false;
		}
		answer(player, srcAreaId, senderId, message, answering);
		return true;
	}

	/** The command in that table for the longest head the message starts with, or null. */
	private static ApCommand find(TreeMap<String, ApCommand> table, String message) {
		for (Map.Entry<String, ApCommand> e = table.floorEntry(message); e != null; e = table.lowerEntry(e.getKey())) {
			if (message.startsWith(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}

	private void answer(Player player, int srcAreaId, int senderId, String message, ApCommand answering) {
		final String answer = answer(player, message, answering);
		if (answer != null) {
			player.uparam(srcAreaId, senderId, answer);
		}
	}

	private static String answer(Player player, String message, ApCommand answering) {
		try {
			return answering.answer(player, message);
		} catch (Exception e) {
			System.out.println("stand-in: " + message + " not answered: " + e);
			return null;
		}
	}

	private List<Player> inArea(int areaId, Player except) {
		final List<Player> result = new ArrayList<Player>();
		for (Player other : players) {
			if (other != except && other.mmoId > 0 && other.areaId == areaId && areaId != 0) {
				result.add(other);
			}
		}
		return result;
	}

	private Player findByMmoId(int mmoId) {
		for (Player other : players) {
			if (other.mmoId == mmoId) {
				return other;
			}
		}
		return null;
	}

	/** From 2: the client takes a balloon comment (UPWD) from id 1 as the server's own. */
	private int freeMmoId() {
		for (int id = 2; id <= PLAYER_ID_MAX; id++) {
			if (findByMmoId(id) == null) {
				return id;
			}
		}
		return -1;
	}
}
