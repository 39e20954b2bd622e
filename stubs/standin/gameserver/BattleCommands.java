// Stand-in for the game server's battles (part of StandInGameServer; a game's server is not rebuilt): the enemies
// of a combat map, the damage the player's attacks do and the enemies' attacks back, answered from the request,
// the master rows (map_data_monsters, monster_masters, skill_masters, item_master_weapons) and what the stand-in
// holds for each character.
package standin.gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each character fights alone: when it logs in to a combat map, that map's enemies (map_data_monsters, unit id
 * 10000 + the row's id) appear with the HP of their monster row. An attack (A#) on an enemy takes the skill's
 * damage (rank 0's first detail of its skill_masters row; an auto attack the weapon's bace_damage); an enemy whose
 * HP is gone dies (DE#). While the character's units run (UPMM#START# to UPMM#STOP#) each living enemy that it
 * struck strikes back every ENEMY_INTERVAL ms with its first active skill. The character's HP (its equipped spirit's, "hp" under
 * "battle") and overdose gauge ("pollution_count", the record's field) are kept across areas.
 */
class BattleCommands {
	static final int ENEMY_INTERVAL = 3000;
	/** the weapon a character without one holds (EquipManager) */
	static final long STANDARD_WEAPON = 101322101001L;
	/** the starting spirit's HP (its USP record's max_hp) */
	static final int MAX_HP = 100;

	private final StandInGameServer server;
	private final Map<Long, Fight> fights = new HashMap<Long, Fight>();

	/** An enemy of a fight: its unit id, placement and monster rows, and its HP. */
	static final class Enemy {
		final int unit;
		final Map<String, String> placement;
		final Map<String, String> monster;
		int hp;
		/** struck by the character: it strikes back */
		boolean provoked;

		Enemy(int unit, Map<String, String> placement, Map<String, String> monster) {
			this.unit = unit;
			this.placement = placement;
			this.monster = monster;
			this.hp = Integer.parseInt(monster.get("basic_healthpoint"));
		}
	}

	/** A character's fight in a combat map. */
	static final class Fight {
		final RealtimeServer.Player player;
		final List<Enemy> enemies = new ArrayList<Enemy>();
		boolean running;

		Fight(RealtimeServer.Player player) {
			this.player = player;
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

	/** What the character's battle state holds ("battle"), made on first use. */
	JSONObject state(long characterId) throws JSONException {
		final JSONObject character = server.character(characterId);
		if (!character.has("battle")) {
			character.put("battle", new JSONObject().put("hp", MAX_HP));
		}
		return character.getJSONObject("battle");
	}

	/**
	 * At an area login: the spirits' HP (SPI#: slot 1 the equipped spirit), and in a combat map its enemies
	 * (AI#, one entry an enemy: HP, max HP, position in hundredths, angle, placement id).
	 */
	private String login(RealtimeServer.Player player) throws Exception {
		final StringBuilder answer = new StringBuilder("SPI#").append(state(player.characterId).getInt("hp")).append(',')
				.append(MAX_HP).append("!0,0,0,0");
		for (int i = 1; i < 6; i++) {
			answer.append("$0,0!0,0,0,0");
		}
		fights.remove(player.characterId);
		final Map<String, String> map = server.masterRow("map_data_masters", "id", String.valueOf(player.mapId));
		if (map == null || !"1".equals(map.get("map_combat"))) {
			return answer.toString();
		}
		final Fight fight = new Fight(player);
		fights.put(player.characterId, fight);
		final StringBuilder units = new StringBuilder();
		for (Map<String, String> placement : server.masterRows("map_data_monsters")) {
			if (placement.get("map_data_master_id").equals(String.valueOf(player.mapId))) {
				final Enemy enemy = new Enemy(10000 + Integer.parseInt(placement.get("id")), placement,
						server.masterRow("monster_masters", "id", placement.get("monster_master_id")));
				fight.enemies.add(enemy);
				units.append(units.length() > 0 ? "&" : "").append(enemy.unit).append('=').append(enemy.hp).append(',')
						.append(enemy.hp).append(',').append(placement.get("pos_x")).append(',').append(placement.get("pos_z"))
						.append(',').append(placement.get("angle_x")).append(',').append(placement.get("id"));
			}
		}
		return units.length() > 0 ? answer + "+AI#" + units : answer.toString();
	}

	/** UPMM#START# / UPMM#STOP#: the character's enemies start or stop striking. */
	private String run(RealtimeServer.Player player, boolean running) {
		final Fight fight = fights.get(player.characterId);
		if (fight != null) {
			fight.running = running;
		}
		return null;
	}

	/**
	 * A# from the character (or its spirit: its mmo id plus soulspirits_addId) on one of its enemies: the damage
	 * (D#: caster, target, no effect bits, slot 0, skill; the HP left and the damage), and the death (DE#) when the
	 * enemy's HP is gone.
	 */
	private String attack(RealtimeServer.Player player, String message) throws Exception {
		final Fight fight = fights.get(player.characterId);
		final String[] f = message.substring(2).split(",");
		final Enemy enemy = fight == null ? null : enemy(fight, Integer.parseInt(f[1]));
		if (enemy == null || enemy.hp <= 0) {
			return null;
		}
		final long skill = Long.parseLong(f[2]);
		final int damage = skill <= 1 ? Integer.parseInt(server.masterRow("item_master_weapons", "id", String.valueOf(STANDARD_WEAPON)).get("bace_damage"))
				: Integer.parseInt(server.masterRow("skill_masters", "id", f[2]).get("rank00_detail00"));
		enemy.hp = Math.max(0, enemy.hp - damage);
		enemy.provoked = true;
		final String answer = "D#" + f[0] + "," + enemy.unit + ",0,0," + skill + "$0," + enemy.hp + "," + damage + ",0";
		return enemy.hp > 0 ? answer : answer + "+DE#" + enemy.unit;
	}

	/** Each running fight's living enemies strike their character (A#, then D# on its equipped spirit). */
	private void enemiesStrike() {
		for (Map.Entry<Long, Fight> entry : fights.entrySet()) {
			final Fight fight = entry.getValue();
			try {
				final JSONObject state = state(entry.getKey());
				for (Enemy enemy : fight.enemies) {
					if (!fight.running || !enemy.provoked || enemy.hp <= 0 || state.getInt("hp") <= 0) {
						continue;
					}
					final String skill = enemy.monster.get("active_skill_id_00");
					final int damage = Integer.parseInt(server.masterRow("skill_masters", "id", skill).get("rank00_detail00"));
					state.put("hp", Math.max(0, state.getInt("hp") - damage));
					fight.player.uparam(fight.player.areaId, RealtimeServer.AP_ID, "A#" + enemy.unit + "," + fight.player.mmoId
							+ "," + skill + ",0,0,1+D#" + enemy.unit + "," + fight.player.mmoId + ",0,0," + skill + "$0,"
							+ state.getInt("hp") + "," + damage + ",0");
				}
			} catch (JSONException e) {
				System.out.println("stand-in: the enemies of " + entry.getKey() + " did not strike: " + e);
			}
		}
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
