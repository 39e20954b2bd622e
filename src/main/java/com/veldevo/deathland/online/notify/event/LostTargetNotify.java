/*
 * Tells enemies which targets they have lost. The map is keyed by a source unit id, and each value
 * lists that source's lost target ids. notify(World) forwards to the current area. The area
 * overload walks the keys, keeps only ids classified as enemies, looks each one up, and passes it
 * to the enemy overload. That overload calls onNotifyTargetLost once for each listed target.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.ArrayList;
import java.util.HashMap;

public class LostTargetNotify implements NotifyEvent {

	/**
	 * The constructor replaces this empty map with the caller's map reference.
	 */
	HashMap<Integer, ArrayList<Integer>> map = new HashMap<Integer, ArrayList<Integer>>();

	public LostTargetNotify(HashMap<Integer, ArrayList<Integer>> map) {
		this.map = map;
	}

	@Override
	public void notify(Area area) {

		for (int mmoId : map.keySet()) {
			DLArea.UnitType type = DLArea.getUnitType(mmoId);
			// only enemies are handled
			if (type == DLArea.UnitType.ENEMY) {
				// The lookup can return null; the enemy overload ignores null, so ids of enemies
				// not present in the area are skipped.
				EnemyCharacter enemyChara = area.searchEnemyByID(mmoId, true, true);
				notify(enemyChara);
			}
		}
	}

	@Override
	public void notify(User parent) {
	}

	@Override
	public void notify(PlayerCharacter parent) {

	}

	@Override
	public void notify(EnemyCharacter parent) {
		if (parent != null) {
			// The temp id is narrowed to int to match the map's Integer keys.
			int sourceId = (int) parent.getMmoTempId();
			if (map.containsKey(sourceId)) {
				ArrayList<Integer> targetIdList = map.get(sourceId);
				for (int targetId : targetIdList) {
					// Requires every enemy reaching this point to be a DLEnemyCharacter, otherwise
					// the cast throws ClassCastException.
					DLEnemyCharacter eChara = (DLEnemyCharacter) parent;
					eChara.onNotifyTargetLost(targetId);
				}
			}
		}
	}

	@Override
	public void notify(CharacterView parent) {
	}

	@Override
	public void notify(World world) {

		Area area = world.getCurrentArea();
		notify(area);

	}
}
