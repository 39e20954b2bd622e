/*
 * Applies a death announced over the network to the unit with the given MMO ID in the area. For an
 * enemy, the death effect runs, or the ID is queued with AreaMoveEnemyDeathManager if the enemy is
 * not found. When no valid live enemies remain, the boss battle ends. For a player, the local
 * user's movement is stopped if the ID is theirs, and then that character's death handler runs.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.enemy.AreaMoveEnemyDeathManager;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.controller.PlayerControllerManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * デス ネットワーク通知を実装するノーティファイクラス
 *
 */
public class DeathNotify implements NotifyEvent {
	/**
	 * MMO ID of the unit that died; DLArea.getUnitType decides whether it is an enemy.
	 */
	int mmoID;

	/**
	 * DeathNotifyオブジェクトのコンストラクタです。
	 * 
	 * @param charaMMoID
	 *            キャラクタのユニークIDです。
	 */
	public DeathNotify(final int charaMMoID) {
		mmoID = charaMMoID;
	}

	@Override
	public void notify(final Area area) {

		// ユニット種別を判定する
		final DLArea.UnitType type = DLArea.getUnitType(mmoID);

		// エネミーのとき
		if (type == DLArea.UnitType.ENEMY) {
			final EnemyCharacter enemy = area.searchEnemyByID(mmoID, true, true);
			// An enemy not in the area is remembered as one that died during an area move.
			if (enemy != null) {
				// enemy生存時
				notify(enemy);
			} else {
				// なければ、エリア移動時に死んでいたエネミーとして、いずれ返す
				AreaMoveEnemyDeathManager.get().addMmoId(mmoID);
			}

			// 沸き済みのエネミーがすべて死んだ場合
			if (area.getValidAndAliveEnemiesNum() == 0) {
				// The default BGM is restored only if a boss battle was running, but the boss flag
				// is cleared whenever the area has no live enemies.
				if (BattleManager.get().isBossBattle()) {
					BattleManager.get().playDefaultBgm();
				}
				// ボスバトル終了
				BattleManager.get().setBossBattle(false);
			}
		} else {
			final User user = area.searchUser(mmoID);
			if (user != null) {
				// Movement is stopped only when the dead player is the local user.
				if (User.getLocalUser().getMmoPlayerID() == mmoID) {
					if (LogUtil.isEnable()) {
						LogUtil.logi("DeathNotify", "DeathNotify mmoId=" + mmoID + " is mine.");
					}
					// 移動を止める
					PlayerControllerManager.get().stopMove();
				} else {
					if (LogUtil.isEnable()) {
						LogUtil.logi("DeathNotify", "DeathNotify mmoId=" + mmoID + " is other player.");
					}
				}

				// 死亡通知を反映する
				final DLStandardCharacter chara = (DLStandardCharacter) area.searchUser(mmoID).getPlayingCharacter();
				// The user is looked up again here; it is the same ID found non-null above.
				chara.onNotifyDeath();
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.logw("DeathNotify", "User not found... maybe no login list already? " + mmoID);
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

	/**
	 * Called with the non-null enemy from notify(Area); it casts to DLEnemyCharacter to play the
	 * death effect.
	 */
	@Override
	public void notify(final EnemyCharacter enemy) {

		// 死にましたエフェクト
		((DLEnemyCharacter) enemy).onNotifyDeath();
	}

	@Override
	public void notify(final CharacterView characterView) {

	}

	@Override
	public void notify(final World world) {
		// A world dispatch runs the area logic on the world's current area.
		notify(world.getCurrentArea());
	}
}
