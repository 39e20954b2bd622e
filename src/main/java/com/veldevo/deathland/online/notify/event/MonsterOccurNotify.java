/*
 * Parses a server message that makes a monster appear and applies it to the current area. The
 * constructor reads a fixed-order string array. notify(World) forwards to the area overload, which
 * does nothing if the area has no enemies. Otherwise it reveals the matching enemy already in the
 * area, or, if that enemy is missing, registers an AdditionalEnemyLoader carrying the parsed data.
 * The area overload and enemyAppear are both synchronized on the instance.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.enemy.AdditionalEnemyInfo;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.AdditionalEnemyLoader;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.AdditionalEnemyLoaderManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class MonsterOccurNotify implements NotifyEvent {

	long unitID;
	long monsterId;
	int curHP;
	int maxHP;
	float posX;
	float posZ;
	float angle;
	int scaleX;
	int scaleY;
	int groupId;
	int scaleZ;
	long parentMmoId;
	//挿入タイプ
	int insertType;
	//挿入先からの距離
	int insertDistance;
	//モンスターを配置する角度
	float insertAngleY;

	//表示条件NK付き用
	int abilityCondition;
	String abilityText;

	/**
	 * Expected order: unitID, monsterId, curHP, maxHP, posX, posZ, angle, scaleX, scaleY, scaleZ,
	 * groupId, parentMmoId, then optionally the ability condition and text. Fewer than 12 entries
	 * throws ArrayIndexOutOfBoundsException, and a malformed number throws NumberFormatException.
	 */
	public MonsterOccurNotify(String[] parameters) {
		int idx = 0;
		unitID = Long.parseLong(parameters[idx++]);
		monsterId = Long.parseLong(parameters[idx++]);
		curHP = Integer.parseInt(parameters[idx++]);
		maxHP = Integer.parseInt(parameters[idx++]);
		// Positions arrive in hundredths; for example "1250" becomes 12.5.
		posX = Float.parseFloat(parameters[idx++]) / 100;
		posZ = Float.parseFloat(parameters[idx++]) / 100;
		// The angle is parsed as an integer and then stored as a float, so a string with a
		// fractional part throws NumberFormatException.
		angle = Integer.parseInt(parameters[idx++]);
		scaleX = Integer.parseInt(parameters[idx++]);
		scaleY = Integer.parseInt(parameters[idx++]);
		// groupId follows scaleZ in the message
		groupId = Integer.parseInt(parameters[idx + 1]);
		scaleZ = Integer.parseInt(parameters[idx]);
		idx += 2;
		parentMmoId = Long.parseLong(parameters[idx++]);

		//発生タイプ
		insertType = 0;
		insertDistance = 0;
		insertAngleY = 0f;

		//表示条件NK付き用
		if (parameters.length >= 14) {
			abilityCondition = Integer.parseInt(parameters[idx++]);
			abilityText = parameters[idx++];
		} else {
			abilityCondition = 0;
			abilityText = "";
		}
	}

	@Override
	synchronized public void notify(Area area) {
		// With no enemies in the area the message is dropped, and no loader is registered.
		if (area.getEnemies().size() > 0) {
			boolean parseGUID = true;
			EnemyCharacter enemy = area.searchEnemyByID(unitID, parseGUID, false);

			if (enemy == null) {
				//-- 再生成チェック
				//ロードローダーを登録する。
				AdditionalEnemyInfo info = new AdditionalEnemyInfo(unitID, monsterId, curHP, maxHP, posX, posZ, angle, groupId, parentMmoId, insertType, insertDistance, insertAngleY, abilityCondition, abilityText);
				// The enemy is not created here; the loader is queued with the manager and
				// receives every parsed value except the scales.
				AdditionalEnemyLoaderManager.get().addLoaders(new AdditionalEnemyLoader(info, unitID, true));
				if (LogUtil.isEnable()) {
					LogUtil.logi("MonsterOccurNotify", "add AdditionalEnemyLoader  unitID = " + unitID);
				}
			} else {
				enemyAppear(enemy);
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
	}

	@Override
	public void notify(CharacterView parent) {
	}

	@Override
	public void notify(World world) {

		Area area = world.getCurrentArea();
		notify(area);

	}

	private synchronized void enemyAppear(EnemyCharacter parent) {

		DLEnemyCharacter enemyCharacter = (DLEnemyCharacter)parent;

		// 事前に出現済みの場合は無処理とする
		if ( (enemyCharacter == null) || (enemyCharacter.isAppeared() && enemyCharacter.isReentered()) ){
			if (LogUtil.isEnable()) {
				LogUtil.loge("MonsterOccurNotify", "error: enemy is not in current area");
			}
			return;
		}

		if (LogUtil.isEnable()) {
			LogUtil.logi("MonsterOccurNotify", "enemy character notify/mmoid is " + parent.getMmoTempId());
		}
		// The enemy is placed first, then marked reentered, then given its rotation, appear angle
		// and HP.
		enemyCharacter.appear(posX, posZ);
		enemyCharacter.setReentered(true);

		//Angleを設定
		enemyCharacter.getContentView().setRotation(angle, 0.0f, 0.0f);

		//初期表示角度設定
		enemyCharacter.setAppearAngle(angle);

		//HPを設定。
		enemyCharacter.onNotifyParameters(curHP, maxHP);
	}
}
