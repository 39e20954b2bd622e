// Stand-in for the game's server (not part of the project; a game's server is not rebuilt): a plain
// loopback server that lets the client's online code run. HTTP: login, worlds, characters,
// master tables, bundles and the title-flow web pages; realtime: the framing of MMO1Wrap.
package standin.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.mmoframework.online.ServerAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Users and characters are kept in memory; their fields are JSON, so each part of the game that the stand-in answers
 * keeps what it holds for a user or character under keys of its own. Parts register their AP commands with the
 * realtime server (RealtimeServer.on), their JSON endpoints (endpoint) and web pages (page) here. Game data (master tables, bundle files, AP replies) is
 * read from the data directory: -Dstandin.data=DIR, else stubs/standin/gameserver/data. A bundle
 * file that is not in its files folder is taken from the build's output: -Dstandin.built=DIR, else
 * target/mmc (the compiled MuM effects).
 */
public class StandInGameServer {
	static final String DATA_PROPERTY = "standin.data";
	static final String BUILT_PROPERTY = "standin.built";
	/** The header, and the page field, that names the character viewing a page. */
	static final String VIEWER = "X-Deathland-Character-Id";
	private static final String LOOPBACK = "127.0.0.1";
	/** a new character's overdose gauge (OverdoseManager's 100 %), the record's pollution count until one is kept */
	private static final int FULL_OVERDOSE = 100000;
	/** The worlds offered: world_info_id and world_id 1 and 2, on the one realtime server. */
	private static final String[] WORLD_NAMES = { "World 1", "World 2" };
	private static final int MOVE_TYPE_FIRST_TIME = 1;
	/**
	 * The character record's fields after the first spirit, in UDABuilder's order: spirits 2-3, titles, pollution,
	 * agent, world, fellow point, mail quest flag, spirits 4-6, the 16 fields up to the extended warehouse count,
	 * and the two optional tails (exp, star, extended bag and spirit counts; guild point, login bonus count)
	 */
	static final String[] RECORD_FIELDS = { "set_spirit2", "set_spirit3", "title_forward", "title_flag",
			"pollution_count", "agent_id", "last_login_world_id", "fellow_point", "mail_quest_reply_flag", "set_spirit4",
			"set_spirit5", "set_spirit6", "loginDays", "synthesizeSlotStatus", "spiritRestTime4", "spiritRestTime5",
			"spiritRestTime6", "expansion11", "greetDate", "totalLoginDays", "baseLoginBonusPages", "baseLoginBonusDays",
			"baseLoginBonusId", "spiritDeletePoint", "multiQuestClearNum", "questReplayFlag",
			"expirationExtendedWarehouse", "countExtendedWarehouse", "exp", "star", "count_extened_bag_item",
			"count_extened_held_spirit", "guild_point", "login_bonus_count" };
	/** the user's handover code, issued by a page (DevicePages) and spent by user_import.php */
	static final String HANDOVER_CODE = "handover_code";
	private static final String HANDOVER_MESSAGE = "この端末のデータがあります。\nこのアカウントに引き継ぎますか？";
	private static final String DUPLICATE_NAME_MESSAGE = "この名前は既に使われています。$この名前で登録しますか？";

	private final File dataDir;
	private final HttpServer http;
	final RealtimeServer realtime;

	/** the guilds (GuildCommands) */
	final JSONArray guilds = new JSONArray();
	private final Map<String, JSONObject> usersByCode = new HashMap<String, JSONObject>();
	private final Map<Long, List<JSONObject>> charactersByUser = new HashMap<Long, List<JSONObject>>();
	private final List<Long> enteredCharacters = new ArrayList<Long>();
	/** The world each character entered last (world_info_id) */
	private final Map<Long, Integer> worlds = new HashMap<Long, Integer>();
	private final Map<Long, JSONObject> snsLogins = new HashMap<Long, JSONObject>();
	private final Map<Long, String> pushRegistrations = new HashMap<Long, String>();
	/** the pushes sent and not yet delivered, by registration id: each its fields as a form */
	private final Map<String, List<String>> pushes = new HashMap<String, List<String>>();
	/** JSON endpoints by file name (after _gm/_gm2 are dropped), and web pages by the end of their path */
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
	/** a sent file's CRC, size and zipped size, by its path, time and length */
	private final Map<String, long[]> fileSums = new HashMap<String, long[]>();
	private long nextUserId = 1;
	private long nextCharacterId = 1;

