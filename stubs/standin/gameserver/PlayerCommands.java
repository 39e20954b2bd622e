// Stand-in for the game server's part between players (part of StandInGameServer; a game's server is not rebuilt):
// another character's record and profile, friends and friend requests, the blacklist, greetings, emotes, the rookie
// list and the search by name, and items given from one character to another.
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A character keeps its friends ("friends"), the characters whose friend request it has received ("friend_requests")
 * and its blacklist ("blacklist"), each a list of character ids. The requests start
 * "HEAD<mmoId>,<characterId>&<what it asks>"; the answers carry the fields that the AP command classes read. An item
 * given waits, out of the giver's bag, until the other player takes it (into its bag) or refuses it (back to the
 * giver's).
 */
final class PlayerCommands {
	static final String FRIENDS = "friends";
	static final String FRIEND_REQUESTS = "friend_requests";
	static final String BLACKLIST = "blacklist";
	/** FriendRequestStatus: a friend, a request sent, a request received */
	private static final int FRIEND = 1, REQUESTED = 2, REQUEST_RECEIVED = 3;
	private static final int BLACKLIST_LIMIT = 50;
	/** the equipped slots (EquipSlot ordinals) of the profile's armor by protocol index (head ... back), and the weapon's */
	private static final int[] ARMOR_SLOTS = { 1, 2, 3, 4, 5, 10, 11, 13, 20, 21 };
	private static final int WEAPON_SLOT = 30;

	/** items given and not yet taken or refused, by present id: from, to, and the bag entry */
	private final Map<Integer, Object[]> presents = new HashMap<Integer, Object[]>();
	private int nextPresentId = 1;
	private final StandInGameServer server;

	private PlayerCommands(StandInGameServer server) {
		this.server = server;
	}

	static void register(StandInGameServer server) {
		final PlayerCommands part = new PlayerCommands(server);
		final RealtimeServer realtime = server.realtime;
		// the context menu's friend check names the tapped player by its MMO id
		realtime.on("UPFR#TAG#", (player, message) -> part.friendCheck(player.characterId, part.characterOfPlayer(argument(message))));
		realtime.on("UPFR#CHKSET#", (player, message) -> part.friendChecks(player.characterId, message.substring(message.indexOf('&') + 1)));
		realtime.on("UPFR#SET2#", (player, message) -> part.friendRequest(player.characterId, argument(message)));
		realtime.on("UPFR#ANS#", (player, message) -> part.friendAnswer(player.characterId, message.substring(message.indexOf('&') + 1)));
		realtime.on("UPFR#CANCEL#", (player, message) -> {
			part.remove(argument(message), FRIEND_REQUESTS, player.characterId);
			return "UPFR#CANCEL#0";
		});
		realtime.on("UPFR#DEL#", (player, message) -> {
			part.remove(player.characterId, FRIENDS, argument(message));
			part.remove(argument(message), FRIENDS, player.characterId);
			return "UPFR#DEL#0";
		});
		realtime.on("UPFR#LIST#", (player, message) -> list("UPFR#LIST#", part.friendList(player.characterId)));
		// at each area login: whether the character has friends (UFR#), so the game fetches their list when it needs it
		realtime.atLogin((player, message) -> "UFR#" + (ids(server.character(player.characterId), FRIENDS).isEmpty() ? 0 : 1));
		realtime.on("UPBL#SET#", (player, message) -> part.blacklist(player.characterId, argument(message)));
		realtime.on("UPBL#DEL#", (player, message) -> {
			part.remove(player.characterId, BLACKLIST, argument(message));
			return "UPBL#DEL#0";
		});
		realtime.on("UPBL#LIST#", (player, message) -> list("UPBL#LIST#", part.entries(player.characterId, BLACKLIST, 0)));
		for (String head : new String[] { "UPCH#GETCH#", "UPFR#GETCH#", "UPBL#GETCH#" }) {
			realtime.on(head, (player, message) -> {
				final String record = part.profile(player.characterId, argument(message));
				return head + (record == null ? "1" : "0," + record);
			});
		}
		realtime.on("UPCH#GREET#", (player, message) -> "UPCH#GREET#0");
		// the emote itself reaches the others as the client's own E# broadcast
		realtime.on("UPCH#EMOTE#", (player, message) -> "UPCH#EMOTE#0");
		realtime.on("UPRK#LIST#", (player, message) -> "UPRK#LIST#0" + part.rookies(null));
		realtime.on("UPRK#SEARCH#", (player, message) -> "UPRK#SEARCH#0"
				+ part.rookies(DLNetUtil.urlDecode(message.substring(message.indexOf('&') + 1))));
		// the balloon comment (chat mode ふきだし), to the AP with its head URL-encoded: kept, and shown over the
		// character to the others in its area
		realtime.on("UPWD%23SET%23", (player, message) -> {
			final String comment = message.substring(message.indexOf("%26") + 3, message.indexOf(','));
			server.character(player.characterId).put("balloon_comment", DLNetUtil.urlDecode(comment));
			for (RealtimeServer.Player other : realtime.online()) {
				if (other != player && other.areaId == player.areaId) {
					realtime.tell(other.characterId, "UPWD#SET#" + player.mmoId + "," + player.characterId + "&" + comment);
				}
			}
			return null;
		});
		realtime.on("UPIT#SET#", (player, message) -> part.give(player.characterId, message.substring(message.indexOf('&') + 1).split(",")));
		realtime.on("UPIT#ANS#", (player, message) -> part.take(player.characterId, message.substring(message.indexOf('&') + 1).split(",")));
	}

