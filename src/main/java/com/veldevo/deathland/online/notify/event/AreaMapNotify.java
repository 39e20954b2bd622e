/*
 * Parses a "$"-separated map snapshot: the map id, a comma list of "monsterId!state" entries, and
 * an optional free-raid flag, which the constructor writes straight into MultiplayerQuestManager.
 * notify(World) goes to notify(Area), which records how many enemies OnEnemyDeathManager holds. It
 * then looks up each monster marked DEAD and passes it to notify(EnemyCharacter). That overload
 * runs the death handler and, for a visible enemy that still has HP, the death notification.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.OnEnemyDeathManager;
import com.veldevo.deathland.online.MmoIDUtil;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * エリアのマップ情報(モンスターの生死)通知
 * 
 *
 */
public class AreaMapNotify implements NotifyEvent {
	/**
	 * State codes used in the monster entries; only DEAD is checked.
	 */
	private final int ALIVE = 1;
	private final int DEAD = 2;
	long mapId; //マップID
	private List<Pair<Long,Integer>> mapMonsters; //マップ上モンスター
	/**エネミーの死亡通知をリクエストしていた時のエネミーの数*/
	private int onEnemyDeathNum = 0;

	public AreaMapNotify(final String data) {
		// For example, "5$10!2,11!1$1" gives map 5, monster 10 dead, monster 11 alive, and free
		// raid true. "5" alone gives no monsters and leaves the free-raid flag untouched. "5$$1"
		// gives no monsters but still reads the flag.
		String[] dataSplit = data.split("\\$");
		mapId = Long.parseLong(dataSplit[0]);
		mapMonsters = new ArrayList<Pair<Long,Integer>>();
		if (dataSplit.length >= 2) {
			String monsterData = dataSplit[1];
			if (monsterData == null || monsterData.equals("")) {
				// nothing
			} else {
				String[] monsters = monsterData.split(",");
				for (String monster : monsters) {
					String[] monsterInfo =monster.split("!");
					// Each entry needs both parts; a missing part or a non-number throws out of
					// the constructor.
					mapMonsters.add(new Pair<Long, Integer>(Long.parseLong(monsterInfo[0]), Integer.parseInt(monsterInfo[1])));
				}
			}
			// フリーレイドかどうかを解析
			MultiplayerQuestManager.get().setFreeRaid(false); // 初期化
			if (dataSplit.length > 2) {
				int isFreeRaid = Integer.parseInt(dataSplit[2]);
				MultiplayerQuestManager.get().setFreeRaid(isFreeRaid == 1);
			}
		}
	}

	@Override
	public void notify(final Area area) {
		// Recorded on every notify so that notify(EnemyCharacter) knows how many registered
		// enemies to compare against.
		if(OnEnemyDeathManager.get().getEnemyCharacters().isEmpty()){
			onEnemyDeathNum = 0;
		}else{
			onEnemyDeathNum = OnEnemyDeathManager.get().getEnemyCharacters().size();
		}
		if(area != null) {
			//マップ死亡したエネミーに対して処理を行う。
			//エネミーIDが一致するエネミーを探し出してイベント処理を行う。
			for (Pair<Long,Integer> monster : mapMonsters) {
				if (monster.getSecond() == DEAD) {
					// Map monster ids are shifted by MmoIDUtil.MMOID_MONSTER_ADD to give area
					// enemy ids. Only ids that then classify as ENEMY are searched.
					long enemyId = monster.getFirst() + MmoIDUtil.MMOID_MONSTER_ADD;
					DLArea.UnitType type = DLArea.getUnitType(enemyId);
					if(type == DLArea.UnitType.ENEMY) {
						notify(area.searchEnemyByID(enemyId, true, true));
					}
				}
			}
		}
	}

	@Override
	public void notify(final User user) {
	}

	@Override
	public void notify(final PlayerCharacter character) {
	}


	@Override
	public void notify(final EnemyCharacter enemy) {
		// クエスト中であるかの判別
		if(enemy != null) {
			QuestRoomInfo questInfo = MultiplayerQuestManager.get().getCurrentQuest();
			if(questInfo != null){// クエスト中は常に死亡通知
				((DLEnemyCharacter)enemy).onEnemyDeathHandle();
			}else{// フィールド中の死亡判定は、リクエストをかけている時だけで良い。
				// onEnemyDeath()を呼び出すには、リクエストをかけている時のかかっていたエネミーのリストを持っていなくてはならない。
				// かかっていたエネミーのリストと比較して、あれば呼び出さないようにする。
				synchronized(OnEnemyDeathManager.get()){
					if(onEnemyDeathNum == 0){
						((DLEnemyCharacter)enemy).onEnemyDeathHandle();
					}else{
						boolean deathDone = false;
						for(int i = 0; i < onEnemyDeathNum; i++){
							// 既に死んでる場合の対処。リクエストを掛けるときに殺しているモンスターのイベントを登録しない。
							if(OnEnemyDeathManager.get().getEnemyCharacters().get(i).getMmoTempId() == enemy.getMmoTempId()){
								deathDone = true;
							}
						}
						if(!deathDone){
							((DLEnemyCharacter)enemy).onEnemyDeathHandle();
						}
					}
				}
			}
			// The death notification goes only to an appeared enemy whose HP is not yet zero.
			if(enemy.isAppeared()) {
				// 表示状態のキャラクター
				if (((DLEnemyCharacter)enemy).getCurrentHP() != 0) { // HPが残っている状態
					((DLEnemyCharacter)enemy).onNotifyDeath();
				}
			}
		}
	}

	@Override
	public void notify(final CharacterView characterView) {
	}

	@Override
	public void notify(final World world) {
		notify(world.getCurrentArea());
	}
}
