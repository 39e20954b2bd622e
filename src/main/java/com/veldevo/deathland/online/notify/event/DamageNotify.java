/*
 * Carries one batch of damage entries from a caster to a target and applies them to the matching
 * enemy or player in the current area. The constructor runs at once and wires any reflected or
 * recover-reflected HP damage into the reflecting unit's theater. notify(Area) shows a stun effect
 * right away for enemy targets. It then starts a new thread that waits for the optional weight and
 * hands this object to the target's onNotifyDamage. For a party buff, that thread also passes it
 * to the local user's character. IDs below 20000 are area users and IDs from 20000 up are enemies.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.UnitTheater;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.skill.KnockBack;
import com.veldevo.deathland.skill.reflect.Reflect;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;

import java.util.List;

/**
 * DAMEG ネットワーク通知を実装するノーティファイクラス
 *
 */
public class DamageNotify implements NotifyEvent {

	/**
	 * ダメージを受けた(targetID) or 与える(casterID) キャラクタのMMO IDです。
	 */
	private final int casterID, targetID;

	/**
	 * Damageのリストです。
	 */
	private final List<Damage> damages;

	/**
	 * 適用されたエフェクトのビットリストです。
	 */
	private final int effectBits;

	/**
	 * カード挿入スロットです。
	 */
	private final int indexSlotEquipSpirit;

	/**
	 * DAMEGのタイプです。
	 */
	private final Damage.DamageType damType;

	/**
	 * リクエストのユニークIDです。
	 */
	private final int uid;

	/**
	 * Delay passed to HotTimer before the damage is applied. Zero or less applies it without
	 * waiting; it is read by the worker thread started in notify(Area).
	 */
	private int weight = 0;

	/**
	 * DamageNotifyクラスのコンストラクタです。
	 *
	 * @param casterID
	 *            キャスターID
	 * @param targetID
	 *            ターゲットID
	 * @param damages
	 *            Damageリスト
	 * @param effectBits
	 *            エフェクトのビットリスト
	 * @param reqID
	 *            requestID
	 * @param cardSlot
	 *            カード挿入スロットID
	 * @param damType
	 *            damType種類
	 */
	public DamageNotify(final int casterID, final int targetID, final List<Damage> damages, final int effectBits, final int reqID, final int cardSlot, final Damage.DamageType damType) {
		this.casterID = casterID;
		this.targetID = targetID;
		this.damages = damages;
		this.effectBits = effectBits;
		uid = reqID;
		indexSlotEquipSpirit = cardSlot;
		this.damType = damType;

		// リフレクトのチェック
		final Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		// Reflect wiring is done at construction against the world's current area, not the area
		// later given to notify. With no current area, no reflect target is set.
		if (area != null) {
			reflectCheck(area);
		}
	}

	@Override
	public void notify(final Area area) {
		/**
		 * targetIDがエネミーのものの場合は、その場でスタンエフェクトを適用する
		 */
		if (targetID >= 20000) {
			// The stun effect is shown on the calling thread before the delayed damage. A missing
			// enemy arrives as null and is ignored by checkAndApplyStanEffect.
			checkAndApplyStanEffect(area.searchEnemyByID(targetID, true, true));
		}

		final Area finalArea = area;
		final DamageNotify notify = this;

		// スレッドで時間差実行する
		new Thread(new Runnable() {
			@Override
			public void run() {

				// ウェイトタイム
				if (weight > 0) {
					// The timer is polled with 50 ms sleeps between run() calls, so the wait ends
					// on the first poll after the timer reports finished. An interruption is
					// printed and the loop keeps waiting.
					final HotTimer timer = new HotTimer();
					timer.set(weight);
					while (!timer.isFinished()) {
						try {
							Thread.sleep(50);
						} catch (final InterruptedException e) {
							e.printStackTrace();
						}
						timer.run();
					}
				}

				// ダメージ反映
				if (targetID >= 20000) {
					// Enemy targets go through notify(EnemyCharacter), which drops null or
					// not-yet-appeared enemies.
					notify.notify(finalArea.searchEnemyByID(targetID, true, true));
				} else {
					// For a user target, the playing character must be a DLStandardCharacter. A
					// user absent from the area is only logged.
					final User user = finalArea.searchUser(targetID);
					if (user != null) {
						((DLStandardCharacter) user.getPlayingCharacter()).onNotifyDamage(notify);
					} else {
						if (LogUtil.isEnable()) {
							LogUtil.logw("DamageNotify", "User not found... maybe no login list already? " + targetID);
						}
					}
				}

				/**
				 * パーティーバフである場合は、LOCAL userも適用する
				 */
				if (damType == Damage.DamageType.PARTY_BUFF) {
					// A party buff is also applied to the local user's character, in addition to
					// the target handled above.
					final DLStandardCharacter chara = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();
					chara.onNotifyDamage(notify);
				}
			}
		}).start();
	}

	/**
	 * Left empty; the area route does the work.
	 */
	@Override
	public void notify(final User user) {
	}

	@Override
	public void notify(final PlayerCharacter character) {
	}

	@Override
	public void notify(final EnemyCharacter enemy) {
		// Only an enemy that exists and has appeared receives the damage, so damage for an
		// unspawned enemy is dropped.
		if (enemy != null) {
			if (enemy.isAppeared()) {
				((DLEnemyCharacter) enemy).onNotifyDamage(this);
			}
		}
	}

	@Override
	public void notify(final CharacterView characterView) {
	}