	/** A list's answer: its entries after "0,", or "0" alone for none (an empty entry does not parse). */
	private static String list(String head, String entries) {
		return head + "0" + (entries.isEmpty() ? "" : "," + entries);
	}

	/** The id after the request's '&'. */
	private static long argument(String message) {
		return Long.parseLong(message.substring(message.indexOf('&') + 1).split(",")[0]);
	}

	/** The character of the logged-in player of that MMO id (0: none). */
	private long characterOfPlayer(long mmoId) {
		for (RealtimeServer.Player other : server.realtime.online()) {
			if (other.mmoId == mmoId) {
				return other.characterId;
			}
		}
		return 0;
	}

	private static List<Long> ids(JSONObject character, String key) throws JSONException {
		final List<Long> ids = new ArrayList<Long>();
		final JSONArray list = character.optJSONArray(key);
		for (int i = 0; list != null && i < list.length(); i++) {
			ids.add(list.getLong(i));
		}
		return ids;
	}

	private void add(long characterId, String key, long id) throws JSONException {
		final List<Long> ids = ids(server.character(characterId), key);
		if (!ids.contains(id)) {
			ids.add(id);
			server.character(characterId).put(key, new JSONArray(ids));
		}
	}

	private void remove(long characterId, String key, long id) throws JSONException {
		final List<Long> ids = ids(server.character(characterId), key);
		ids.remove(id);
		server.character(characterId).put(key, new JSONArray(ids));
	}

	/** UPFR#TAG#: friend or not (0 a friend), the character id, whether a request may be sent (1), a message. */
	private String friendCheck(long characterId, long other) throws JSONException {
		if (server.character(other) == null) {
			return "UPFR#TAG#1";
		}
		final boolean friend = ids(server.character(characterId), FRIENDS).contains(other);
		final boolean requested = ids(server.character(other), FRIEND_REQUESTS).contains(characterId);
		return "UPFR#TAG#0," + (friend ? 0 : 1) + "," + other + "," + (mayAsk(characterId, other) ? 1 : 0) + "$"
				+ (requested ? DLNetUtil.urlEncode("フレンド申請中です。") : "");
	}