	/** A JSON endpoint: the posted json field in, the answer out (null: not found). */
	interface Endpoint {
		JSONObject answer(JSONObject json) throws JSONException;
	}

	/** A web page: the request's query and form fields in, the HTML out. */
	interface Page {
		String html(Map<String, String> fields) throws JSONException, IOException;
	}

	private StandInGameServer(int httpPort, int mmoPort, File dataDir) throws IOException {
		this.dataDir = dataDir;
		final InetAddress loopback = InetAddress.getByName(LOOPBACK);
		realtime = new RealtimeServer(new ServerSocket(mmoPort, 50, loopback), this::characterRecord,
				characterId -> Spirits.records(this, characterId));
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		loadUsers(new File(dataDir, "users.json"));
		MoneyCommands.register(this);
		PresentCommands.register(this);
		BillingPages.register(this);
		ItemCommands.register(this);
		Spirits.register(this);
		PrayerPlace.register(this);
		QuestCommands.register(this);
		BattleCommands.register(this);
		PartyCommands.register(this);
		DevicePages.register(this);
		ShopPages.register(this);
		MailPages.register(this);
		GuildCommands.register(this);
		PlayerCommands.register(this);
		LobbyEvents.register(this);
		FacebookRequests.register(this);
		ExpeditionCommands.register(this);
		// GCM's delivery to a device (the start's `push` alone): the pushes sent to its registration id, one a line
		page("/gcm/receive", fields -> String.join("\n", pushes.containsKey(fields.get("registration_id"))
				? pushes.remove(fields.get("registration_id")) : new ArrayList<String>()));
		http.createContext("/", this::handle);
		http.start();
		realtime.start();
	}

	/**
	 * Starts both servers on the loopback address; a port of 0 takes a free one.
	 */
	public static StandInGameServer start(int httpPort, int mmoPort) throws IOException {
		return new StandInGameServer(httpPort, mmoPort,
				new File(System.getProperty(DATA_PROPERTY, "stubs/standin/gameserver/data")));
	}

	/**
	 * Starts on free ports and points the client's server names at this server.
	 */
	public static StandInGameServer startForClient() throws IOException {
		final StandInGameServer server = start(0, 0);
		ServerAddress.set(LOOPBACK + ":" + server.getHttpPort());
		PersonalURL.resetConnectionURLOnServerChanged();
		return server;
	}

	/** Registers the JSON endpoint answered under that file name (e.g. "resume_check.php"). */
	void endpoint(String name, Endpoint endpoint) {
		if (endpoints.put(name, endpoint) != null) {
			throw new IllegalStateException("two parts answer " + name);
		}
	}

	/** Registers the web page whose path ends with pathEnd (e.g. "/web/shop/item.php"). */
	void page(String pathEnd, Page page) {
		if (pages.put(pathEnd, page) != null) {
			throw new IllegalStateException("two parts answer " + pathEnd);
		}
	}

	/** The data directory (master tables, files, the parts' data files). */
	File dataDir() {
		return dataDir;
	}