	@Override
	public void notify(final World world) {
		// A world-level dispatch is forwarded to its current area, which starts the delayed-damage
		// path.
		notify(world.getCurrentArea());
	}

	/**
	 * キャスターのMMO IDを返却します。 0～19999：エリア上のユーザー 20000～：エリアのエネミー
	 *
	 * @return キャスターID
	 */
	public int getCasterID() {
		return casterID;
	}

	/**
	 * ターゲットのMMO IDを返却します。 0～19999：エリア上のユーザー 20000～：エリアのエネミー
	 *
	 * @return ターゲットID
	 */
	public int getTargetID() {
		return targetID;
	}

	/**
	 * Damageリストです。
	 *
	 * @return Damageリスト
	 */
	public List<Damage> getDamageList() {
		return damages;
	}

	/**
	 * 適用されたエフェクトのビットリストを返却します。
	 *
	 * @return エフェクトのビットリスト
	 */
	public int getEffectBits() {
		return effectBits;
	}

	/**
	 * 要求のユニークIDを返却します。
	 *
	 * @return 要求のユニークID
	 */
	public int getUid() {
		return uid;
	}

	/**
	 * カード挿入スロットIDを返却します。
	 *
	 * @return カード挿入スロットID
	 */
	public int getIndexSlotEquipSpirit() {
		return indexSlotEquipSpirit;
	}

	/**
	 * DAMEGのタイプです。
	 *
	 * @return DAMAGEタイプ
	 */
	public Damage.DamageType getDamType() {
		return damType;
	}

	/**
	 * HPダメージのリストをチェックし、リフレクトされたダメージがあれば、リフレクトした側のシアターに反射先を設定する
	 *
	 * @param area
	 */
	private void reflectCheck(final Area area) {
		// Only HP_DAMAGE batches are checked for reflection; a null or empty list ends the check.
		if (damType == Damage.DamageType.HP_DAMAGE) {
			if (damages == null || damages.isEmpty()) {
				return;
			}

			final int len = damages.size();
			for (int i = 0; i < len; i++) {
				final Damage damage = damages.get(i);

				// リフレクトされていたら処理をおこなう
				if ((damage.getReflect() == Reflect.GotReflected) || (damage.getReflect() == Reflect.RecoverReflect)) {
					// リフレクションされている場合は、情報を打ち込む。
					UnitTheater unitTheater = null;

					// ターゲットがエネミーか、ユーザかを判定する
					if (targetID >= 20000) {
						// The target's theater is the unit the reflected damage bounces to. An
						// enemy must have appeared for its theater to be used.
						final DLEnemyCharacter enemy = (DLEnemyCharacter) area.searchEnemyByID(targetID, true, true);
						if (enemy != null) {
							if (enemy.isAppeared()) {
								unitTheater = enemy.getTheater();
							}
						}
					} else {
						final User user = area.searchUser(targetID);
						if (user != null) {
							unitTheater = ((DLStandardCharacter) user.getPlayingCharacter()).getTheater();
						} else {
							if (LogUtil.isEnable()) {
								LogUtil.logw("DamageNotify", "User not found... maybe no login list already? " + targetID);
							}
						}
					}

					// Without a resolved target theater, this damage entry sets no reflect target.
					if (unitTheater != null) {
						// キャスタ(リフレクトした側)がエネミーか、ユーザかで反射先を決定する
						final int reflectSource = damage.getReflectSource();
						if (reflectSource >= 20000) {
							final DLEnemyCharacter enemy = (DLEnemyCharacter) area.searchEnemyByID(reflectSource, true, true);
							if (enemy != null) {
								if (enemy.isAppeared()) {
									if (damage.getReflect() == Reflect.GotReflected) {
										// GotReflected sets a reflect target and RecoverReflect
										// sets a recover-reflect target. Both receive this notify.
										enemy.getTheater().setReflectTarget(unitTheater, this);
									} else if (damage.getReflect() == Reflect.RecoverReflect) {
										enemy.getTheater().setRecoverReflectTarget(unitTheater, this);
									}
								}
							}
						} else {
							// Unlike the enemy branch, a reflecting user needs no appeared check.
							final User user = area.searchUser(reflectSource);
							if (user != null) {
								if (damage.getReflect() == Reflect.GotReflected) {
									((DLStandardCharacter) user.getPlayingCharacter()).getTheater().setReflectTarget(unitTheater, this);
								} else if (damage.getReflect() == Reflect.RecoverReflect) {
									((DLStandardCharacter) user.getPlayingCharacter()).getTheater().setRecoverReflectTarget(unitTheater, this);
								}
							} else {
								if (LogUtil.isEnable()) {
									LogUtil.logw("DamageNotify", "User not found... maybe no login list already? " + reflectSource);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Must be called before notify(Area) for the delay to take effect, because the worker thread
	 * reads weight when it runs.
	 */
	public void setWeight(final int weight) {
		this.weight = weight;
	}

	/**
	 * スタン時間を持つノックバックがあれば、エネミーにスタンエフェクトを表示する。
	 *
	 */
	public void checkAndApplyStanEffect(final EnemyCharacter enemy) {
		if (enemy == null) {
			return;
		}

		for (final Damage damage : damages) {
			final KnockBack knockBack = damage.getKnockBack();
			if (knockBack != null) {
				// Each knockback with a positive stun time starts its own stun effect, so several
				// stunning entries start it several times.
				if (knockBack.getStunMillis() > 0) {
					((EnemyView) (enemy.getContentView())).startStunEffect(knockBack.getStunMillis());
				}
			}
		}
	}
}
