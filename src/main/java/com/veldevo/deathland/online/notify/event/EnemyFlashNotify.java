/*
 * Makes an enemy's 3D model flash with a given colour, duration and range. The area dispatch finds
 * the enemy by ID and forwards it to the enemy dispatch. That dispatch stops if the enemy has no
 * view, is farther from the player than the radius, or lies outside the field of view. Otherwise
 * it registers the flash with the current DLArea's field flash manager.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

/**
 * エネミー 3Dを光らせる ネットワーク通知を実装するノーティファイクラス
 *
 */
public class EnemyFlashNotify implements NotifyEvent {

	/**
	 * 対象エネミーのID
	 */
	private final int monsterID;
	/**
	 * Flash colour components, passed unchanged to the flash manager.
	 */
	private final float r, g, b, a;
	/**
	 * Length of the flash, passed unchanged to the flash manager.
	 */
	private final int duration;
	/**
	 * Maximum distance from the player for the flash to apply.
	 */
	private final float radius;

	/**
	 * EnemyFlashNotifyオブジェクトのコンストラクタです
	 *
	 * @param monsterID
	 * @param sourceID
	 * @param reqId
	 * @param r
	 * @param g
	 * @param b
	 * @param a
	 * @param duration
	 * @param radius
	 */
	public EnemyFlashNotify(final int monsterID, final int sourceID, final int reqId, final float r, final float g, final float b, final float a, final int duration,
			final float radius) {
		// Of the arguments, sourceID and reqId are not stored.
		this.monsterID = monsterID;
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		this.duration = duration;
		this.radius = radius;
	}

	@Override
	public void notify(final Area area) {
		/**
		 * IDからエリア上のエネミーを検索する
		 */
		EnemyCharacter tgtEnemy;
		tgtEnemy = area.searchEnemyByID(monsterID, true, true);
		// An ID that is not in this area is logged and ignored.
		if (tgtEnemy == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "Unkown enemy ID from AP server for this area!! " + monsterID);
			}
			// エネミー取得に失敗しました
			return;
		}
		this.notify(tgtEnemy);
	}

	@Override
	public void notify(final User user) {

	}

	@Override
	public void notify(final PlayerCharacter character) {

	}

	@Override
	public void notify(final EnemyCharacter enemy) {

		/**
		 * ビューがまだない場合は何もしない
		 */
		final CharacterView view = enemy.getContentView();
		// The view is needed for position and range, so an enemy without one gets no flash.
		if (view == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "enemy " + monsterID + " has no view!!");
			}
			return;
		}

		final Vector3F pos = view.getPosition();
		// The size radius widens the field-of-view test. The range test compares squared
		// distances: a radius of 10 gives a limit of 100, so an enemy at distance 12 (squared
		// distance 144) is skipped.
		final float enemySizeradius = ((DLEnemyCharacter) enemy).getSizeRadius();

		/**
		 * フラッシュのエフェクト対象になるかを検査する
		 */
		// 範囲内かを検査する
		if (view.getDistFromPlayerSquared() > radius * radius) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "enemy " + monsterID + " is NOT IN THE RANGE OF " + radius + "m!");
			}
			return;
		}

		// 視野外のエネミーは対象外とする
		if (!GL20Wrap.isInsideFieldOfView(pos.getX(), pos.getY(), pos.getZ(), enemySizeradius)) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "enemy " + monsterID + " is OUTSIDE FOV!");
			}
			return;
		}

		/**
		 * エリアのフラッシュマネージャを使う
		 */
		final DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
		// The flash is registered on the world's current area, which must be a DLArea, rather than
		// on the area passed to notify(Area).
		if (area == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "current area is NULL!");
			}
			return;
		}

		/**
		 * 登録開始
		 */
		area.getFieldFlashManager().add(r, g, b, a, duration, (Unit) enemy, (DLCharacterView) view);
	}

	@Override
	public void notify(final CharacterView characterView) {

	}

	@Override
	public void notify(final World world) {
		// A world dispatch looks the enemy up in the world's current area.
		this.notify(world.getCurrentArea());
	}
}