	/** Whether the character may ask the other to be its friend: the other is a character, neither a friend nor asked already. */
	private boolean mayAsk(long characterId, long other) throws JSONException {
		return server.character(other) != null && !ids(server.character(characterId), FRIENDS).contains(other)
				&& !ids(server.character(other), FRIEND_REQUESTS).contains(characterId);
	}

	/** UPFR#CHKSET#: each character asked of (charaId,charaId,...) with 1 where no request may be sent (UPFR#TAG#'s rule, mayAsk). */
	private String friendChecks(long characterId, String others) throws JSONException {
		final StringBuilder answer = new StringBuilder();
		for (String other : others.isEmpty() ? new String[0] : others.split(",")) {
			answer.append(answer.length() == 0 ? "" : "$").append(other).append(mayAsk(characterId, Long.parseLong(other)) ? ",0" : ",1");
		}
		return answer.length() == 0 ? "UPFR#CHKSET#1" : "UPFR#CHKSET#0&" + answer;
	}

	/** UPFR#SET2#: the request is kept with the other character until it answers. */
	private String friendRequest(long characterId, long other) throws JSONException {
		if (server.character(other) == null) {
			return "UPFR#SET2#1";
		}
		if (ids(server.character(characterId), FRIENDS).contains(other)) {
			return "UPFR#SET2#6$" + DLNetUtil.urlEncode("既にフレンドです。");
		}
		if (ids(server.character(characterId), FRIEND_REQUESTS).contains(other)) {
			return "UPFR#SET2#5$" + DLNetUtil.urlEncode("相手からフレンド申請が届いています。");
		}
		add(other, FRIEND_REQUESTS, characterId);
		return "UPFR#SET2#0," + other;
	}

	/** UPFR#ANS#: friendId,answer (0 allow, 1 deny) to a request received. */
	private String friendAnswer(long characterId, String answer) throws JSONException {
		final long other = Long.parseLong(answer.split(",")[0]);
		if (!ids(server.character(characterId), FRIEND_REQUESTS).contains(other)) {
			return "UPFR#ANS#4";
		}
		remove(characterId, FRIEND_REQUESTS, other);
		if (!answer.split(",")[1].equals("0")) {
			return "UPFR#ANS#5";
		}
		add(characterId, FRIENDS, other);
		add(other, FRIENDS, characterId);
		return "UPFR#ANS#0," + other;
	}

	/** UPBL#SET#: added, or the limit (2) when the list is full. */
	private String blacklist(long characterId, long other) throws JSONException {
		if (ids(server.character(characterId), BLACKLIST).size() >= BLACKLIST_LIMIT) {
			return "UPBL#SET#2," + BLACKLIST_LIMIT;
		}
		add(characterId, BLACKLIST, other);
		return "UPBL#SET#0";
	}

	/** The friends, the requests sent and those received, as FriendData reads them, joined by '&'. */
	private String friendList(long characterId) throws JSONException {
		final StringBuilder list = new StringBuilder(entries(characterId, FRIENDS, FRIEND));
		for (JSONObject other : server.characters()) {
			if (ids(other, FRIEND_REQUESTS).contains(characterId)) {
				list.append(list.length() > 0 ? "&" : "").append(entry(other, REQUESTED));
			}
		}
		final String received = entries(characterId, FRIEND_REQUESTS, REQUEST_RECEIVED);
		return list.append(list.length() > 0 && !received.isEmpty() ? "&" : "").append(received).toString();
	}

	private String entries(long characterId, String key, int status) throws JSONException {
		final StringBuilder list = new StringBuilder();
		for (long id : ids(server.character(characterId), key)) {
			if (server.character(id) != null) {
				list.append(list.length() > 0 ? "&" : "").append(entry(server.character(id), status));
			}
		}
		return list.toString();
	}

