// Stand-in for the game server's guilds (part of StandInGameServer; a game's server is not rebuilt): the guilds
// made, their members and join requests, and how the client is told of them (the guild list, a guild's detail, its
// members' characters, UGU# a character's own guild); what the members change (policy, description, emblem, the
// developments their guild points go into, the items in the guild's warehouse).
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The guilds are kept in StandInGameServer.guilds, one object a guild: "id", "name" and "description" (plain text),
 * "level", "point" (the guild points invested in it), "created" (epoch seconds), "policy" (GuildPolicy), "emblem"
 * (four emblem parts ids), "develop" (level and invested points of attack, yen, experience and HP), "warehouse" (the
 * bag entries put in, each under a warehouse id of its own as "inventory_id") and "members": one object a member or
 * join request, with its guild user id ("id"), "character", "flag" (GuildMemberFlag: 0 member, 1 leader, 2 sub-leader,
 * 10 a request waiting for approval), "point" (the member's own guild points, from items exchanged) and "given" (the
 * points the member has given: those items' points and the points invested). A request's id is its guild user id.
 */
final class GuildCommands {
	static final int MEMBER = 0;
	static final int LEADER = 1;
	static final int SUB_LEADER = 2;
	static final int WAITING = 10;
	/** the server's error code for a guild that is no more (GuildJoinRequestAPCommand) */
	private static final int NO_GUILD = 1012;
	/** guild and guild user ids of this part */
	private static long nextId = 801;

	private GuildCommands() {
	}

	static void register(StandInGameServer server) throws IOException {
		load(server, new File(server.dataDir(), "guilds.json"));
		// MakeGuildAPCommand "<name>,<description>" (URL-encoded): the yen of guild_make_money paid, coins for what
		// the yen lacks (CoverCoinUI); "0,<guild>,<guild user>,<yen>"
		server.realtime.on("UPGU#MKGU#", (player, message) -> {
			final String[] text = message.substring(message.indexOf('&') + 1).split(",", -1);
			final JSONObject character = server.character(player.characterId);
			final long cost = Long.parseLong(server.masterRow("system_masters", "use", "guild_make_money").get("data"));
			final long ratio = Long.parseLong(server.masterRow("system_masters", "use", "conversion_ratio_to_yen_from_coin").get("data"));
			final long yen = Math.min(cost, MoneyCommands.yen(character));
			final long coins = (cost - yen + ratio - 1) / ratio;
			if (membership(server, player.characterId) != null || !MoneyCommands.addCoins(server, player.characterId, -coins)) {
				return "UPGU#MKGU#1";
			}
			MoneyCommands.addYen(character, -yen);
			final JSONObject guild = new JSONObject().put("id", nextId++).put("name", DLNetUtil.urlDecode(text[0]))
					.put("description", DLNetUtil.urlDecode(text[1])).put("level", 1).put("point", 0)
					.put("created", System.currentTimeMillis() / 1000).put("policy", 0)
					.put("emblem", new JSONArray("[0,0,0,0]")).put("develop", new JSONArray("[1,0,1,0,1,0,1,0]"))
					.put("members", new JSONArray());
			final JSONObject leader = join(guild, player.characterId, LEADER);
			server.guilds.put(guild);
			if (coins > 0) {
				MoneyCommands.tell(server, player.characterId);
			}
			return "UPGU#MKGU#0," + guild.getLong("id") + "," + leader.getLong("id") + "," + MoneyCommands.yen(character);
		});
		// GetGuildListAPCommand: every guild; SearchGuildAPCommand: those whose name holds the text
		server.realtime.on("UPGU#GETGU#", (player, message) -> "UPGU#GETGU#" + list(server, ""));
		server.realtime.on("UPGU#SEARCH#", (player, message) -> "UPGU#SEARCH#"
				+ list(server, DLNetUtil.urlDecode(message.substring(message.indexOf('&') + 1))));
		// GetGuildDetailAPCommand "<guild>"
		server.realtime.on("UPGU#GETGD#", (player, message) -> {
			final JSONObject guild = guild(server, Spirits.args(message)[0]);
			return "UPGU#GETGD#" + (guild == null ? "1," + NO_GUILD : detail(server, guild));
		});
		// GetGuildAllAPCommand "<guild>": its detail and each member's character (GetGuildMemberInfoAPCommand's answer)
		server.realtime.on("UPGU#GETGA#", (player, message) -> {
			final JSONObject guild = guild(server, Spirits.args(message)[0]);
			if (guild == null) {
				return "UPGU#GETGA#1," + NO_GUILD;
			}
			final StringBuilder reply = new StringBuilder("UPGU#GETGA#0+UPGU#GETGD#").append(detail(server, guild));
			final JSONArray members = guild.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				reply.append("+UPGU#GETCH#0,").append(characterInfo(server, guild, members.getJSONObject(i)));
			}
			return reply.toString();
		});
		// GetGuildMemberInfoAPCommand "<guild user>,<flag>"
		server.realtime.on("UPGU#GETCH#", (player, message) -> {
			final long id = Spirits.args(message)[0];
			for (int g = 0; g < server.guilds.length(); g++) {
				final JSONObject member = member(server.guilds.getJSONObject(g), id);
				if (member != null) {
					return "UPGU#GETCH#0," + characterInfo(server, server.guilds.getJSONObject(g), member);
				}
			}
			return "UPGU#GETCH#1";
		});
		// GuildJoinRequestAPCommand "<guild>": a request waiting for approval, its id; the applicant is told its guild
		// (UGU#, the flag waiting), the guild's leaders how many wait (UGRQ#)
		server.realtime.on("UPGU#OFFER#", (player, message) -> {
			final JSONObject guild = guild(server, Spirits.args(message)[0]);
			if (guild == null) {
				return "UPGU#OFFER#1," + NO_GUILD;
			}
			if (membership(server, player.characterId) != null) {
				return "UPGU#OFFER#1";
			}
			final JSONObject request = join(guild, player.characterId, WAITING);
			server.realtime.tell(player.characterId, told(server, player.characterId));
			tellRequests(server, guild);
			return "UPGU#OFFER#0," + request.getLong("id");
		});
		// GuildJoinCancelRequestAPCommand "<request>"
		server.realtime.on("UPGU#CANOF#", (player, message) -> {
			final long id = Spirits.args(message)[0];
			final JSONObject guild = membership(server, player.characterId);
			final JSONObject request = guild == null ? null : member(guild, id);
			if (request == null || request.getInt("flag") != WAITING) {
				return "UPGU#CANOF#1,1021";
			}
			leave(guild, id);
			server.realtime.tell(player.characterId, told(server, player.characterId));
			tellRequests(server, guild);
			return "UPGU#CANOF#0," + id;
		});
		// GuildJoinApprovalAPCommand "<guild user>,<1 approve|2 refuse>": the applicant is told its guild (UGU#)
		server.realtime.on("UPGU#AGREE#", (player, message) -> {
			final long[] args = Spirits.args(message);
			final JSONObject guild = membership(server, player.characterId);
			final JSONObject request = guild == null ? null : member(guild, args[0]);
			if (request == null || request.getInt("flag") != WAITING) {
				return "UPGU#AGREE#1";
			}
			if (args[1] == 1) {
				request.put("flag", MEMBER);
			} else {
				leave(guild, args[0]);
			}
			server.realtime.tell(request.getLong("character"), told(server, request.getLong("character")));
			tellRequests(server, guild);
			return "UPGU#AGREE#0," + args[0];
		});
		// SubLeaderAppointedAPCommand "<guild user>": a member made sub-leader, and told (UGU#)
		server.realtime.on("UPGU#SUBLD#", (player, message) -> flag(server, player, Spirits.args(message)[0], SUB_LEADER)
				? "UPGU#SUBLD#0" : "UPGU#SUBLD#1");
		// GuildLeaderResignationAPCommand "<leader>,<sub-leader>": the leader leaves, the sub-leader leads
		server.realtime.on("UPGU#RMLD#", (player, message) -> {
			final long[] args = Spirits.args(message);
			final JSONObject guild = membership(server, player.characterId);
			if (guild == null || !flag(server, player, args[1], LEADER)) {
				return "UPGU#RMLD#1";
			}
			leave(guild, args[0]);
			server.realtime.tell(player.characterId, "UGU#");
			return "UPGU#RMLD#0";
		});
		// UpdateGuildMessageAPCommand "<guild>,<description>,<policy>"
		server.realtime.on("UPGU#GUMES#", (player, message) -> {
			final String[] args = message.substring(message.indexOf('&') + 1).split(",", -1);
			final JSONObject guild = guild(server, Long.parseLong(args[0]));
			if (guild == null) {
				return "UPGU#GUMES#1";
			}
			guild.put("description", DLNetUtil.urlDecode(args[1])).put("policy", Integer.parseInt(args[2]));
			return "UPGU#GUMES#0";
		});
		// GuildWithdrawalAPCommand "<guild user>", and GuileMemberRemoveAPCommand "<guild>,<guild user>": the member told
		// he has no guild (UGU#; his client tells the area, UPGU#CHANGE#)
		server.realtime.on("UPGU#RMGU#", (player, message) -> {
			final JSONObject guild = membership(server, player.characterId);
			if (guild == null || member(guild, Spirits.args(message)[0]) == null) {
				return "UPGU#RMGU#1";
			}
			leave(guild, Spirits.args(message)[0]);
			server.realtime.tell(player.characterId, "UGU#");
			return "UPGU#RMGU#0";
		});
		server.realtime.on("UPGU#DISMB#", (player, message) -> {
			final long[] args = Spirits.args(message);
			final JSONObject guild = guild(server, args[0]);
			final JSONObject member = guild == null ? null : member(guild, args[1]);
			if (member == null) {
				return "UPGU#DISMB#1";
			}
			leave(guild, args[1]);
			server.realtime.tell(member.getLong("character"), "UGU#");
			return "UPGU#DISMB#0";
		});
		// GuildDissolutionAPCommand "<guild>,<guild user>": the guild is no more, its members told (UGU#)
		server.realtime.on("UPGU#DISGD#", (player, message) -> {
			final long id = Spirits.args(message)[0];
			for (int i = 0; i < server.guilds.length(); i++) {
				if (server.guilds.getJSONObject(i).getLong("id") == id) {
					final JSONArray members = ((JSONObject) server.guilds.remove(i)).getJSONArray("members");
					for (int m = 0; m < members.length(); m++) {
						server.realtime.tell(members.getJSONObject(m).getLong("character"), "UGU#");
					}
					return "UPGU#DISGD#0," + id;
				}
			}
			return "UPGU#DISGD#1";
		});
		// GetGuildMemberIds "<guild>": its members' character ids
		server.realtime.on("UPGU#CHID#", (player, message) -> {
			final JSONObject guild = guild(server, Spirits.args(message)[0]);
			if (guild == null) {
				return "UPGU#CHID#1," + NO_GUILD;
			}
			final StringBuilder ids = new StringBuilder("UPGU#CHID#0");
			final JSONArray members = guild.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				if (members.getJSONObject(i).getInt("flag") != WAITING) {
					ids.append('&').append(members.getJSONObject(i).getLong("character"));
				}
			}
			return ids.toString();
		});
		// CheckGuildJoinWaitingAPCommand "<mmo id>" of a character to invite: "0,<flag>,<character>", the flag 1 when it
		// has no guild nor a request (it may be invited), 0 when it has (CharacterContextUI: 既に部隊に属している)
		server.realtime.on("UPGU#TAG#", (player, message) -> {
			final long mmoId = Spirits.args(message)[0];
			for (RealtimeServer.Player other : server.realtime.online()) {
				if (other.mmoId == mmoId) {
					return "UPGU#TAG#0," + (membership(server, other.characterId) == null ? 1 : 0) + "," + other.characterId;
				}
			}
			return "UPGU#TAG#1";
		});
		// GuildInviteAPCommand "<character>,<guild>": the inviter's client tells the character itself (INVITE#GU#)
		server.realtime.on("UPGU#INVCH#", (player, message) -> {
			final long[] args = Spirits.args(message);
			return guild(server, args[1]) == null || membership(server, args[0]) != null ? "UPGU#INVCH#1" : "UPGU#INVCH#0";
		});
		// EmblemUpdateAPCommand "<guild>,<base>,<plate>,<top>,<bottom>": the guild's emblem parts
		server.realtime.on("UPGU#EMB#", (player, message) -> {
			final long[] args = Spirits.args(message);
			final JSONObject guild = guild(server, args[0]);
			if (guild == null) {
				return "UPGU#EMB#" + NO_GUILD;
			}
			guild.put("emblem", new JSONArray().put(args[1]).put(args[2]).put(args[3]).put(args[4]));
			return "UPGU#EMB#0";
		});
		// ExchangeGpListAPCommand: what the guild takes for points, "<item>,<points>" each: the items whose
		// enable_gp_exchange is set (item_masters), at their price
		server.realtime.on("UPGU#EXGPL#", (player, message) -> {
			final StringBuilder rates = new StringBuilder();
			for (Map<String, String> row : server.masterRows("item_masters")) {
				if (!row.get("enable_gp_exchange").isEmpty() && !row.get("enable_gp_exchange").equals("0")) {
					rates.append(rates.length() > 0 ? "$" : "").append(row.get("id")).append(",100");
				}
			}
			return "UPGU#EXGPL#0&" + rates;
		});
		// ExchangeGpAPCommand "<group>,<inventory>,<item>,<count>!...": the items go from the bag for the member's own
		// guild points, their price each; "0&<gained>,<the member's points>"
		server.realtime.on("UPGU#EXGP#", (player, message) -> {
			final JSONObject guild = membership(server, player.characterId);
			final JSONObject member = guild == null ? null : memberOf(guild, player.characterId);
			if (member == null || member.getInt("flag") == WAITING) {
				return "UPGU#EXGP#" + NO_GUILD;
			}
			final String[] exchanged = message.substring(message.indexOf('&') + 1).split("!");
			long gained = 0;
			for (String text : exchanged) {
				final String[] f = text.split(",");
				final JSONObject item = ItemCommands.find(server, player.characterId, Integer.parseInt(f[0]), Integer.parseInt(f[1]));
				if (item == null || item.getInt("num") < Integer.parseInt(f[3])) {
					return "UPGU#EXGP#1";
				}
				gained += Long.parseLong(server.masterRow("item_masters", item.getLong("item")).get("price")) * Integer.parseInt(f[3]);
			}
			for (String text : exchanged) {
				final String[] f = text.split(",");
				ItemCommands.take(server, player.characterId,
						ItemCommands.find(server, player.characterId, Integer.parseInt(f[0]), Integer.parseInt(f[1])), Integer.parseInt(f[3]));
			}
			member.put("point", member.optLong("point") + gained).put("given", member.optLong("given") + gained);
			return "UPGU#EXGP#0&" + gained + "," + member.getLong("point");
		});
		// GuildDevelopmentAPCommand "<guild>,<type 1-4>,<points>": the member's points invested in that development (the
		// guild's "develop": level and invested points of each), its level up when they reach the next level's guild_point
		// (guild_development_masters: the total a level needs, as GuildDevelopDetailUI shows it); "0&<the member's
		// points>,0,<1 its level went up>", then the guild again
		server.realtime.on("UPGU#DEV#", (player, message) -> {
			final long[] args = Spirits.args(message);
			final JSONObject guild = guild(server, args[0]);
			final JSONObject member = guild == null ? null : memberOf(guild, player.characterId);
			if (member == null || args[1] < 1 || args[1] > 4 || member.optLong("point") < args[2]) {
				return "UPGU#DEV#1";
			}
			member.put("point", member.optLong("point") - args[2]).put("given", member.optLong("given") + args[2]);
			guild.put("point", guild.getLong("point") + args[2]);
			final JSONArray develop = guild.getJSONArray("develop");
			final int at = (int) (args[1] - 1) * 2;
			develop.put(at + 1, develop.getLong(at + 1) + args[2]);
			int up = 0;
			for (Map<String, String> row : server.masterRows("guild_development_masters")) {
				if (Long.parseLong(row.get("development_type")) == args[1] && Integer.parseInt(row.get("level")) == develop.getInt(at) + 1
						&& develop.getLong(at + 1) >= Long.parseLong(row.get("guild_point"))) {
					develop.put(at, develop.getInt(at) + 1);
					up = 1;
				}
			}
			final StringBuilder reply = new StringBuilder("UPGU#DEV#0&").append(member.getLong("point")).append(",0,").append(up)
					.append("+UPGU#DEV#+UPGU#GETGD#").append(detail(server, guild));
			final JSONArray members = guild.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				reply.append("+UPGU#GETCH#0,").append(characterInfo(server, guild, members.getJSONObject(i)));
			}
			return reply.toString();
		});
		// CheckGuildQuestHistoryAPCommand "<guild>,<quest>": the opponent the guild chose for that guild quest and has
		// neither fought nor retired from, "0&<its guild>,<its leader>"; "0" when there is none
		server.realtime.on("UPQE#CHKGQ#", (player, message) -> {
			final long[] args = Spirits.args(message);
			final JSONObject guild = guild(server, args[0]);
			final JSONObject battle = guild == null ? null : guild.optJSONObject("battle");
			return "UPQE#CHKGQ#0" + (battle != null && battle.getLong("quest") == args[1]
					? "&" + battle.getLong("guild") + "," + battle.getLong("leader") : "");
		});
		// SetBattleGuildAPCommand "<guild>,<opponent guild>,<its leader>,<quest>": the opponent kept for that quest
		server.realtime.on("UPQE#SETGQ#", (player, message) -> {
			final long[] args = Spirits.args(message);
			final JSONObject guild = guild(server, args[0]);
			if (guild == null || guild(server, args[1]) == null) {
				return "UPQE#SETGQ#1";
			}
			guild.put("battle", new JSONObject().put("guild", args[1]).put("leader", args[2]).put("quest", args[3]));
			return "UPQE#SETGQ#0";
		});
		// SendGuildQuestExitAPCommand "<guild>,<opponent guild>,<party leader>,<quest>": the retire, the opponent dropped
		server.realtime.on("UPQE#QUITGQ#", (player, message) -> {
			final JSONObject guild = guild(server, Spirits.args(message)[0]);
			if (guild == null) {
				return "UPQE#QUITGQ#1";
			}
			guild.remove("battle");
			return "UPQE#QUITGQ#0";
		});
		// GuildRankingAPCommand "<guild>": its members by the points each has given, most first ("<character>,<rank>,
		// <points>"), then each one's character as GETCH# tells it
		server.realtime.on("UPGU#RANK#", (player, message) -> {
			final JSONObject guild = guild(server, Spirits.args(message)[0]);
			if (guild == null) {
				return "UPGU#RANK#1," + NO_GUILD;
			}
			final StringBuilder points = new StringBuilder("+UPGU#RANKI#0");
			final StringBuilder characters = new StringBuilder("+UPGU#RANKA#0");
			final List<JSONObject> ranked = new ArrayList<JSONObject>();
			final JSONArray members = guild.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				if (members.getJSONObject(i).getInt("flag") != WAITING) {
					ranked.add(members.getJSONObject(i));
				}
			}
			ranked.sort((a, b) -> Long.compare(b.optLong("given"), a.optLong("given")));
			for (int i = 0; i < ranked.size(); i++) {
				points.append('&').append(ranked.get(i).getLong("character")).append(',').append(i + 1).append(',')
						.append(ranked.get(i).optLong("given"));
				characters.append('&').append(characterInfo(server, guild, ranked.get(i)));
			}
			return "UPGU#RANK#0" + points + characters;
		});
		// GetGuildWarehouseItemListAPCommand "<guild>": each item kept, "&1,0,,<durability>$<id>,<type>,<item>,<stack>,
		// <count>" (usable, no end, taken by no one)
		server.realtime.on("UPGU#WLIST#", (player, message) -> {
			final JSONObject guild = guild(server, Spirits.args(message)[0]);
			if (guild == null) {
				return "UPGU#WLIST#1," + NO_GUILD;
			}
			final StringBuilder list = new StringBuilder("UPGU#WLIST#0");
			final JSONArray kept = warehouse(guild);
			for (int i = 0; i < kept.length(); i++) {
				final JSONObject item = kept.getJSONObject(i);
				final Map<String, String> master = server.masterRow("item_masters", item.getLong("item"));
				list.append("&1,0,,").append(item.getInt("durability")).append('$').append(item.getInt("inventory_id")).append(',')
						.append(master.get("item_type")).append(',').append(item.getLong("item")).append(',')
						.append(master.get("stack")).append(',').append(item.getInt("num"));
			}
			return list.toString();
		});
		// SendItemToGuildWarehouseAPCommand "<guild>,<group>,<inventory>,<item>,<count>": that many of the bag entry to the
		// warehouse; 2 when it holds its level's limit_guild_item (guild_level_table_masters)
		server.realtime.on("UPGU#WSET#", (player, message) -> {
			final long[] args = Spirits.args(message);
			final JSONObject guild = guild(server, args[0]);
			final JSONObject item = ItemCommands.find(server, player.characterId, (int) args[1], (int) args[2]);
			if (guild == null || item == null || item.getLong("item") != args[3] || item.getInt("num") < args[4]) {
				return "UPGU#WSET#1";
			}
			if (warehouse(guild).length() >= Integer.parseInt(server.masterRow("guild_level_table_masters", "level",
					guild.getInt("level")).get("limit_guild_item"))) {
				return "UPGU#WSET#2";
			}
			warehouse(guild).put(new JSONObject(item.toString()).put("inventory_id", nextId++).put("num", args[4]));
			ItemCommands.take(server, player.characterId, item, (int) args[4]);
			return "UPGU#WSET#0";
		});
		// GetItemFromGuildWarehouseAPCommand "<guild>,<id>,<count>": that many of the item kept to the bag, as a new entry
		// (UPIV#ADDI#); 2 when the bag has no room
		server.realtime.on("UPGU#WGET#", (player, message) -> {
			final long[] args = Spirits.args(message);
			final JSONObject item = kept(server, args);
			if (item == null) {
				return "UPGU#WGET#1";
			}
			if (ItemCommands.slots(server, player.characterId, ItemCommands.INVENTORY)
					>= ItemCommands.bagMax(server, server.character(player.characterId))) {
				return "UPGU#WGET#2";
			}
			final JSONObject taken = new JSONObject(item.toString()).put("group", ItemCommands.INVENTORY).put("num", args[2])
					.put("inventory_id", ItemCommands.freeInventoryId(server, player.characterId, ItemCommands.INVENTORY));
			ItemCommands.items(server, player.characterId).put(taken);
			takeOut(server, args);
			return "UPGU#WGET#0+UPIV#ADDI#" + player.mmoId + "," + player.characterId + "&" + ItemCommands.record(server, taken);
		});
		// DeleteGuildItemAPCommand "<guild>,<id>,<count>": that many of the item kept discarded (the row gone at the last);
		// 1 for an item the warehouse does not hold
		server.realtime.on("UPGU#WDEL#", (player, message) -> {
			final long[] args = Spirits.args(message);
			if (kept(server, args) == null) {
				return "UPGU#WDEL#1";
			}
			takeOut(server, args);
			return "UPGU#WDEL#0";
		});
		// GuildChatNotificationManager: a guild chat line told to the guild's members away from the game (none here)
		server.endpoint("send_guild_chat.php", json -> new JSONObject().put("ret", 0));
		// the board page (PersonalURL.GUILD_INDEX): each guild with its description
		server.page("/app/rc4/web/guild/index.php", fields -> {
			final StringBuilder board = new StringBuilder();
			for (int i = 0; i < server.guilds.length(); i++) {
				board.append("<p>").append(server.guilds.getJSONObject(i).getString("name")).append(": ")
						.append(server.guilds.getJSONObject(i).getString("description")).append("</p>");
			}
			return StandInGameServer.html("Guild board", board.toString(), "Close", "JsObj.closeWindow()");
		});
		// the guild a character belongs to or waits for, at each area login
		server.realtime.atLogin((player, message) -> told(server, player.characterId));
	}

	/** The guilds that exist before any start (data/guilds.json, when there): kept as a made guild is, the members
	 * named by their character's name. */
	private static void load(StandInGameServer server, File file) throws IOException {
		if (!file.isFile()) {
			return;
		}
		try {
			final JSONArray guilds = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			for (int i = 0; i < guilds.length(); i++) {
				final JSONObject guild = guilds.getJSONObject(i).put("id", nextId++);
				final JSONArray members = (JSONArray) guild.remove("members");
				guild.put("members", new JSONArray());
				for (int m = 0; m < members.length(); m++) {
					for (JSONObject character : server.characters()) {
						if (character.getString("name").equals(members.getJSONObject(m).getString("character"))) {
							join(guild, character.getLong("id"), members.getJSONObject(m).getInt("flag"));
						}
					}
				}
				server.guilds.put(guild);
			}
		} catch (JSONException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
	}

	/** The guild of that id, or null. */
	static JSONObject guild(StandInGameServer server, long guildId) throws JSONException {
		for (int i = 0; i < server.guilds.length(); i++) {
			if (server.guilds.getJSONObject(i).getLong("id") == guildId) {
				return server.guilds.getJSONObject(i);
			}
		}
		return null;
	}

	/** The guild the character belongs to or has asked to join, or null. */
	static JSONObject membership(StandInGameServer server, long characterId) throws JSONException {
		for (int i = 0; i < server.guilds.length(); i++) {
			if (memberOf(server.guilds.getJSONObject(i), characterId) != null) {
				return server.guilds.getJSONObject(i);
			}
		}
		return null;
	}

	/** The guild's member (or request) of that character, or null. */
	static JSONObject memberOf(JSONObject guild, long characterId) throws JSONException {
		final JSONArray members = guild.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getLong("character") == characterId) {
				return members.getJSONObject(i);
			}
		}
		return null;
	}

	/** The guild's warehouse (made empty at its first use). */
	private static JSONArray warehouse(JSONObject guild) throws JSONException {
		if (!guild.has("warehouse")) {
			guild.put("warehouse", new JSONArray());
		}
		return guild.getJSONArray("warehouse");
	}

	/** The item kept by "<guild>,<id>,<count>" when the guild's warehouse holds that many of it, else null. */
	private static JSONObject kept(StandInGameServer server, long[] args) throws JSONException {
		final JSONObject guild = guild(server, args[0]);
		final JSONArray kept = guild == null ? new JSONArray() : warehouse(guild);
		for (int i = 0; i < kept.length(); i++) {
			final JSONObject item = kept.getJSONObject(i);
			if (item.getInt("inventory_id") == args[1] && item.getInt("num") >= args[2]) {
				return item;
			}
		}
		return null;
	}

	/** That count taken off the item kept (see kept), its row gone at the last. */
	private static void takeOut(StandInGameServer server, long[] args) throws JSONException {
		final JSONArray kept = warehouse(guild(server, args[0]));
		for (int i = 0; i < kept.length(); i++) {
			final JSONObject item = kept.getJSONObject(i);
			if (item.getInt("inventory_id") == args[1] && item.put("num", item.getInt("num") - args[2]).getInt("num") == 0) {
				kept.remove(i);
			}
		}
	}

	/** The guild's member (or request) of that guild user id, or null. */
	static JSONObject member(JSONObject guild, long guildUserId) throws JSONException {
		final JSONArray members = guild.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getLong("id") == guildUserId) {
				return members.getJSONObject(i);
			}
		}
		return null;
	}

	/** Sets the flag of a member of the player's guild and tells its character; false when there is none. */
	private static boolean flag(StandInGameServer server, RealtimeServer.Player player, long guildUserId, int flag)
			throws JSONException {
		final JSONObject guild = membership(server, player.characterId);
		final JSONObject member = guild == null ? null : member(guild, guildUserId);
		if (member == null) {
			return false;
		}
		member.put("flag", flag);
		server.realtime.tell(member.getLong("character"), told(server, member.getLong("character")));
		return true;
	}

	private static JSONObject join(JSONObject guild, long characterId, int flag) throws JSONException {
		final JSONObject member = new JSONObject().put("id", nextId++).put("character", characterId).put("flag", flag);
		guild.getJSONArray("members").put(member);
		return member;
	}

	private static void leave(JSONObject guild, long guildUserId) throws JSONException {
		final JSONArray members = guild.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getLong("id") == guildUserId) {
				members.remove(i);
				return;
			}
		}
	}

	/** UGU# the character's guild, its guild user id (a request's id) and flag; empty without one. */
	static String told(StandInGameServer server, long characterId) throws JSONException {
		final JSONObject guild = membership(server, characterId);
		if (guild == null) {
			return "UGU#";
		}
		final JSONObject member = memberOf(guild, characterId);
		return "UGU#" + guild.getLong("id") + "," + member.getLong("id") + "," + member.getInt("flag");
	}

	/** Tells the guild's leader and sub-leaders how many requests wait (UGRQ#). */
	private static void tellRequests(StandInGameServer server, JSONObject guild) throws JSONException {
		final JSONArray members = guild.getJSONArray("members");
		int waiting = 0;
		for (int i = 0; i < members.length(); i++) {
			waiting += members.getJSONObject(i).getInt("flag") == WAITING ? 1 : 0;
		}
		for (int i = 0; i < members.length(); i++) {
			final int flag = members.getJSONObject(i).getInt("flag");
			if (flag == LEADER || flag == SUB_LEADER) {
				server.realtime.tell(members.getJSONObject(i).getLong("character"), "UGRQ#" + waiting);
			}
		}
	}

	/**
	 * "0" and each guild whose name holds the text, as GetGuildListAPCommand reads them: "&<id>,<name>,<leader>,
	 * <level>,<members>,<created>,<activity>,<ranking>,<prize points>,<policy>$<emblem>$<develop>".
	 */
	private static String list(StandInGameServer server, String text) throws JSONException {
		final StringBuilder list = new StringBuilder("0");
		for (int i = 0; i < server.guilds.length(); i++) {
			final JSONObject guild = server.guilds.getJSONObject(i);
			if (!guild.getString("name").contains(text)) {
				continue;
			}
			final JSONArray members = guild.getJSONArray("members");
			String leader = "";
			int count = 0;
			for (int m = 0; m < members.length(); m++) {
				final JSONObject member = members.getJSONObject(m);
				leader = member.getInt("flag") == LEADER ? name(server, member.getLong("character")) : leader;
				count += member.getInt("flag") == WAITING ? 0 : 1;
			}
			list.append('&').append(guild.getLong("id")).append(',').append(DLNetUtil.urlEncode(guild.getString("name")))
					.append(',').append(DLNetUtil.urlEncode(leader)).append(',').append(guild.getInt("level")).append(',')
					.append(count).append(',').append(guild.getLong("created")).append(",0,0,0,")
					.append(guild.getInt("policy")).append('$').append(join(guild.getJSONArray("emblem"))).append('$')
					.append(join(guild.getJSONArray("develop")));
		}
		return list.toString();
	}

	/**
	 * "0&" the guild as GetGuildDetailAPCommand reads it: "<id>,<name>,<description>,<level>,<points>,<created>,
	 * <activity>,<prize points>,<policy>$<emblem>$<develop>", then each member "&<guild user>$<spirits>$<flag>$<name>
	 * $<level>$<online>$<character>$1$0,0,0,0,0,0,<last logout>" (the last field's commas go on GuildMember's list:
	 * bonus fellow points, version, prize points, last login, rental, guild points, last logout).
	 */
	private static String detail(StandInGameServer server, JSONObject guild) throws JSONException, IOException {
		final StringBuilder detail = new StringBuilder("0&").append(guild.getLong("id")).append(',')
				.append(DLNetUtil.urlEncode(guild.getString("name"))).append(',')
				.append(DLNetUtil.urlEncode(guild.getString("description"))).append(',').append(guild.getInt("level"))
				.append(',').append(guild.getLong("point")).append(',').append(guild.getLong("created")).append(",0,0,")
				.append(guild.getInt("policy")).append('$').append(join(guild.getJSONArray("emblem"))).append('$')
				.append(join(guild.getJSONArray("develop")));
		final JSONArray members = guild.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			final JSONObject member = members.getJSONObject(i);
			final long characterId = member.getLong("character");
			final JSONObject character = server.character(characterId);
			detail.append('&').append(member.getLong("id")).append('$').append(character.optInt("equip_spirits", 30));
			for (long id : Spirits.slots(server, characterId)) {
				final JSONObject spirit = id == 0 ? null : Spirits.find(server, characterId, id);
				detail.append(',').append(spirit == null ? "0!0" : spirit.optInt("level", 1) + "!" + spirit.getLong("spirit"));
			}
			detail.append('$').append(member.getInt("flag")).append('$')
					.append(DLNetUtil.urlEncode(character.getString("name"))).append('$').append(character.getInt("hunter_level"))
					.append('$').append(online(server, characterId) ? 1 : 0).append('$').append(characterId).append("$1$0,0,0,0,0,0,")
					.append(server.loggedOut(characterId));
		}
		return detail.toString();
	}

	/**
	 * A member's character as PartyMemberBuilder.createFromGETCH reads it: "<name>,<level>,<overdose>,<rental>,<guild>,
	 * <guild user>,<guild name>,<flag>,<title>,<message>,<last login>,<character>,<friend>".
	 */
	private static String characterInfo(StandInGameServer server, JSONObject guild, JSONObject member) throws JSONException {
		final JSONObject character = server.character(member.getLong("character"));
		return DLNetUtil.urlEncode(character.getString("name")) + "," + character.getInt("hunter_level") + ",0,0,"
				+ guild.getLong("id") + "," + member.getLong("id") + "," + DLNetUtil.urlEncode(guild.getString("name")) + ","
				+ member.getInt("flag") + ",," + character.optString("profile_message") + ",0,"
				+ member.getLong("character") + ",0";
	}

	/**
	 * The guild's part of the guild battle (UMQ#START# of a guild quest), "<quest>&<her guild>&<the opponent>", each
	 * "<id>,<name>,<ranking>,<prize points>$<level>!<name>!0!0!0!0!0!0" with her or the opponent's leader (no spirits
	 * shown); null when her guild has chosen no opponent.
	 */
	static String vs(StandInGameServer server, long characterId, long quest) throws JSONException {
		final JSONObject guild = membership(server, characterId);
		final JSONObject battle = guild == null ? null : guild.optJSONObject("battle");
		if (battle == null) {
			return null;
		}
		return "UMQ#GQINF#" + quest + "&" + side(server, guild, characterId) + "&"
				+ side(server, guild(server, battle.getLong("guild")), battle.getLong("leader"));
	}

	/**
	 * The guild battle's end, when the character has beaten the arena's last oni (BattleCommands.clear):
	 * "UMQ#GQFIN#<quest>&<her guild>&<the opponent>&<info>", each guild "<id>,<name>,<level>,0,<status>$<name>!<points>!0"
	 * with her or the opponent's leader (status 0 won, 1 lost; no prize points kept), the info the two guilds' names;
	 * the battle is kept as the one last fought ("fought", with her guild's status). Null when that quest is not her
	 * guild's battle.
	 */
	static String finish(StandInGameServer server, long characterId, long quest) throws JSONException {
		final JSONObject guild = membership(server, characterId);
		final JSONObject battle = guild == null ? null : guild.optJSONObject("battle");
		if (battle == null || battle.getLong("quest") != quest) {
			return null;
		}
		guild.put("fought", battle.put("status", 0)).remove("battle");
		final JSONObject opponent = guild(server, battle.getLong("guild"));
		return "UMQ#GQFIN#" + quest + "&" + result(server, guild, characterId, 0) + "&"
				+ result(server, opponent, battle.getLong("leader"), 1) + "&"
				+ DLNetUtil.urlEncode(guild.getString("name") + " vs " + opponent.getString("name"));
	}

	/** "<id>,<name>,<level>,0,<status>$<name>!<points>!0": a guild and the character at the guild battle's end. */
	private static String result(StandInGameServer server, JSONObject guild, long characterId, int status) throws JSONException {
		final JSONObject member = memberOf(guild, characterId);
		return guild.getLong("id") + "," + DLNetUtil.urlEncode(guild.getString("name")) + "," + guild.getInt("level") + ",0,"
				+ status + "$" + DLNetUtil.urlEncode(name(server, characterId)) + "!" + (member == null ? 0 : member.optLong("point")) + "!0";
	}

	/** "<id>,<name>,0,0$<level>!<name>!0!0!0!0!0!0": a guild and the character in the guild battle's first view. */
	private static String side(StandInGameServer server, JSONObject guild, long characterId) throws JSONException {
		final JSONObject character = server.character(characterId);
		return guild.getLong("id") + "," + DLNetUtil.urlEncode(guild.getString("name")) + ",0,0$" + character.getInt("hunter_level")
				+ "!" + DLNetUtil.urlEncode(character.getString("name")) + "!0!0!0!0!0!0";
	}

	private static String name(StandInGameServer server, long characterId) throws JSONException {
		return server.character(characterId).getString("name");
	}

	private static boolean online(StandInGameServer server, long characterId) {
		for (RealtimeServer.Player player : server.realtime.online()) {
			if (player.characterId == characterId) {
				return true;
			}
		}
		return false;
	}

	private static String join(JSONArray values) throws JSONException {
		final StringBuilder joined = new StringBuilder();
		for (int i = 0; i < values.length(); i++) {
			joined.append(i > 0 ? "," : "").append(values.get(i));
		}
		return joined.toString();
	}
}
