/*
 * A shared singleton queue of enemy MMO IDs whose deaths are to be applied. updateEnemyDeath does
 * nothing until the area has started. On a combat map it notifies each enemy it finds and dequeues
 * it, keeping unfound IDs for later calls; any other map empties the queue. Both methods
 * synchronize on the singleton.
 */
package com.veldevo.deathland.character.enemy;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.mmoframework.area.AreaTransitionManager;

import java.util.ArrayList;

public class AreaMoveEnemyDeathManager {

	private static AreaMoveEnemyDeathManager self = new AreaMoveEnemyDeathManager();

	public static AreaMoveEnemyDeathManager get() {
		return self;
	}

	ArrayList<Integer> mmoIds = new ArrayList<>();

	public synchronized void addMmoId(int id){
		mmoIds.add(id);
	}


	public synchronized void updateEnemyDeath(DLArea area){

		if(AreaTransitionManager.get().isAreaStarted()==false){
			return;
		}

		ArrayList<Integer> removeList = new ArrayList<>();

		if(area.isCombatMap()){

			if(mmoIds.size() > 0){

				for(Integer mmoId : mmoIds){

					DLEnemyCharacter enemy = (DLEnemyCharacter) area.searchEnemyByID(mmoId, true, true);
					if(enemy != null){
						//モンスターがしぬ
						enemy.onNotifyDeath();
						removeList.add(mmoId);
					}
				}
				// Removal happens after the loop, because removing during the for-each would throw
				// ConcurrentModificationException. removeAll also drops duplicate IDs equal to one
				// that was found.
				mmoIds.removeAll(removeList);
				removeList.clear();
			}
		}
		else{
			//戦闘マップ以外では削除
			mmoIds.clear();
		}
	}
}