	/**
	 * A character as FriendData reads it: friend id (its character id), name, level, logged in, character id,
	 * status, world; the spirit in front and those of the six slots (level!master); rental; bonus; last login.
	 */
	private String entry(JSONObject character, int status) throws JSONException {
		final long id = character.getLong("id");
		final boolean online = player(id) != null;
		final StringBuilder entry = new StringBuilder().append(id).append(',').append(DLNetUtil.urlEncode(character.getString("name")))
				.append(',').append(character.optInt("hunter_level", 1)).append(',').append(online ? 1 : 0).append(',').append(id)
				.append(',').append(status).append(',').append(online ? DLNetUtil.urlEncode(server.worldName(id)) : "")
				.append('$').append(character.optInt("equip_spirits", 30));
		for (long spiritId : Spirits.slots(server, id)) {
			final JSONObject spirit = spiritId == 0 ? null : spirit(id, spiritId);
			entry.append(',').append(spirit == null ? 0 : spirit.optInt("level")).append('!').append(spirit == null ? 0 : spirit.optLong("spirit"));
		}
		return entry.append("$1$0$0").toString();
	}

	private JSONObject spirit(long characterId, long spiritId) throws JSONException {
		try {
			return Spirits.find(server, characterId, spiritId);
		} catch (IOException e) {
			throw new JSONException(e);
		}
	}

	private RealtimeServer.Player player(long characterId) {
		for (RealtimeServer.Player other : server.realtime.online()) {
			if (other.characterId == characterId) {
				return other;
			}
		}
		return null;
	}

	/**
	 * A character's profile as PartyMemberBuilder.createFromGETCH reads it, or null when there is none: its record
	 * (name, level, guild, title, message, last login, id, friend), the 20 equipment slots, the rental settings, its
	 * spirits in slots (the index of the one in front first), its weapon, its looks, its belt and its spirits' records.
	 */
	private String profile(long characterId, long other) throws JSONException {
		final JSONObject c = server.character(other);
		if (c == null) {
			return null;
		}
		final StringBuilder p = new StringBuilder().append(DLNetUtil.urlEncode(c.getString("name"))).append(',')
				.append(c.optInt("hunter_level", 1)).append(",0,0,0,0,,0,,").append(c.optString("profile_message")).append(',')
				.append(player(other) != null ? System.currentTimeMillis() : server.loggedOut(other)).append(',')
				.append(other).append(',').append(ids(c, FRIENDS).contains(characterId) ? 1 : 0).append('&');
		for (int i = 0; i < 20; i++) {
			final JSONObject item = i < ARMOR_SLOTS.length ? ItemCommands.find(server, other, ItemCommands.EQUIPPED, ARMOR_SLOTS[i]) : null;
			p.append(i > 0 ? "$" : "").append(item == null ? 0 : item.getLong("item")).append(',').append(item == null ? 0 : item.optInt("durability"));
		}
		p.append("&0,0,0,0&").append(c.optInt("equip_spirits", 30) - 30);
		final long[] slots = Spirits.slots(server, other);
		for (long spiritId : slots) {
			final JSONObject spirit = spiritId == 0 ? null : spirit(other, spiritId);
			if (spirit != null) {
				p.append('$').append(spirit.getLong("spirit")).append(',').append(spirit.optInt("now_healthpoint")).append(',')
						.append(spirit.optInt("max_healthpoint")).append(',').append(spirit.optInt("level")).append(",0,0,1,").append(spiritId);
			}
		}
		final JSONObject weapon = ItemCommands.find(server, other, ItemCommands.EQUIPPED, WEAPON_SLOT);
		p.append('&').append(weapon == null ? 0 : weapon.getLong("item")).append(',').append(weapon == null ? 0 : weapon.optInt("durability"))
				.append(",0&");
		for (String key : new String[] { "sexuality", "face_pattern", "skin_color", "body_size", "hair_style", "hair_color" }) {
			p.append(key.equals("sexuality") ? "" : ",").append(c.optInt(key));
		}
		return p.append("&0,0&").append(Spirits.records(server, other).replace('&', '$')).toString();
	}

