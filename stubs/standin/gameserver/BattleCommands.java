// Stand-in for the game server's battles (part of StandInGameServer; a game's server is not rebuilt): the enemies
// of a combat map, the damage the player's attacks do, the enemies' attacks back, an item used, the spirit in front
// changed, a revival bought with coins, and the drops, experience and quest clear when the last enemy dies; answered
// from the request, the master rows (map_data_monsters, monster_masters, skill_masters, skill_detail_masters,
// item_master_weapons, coin_masters, drop_clear_*, exp_pc_master) and what the stand-in holds for each character.
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each character fights alone, or with the others of its quest room (as their area-enter requests name it) in one
 * fight: when the first logs in to a combat map, that map's enemies (map_data_monsters, unit id 10000 + the row's id)
 * appear with the HP of their monster row; one who comes in later gets them as they stand. An attack (A#) on an enemy
 * takes the skill's damage (the first detail of its rank 0: skill_detail_masters param00; an auto attack the held
 * weapon's bace_damage, the standard weapon's when it holds none);
 * an enemy whose HP is gone drops its yen (the monster's money: RWY#, added to each member's yen), the quest's
 * sure drops from the last one (drop_clear_possibilities of rate 100: RWI#) and dies (DE#). While the character's
 * units run (UPMM#START# to UPMM#STOP#) each living enemy that it struck last strikes back every ENEMY_INTERVAL ms with
 * its first active skill, on the spirit in front; a spirit whose HP is gone dies (DES#). The last enemy's death
 * clears the quest for each member: the experience (the monsters' and the quest's reward_exp; a level reached by
 * exp_pc_master: RWEXP#; the client takes the new total at the next area login, UDA#), the stars, no guild or
 * fellow points, the items got (into the bag) and the quest's clear count (QuestCommands.cleared), then UMQ#CLEAR#.
 * The fight ends when its last member has left it. The spirits' HP is their now_healthpoint (Spirits), told at each
 * area login (SPI#, with each skill's damage); the overdose gauge is the record's pollution_count.
 */
class BattleCommands {
	static final int ENEMY_INTERVAL = 3000;
	/** the weapon a character without one holds (EquipManager) */
	static final long STANDARD_WEAPON = 101322101001L;
	/** drop_clear_boxes' drop_from_monster of a drop from the monsters (QuestFloorListUI.DropConfig) */
	static final int PROBABILITY_MONSTER = 3;

	private final StandInGameServer server;
	private final Map<Long, Fight> fights = new HashMap<Long, Fight>();

	/** An enemy of a fight: its unit id, placement and monster rows, and its HP. */
	static final class Enemy {
		final int unit;
		final Map<String, String> monster;
		int hp;
		/** the member who struck it last, whom it strikes back; null while none has */
		RealtimeServer.Player target;

		Enemy(int unit, Map<String, String> monster) {
			this.unit = unit;
			this.monster = monster;
			this.hp = Integer.parseInt(monster.get("basic_healthpoint"));
		}
	}

	/** A fight in a combat map: its quest room (0 for none), its members, its enemies, and the experience got there. */
	static final class Fight {
		final long room;
		final long mapId;
		final List<RealtimeServer.Player> members = new ArrayList<RealtimeServer.Player>();
		final List<Enemy> enemies = new ArrayList<Enemy>();
		/** the members whose units run */
		final Set<RealtimeServer.Player> running = new HashSet<RealtimeServer.Player>();
		long experience;

		Fight(long room, long mapId) {
			this.room = room;
			this.mapId = mapId;
		}
	}

	private BattleCommands(StandInGameServer server) {
		this.server = server;
	}

	static void register(StandInGameServer server) {
		final BattleCommands battle = new BattleCommands(server);
		server.realtime.atLogin((player, message) -> battle.login(player));
		server.realtime.onArea("A#", (player, message) -> battle.attack(player, message));
		server.realtime.on("UPMM#START", (player, message) -> battle.run(player, true));
		server.realtime.on("UPMM#STOP", (player, message) -> battle.run(player, false));
		server.realtime.on("UPCH#OVD#", (player, message) -> {
			server.character(player.characterId).put("pollution_count", Integer.parseInt(message.substring(message.indexOf('&') + 1)));
			return null;
		});
		server.realtime.on("UPIV#USE#", (player, message) -> battle.use(player, message));
		server.realtime.on("UMQ#FAILED#", (player, message) -> battle.failed(player));
		server.realtime.on("UPCH#EQSP#", (player, message) -> battle.equip(player, message));
		server.realtime.on("UPCH#RESCUE#", (player, message) -> battle.rescue(player, message));
		final Thread enemies = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(ENEMY_INTERVAL);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (server.lock()) {
					battle.enemiesStrike();
				}
			}
		}, "standin-enemies");
		enemies.setDaemon(true);
		enemies.start();
	}

	/**
	 * At an area login: each slot's spirit, its HP (full again outside a combat map, as the client has it there)
	 * and its menu skills' damage (SPI#: skills 1-4), the rescue kit's
	 * costs in coins (URC#: no overdose costs, a spirit's and the party's revival, coin_masters 101, 102), and in a
	 * combat map its enemies
	 * (AI#, one entry an enemy: HP, max HP, position in hundredths, angle, placement id).
	 */
	private String login(RealtimeServer.Player player) throws Exception {
		final Map<String, String> map = server.masterRow("map_data_masters", player.mapId);
		final boolean combat = map != null && "1".equals(map.get("map_combat"));
		final StringBuilder answer = new StringBuilder("SPI#");
		for (int slot = 0; slot < 6; slot++) {
			final JSONObject spirit = spirit(player.characterId, slot);
			if (spirit != null && !combat) {
				spirit.put("now_healthpoint", spirit.getLong("max_healthpoint"));
			}
			answer.append(slot > 0 ? "$" : "").append(spirit == null ? "0,0" : spirit.getLong("now_healthpoint") + ","
					+ spirit.getLong("max_healthpoint")).append('!');
			for (int skill = 0; skill < 4; skill++) {
				answer.append(skill > 0 ? "," : "").append(spirit == null ? 0 : power(spirit.optString("active_skill_id_0" + (skill + 1))));
			}
		}
		answer.append("+URC#0,0,").append(server.masterRow("coin_masters", 101).get("data")).append(',')
				.append(server.masterRow("coin_masters", 102).get("data"));
		leave(player);
		if (!combat) {
			return answer.toString();
		}
		Fight fight = null;
		for (Fight other : fights.values()) {
			fight = player.room != 0 && other.room == player.room && other.mapId == player.mapId ? other : fight;
		}
		if (fight == null) {
			fight = new Fight(player.room, player.mapId);
			for (Map<String, String> placement : server.masterRows("map_data_monsters")) {
				if (placement.get("map_data_master_id").equals(String.valueOf(player.mapId))) {
					fight.enemies.add(new Enemy(10000 + Integer.parseInt(placement.get("id")),
							server.masterRow("monster_masters", Long.parseLong(placement.get("monster_master_id")))));
				}
			}
		}
		fight.members.add(player);
		fights.put(player.characterId, fight);
		final StringBuilder units = new StringBuilder();
		for (Enemy enemy : fight.enemies) {
			final Map<String, String> placement = server.masterRow("map_data_monsters", enemy.unit - 10000);
			units.append(enemy.hp <= 0 ? "" : (units.length() > 0 ? "&" : "") + enemy.unit + "=" + enemy.hp + ","
					+ enemy.monster.get("basic_healthpoint") + "," + placement.get("pos_x") + "," + placement.get("pos_z")
					+ "," + placement.get("angle_x") + "," + placement.get("id"));
		}
		return units.length() > 0 ? answer + "+AI#" + units : answer.toString();
	}

	/** The character leaves its fight, which ends when it was the last member. */
	private void leave(RealtimeServer.Player player) {
		final Fight fight = fights.remove(player.characterId);
		if (fight != null) {
			fight.members.removeIf(member -> member.characterId == player.characterId);
			fight.running.removeIf(member -> member.characterId == player.characterId);
		}
	}

	/** UPMM#START# / UPMM#STOP#: the character's enemies start or stop striking (after a clear: what it released). */
	private String run(RealtimeServer.Player player, boolean running) throws Exception {
		final Fight fight = fights.get(player.characterId);
		if (fight != null && running) {
			fight.running.add(player);
		} else if (fight != null) {
			fight.running.remove(player);
		}
		return running ? null : QuestCommands.released(server, player.characterId);
	}

	/**
	 * A# from the character (or its spirit: its mmo id plus soulspirits_addId) on one of its enemies: the damage
	 * (D#: caster, target, no effect bits, slot 0, skill; the HP left and the damage), and when the enemy's HP is
	 * gone its drops and death, and with the last one the quest's clear (told to each member instead). The
	 * character's own attack wears its weapon (ItemCommands.wear).
	 */
	private String attack(RealtimeServer.Player player, String message) throws Exception {
		final Fight fight = fights.get(player.characterId);
		final String[] f = message.substring(2).split(",");
		final Enemy enemy = fight == null ? null : enemy(fight, Integer.parseInt(f[1]));
		if (enemy == null || enemy.hp <= 0) {
			return null;
		}
		final long skill = Long.parseLong(f[2]);
		final Map<String, String> held = ItemCommands.weaponRow(server, ItemCommands.held(server, player.characterId));
		final int damage = skill <= 1 ? Integer.parseInt((held != null ? held : server.masterRow("item_master_weapons", STANDARD_WEAPON)).get("bace_damage"))
				: power(f[2]);
		enemy.hp = Math.max(0, enemy.hp - damage);
		enemy.target = player;
		if (f[0].equals(String.valueOf(player.mmoId))) {
			ItemCommands.wear(server, player.characterId);
		}
		final String answer = "D#" + f[0] + "," + enemy.unit + ",0,0," + skill + "$0," + enemy.hp + "," + damage + ",0";
		return enemy.hp > 0 ? answer : death(fight, enemy, player, answer);
	}

	/**
	 * An enemy's drops, each member's (RWY#: the monster's money, added to its yen; RWI#: the quest's sure drops, from
	 * the last enemy) and death (DE#) after the damage; with the last one, the quest's clear, told to each member
	 * (null is answered).
	 */
	private String death(Fight fight, Enemy enemy, RealtimeServer.Player player, String damage) throws Exception {
		final long yen = Long.parseLong(enemy.monster.get("money"));
		fight.experience += Long.parseLong(enemy.monster.get("experience"));
		final StringBuilder answer = new StringBuilder(damage);
		final StringBuilder money = new StringBuilder();
		for (RealtimeServer.Player member : fight.members) {
			final JSONObject character = server.character(member.characterId);
			MoneyCommands.addYen(character, yen);
			answer.append("+RWY#").append(member.mmoId).append('&').append(enemy.unit).append('&').append(yen);
			money.append("+MONEY#").append(member.mmoId).append(',').append(MoneyCommands.yen(character));
		}
		boolean last = true;
		for (Enemy other : fight.enemies) {
			last &= other.hp <= 0;
		}
		final Map<RealtimeServer.Player, List<Long>> items = new LinkedHashMap<RealtimeServer.Player, List<Long>>();
		for (RealtimeServer.Player member : last ? fight.members : new ArrayList<RealtimeServer.Player>()) {
			items.put(member, drops(QuestCommands.state(server, member.characterId).optLong("current")));
			if (!items.get(member).isEmpty()) {
				answer.append("+RWI#").append(member.mmoId).append('&').append(enemy.unit).append('&')
						.append(items.get(member).toString().replaceAll("[\\[\\] ]", ""));
			}
		}
		answer.append("+DE#").append(enemy.unit).append(money);
		return last ? clear(fight, items, player, enemy, answer.toString()) : answer.toString();
	}

	/** The quest's sure drops from the monsters (drop_clear_possibilities of rate 100), each as often as it drops. */
	private List<Long> drops(long quest) throws IOException {
		final List<Long> items = new ArrayList<Long>();
		for (Map<String, String> box : server.masterRows("drop_clear_boxes")) {
			if (box.get("multi_quest_master_id").equals(String.valueOf(quest))
					&& box.get("drop_from_monster").equals(String.valueOf(PROBABILITY_MONSTER))) {
				for (Map<String, String> drop : server.masterRows("drop_clear_possibilities")) {
					if (drop.get("drop_clear_box_id").equals(box.get("id")) && drop.get("drop_rate").equals("100")) {
						for (int i = 0; i < Integer.parseInt(drop.get("drop_num")); i++) {
							items.add(Long.parseLong(drop.get("item_master_id")));
						}
					}
				}
			}
		}
		return items;
	}

	/**
	 * The quest cleared, for each member: its experience (RWEXP#: the total, whether a level was reached, the level;
	 * the results show the total less the character's experience, so no CHEXP# before them), the stars (STAR#), no
	 * guild experience or fellow points, the items got, now in the bag (UPIV#ADDI#),
	 * its reward_money added to the yen (MONEY#), the quest's clear count and what it releases (QuestCommands.cleared),
	 * told to that member alone after what the last enemy's death tells everyone, with every member's items got
	 * (UMQ#GETI#, '$' between the members); then UMQ#CLEAR# (the character who struck it down in focus, the last
	 * enemy), or in her guild's battle its end (GuildCommands.finish).
	 */
	private String clear(Fight fight, Map<RealtimeServer.Player, List<Long>> items, RealtimeServer.Player player, Enemy last,
			String death) throws Exception {
		final StringBuilder got = new StringBuilder("+UMQ#GUEXP#0&0+UMQ#GETFP#0&0,0+UMQ#GETI#");
		final Map<RealtimeServer.Player, String[]> told = new LinkedHashMap<RealtimeServer.Player, String[]>();
		for (RealtimeServer.Player member : fight.members) {
			final JSONObject character = server.character(member.characterId);
			final long quest = QuestCommands.state(server, member.characterId).optLong("current");
			final Map<String, String> row = server.masterRow("quest_masters", quest);
			final long experience = character.optLong("experience") + fight.experience
					+ (row == null ? 0 : Long.parseLong(row.get("reward_exp")));
			final int before = character.getInt("hunter_level");
			int level = before;
			for (Map<String, String> pc : server.masterRows("exp_pc_master")) {
				if (Long.parseLong(pc.get("exp")) <= experience) {
					level = Math.max(level, Integer.parseInt(pc.get("hunter_level")));
				}
			}
			character.put("experience", experience).put("hunter_level", level);
			MoneyCommands.addYen(character, row == null ? 0 : Long.parseLong(row.get("reward_money")));
			final int up = level > before ? 1 : 0;
			final String rewards = "+RWEXP#" + member.mmoId + "," + member.characterId + "&" + experience + "," + up + ","
					+ level + "+STAR#" + member.mmoId + "&0,1,0";
			got.append(told.isEmpty() ? "" : "$").append(member.characterId).append('_')
					.append(DLNetUtil.urlEncode(character.getString("name"))).append('=');
			final Map<Long, Integer> counts = new LinkedHashMap<Long, Integer>();
			for (long item : items.get(member)) {
				counts.put(item, counts.containsKey(item) ? counts.get(item) + 1 : 1);
			}
			final StringBuilder added = new StringBuilder();
			String separator = "";
			for (Map.Entry<Long, Integer> item : counts.entrySet()) {
				got.append(separator).append(item.getKey()).append(',').append(item.getValue());
				separator = ",";
				final String addition = ItemCommands.add(server, member.characterId, item.getKey(), item.getValue());
				added.append(addition == null ? "" : "+" + addition);
			}
			final String finish = GuildCommands.finish(server, member.characterId, quest);
			told.put(member, new String[] { rewards, added + "+MONEY#" + member.mmoId + "," + MoneyCommands.yen(character)
					+ QuestCommands.cleared(server, member.mmoId, member.characterId, quest)
					+ (finish != null ? "+" + finish : "+UMQ#CLEAR#0," + player.mmoId + "," + last.unit) });
		}
		fight.enemies.clear();
		for (Map.Entry<RealtimeServer.Player, String[]> member : told.entrySet()) {
			member.getKey().uparam(member.getKey().areaId, RealtimeServer.AP_ID, death + member.getValue()[0] + got + member.getValue()[1]);
		}
		return null;
	}

	/** UMQ#FAILED#: the character gave up its quest; its fight ends, and the client is told (UMQ#FAILED#). */
	private String failed(RealtimeServer.Player player) throws JSONException {
		leave(player);
		QuestCommands.state(server, player.characterId).remove("current");
		return "UMQ#FAILED#0";
	}

	/**
	 * UPIV#USE#<mmoId>,<characterId>&<target>,<inventory id>,<item group>,<place>,...: one of the item used (its
	 * count down by one, the entry gone with the last; UPIV#USE#: 0, the entry, the count left, the item, the
	 * target, the group), and
	 * its skill's effect: a heal (skill_detail_masters detail type 2, param00) on the spirit in front (D#).
	 */
	private String use(RealtimeServer.Player player, String message) throws Exception {
		final String[] a = message.substring(message.indexOf('&') + 1).split(",");
		final JSONObject item = ItemCommands.find(server, player.characterId, Integer.parseInt(a[2]), Integer.parseInt(a[1]));
		final String head = "UPIV#USE#" + player.mmoId + "," + player.characterId + "&";
		if (item == null) {
			return head + "1,0";
		}
		item.put("num", item.getInt("num") - 1);
		final JSONArray items = ItemCommands.items(server, player.characterId);
		for (int i = 0; i < items.length() && item.getInt("num") <= 0; i++) {
			if (items.get(i) == item) {
				items.remove(i);
			}
		}
		final StringBuilder answer = new StringBuilder(head).append("0,").append(a[1]).append(',').append(item.getInt("num"))
				.append(',').append(item.getLong("item")).append(',').append(a[0]).append(',').append(a[2]);
		final Map<String, String> skill = server.masterRow("skill_masters",
				Long.parseLong(server.masterRow("item_masters", item.getLong("item")).get("use_skill_id")));
		final Map<String, String> detail = skill == null ? null : server.masterRow("skill_detail_masters", Long.parseLong(skill.get("rank00_detail00")));
		final JSONObject spirit = spirit(player.characterId, equipped(player.characterId));
		if (detail != null && "2".equals(detail.get("detail_type")) && spirit != null) {
			final long heal = Math.min(Long.parseLong(detail.get("param00")),
					spirit.getLong("max_healthpoint") - spirit.getLong("now_healthpoint"));
			spirit.put("now_healthpoint", spirit.getLong("now_healthpoint") + heal);
			answer.append("+D#").append(player.mmoId).append(',').append(player.mmoId).append(",0,")
					.append(equipped(player.characterId)).append(',').append(skill.get("id")).append("$0,")
					.append(spirit.getLong("now_healthpoint")).append(",0,").append(heal).append('+').append(hp(player));
		}
		return answer.toString();
	}

	/**
	 * UPCH#EQSP#<mmoId>,<characterId>&<30 + slot, or 0 for none>,...: the spirit in front changed (equip_spirits);
	 * every player is told its HP (UPCH#EQSP#: the same code, 0 and the HP and maximum).
	 */
	private String equip(RealtimeServer.Player player, String message) throws Exception {
		final int code = Integer.parseInt(message.substring(message.indexOf('&') + 1).split(",")[0]);
		server.character(player.characterId).put("equip_spirits", code);
		final JSONObject spirit = code >= 30 ? spirit(player.characterId, code - 30) : null;
		return spirit == null ? null : "UPCH#EQSP#" + player.mmoId + "," + player.characterId + "&" + code + "&0,"
				+ spirit.getLong("now_healthpoint") + "," + spirit.getLong("max_healthpoint");
	}

	/**
	 * UPCH#RESCUE#<mmoId>,<characterId>&<type>: a revival bought with coins, type 3 the character's spirits (coin_masters
	 * 101), 4 the party's (102: each member's of its fight, hers alone outside one): the coins taken (UPCH#RESCUE#: 0, the
	 * coins used and held, the costs again; apart, as the client takes no notice in a command's answer), then for each
	 * one revived each slot's spirit back to its full HP and one in front (revive), told to every member (UPCH#RECSP#,
	 * the slot in front, then each slot's spirit and HP; UPCH#EQSP#; SPHP#). Another type is refused (1, 310), and so is a
	 * revival short of coins (1, 311).
	 */
	private String rescue(RealtimeServer.Player player, String message) throws Exception {
		final int type = Integer.parseInt(message.substring(message.indexOf('&') + 1));
		if (type != 3 && type != 4) {
			return "UPCH#RESCUE#1,310";
		}
		final long cost = Long.parseLong(server.masterRow("coin_masters", type == 3 ? 101 : 102).get("data"));
		if (!MoneyCommands.addCoins(server, player.characterId, -cost)) {
			return "UPCH#RESCUE#1,311";
		}
		player.uparam(player.areaId, RealtimeServer.AP_ID, "UPCH#RESCUE#0," + cost + "," + MoneyCommands.coins(server, player.characterId)
				+ ",0,0," + server.masterRow("coin_masters", 101).get("data") + "," + server.masterRow("coin_masters", 102).get("data"));
		final Fight fight = fights.get(player.characterId);
		final List<RealtimeServer.Player> members = fight != null ? fight.members : Collections.singletonList(player);
		for (RealtimeServer.Player member : type == 4 ? members : Collections.singletonList(player)) {
			revive(member, members);
		}
		return null;
	}

	/**
	 * Each slot's spirit of the member back to its full HP, the one in front kept while it lived, else the first one
	 * in front; told to those (UPCH#RECSP#, ...).
	 */
	private void revive(RealtimeServer.Player player, List<RealtimeServer.Player> told) throws Exception {
		final StringBuilder spirits = new StringBuilder();
		final int code = server.character(player.characterId).optInt("equip_spirits", 30);
		final JSONObject living = code < 30 ? null : spirit(player.characterId, code - 30);
		int front = living != null && living.getLong("now_healthpoint") > 0 ? code - 30 : -1;
		for (int slot = 0; slot < 6; slot++) {
			final JSONObject spirit = spirit(player.characterId, slot);
			if (spirit != null) {
				spirit.put("now_healthpoint", spirit.getLong("max_healthpoint"));
				front = front < 0 ? slot : front;
			}
			spirits.append('$').append(spirit == null ? "0,0" : spirit.getLong("spirit") + "," + spirit.getLong("max_healthpoint"));
		}
		final String equip = front < 0 ? null : equip(player, "&" + (30 + front));
		for (RealtimeServer.Player member : told) {
			member.uparam(member.areaId, RealtimeServer.AP_ID, "UPCH#RECSP#" + player.mmoId + "," + player.characterId + "&"
					+ (front < 0 ? 0 : 30 + front) + spirits + (equip == null ? "" : "+" + equip + "+" + hp(player)));
		}
	}

	/**
	 * Each fight's living enemies that were struck strike the spirit in front of the member who struck them last,
	 * while its units run (A#, then D#), told to every member; a spirit whose HP is gone dies (DES#).
	 */
	private void enemiesStrike() {
		for (Fight fight : new LinkedHashSet<Fight>(fights.values())) {
			for (RealtimeServer.Player player : fight.members) {
				try {
					final int slot = equipped(player.characterId);
					final JSONObject spirit = spirit(player.characterId, slot);
					for (Enemy enemy : fight.enemies) {
						if (!fight.running.contains(player) || enemy.target == null || enemy.target.characterId != player.characterId
								|| enemy.hp <= 0 || spirit == null || spirit.getLong("now_healthpoint") <= 0) {
							continue;
						}
						final String skill = enemy.monster.get("active_skill_id_00");
						final long hp = Math.max(0, spirit.getLong("now_healthpoint") - power(skill));
						spirit.put("now_healthpoint", hp);
						for (RealtimeServer.Player member : fight.members) {
							member.uparam(member.areaId, RealtimeServer.AP_ID, "A#" + enemy.unit + "," + player.mmoId + "," + skill
									+ ",0,0,1+D#" + enemy.unit + "," + player.mmoId + ",0," + slot + "," + skill + "$0," + hp + ","
									+ power(skill) + ",0+" + hp(player) + (hp > 0 ? "" : "+DES#" + player.mmoId + "," + spirit.getLong("id")));
						}
					}
				} catch (JSONException | IOException e) {
					System.out.println("stand-in: the enemies of " + player.characterId + " did not strike: " + e);
				}
			}
		}
	}

	/**
	 * The HP of the character's spirits (SPHP#: the slot in front, then each slot's code, HP and maximum), which the
	 * client's HP gauge shows (a damage, D#, moves no gauge of a character).
	 */
	private String hp(RealtimeServer.Player player) throws JSONException, IOException {
		final StringBuilder answer = new StringBuilder("SPHP#").append(player.mmoId).append(',').append(player.characterId)
				.append('&').append(30 + equipped(player.characterId)).append('&');
		for (int slot = 0; slot < 6; slot++) {
			final JSONObject spirit = spirit(player.characterId, slot);
			if (spirit != null) {
				answer.append(answer.charAt(answer.length() - 1) == '&' ? "" : "$").append(30 + slot).append(',')
						.append(spirit.getLong("now_healthpoint")).append(',').append(spirit.getLong("max_healthpoint"));
			}
		}
		return answer.toString();
	}

	/** The damage (or heal) of a skill: param00 of its rank 0's first detail; 0 for none. */
	private int power(String skillId) throws IOException {
		final Map<String, String> skill = skillId.isEmpty() || skillId.equals("0") ? null : server.masterRow("skill_masters", Long.parseLong(skillId));
		final Map<String, String> detail = skill == null ? null : server.masterRow("skill_detail_masters", Long.parseLong(skill.get("rank00_detail00")));
		return detail == null ? 0 : Integer.parseInt(detail.get("param00"));
	}

	/** The index of the character's slot in front (equip_spirits 30 + index). */
	private int equipped(long characterId) throws JSONException {
		return Math.max(0, server.character(characterId).optInt("equip_spirits", 30) - 30);
	}

	/** The spirit in the character's slot (0-5), or null. */
	private JSONObject spirit(long characterId, int slot) throws JSONException, IOException {
		Spirits.spirits(server, characterId);
		final long id = server.character(characterId).getJSONArray("spirit_slots").getLong(slot);
		return id == 0 ? null : Spirits.find(server, characterId, id);
	}

	private static Enemy enemy(Fight fight, int unit) {
		for (Enemy enemy : fight.enemies) {
			if (enemy.unit == unit) {
				return enemy;
			}
		}
		return null;
	}
}