	/** The lock under which every request is answered, over HTTP and the realtime connections alike. */
	Object lock() {
		return realtime;
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getMmoPort() {
		return realtime.getPort();
	}

	public void stop() {
		http.stop(0);
		realtime.stop();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getPath();
		final Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
		final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] reply;
		String type = "text/plain; charset=UTF-8";
		try {
			final String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.endsWith("/kiyaku/first.php")) {
				reply = page("Terms of use", "Agree", "JsObj.selectAgreement(1)", "Disagree", "JsObj.selectAgreement(0)");
				type = "text/html; charset=UTF-8";
			} else if (path.endsWith("/notice/service_finish.php")) {
				reply = page("Notice", "OK", "JsObj.selectServiceFinish(1)", null, null);
				type = "text/html; charset=UTF-8";
			} else if (path.endsWith("/age/select.php")) {
				reply = page("Your age", "20 or older", "JsObj.setUserAge(20,-1)", "Under 20", "JsObj.setUserAge(19,10000)");
				type = "text/html; charset=UTF-8";
			} else if (registeredPage(path) != null) {
				final Map<String, String> fields = new HashMap<String, String>(query);
				fields.putAll(parseForm(body));
				// the character the game's web view names (DialogWebView's extra header)
				if (exchange.getRequestHeaders().containsKey(VIEWER)) {
					fields.put(VIEWER, exchange.getRequestHeaders().getFirst(VIEWER));
				}
				synchronized (lock()) {
					reply = utf8(registeredPage(path).html(fields));
				}
				type = "text/html; charset=UTF-8";
			} else if (name.equals("master_list_proxy.php")) {
				reply = utf8(masterList());
			} else if (name.equals("master_dl_proxy.php")) {
				reply = masterTable(query.get("table"));
				type = "application/zip";
			} else if (name.equals("get_file_dl_proxy.php") || name.equals("get_file_dl.php")) {
				reply = bundle(query.get("id"), "1".equals(query.get("zip")));
				type = "application/octet-stream";
			} else {
				final JSONObject json = readJson(body);
				final JSONObject result = answer(name.replace("_gm2.php", ".php").replace("_gm.php", ".php"), json);
				if (result == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				reply = utf8(result.toString());
				type = "application/json; charset=UTF-8";
			}
		} catch (JSONException e) {
			reply = utf8("{\"ret\":" + DLErrorCode.ERROR.getCode() + "}");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, reply.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private Page registeredPage(String path) {
		for (Map.Entry<String, Page> page : pages.entrySet()) {
			if (path.endsWith(page.getKey())) {
				return page.getValue();
			}
		}
		return null;
	}

	private JSONObject answer(String endpoint, JSONObject json) throws JSONException {
		synchronized (lock()) {
			return endpoints.containsKey(endpoint) ? endpoints.get(endpoint).answer(json) : answerLogin(endpoint, json);
		}
	}

	private JSONObject answerLogin(String endpoint, JSONObject json) throws JSONException {
		switch (endpoint) {
		case "auth_check.php":
			return login(json);
		case "user_import.php":
			return handover(json);
		case "character_making.php":
			return makeCharacter(json);
		case "character_edit.php":
			return editCharacter(json);
		case "character_delete.php":
			return deleteCharacter(json);
		case "world_select.php":
			return selectWorld(json);
		case "get_world_info.php":
			return worldInfo();
		case "regist_c2dm.php":
			return pushRegistration(json);
		case "regist_login.php":
			return snsLogin(json);
		default:
			return null;
		}
	}

	/**
	 * A Facebook or Google+ account linked to a character (facebook/ and googleplus/regist_login.php).
	 */
	private JSONObject snsLogin(JSONObject json) throws JSONException {
		snsLogins.put(json.optLong("chara_id", json.optLong("user_character_id")), json);
		return new JSONObject().put("result", "OK");
	}

	/**
	 * The last SNS account linked to the character, or null.
	 */
	public JSONObject getSnsLogin(long characterId) {
		synchronized (lock()) {
			return snsLogins.get(characterId);
		}
	}

	/**
	 * A device's push registration id for a user (regist_c2dm.php). This reply's "ret" is read as
	 * 0 error, 1 registered (GCMIntentServiceManager), not as a DLErrorCode.
	 */
	private JSONObject pushRegistration(JSONObject json) throws JSONException {
		if (!json.has("user_master_id") || !json.has("registration_id")) {
			return new JSONObject().put("ret", 0);
		}
		pushRegistrations.put(json.getLong("user_master_id"), json.getString("registration_id"));
		return new JSONObject().put("ret", 1);
	}

	/**
	 * The last push registration id posted for the user, or null.
	 */
	public String getPushRegistration(long userId) {
		synchronized (lock()) {
			return pushRegistrations.get(userId);
		}
	}

	/**
	 * A push (its fields as a form) sent through GCM to the device the character's user last registered, if any.
	 */
	void push(long characterId, String fields) throws JSONException {
		final String registration = pushRegistrations.get(ownerOf(characterId));
		if (registration != null) {
			pushes.computeIfAbsent(registration, id -> new ArrayList<String>()).add(fields);
		}
	}

	/**
	 * The users that exist before any start (data/users.json, when there): a list of users, each with its
	 * account_code and user_specification_code (as auth_check posts them), its own fields and its characters.
	 */
	private void loadUsers(File file) throws IOException {
		if (!file.isFile()) {
			return;
		}
		try {
			final JSONArray users = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			for (int i = 0; i < users.length(); i++) {
				final JSONObject user = users.getJSONObject(i);
				final JSONArray characters = (JSONArray) user.remove("characters");
				user.put("user_master_id", nextUserId).put("user_device_id", nextUserId);
				usersByCode.put(user.remove("account_code") + ":" + user.remove("user_specification_code"), user);
				final List<JSONObject> list = new ArrayList<JSONObject>();
				for (int c = 0; characters != null && c < characters.length(); c++) {
					final JSONObject character = characters.getJSONObject(c).put("id", nextCharacterId++);
					list.add(character);
					enteredCharacters.add(character.getLong("id"));
				}
				charactersByUser.put(nextUserId++, list);
			}
		} catch (JSONException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
	}

	private JSONObject login(JSONObject json) throws JSONException {
		final String code = json.optString("account_code") + ":" + json.optString("user_specification_code");
		JSONObject user = usersByCode.get(code);
		final JSONObject old = usersByCode.get(json.optString("account_code2") + ":" + json.optString("user_specification_code2"));
		// a new account on a device whose own account has characters: the client asks to carry those over
		if (user == null && old != null && json.optInt("skip_handover_check") != 1 && !charactersByUser.get(old.getLong("user_master_id")).isEmpty()) {
			return error(DLErrorCode.NEEDS_HANDOVER_OLD_TO_PRIMARY, HANDOVER_MESSAGE);
		}
		if (user == null) {
			user = new JSONObject().put("user_master_id", nextUserId).put("user_device_id", nextUserId);
			nextUserId++;
			usersByCode.put(code, user);
			charactersByUser.put(user.getLong("user_master_id"), new ArrayList<JSONObject>());
		}
		return ok().put("user_master_id", user.getLong("user_master_id"))
				.put("user_device_id", user.getLong("user_device_id"))
				.put("server_version", 1)
				.put("user_character_list", characterList(user.getLong("user_master_id"), null));
	}

	/**
	 * user_import.php: with a handover code (and the invite id, the user's id) the sending device's account joins the
	 * user the code was issued for, and the code is spent; else the second account sent joins the first's user (the
	 * old account carried over at login). The answer is that user's login.
	 */
	private JSONObject handover(JSONObject json) throws JSONException {
		final String first = json.optString("account_code") + ":" + json.optString("user_specification_code");
		JSONObject user = usersByCode.get(first);
		String joining = json.optString("account_code2") + ":" + json.optString("user_specification_code2");
		if (json.has("hundover_code")) {
			user = user(json.optLong("user_invite_id"));
			if (user == null || !json.getString("hundover_code").equals(user.optString(HANDOVER_CODE, null))) {
				return error(DLErrorCode.ERROR, "引継ぎコードが正しくありません。");
			}
			user.remove(HANDOVER_CODE);
			joining = first;
		}
		if (user == null) {
			return error(DLErrorCode.ERROR, "引継ぐアカウントがありません。");
		}
		usersByCode.put(joining, user);
		return ok().put("user_master_id", user.getLong("user_master_id")).put("user_device_id", user.getLong("user_device_id"))
				.put("server_version", 1).put("user_character_list", characterList(user.getLong("user_master_id"), null));
	}

	private JSONObject makeCharacter(JSONObject json) throws JSONException {
		final long userId = json.getLong("user_master_id");
		final List<JSONObject> characters = charactersByUser.get(userId);
		if (characters == null) {
			return error(DLErrorCode.ERROR, "unknown user");
		}
		if (json.optInt("skip_name_check") != 1 && nameTaken(json.getString("name"))) {
			return error(DLErrorCode.DUPLICATE_NAME, DUPLICATE_NAME_MESSAGE);
		}
		final JSONObject character = new JSONObject().put("id", nextCharacterId++).put("hunter_level", 1).put("rename", 1);
		copyLooks(json, character);
		character.put("name", json.getString("name"));
		for (String slot : new String[] { "armour01", "armour02", "armour03", "armour04", "armour05", "armour20", "armour21" }) {
			character.put(slot, -1);
		}
		characters.add(character);
		return ok().put("user_character_list", characterList(userId, character));
	}

	private JSONObject editCharacter(JSONObject json) throws JSONException {
		final long userId = json.getLong("user_master_id");
		final JSONObject character = findCharacter(userId, json.getLong("character_id"));
		if (character == null) {
			return error(DLErrorCode.ERROR, "unknown character");
		}
		if (json.has("name")) {
			if (json.optInt("skip_name_check") != 1 && nameTaken(json.getString("name"))) {
				return error(DLErrorCode.DUPLICATE_NAME, DUPLICATE_NAME_MESSAGE);
			}
			character.put("name", json.getString("name"));
		}
		copyLooks(json, character);
		return ok().put("user_character_list", characterList(userId, character));
	}

	private JSONObject deleteCharacter(JSONObject json) throws JSONException {
		final long userId = json.getLong("user_master_id");
		final JSONObject character = findCharacter(userId, json.getLong("character_id"));
		if (character == null || !character.getString("name").equals(json.optString("name"))) {
			return error(DLErrorCode.ERROR, "The name does not match the character.");
		}
		charactersByUser.get(userId).remove(character);
		return ok().put("user_character_list", characterList(userId, null));
	}

	/**
	 * Whether a character of any user has the name; the client asks the player and posts
	 * skip_name_check=1 to take it anyway.
	 */
	private boolean nameTaken(String name) throws JSONException {
		for (List<JSONObject> characters : charactersByUser.values()) {
			for (JSONObject character : characters) {
				if (character.getString("name").equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	private JSONObject selectWorld(JSONObject json) throws JSONException {
		final long characterId = json.optLong("user_character_id");
		int moveType = json.optInt("move_type");
		if (!enteredCharacters.contains(characterId)) {
			enteredCharacters.add(characterId);
			moveType = MOVE_TYPE_FIRST_TIME;
		}
		// the world asked for (a debug build's choice), else the first
		final long asked = json.optLong("world_info_id");
		final int world = asked >= 1 && asked <= WORLD_NAMES.length ? (int) asked : 1;
		worlds.put(characterId, world);
		return ok().put("world_info_id", world).put("world_id", world)
				.put("name", DLNetUtil.urlEncode(WORLD_NAMES[world - 1])).put("address", LOOPBACK)
				.put("port", getMmoPort()).put("move_type", moveType);
	}

	/** The name of the world the character was last sent to (the first before any). */
	String worldName(long characterId) {
		return WORLD_NAMES[worlds.getOrDefault(characterId, 1) - 1];
	}

	private JSONObject worldInfo() throws JSONException {
		final JSONArray datas = new JSONArray();
		for (int world = 1; world <= WORLD_NAMES.length; world++) {
			int players = 0;
			for (RealtimeServer.Player player : realtime.online()) {
				players += worlds.getOrDefault(player.characterId, 1) == world ? 1 : 0;
			}
			datas.put(new JSONObject().put("name", DLNetUtil.urlEncode(WORLD_NAMES[world - 1]))
					.put("world_info_id", world).put("priority", 0).put("traffic", 0)
					.put("cur_players", players).put("max_players", 100));
		}
		return ok().put("datas", datas);
	}

	private static void copyLooks(JSONObject from, JSONObject to) throws JSONException {
		for (String key : new String[] { "sexuality", "face_pattern", "skin_color", "body_size", "hair_style", "hair_color" }) {
			if (from.has(key)) {
				to.put(key, from.getInt(key));
			}
		}
	}

	private JSONObject findCharacter(long userId, long characterId) throws JSONException {
		final List<JSONObject> characters = charactersByUser.get(userId);
		if (characters != null) {
			for (JSONObject character : characters) {
				if (character.getLong("id") == characterId) {
					return character;
				}
			}
		}
		return null;
	}

	/**
	 * A character as the realtime server tells its player (UDA, the fields UDABuilder reads in
	 * order; what the server does not keep is 0, dates 2000-01-01), or null when it is unknown.
	 */
	String characterRecord(long characterId) {
		try {
			final Long userId = ownerOf(characterId);
			if (userId != null) {
				final JSONObject c = findCharacter(userId, characterId);
				final StringBuilder record = new StringBuilder().append(characterId).append(',').append(userId)
						.append(",0,0,1/1/2000_00:00:00,1/1/2000_00:00:00,0,0,0,0,").append(DLNetUtil.urlEncode(c.getString("name")))
						.append(',').append(c.getInt("sexuality")).append(',').append(c.getInt("hunter_level"))
						.append(',').append(c.optLong("experience")).append(',').append(c.optLong(MoneyCommands.YEN));
				for (String key : new String[] { "hair_style", "hair_color", "face_pattern", "skin_color", "body_size" }) {
					record.append(',').append(c.getInt(key));
				}
				// set_weapon; equip_spirits (30 + the slot in front), spirit 1 (Spirits); the other fields as the
				// stand-in's parts keep them under the record's names (spirits 2-6 from the slots), 0 when not kept
				// (the overdose gauge, pollution_count, full)
				final long[] slots = Spirits.slots(this, characterId);
				record.append(",0,").append(c.getInt("equip_spirits")).append(',').append(slots[0]);
				for (String key : RECORD_FIELDS) {
					record.append(',').append(key.startsWith("set_spirit") ? slots[key.charAt(10) - '1']
							: c.optLong(key, key.equals("pollution_count") ? FULL_OVERDOSE : 0));
				}
				return record.toString();
			}
		} catch (JSONException e) {
			// a character without its looks
		}
		return null;
	}

	/** The character kept under that id (its fields are what the stand-in holds for it), or null. */
	public JSONObject character(long characterId) throws JSONException {
		final Long userId = ownerOf(characterId);
		return userId == null ? null : findCharacter(userId, characterId);
	}

	/**
	 * When the character's player last left the world (ms): as the realtime server saw it since the start, else the
	 * character's "last_logout" (an ISO instant, data/users.json), else 0.
	 */
	long loggedOut(long characterId) throws JSONException {
		final long seen = realtime.loggedOut(characterId);
		final JSONObject character = character(characterId);
		return seen > 0 || character == null || !character.has("last_logout") ? seen
				: Instant.parse(character.getString("last_logout")).toEpochMilli();
	}

	/** The user kept under that id (user_master_id, and what the stand-in holds for the user), or null. */
	JSONObject user(long userId) throws JSONException {
		for (JSONObject user : usersByCode.values()) {
			if (user.getLong("user_master_id") == userId) {
				return user;
			}
		}
		return null;
	}

	/** Every character of every user. */
	List<JSONObject> characters() {
		final List<JSONObject> all = new ArrayList<JSONObject>();
		for (List<JSONObject> characters : charactersByUser.values()) {
			all.addAll(characters);
		}
		return all;
	}

	/** The id of the user who has the character, or null when no user has it. */
	Long ownerOf(long characterId) throws JSONException {
		for (Long userId : charactersByUser.keySet()) {
			if (findCharacter(userId, characterId) != null) {
				return userId;
			}
		}
		return null;
	}

	/**
	 * The user's characters with URL-encoded names (and refused renames' messages); the given one comes first.
	 */
	private JSONArray characterList(long userId, JSONObject first) throws JSONException {
		final List<JSONObject> ordered = new ArrayList<JSONObject>(charactersByUser.get(userId));
		if (first != null) {
			ordered.remove(first);
			ordered.add(0, first);
		}
		final JSONArray list = new JSONArray();
		for (JSONObject character : ordered) {
			final JSONObject copy = new JSONObject(character.toString());
			copy.put("name", DLNetUtil.urlEncode(character.getString("name")));
			if (character.has("rename_message")) {
				copy.put("rename_message", DLNetUtil.urlEncode(character.getString("rename_message")));
			}
			list.put(copy);
		}
		return list;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("ret", DLErrorCode.OK.getCode());
	}

	private static JSONObject error(DLErrorCode code, String message) throws JSONException {
		final String encoded = DLNetUtil.urlEncode(message);
		return new JSONObject().put("ret", code.getCode()).put("message", encoded).put("dev_message", encoded);
	}

	/**
	 * A POST body is the form field json, URL-encoded or raw.
	 */
	private static JSONObject readJson(String body) throws JSONException {
		final String json = parseForm(body).get("json");
		return json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
	}

	private static Map<String, String> parseForm(String text) {
		final Map<String, String> form = new HashMap<String, String>();
		if (text == null) {
			return form;
		}
		for (String pair : text.split("&")) {
			final int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (IOException | IllegalArgumentException e) {
					// a raw JSON body stays as it is
				}
				form.put(pair.substring(0, eq), value);
			}
		}
		return form;
	}

	private static byte[] page(String title, String yes, String yesCall, String no, String noCall) {
		return utf8(no == null ? html(title, "", yes, yesCall) : html(title, "", yes, yesCall, no, noCall));
	}

	/** A page titled title: the body, then a button for each label and its JsObj call, given in pairs. */
	static String html(String title, String body, String... buttons) {
		final StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
				.append(title).append("</title></head><body><h1>").append(title).append("</h1>").append(body);
		for (int i = 0; i < buttons.length; i += 2) {
			html.append(button(buttons[i], buttons[i + 1]));
		}
		return html.append("</body></html>").toString();
	}

	/** A button that the start's `web LABEL` presses: it makes the call (the game's JsObj bridge). */
	static String button(String label, String call) {
		return "<button onclick=\"" + call + "\">" + label + "</button> ";
	}

	private static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- game data

	File mastersDir() {
		return new File(dataDir, "masters");
	}

	/** A master table's rows in their order, each its columns by name (line 3); none when the table is not there. */
	List<Map<String, String>> masterRows(String table) {
		final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			final List<String> lines = Files.readAllLines(new File(mastersDir(), table + ".csv").toPath(), StandardCharsets.UTF_8);
			final String[] columns = lines.get(2).split(",");
			for (String line : lines.subList(4, lines.size())) {
				final String[] values = line.split(",", -1);
				final Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.length && i < values.length; i++) {
					row.put(columns[i], values[i]);
				}
				rows.add(row);
			}
		} catch (IOException | RuntimeException e) {
			System.out.println("stand-in: master table " + table + " not read: " + e);
		}
		return rows;
	}

	/** A master table's first row whose column holds the value, or null. */
	Map<String, String> masterRow(String table, String column, Object value) {
		for (Map<String, String> row : masterRows(table)) {
			if (String.valueOf(value).equals(row.get(column))) {
				return row;
			}
		}
		return null;
	}

	/** A master table's row of that id, by column name, or null when the table has none. */
	Map<String, String> masterRow(String table, long id) {
		return masterRow(table, "id", id);
	}

	/**
	 * "table,version" lines; the version is the CRC of the table file, so a changed file is
	 * downloaded again.
	 */
	private String masterList() throws IOException {
		final StringBuilder list = new StringBuilder();
		final File[] files = mastersDir().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".csv")) {
					list.append(file.getName(), 0, file.getName().length() - 4).append(',')
							.append(crc(tableBytes(file))).append('\n');
				}
			}
		}
		// a queued request never counts as done with an empty body
		return list.length() > 0 ? list.toString() : "\n";
	}