	/** The characters whose name has the text (all: null), as RookieData reads them, each after a '&'. */
	private String rookies(String text) throws JSONException {
		final StringBuilder list = new StringBuilder();
		for (JSONObject c : server.characters()) {
			if (text == null || c.getString("name").contains(text)) {
				list.append('&').append(c.getLong("id")).append(',').append(DLNetUtil.urlEncode(c.getString("name"))).append(',')
						.append(c.optInt("hunter_level", 1)).append(',').append(player(c.getLong("id")) != null ? 1 : 0).append("$$1");
			}
		}
		return list.toString();
	}

	/**
	 * UPIT#SET#: target,group,inventoryId,item,count. The item leaves the giver's bag and waits; the other player is
	 * told (INVITE#UPIT#1). Answers the present id; 2 when the other is being given one already, 3 its bag full.
	 */
	private String give(long characterId, String[] request) throws JSONException {
		final long to = Long.parseLong(request[0]);
		final JSONObject item = ItemCommands.find(server, characterId, Integer.parseInt(request[1]), Integer.parseInt(request[2]));
		final int count = Integer.parseInt(request[4]);
		if (server.character(to) == null || item == null || item.getLong("item") != Long.parseLong(request[3]) || item.getInt("num") < count) {
			return "UPIT#SET#1";
		}
		for (Object[] present : presents.values()) {
			if ((Long) present[1] == to) {
				return "UPIT#SET#2";
			}
		}
		if (ItemCommands.slots(server, to, ItemCommands.INVENTORY) >= ItemCommands.bagMax(server, server.character(to))) {
			return "UPIT#SET#3";
		}
		final JSONObject given = new JSONObject(item.toString()).put("num", count);
		take(characterId, item, count);
		final int presentId = nextPresentId++;
		presents.put(presentId, new Object[] { characterId, to, given });
		server.realtime.tell(to, "INVITE#UPIT#1," + presentId + "," + characterId + ","
				+ DLNetUtil.urlEncode(server.character(characterId).getString("name")) + "," + given.getLong("item") + "," + count + ","
				+ given.optInt("durability"));
		return "UPIT#SET#0," + presentId;
	}

	/** Takes count of the entry out of the character's items. */
	private void take(long characterId, JSONObject item, int count) throws JSONException {
		final JSONArray items = ItemCommands.items(server, characterId);
		if (item.getInt("num") > count) {
			item.put("num", item.getInt("num") - count);
			return;
		}
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i) == item) {
				items.remove(i);
				return;
			}
		}
	}

	/**
	 * UPIT#ANS#: presentId,answer (1 take, 3 refuse). Taken: into the bag, answered with where it is; the giver is
	 * told (INVITE#UPIT#3). Refused: back into the giver's bag, the giver told where (INVITE#UPIT#4,3,...), answered 2.
	 */
	private String take(long characterId, String[] answer) throws JSONException {
		final Object[] present = presents.get(Integer.parseInt(answer[0]));
		if (present == null || (Long) present[1] != characterId) {
			return "UPIT#ANS#1";
		}
		presents.remove(Integer.parseInt(answer[0]));
		final long from = (Long) present[0];
		final JSONObject item = (JSONObject) present[2];
		final boolean taken = answer[1].equals("1");
		final long to = taken ? characterId : from;
		final JSONObject entry = ItemCommands.entry(server, ItemCommands.INVENTORY, ItemCommands.freeInventoryId(server, to, ItemCommands.INVENTORY),
				item.getLong("item"), item.getInt("num")).put("durability", item.optInt("durability"));
		ItemCommands.items(server, to).put(entry);
		final String where = entry.getInt("group") + "," + entry.getInt("inventory_id") + "," + entry.getInt("num") + "," + entry.optInt("durability");
		if (taken) {
			server.realtime.tell(from, "INVITE#UPIT#3");
			return "UPIT#ANS#0," + where;
		}
		server.realtime.tell(from, "INVITE#UPIT#4,3," + where);
		return "UPIT#ANS#2";
	}
}