	private byte[] masterTable(String table) throws IOException {
		final File file = new File(mastersDir(), table + ".csv");
		final ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		final ZipOutputStream zip = new ZipOutputStream(zipped);
		zip.putNextEntry(new ZipEntry(table + ".csv"));
		if (table != null && !table.contains("/") && file.isFile()) {
			zip.write(tableBytes(file));
		}
		zip.closeEntry();
		zip.close();
		return zipped.toByteArray();
	}

	/**
	 * A table as it is sent: in general_file_datas, a row whose file is there (in the files folder or built) gets
	 * that file's CRC, size and zipped size, which the client checks its download against.
	 */
	private byte[] tableBytes(File file) throws IOException {
		if (!file.getName().equals("general_file_datas.csv")) {
			return Files.readAllBytes(file.toPath());
		}
		final List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		final List<String> columns = lines.size() > 2 ? java.util.Arrays.asList(lines.get(2).split(",")) : new ArrayList<String>();
		final StringBuilder text = new StringBuilder();
		for (int i = 0; i < lines.size(); i++) {
			final String[] row = lines.get(i).split(",", -1);
			final File found = i < 4 || row.length != columns.size() ? null : file(row[columns.indexOf("data_name")]);
			if (found != null) {
				final String key = found.getPath() + "," + found.lastModified() + "," + found.length();
				if (!fileSums.containsKey(key)) {
					final byte[] content = Files.readAllBytes(found.toPath());
					fileSums.put(key, new long[] { crc(content), content.length, zip(found.getName(), content).length });
				}
				row[columns.indexOf("data_crc")] = String.valueOf(fileSums.get(key)[0]);
				row[columns.indexOf("data_size")] = String.valueOf(fileSums.get(key)[1]);
				row[columns.indexOf("data_size_zip")] = String.valueOf(fileSums.get(key)[2]);
			}
			text.append(String.join(",", row)).append('\n');
		}
		return utf8(text.toString());
	}

	/** The file of that name in the files folder, else the build's, else null. */
	private File file(String name) {
		final File file = new File(new File(dataDir, "files"), name);
		return file.isFile() ? file : builtFile(name);
	}

	/** The build's file of that name, for a bundle file that is not in the files folder; else null. */
	private File builtFile(String name) {
		final File built = new File(System.getProperty(BUILT_PROPERTY, "target/mmc"), name);
		return !new File(new File(dataDir, "files"), name).isFile() && built.isFile() ? built : null;
	}

	/**
	 * "n,0,ids...,sizes...,crcs...,names...," then the files' bodies, for the ids named in
	 * general_file_datas.csv (id, data_crc, data_name, ...) whose file is under data/files or built.
	 * A name goes as "/ext/name", the folder the client saves it in; the crc is the file's, the size
	 * the body's, and with zip=1 each body is a one-entry zip of the file.
	 */
	private byte[] bundle(String idList, boolean zip) throws IOException {
		final Map<String, String> names = fileNames();
		final List<String> ids = new ArrayList<String>();
		final List<byte[]> contents = new ArrayList<byte[]>();
		if (idList != null) {
			for (String id : idList.split(",")) {
				final String name = names.get(id.trim());
				final File file = name == null ? null : file(name);
				if (file != null) {
					ids.add(id.trim());
					contents.add(Files.readAllBytes(file.toPath()));
				}
			}
		}
		final StringBuilder header = new StringBuilder().append(ids.size()).append(",0,");
		final List<byte[]> bodies = new ArrayList<byte[]>();
		for (int i = 0; i < ids.size(); i++) {
			bodies.add(zip ? zip(names.get(ids.get(i)), contents.get(i)) : contents.get(i));
		}
		for (String id : ids) header.append(id).append(',');
		for (byte[] body : bodies) header.append(body.length).append(',');
		for (byte[] content : contents) header.append(crc(content)).append(',');
		for (String id : ids) {
			final String name = names.get(id);
			header.append('/').append(name.substring(name.lastIndexOf('.') + 1)).append('/').append(name).append(',');
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(utf8(header.toString()));
		for (byte[] body : bodies) out.write(body);
		return out.toByteArray();
	}

	private static byte[] zip(String name, byte[] content) throws IOException {
		final ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		final ZipOutputStream zip = new ZipOutputStream(zipped);
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content);
		zip.closeEntry();
		zip.close();
		return zipped.toByteArray();
	}

	private Map<String, String> fileNames() throws IOException {
		final Map<String, String> names = new LinkedHashMap<String, String>();
		final File list = new File(mastersDir(), "general_file_datas.csv");
		if (list.isFile()) {
			final List<String> lines = Files.readAllLines(list.toPath(), StandardCharsets.UTF_8);
			final List<String> columns = lines.size() > 2 ? java.util.Arrays.asList(lines.get(2).split(",")) : new ArrayList<String>();
			final int nameColumn = columns.indexOf("data_name");
			for (int i = 4; i < lines.size() && nameColumn >= 0; i++) {
				final String[] row = lines.get(i).split(",", -1);
				if (row.length > nameColumn) {
					names.put(row[0], row[nameColumn]);
				}
			}
		}
		return names;
	}

	static long crc(byte[] data) {
		final CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}
}
