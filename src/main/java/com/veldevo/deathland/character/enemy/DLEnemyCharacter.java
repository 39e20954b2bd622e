/*
 * Represents one enemy monster on the client. Its master data is looked up by id at construction.
 * Server notifications for parameters, damage, actions, death and target loss update its HP, its
 * hit-reaction state and its animation theater. update() runs each frame: it animates the HP bars,
 * turns the model toward its aimed target and may send an insert command. Once the death effect
 * has finished, it spawns drops and runs area death handles. HP is held in three values: currentHP
 * from the server, currentGauge for the front bar and middleHp for the trailing bar, and the
 * per-frame updates move both bar values toward currentHP.
 */
package com.veldevo.deathland.character.enemy;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.area.drop.DropLight;
import com.veldevo.deathland.area.drop.DropType;
import com.veldevo.deathland.area.drop.YenCoin;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.UnitTheater;
import com.veldevo.deathland.character.ai.TargetType;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.EnemyVI;
import com.veldevo.deathland.effect.DeathEffectManager;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.monster.Monster;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterFacade;
import com.veldevo.deathland.entity.facade.sound.MonsterVoiceFacade;
import com.veldevo.deathland.gl3d.view.RotSmoother;
import com.veldevo.deathland.online.apcommands.InsertAPCommand;
import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.online.notify.event.DamageEffect;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.quest.DropPlansInfo;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.skill.KnockBack;
import com.veldevo.deathland.system.BattleSystemProperties;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.RescueKitUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.UnitInfoAttribute;
import com.veldevo.deathland.ui.goldtree.top.gameui.WaitRescueUI;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.EnemyHpDisplayer;
import com.veldevo.deathland.ui.touchtarget.TargetRingElement;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.remocon.CharacterRemoCon;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Deathへrand用エネミークラス
 */
public class DLEnemyCharacter extends EnemyCharacter implements Unit {
	/**
	 * Multiplies the body size in onAppear, or the target ring size in setTargetInfoUI, to get the
	 * target ring scale.
	 */
	private static final float targetRingOniScale = 0.8f;
	private static final TargetType kType = TargetType.ENEMY;
	private boolean isAppeared = false;
	private int currentHP;
	private int currentGauge;
	private int currentHpSpeed = 0;
	private int middleHp;
	private int middleHpSpeed = 0;
	/**
	 * This is the recovery period handed to HotTimer. It is static and not final, so every enemy
	 * shares it.
	 */
	private static int RECOVERY_INTERVAL = 4000;
	/**
	 * The constructor replaces this timer through setRecoveryTimer, and hitValueRecovery re-arms
	 * it each time it finishes.
	 */
	private HotTimer recoveryTimer = new HotTimer();
	/**
	 * Set by onNotifyAction and cleared by onNotifyTargetLost when the ids match. While the enemy
	 * is alive, update turns the model's X rotation toward this unit.
	 */
	Unit aimingTarget = null;
	/**
	 * This is the divisor for both bar animations: each frame a bar moves by its gap divided by
	 * this value, and never by less than 1.
	 */
	private final int CURRENT_HP_SPEED = 20;
	private final int MIDDLE_HP_SPEED = 20;
	/**
	 * These are reused buffers. getEffectDisplayPosition returns effectPosition itself, so a
	 * caller that keeps the vector sees it overwritten by the next call.
	 */
	Vector3F effectPosition = new Vector3F();
	Vector3F effectOffset = new Vector3F();
	Vector3F effectScale = new Vector3F();
	UnitTheater theater = new UnitTheater(this);
	/**
	 * A value of -1 means no death effect is played. createDeathEffect sets it from the leading
	 * digits of the monster id.
	 */
	int deathEffect = -1;
	private DropPlansInfo dropPlansInfo = new DropPlansInfo();
	/**
	 * Latches true so the drop block in update spawns drops only once per enemy.
	 */
	private boolean dropUpdate = false;
	/**
	 * An insertType of 0 disables the insert check. setInsertInfo fills in the type, the squared
	 * trigger distance and the angle.
	 */
	private int insertType = 0;
	private float insertDistanceSq = 0.0f;
	private float insertAngleY = 0.0f;
	/**
	 * Set true once an insert command is sent. Nothing in this class resets it, so each enemy
	 * sends at most one insert command.
	 */
	private boolean inInsert = false;
	private int abilityCondition = 0;
	private String abilityText = "";
	/**
	 * Filled by setAbilityData, which maps the first number of each JSON pair to the second, and
	 * shown by appear.
	 */
	private Map<Integer, Integer> abilityList = new HashMap<Integer, Integer>();
	private float appearAngle;

	private long monsterMasterID;
	private int groupId;
	private Monster entity;
	private EnemyHpDisplayer hpDisplayer;

	// hit motion 
	private float currentHitValue;
	/**
	 * The 00 thresholds apply while currentHitValue is below 0.5 and the 01 thresholds apply from
	 * 0.5 up. Both are compared against damage as a fraction of maxHP.
	 */
	private float largeHitMotion00;
	private float largeHitMotion01;
	private float smallHitMotion00;
	private float smallHitMotion01;
	private float recoveryMotionValue;

	/**
	 * monsterMasterID must be assigned before createDeathEffect runs, because that method reads
	 * it. Many later methods dereference entity without a check, so the MonsterFacade lookup is
	 * expected to find the monster.
	 */
	public DLEnemyCharacter(long mmoPlayerId, long monsterMasterID, int groupId) {
		super(mmoPlayerId);
		
		this.monsterMasterID = monsterMasterID;
		this.groupId = groupId;
		this.entity = MonsterFacade.get().findById(monsterMasterID);
		
		createDeathEffect();

		hpDisplayer = new EnemyHpDisplayer(this);
		BattleSystemProperties bsp = BattleSystemProperties.get();

		currentHitValue = 0.0f;
		largeHitMotion00 = bsp.getLargeHitMotion00();
		largeHitMotion01 = bsp.getLargeHitMotion01();
		smallHitMotion00 = bsp.getSmallHitMotion00();
		smallHitMotion01 = bsp.getSmallHitMotion01();
		recoveryMotionValue = bsp.getRecoveryMotionValue();

		setRecoveryTimer(RECOVERY_INTERVAL);
	}
	
	@Override
	public void setContentView(CharacterView cv) {
		super.setContentView(cv);

		// Master scales are stored in hundredths, so a value of 150 becomes 1.5.
		float scaleX = 0.01f * entity.getDisplay_scale_x();
		float scaleY = 0.01f * entity.getDisplay_scale_y();
		float scaleZ = 0.01f * entity.getDisplay_scale_z();

		float effectScaleX = 0.01f * entity.getEffect_damage_scale_x();
		float effectScaleY = 0.01f * entity.getEffect_damage_scale_y();
		float effectScaleZ = 0.01f * entity.getEffect_damage_scale_z();
		getContentView().setScale(scaleX, scaleY, scaleZ);
		
		// The effect scale is the display scale times the damage-effect scale. For example,
		// display 200 and effect 50 give 2.0 × 0.5 = 1.0 on that axis.
		effectScale.set(scaleX * effectScaleX, scaleY * effectScaleY, scaleZ * effectScaleZ);
	}
	
	@Override
	public boolean isAppeared() {
		return isAppeared;
	}

	@Override
	public boolean isValidAndAlive() {
		// Returns false before appear is called and after the theater reports death.
		return isAppeared && !theater.isDead();
	}

	/**
	 * enemyの表示位置及び表示の設定
	 * @param x x軸の位置
	 * @param z z軸の位置
	 */
	public void appear(float x, float z) {
		// Keeps the view's current height and moves only in X and Z through the remote controller.
		float y = getContentView().getPosition().getY();
		getContentView().getRemocon().moveTo(x, y, z);
		isAppeared = true;
		getContentView().setVisible(true);
		((EnemyVI) getContentView().getVisualInterface()).setNameDisplay(entity.getName());//登場時に名前を表示
		((EnemyVI) getContentView().getVisualInterface()).setAbilityDisplay(abilityList);
		// The name and abilities are set on the EnemyVI, and then the visual interface is hidden.
		getVisualInterface().setVisible(false);
		onAppear();
	}

	@Override
	public void onBuried() {
		// The death morph is applied only when the view is an EnemyView.
		if (getContentView() instanceof EnemyView) {
			((EnemyView) getContentView()).setDeathMrf();
		}
	}

	@Override
	public void onAsphyxia() {
	}

	/**
	 * Returns true when a nearest-enemy search from the local player's view finds no unit. The
	 * callers use this to decide whether to stop auto-attack.
	 */
	private boolean noMoreEnemies() {
		PlayerCharacter userChara = User.getLocalUser().getPlayingCharacter();
		Unit tgt = BattleManager.get().getNearestEnemyFan(userChara.getContentView());
		return (tgt == null);
	}

	/**
	 * 更新処理.
	 */
	@Override
	public void update() {

		// The theater advances first, so the isDead checks below see this frame's state.
		theater.update();

		if (aimingTarget != null && !theater.isDead()) {

			// Only X rotation follows the target, and Y and Z are kept as they are. A dead enemy
			// stops turning.
			getContentView().setRotation((float) Math.toDegrees(getContentView().getPosition()
					.getXAngleToForGLBase(aimingTarget.getPosition())), getContentView().getRotation().getY(),
					getContentView().getRotation().getZ());
		}
		
		hitValueRecovery();
		
		// 現在HPの更新
		updateCurrentHpBar();
		// hp演出
		updateMiddleHpBar();

		hpDisplayer.update();
		// The insert check needs the local player's view, because it measures the distance to the
		// player.
		if (User.getLocalUser().getPlayingCharacter().getContentView() != null)checkAndStartInsert();

		if (getContentView() instanceof EnemyView && getContentView().isVisible()) {
			// Drops are spawned once, when the death color effect ends. dropUpdate stops them
			// being spawned again on later frames.
			if (((EnemyView) getContentView()).isEnemyDeathEffectColorEnd() && !dropUpdate) {
				dropUpdate = true;

				DLArea dlArea = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
				Camera camera = CameraManager.get().getCurrentCamera();

				if (dlArea != null && camera != null) {
					Vector3F cameraPosition = camera.getPosition();
					Vector3F userPosition = User.getLocalUser().getPlayingCharacter().getContentView().getPosition();

					// This is the midpoint between the player and the camera. For example, a
					// player at x = 0 and a camera at x = 4 give x = 2.
					Vector3F betweenPosition = new Vector3F(((userPosition.getX() + cameraPosition.getX()) * 0.5f), ((userPosition.getY() + cameraPosition.getY()) * 0.5f), ((userPosition.getZ() + cameraPosition.getZ()) * 0.5f));

					// Adds 180 degrees to the angle from the midpoint to this enemy, which
					// reverses the direction for the coin's rotation.
					float angle = (float) Math.toDegrees(betweenPosition.getXAngleToForGLBase(this.getPosition())) + 180;

					Vector3F rotation = new Vector3F(angle, 0, 0);

					long[] itemIds = dropPlansInfo.getItemIds();
					final long yen = dropPlansInfo.getYen();

					// The light's type is chosen from the first item only, while its count is the
					// length of the whole id array. Anything other than armor or a weapon stays
					// ITEM.
					if (itemIds != null && itemIds.length > 0) {
						DropType type = DropType.ITEM;
						Item item = ItemFacade.get().findById(itemIds[0]);
						// Bounds-checks the item type before using it as an ItemType ordinal, so
						// an out-of-range value keeps ITEM instead of throwing.
						if (item != null && item.getItem_type() >= 0 && item.getItem_type() < ItemType.values().length) {
							ItemType itemType = ItemType.values()[(int)item.getItem_type()];
							switch (itemType) {
							case ARMOR://防具
								type = DropType.ARMOR;
								break;
							case WEAPON://武器
								type = DropType.WEAPON;
								break;
							default:
								// 何もしない
								break;
							}
						}

						// The drop is keyed by this enemy's id. isFinishDropEffect looks it up by
						// that id to tell when the drop has gone.
						dlArea.getDropManager().add(new DropLight(new Vector3F(0, 0, 0), type, itemIds.length, getMMOPlayerID()));
					}
					if (yen != 0L) {
						dlArea.getDropManager().add(new YenCoin(getMMOPlayerID(), getPosition(), rotation, yen));
					}
				}
			}

			// When the full death effect ends, the enemy is hidden, the area death handles run,
			// and the player's target is released if it points at this enemy.
			if (((EnemyView) getContentView()).isEnemyDeathEffectEnd()) {
				getContentView().setVisible(false);
				
				onEnemyDeathHandle();
				
				TouchTarget currentTarget = GameUIManager.get().getTouchTarget();
				if (currentTarget != null
						&& currentTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY
						&& ((CharacterSphereTouchTarget) currentTarget).castToSkillTarget() == this) {
					if (LogUtil.isEnable()) {
						LogUtil.logi("DLEnemyCharacter", "Releasing autoattack");
					}
					
					// Auto-attack is reset only when no other enemy remains in range.
					if (BattleManager.get().isAutoAttack() && noMoreEnemies()) {
						BattleManager.get().setAutoAttackAndRestReserve();
					}
					// ターゲットを解除
					GameUIManager.get().unsetTouchTarget();

					// 近くのターゲットを探す
					BattleManager.get().searchCloseTarget(BattleManager.get().createAutoAttackSkill());
				}
			}
		}
	}

	@Override
	public Vector3F getPosition() {
		return getContentView().getPosition();
	}

	public void onNotifyAction(long skillID, int skillRank, Unit target, int skillNumber, int hit) {
		// The action goes to the theater with no extra data and a 0 final argument. The target is
		// remembered for turning in update.
		theater.notifyAction(skillID, skillRank, target, null, skillNumber, hit, 0);
		aimingTarget = target;
	}

	public void onNotifyCast(long skillID, Unit target) {
		theater.notifyCast(skillID, target);
	}

	/**
	 * ダメージ通知の処理.
	 * @param damageNotify ダメージ通知
	 */
	public void onNotifyDamage(DamageNotify damageNotify) {
		((EnemyView) getContentView()).notifyDamage(damageNotify);
		// The second argument is always false from this path.
		theater.notifyDamage(damageNotify, false);
	}
	
	/**
	 * Each time the timer expires, the hit value drops by recoveryMotionValue and is clamped at 0.
	 * For example, 0.3 with a step of 0.2 becomes 0.1 and then 0.
	 */
	private void hitValueRecovery() {
		recoveryTimer.run();
		if (recoveryTimer.isFinished()) {
			if (currentHitValue > 0.0f)
				currentHitValue -= recoveryMotionValue;
			// 0未満にならないようにする
			if (currentHitValue < 0.0f)
				currentHitValue = 0.0f;
			recoveryTimer.set(RECOVERY_INTERVAL);
		}
	}
	
	/**
	 * Creates a fresh timer rather than re-setting the old one.
	 */
	private void setRecoveryTimer(int recoveryTime) {
		recoveryTimer = new HotTimer();
		recoveryTimer.set(recoveryTime);
	}
	
	/**
	 * ダメージ値を合算.
	 * @param damage 与えたダメージ
	 */
	public void addHitValue(DamageNotify damageNotify, Damage damage) {
		// Damage becomes a fraction of maxHP. For example, 300 damage against 1000 max HP gives
		// 0.3.
		int damageValue = damage.getDamageValue();
		float hitValue = (float)damageValue / maxHP;
		
		KnockBack knockBack = damage.getKnockBack();
		// When knockback is present, only the knockback distance decides the reaction, even on a
		// critical hit. For example, distances 3 and 4 give 5, which is above 2.0, so a large hit
		// plays, while a distance of 2.0 or less plays nothing.
		if (knockBack != null) {
			double knockX = knockBack.getDistanceX();
			double knockZ = knockBack.getDistanceZ();
			
			// ノックバックｘ、ｚからの距離
			float distance = (float)(Math.pow(knockX*knockX+knockZ*knockZ, 0.5));
			
			if (knockX != 0.0 || knockZ != 0.0) {
				if (distance > 2.0f) {
					theater.cancelAttackMotion();
					theater.hitMotion(monsterMasterID, MonsterVoiceFacade.VoiceType.LARGE_HIT, 4);
				}
				
			}
		} else if (DamageEffect.CRITICAL.testFlag(damageNotify.getEffectBits())){
			// クリティカル
			theater.cancelAttackMotion();
			theater.hitMotion(monsterMasterID, MonsterVoiceFacade.VoiceType.LARGE_HIT, 4);
		} else {
			
			// If currentHitValue is 0.2 and hitValue exceeds largeHitMotion00, a large hit plays
			// with -1. From 0.5 up, the 01 thresholds apply and the motion is passed 4.
			if (currentHitValue < 0.5f) {
				if (hitValue > largeHitMotion00) {
					theater.cancelAttackMotion();
					theater.hitMotion(monsterMasterID, MonsterVoiceFacade.VoiceType.LARGE_HIT, -1);
				} else if (hitValue > smallHitMotion00) {
					theater.cancelAttackMotion();
					theater.hitMotion(monsterMasterID, MonsterVoiceFacade.VoiceType.SMALL_HIT, -1);
				}
			} else {
				if (hitValue > largeHitMotion01) {
					theater.cancelAttackMotion();
					theater.hitMotion(monsterMasterID, MonsterVoiceFacade.VoiceType.LARGE_HIT, 4);
				} else if (hitValue > smallHitMotion01) {
					theater.cancelAttackMotion();
					theater.hitMotion(monsterMasterID, MonsterVoiceFacade.VoiceType.SMALL_HIT, 4);
				}
			}
		}
		// The hit value accumulates whether or not a motion played, so repeated small hits raise
		// it toward the 0.5 switch.
		currentHitValue += hitValue;
	}

	/**
	 * Sets the front bar from currentGauge, not currentHP, so the animated value is what is drawn.
	 */
	private void updateHPBar() {
		hpDisplayer.setTargetHPRatio(getCurrentGaugeRatio());
	}

	@Override
	public void onAttackedBySomeone(long skillID, int bulletEffectNum, Unit attackUnit, EffectSet.EffectTiming hitTiming, int continuousCount) {
		theater.attackedBySomeone(skillID, bulletEffectNum, attackUnit, hitTiming, continuousCount);

	}

	@Override
	public void onBulletReachedTarget(long skillID, EffectTarget effectTarget, EffectSet.EffectTiming hitTiming) {
		theater.bulletReachedTarget(skillID, effectTarget, hitTiming);
	}

	@Override
	public void reachedByBullet(long skillID, int unitHashCode) {
		theater.reachedByBullet(skillID, unitHashCode);
	}

	protected void onAppear() {
		if (LogUtil.isEnable()) {
			LogUtil.logi("Enemy", "enemy " + getMmoTempId() + " appeared! at " + getPosition());
		}

		// Uses the body size here, while setTargetInfoUI prefers the target ring size when that is
		// positive.
		float targetRingScale = entity.getBody_size() * targetRingOniScale;

		hpDisplayer.setTargetInfo(targetRingScale, getCurrentHPRatio(), this.getMiddleHpRatio());
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * モンスターのパラメータを設定.
	 * @param curHP HP
	 * @param maxHP MaxHP
	 */
	public synchronized void onNotifyParameters(int curHP, int maxHP) {
		// All three HP values are set to curHP, so the bars jump straight to the new value with no
		// animation.
		currentHP = curHP;
		currentGauge = curHP;
		middleHp = curHP;
		this.maxHP = maxHP;
		updateHPBar();
	}

	public void onNotifyDeath() {
		// The attack motion is cancelled first so the death motion can play. The theater is marked
		// dead before the HP and effects are cleared.
		theater.cancelAttackMotion();
		theater.hitMotion(monsterMasterID, MonsterVoiceFacade.VoiceType.DEAD, -1, true);
		
		theater.notifyDeath();

		// If currentHP was above 0, the else branch of setCurrentHP zeroes both bar values.
		setCurrentHP(0);

		playDeathEffect();


		// 自身がターゲットになっている場合は解除
		TouchTarget currentTarget = GameUIManager.get().getTouchTarget();
		// If this enemy is the current target, auto-attack may be reset, the target is cleared and
		// a new close target is searched for.
		if (currentTarget != null) {
			if (currentTarget != null
					&& currentTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY
					&& ((CharacterSphereTouchTarget) currentTarget).castToSkillTarget() == this) {
				if (LogUtil.isEnable()) {
					LogUtil.logi("DLEnemyCharacter", "Releasing autoattack");
				}
				if (BattleManager.get().isAutoAttack() && noMoreEnemies()) {
					BattleManager.get().setAutoAttackAndRestReserve();
				}
				// ターゲットを解除
				GameUIManager.get().unsetTouchTarget();

				// 近くのターゲットを探す
				BattleManager.get().searchCloseTarget(BattleManager.get().createAutoAttackSkill());
			}
		}

		// Stops remote position updates, so the corpse stays where it died.
		getContentView().setUpdateRemoteCharacter(false);

		((EnemyView) getContentView()).startStunEffect(0);//死亡時のエフェクト
	}

	public void onNotifyTargetLost(int mmoId) {
		// Clears the target only when the lost id matches the current one, so a loss reported for
		// another unit is ignored.
		if (aimingTarget != null && aimingTarget.getMMOPlayerID() == mmoId) {
			aimingTarget = null;
		}

	}

	@Override
	public void removeFromGame() {
		// Hides the enemy and releases the target like the death path does, but does not search
		// for a new target.
		setCurrentHP(0);
		getContentView().setVisible(false);

		TouchTarget currentTarget = GameUIManager.get().getTouchTarget();
		// 自身がターゲットになっている場合は解除
		if (currentTarget != null
				&& currentTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY
				&& ((CharacterSphereTouchTarget) currentTarget).castToSkillTarget() == this) {
			if (LogUtil.isEnable()) {
				LogUtil.logi("DLEnemyCharacter", "Releasing autoattack");
			}
			
			if (BattleManager.get().isAutoAttack() && noMoreEnemies()) {
				BattleManager.get().setAutoAttackAndRestReserve();
			}
			// ターゲットを解除
			GameUIManager.get().unsetTouchTarget();
		}
	}

	public UnitTheater getTheater() {
		return theater;
	}

	public Unit getCurrentTarget() {
		return aimingTarget;
	}

	@Override
	public SkillTargetType getTargetType() {
		return SkillTargetType.HOSTILE;
	}

	@Override
	public Vector3F getRotation() {
		return getContentView().getRotation();
	}

	@Override
	public Vector3F getScale() {
		return getContentView().getScale();
	}

	@Override
	public float getSizeRadius() {
		// The radius is half the master body size. getVisibleRadius adds it to the field-of-view
		// radius.
		return 0.5f * entity.getBody_size();
	}

	public int getAdjustment_period() {
		return entity.getAdjustment_period();
	}

	public float getAdjustment_space() {
		return entity.getAdjustment_space();
	}

	public float getVisibleRadius() {
		return entity.getFOVRadius() + getSizeRadius();
	}

	@Override
	public DLCharacterView getContentView() {
		return (DLCharacterView) super.getContentView();
	}

	public float getCurrentHPRatio() {
		// Returns 0 while the theater is dead, and also when maxHP is still 0, which avoids a
		// division by zero.
		return (currentHP > 0 && maxHP > 0 && !theater.isDead()) ? (float) currentHP / (float) maxHP : 0.0f;
	}

	private float getCurrentGaugeRatio() {
		// Unlike the HP ratio, this ignores the theater's death state and depends only on the
		// gauge value.
		return (currentGauge > 0 && maxHP > 0) ? (float) currentGauge / (float) maxHP : 0.0f;

	}

	@Override
	public int getCurrentHP() {
		return currentHP;
	}

	@Override
	public long getMMOPlayerID() {
		// The temporary MMO id serves as the player id for this enemy, for example as the drop
		// key.
		return getMmoTempId();
	}

	@Override
	public Vector3F getEffectDisplayPosition(boolean floor, EffectSet.EffectTiming hitTiming) {
		// Offsets are stored in hundredths, so a value of 150 becomes 1.5 units. They are applied
		// along the enemy's rotation.
		effectPosition.set(getPosition());
		// Floor, slash and bullet timings use no offset. Continuous hits use the continuous
		// offset, and every other timing uses the damage offset.
		if (!floor && !EffectSet.EffectTiming.isZan(hitTiming) && !EffectSet.EffectTiming.isBullet(hitTiming)) {
			if (hitTiming == EffectSet.EffectTiming.HIT_CONTINUOUS) {
				effectOffset.set(entity.getEffect_continuous_offset_x() * 0.01f, entity.getEffect_continuous_offset_y() * 0.01f, entity.getEffect_continuous_offset_z() * 0.01f);
			} else {
				effectOffset.set(entity.getEffect_damage_offset_x() * 0.01f, entity.getEffect_damage_offset_y() * 0.01f, entity.getEffect_damage_offset_z() * 0.01f);
			}

		} else {
			effectOffset.set(0, 0, 0);
		}
		effectPosition.addWithAxisRotation(effectOffset, this.getRotation());

		if (floor) {
			// For floor effects, the height is replaced by the area collision height under the
			// enemy.
			float y = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision()
					.getHeight(getPosition().getX(), getPosition().getY(), getPosition().getZ());
			effectPosition.setY(y);
		}
		return effectPosition;
	}

	public Monster getMonsterMaster() {
		return entity;
	}

	@Override
	public synchronized void setCurrentHP(int hp) {
		// Once currentHP has reached 0 and maxHP is known, hp is ignored and both bars are held at
		// 0. Only onNotifyParameters sets a new value.
		if (maxHP != 0 && currentHP == 0) {
			middleHp = currentGauge = 0;
			updateMiddleHpBar();
			updateHPBar();
		} else {
			// A heal raises middleHp at once and the front gauge climbs after it. Damage drops the
			// front gauge at once and middleHp trails behind. For example, going from 800 to 500
			// sets the gauge to 500 while middleHp stays at 800.
			if (currentHP < hp) //回復
				middleHp = hp;
			else
				currentGauge = hp;

			currentHP = hp;
			if (currentHP <= 0) {
				middleHp = 0;
				currentGauge = 0;
				updateMiddleHpBar();
			}

			updateHPBar();
		}
	}

	@Override
	public synchronized void setCurrentHP(int hp, int indexEquipSpirit) {
		if (LogUtil.isEnable()) {
			LogUtil.loge(DLEnemyCharacter.class.getSimpleName(), "setCurrentHP:" + hp);
		}

		setCurrentHP(hp);
	}

	/**
	 * maxHP starts at 0 until onNotifyParameters or setMaxHP sets it. The ratio getters treat 0 as
	 * an empty bar.
	 */
	private int maxHP;

	@Override
	public int getMaxHP() {
		return maxHP;
	}

	@Override
	public void setMaxHP(int hp) {
		maxHP = hp;
	}

	@Override
	public CharacterAnimator getCharacterAnimator() {
		return getContentView().getCharacterAnimator();
	}

	@Override
	public CharacterRemoCon getRemocon() {
		return getContentView().getRemocon();
	}

	@Override
	public BattleSlots getBattleSlots() {
		return getContentView().getBattleSlots();
	}

	@Override
	public LoadableSpriteView getVisualInterface() {
		return getContentView().getVisualInterface();
	}

	private void playDeathEffect() {
		// Nothing is played when createDeathEffect left the value at -1.
		if (deathEffect >= 0) {
			DeathEffectManager.get().applyAnimEffect(deathEffect, this);
		}
	}

	private void createDeathEffect() {
		// The first three digits of the id select the effect. Ids below this bound log an error,
		// and other prefixes leave deathEffect at -1.
		if (monsterMasterID >= 551000000000L) {
			//id先頭の3桁を比較する
			String monsterID = Long.toString(monsterMasterID).substring(0, 3);
			if (monsterID.equals("551")) {
				deathEffect = 1;
			} else if (monsterID.equals("552")) {
				deathEffect = 1;
			} else if (monsterID.equals("553")) {
				deathEffect = 2;
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(DLEnemyCharacter.class.getSimpleName(), "createDeathEffect/error: is not monster!?/monsterMasterID=" + monsterMasterID);
			}
		}
	}

	@Override
	public Vector3F getEffectScale() {
		return effectScale;
	}

	public float getMiddleHpRatio() {
		return (middleHp > 0 && maxHP > 0 && !theater.isDead()) ? (float) middleHp / (float) maxHP : 0;
	}

	/**
	 * Returns true only when the current touch target is an enemy target that resolves to this
	 * instance.
	 */
	public boolean isTargeted() {
		TouchTarget currentTarget = GameUIManager.get().getTouchTarget();
		if (currentTarget != null
				&& currentTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY
				&& ((CharacterSphereTouchTarget) currentTarget).castToSkillTarget() == this) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves the trailing bar down toward currentHP each frame, clamps it so it never goes below
	 * currentHP, and forces it to 0 once HP is 0.
	 */
	private synchronized void updateMiddleHpBar() {
		if (maxHP != 0 && currentHP == 0) {
			middleHp = 0;
			hpDisplayer.setTargetMiddleHPRatio(0);

		} else {

			int tmp = 0;
			if (currentHP < middleHp) {
				// The step is a twentieth of the gap, and middleHpSpeed keeps the largest step
				// seen. For example, middleHp 1000 and currentHP 600 give 400 / 20 = 20 per
				// update. A gap under 20 gives 1.
				tmp = Math.max(middleHp - currentHP, CURRENT_HP_SPEED) / CURRENT_HP_SPEED;
			}
			if (tmp > middleHpSpeed) {
				middleHpSpeed = tmp;
			}

			// Subtracting the step can overshoot, and the clamp below pulls middleHp back to
			// currentHP.
			middleHp += -middleHpSpeed;

			if (middleHp < currentHP) {
				middleHp = currentHP;
			}

			hpDisplayer.setTargetMiddleHPRatio(getMiddleHpRatio());
		}
	}

	/**
	 * Raises the front gauge toward currentHP for heals. For example, currentHP 600 and gauge 200
	 * give 400 / 20 = 20 per frame. When the gauge is at or above currentHP, it snaps to currentHP
	 * and the speed resets to 0.
	 */
	private synchronized void updateCurrentHpBar() {

		if (maxHP != 0 && currentHP == 0) {
			currentGauge = 0;
			hpDisplayer.setTargetHPRatio(0);

		} else {
			if (currentHP > currentGauge) {
				int tmp = currentHP - currentGauge;
				if (tmp < CURRENT_HP_SPEED) {
					tmp = CURRENT_HP_SPEED;
				}
				tmp /= CURRENT_HP_SPEED;
				if (tmp > currentHpSpeed) {
					currentHpSpeed = tmp;
				}
				currentGauge += currentHpSpeed;
				if (currentGauge > currentHP) {
					currentGauge = currentHP;
				}
			} else {
				currentGauge = currentHP;
				currentHpSpeed = 0;
			}

			hpDisplayer.setTargetHPRatio(getCurrentGaugeRatio());
		}
	}

	/**
	 * This enemy is registered with the death manager before any handle script runs. Each
	 * ONENEMYDEATH handle runs when its params are empty or contain the temporary id minus 10000.
	 */
	public void onEnemyDeathHandle() {
		synchronized(OnEnemyDeathManager.get()) {
			OnEnemyDeathManager.get().setTempEnemyCharacter(this);
		}

		ArrayList<Handle> handles = WorldManager.get().getCurrentWorld().getCurrentArea().getAreaHandles();
		for (Handle handle : handles) {
			if (handle.getType() == HandleType.ONENEMYDEATH) {
				if (!handle.getParams().isEmpty() && !handle.paramsContain(((int)getMmoTempId()-10000))) {
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), 
									 "No handle for " + ((int)getMmoTempId()-10000) + " in " + handle.getParams());
					}
					continue;
				}

				WorldOne world = (WorldOne)WorldManager.get().getCurrentWorld();
				Area curArea = world.getCurrentArea();

				// The cursor-board reset is skipped while the script is started and run for one
				// step, then turned back on.
				world.setSkipResetCursorBoard(true);
				curArea.getScriptEngine().runOrQueueCommands(handle,curArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
				curArea.getScriptEngine().update();
				world.setSkipResetCursorBoard(false);
				
				// If commands are still running after that step, the cursor board is reset, the
				// target is cleared and an event touch listener takes over screen input.
				if (curArea.getScriptEngine().isRunningAnyCommands()) {
					
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), "reset cursor board on enemy death");
					}

					((InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI")).resetCursorBoard();
					GameUIManager.get().unsetTouchTarget();
					GoldTree.get().setScreenTouchlistener(new EventScreenTouchListener());
				}

				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "runOrQueueCommands/HandleType.ONENEMYDEATH");
				}
			}
		}
	}

	@Override
	public TargetType getType() {
		return kType;
	}

	public void setTargetInfoUI() {

		if (entity != null) {
			UnitInfoAttribute attr = UnitInfoAttribute.INVISIBLE;
			// expansion_09 is matched against the UnitInfoAttribute values. No match leaves
			// INVISIBLE, which maps to the NONE ring element.
			long param = entity.getExpansion_09();
			for (UnitInfoAttribute u : UnitInfoAttribute.values()) {
				if (u.getValue() == param) {
					attr = u;
					break;
				}
			}

			TargetRingElement elem;
			switch (attr) {
			case FIRE:
				elem = TargetRingElement.FIRE;
				break;
			case LIGHTNING:
				elem = TargetRingElement.LIGHTNING;
				break;
			case WATER:
				elem = TargetRingElement.WATER;
				break;
			case WIND:
				elem = TargetRingElement.WIND;
				break;
			default:
				elem = TargetRingElement.NONE;
				break;
			}

			float ringSize = entity.getTarget_ring_size();
			// A ring size of 0 or less falls back to the body size.
			if (ringSize <= 0) {
				ringSize = entity.getBody_size();
			}
			float targetRingScale = ringSize * targetRingOniScale;

			hpDisplayer.setTargetInfo(targetRingScale, getCurrentHPRatio(), getMiddleHpRatio());
			GameUIManager.get().getTouchTargetDisplayer().setTargetInfo(targetRingScale, elem);
		}
	}

	public DropPlansInfo getDropPlansInfo() {
		return dropPlansInfo;
	}

	public int getCriticalAvoid() {
		return entity == null ? 0 : entity.getBasal_critical_avoid();
	}

	public boolean isFinishDropEffect() {
		// Returns false until the death color effect ends. Then, if a drop was planned, it returns
		// true only once the drop manager no longer holds a drop for this id.
		boolean isFinish = true;

		if (!((EnemyView) getContentView()).isEnemyDeathEffectColorEnd()) {
			isFinish = false;
		} else if (dropPlansInfo.getItemIds() != null || dropPlansInfo.getYen() != 0) {
			DLArea dlArea = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
			if (dlArea != null) isFinish = (dlArea.getDropManager().getDrop(getMMOPlayerID()) == null);
		}
		return isFinish;
	}

	public void setInsertInfo(int insertType, float insertDistance, float insertAngleY) {
		this.insertType = insertType;
		// Half the body size is added before squaring. For example, distance 3 with body size 2
		// gives 4, so insertDistanceSq is 16.
		insertDistance += 0.5f * entity.getBody_size();
		this.insertDistanceSq = insertDistance * insertDistance;
		this.insertAngleY = insertAngleY;
	}

	private void checkAndStartInsert() {
		// Does nothing while the enemy is hidden, when no insert type is set, or after an insert
		// was already sent.
		if (!getContentView().isVisible() || insertType == 0 || inInsert) return;
		// Settings choose between the wait-rescue and rescue-kit UI. While the chosen UI is coming
		// in or shown, no insert is sent.
		if(!(SystemProperties.get().getDisableRescue() == 0 || (MultiplayerQuestManager.get().isFreeRaid() && SystemProperties.get().getDisableFreeRaidRescue() == 0 ) )){
			WaitRescueUI ui = (WaitRescueUI)GoldTree.get().getUI("waitRescueUI");
			if(ui != null){
				if(ui.isComingIn() || ui.isCameIn())return;
			}
		}else{
			RescueKitUI ui = (RescueKitUI)GoldTree.get().getUI("rescueKitUI");
			if(ui != null){
				if(ui.isComingIn() || ui.isCameIn())return;
			}
		}
		float dist_sq = getContentView().getDistFromPlayerSquared();
		// A distance of exactly 0 does not trigger an insert, and neither does a distance at or
		// beyond the threshold.
		if (!(dist_sq != 0 && dist_sq < insertDistanceSq)) return;

		inInsert = true;
		InsertAPCommand apc = new InsertAPCommand(getMMOPlayerID(), insertType, insertAngleY);
		if (apc != null) {
			List<Long> receivers = new ArrayList<Long>();
			// The command is sent to a single receiver, the id returned by getAPid.
			receivers.add(Long.valueOf(MMO1Manager.get().getAPid()));
			MMO1Manager.get().sendUParamCommand(apc.getCommand(), receivers);
		}
	}

	public Map<Integer, Integer> getAbilityList() {
		return this.abilityList;
	}

	/**
	 * Null or empty text keeps the previous ability list. Otherwise the list is cleared and filled
	 * from a JSON array of [key, value] pairs, such as [[1,5],[2,3]]. A parse error is only logged
	 * and leaves any pairs already added.
	 */
	public void setAbilityData(int condition, String param) {
		abilityCondition = condition;
		abilityText = param;
		if (abilityText != null && !abilityText.isEmpty()) {
			abilityList.clear();
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getName(), "abilityText = " + abilityText);
			}
			try {
				// Full-width commas are turned into ASCII commas so that the JSON parses.
				abilityText = abilityText.replace('、', ',');//全角の「、」になっていたら半角に。
				JSONArray jsonArray = new JSONArray(abilityText);
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONArray elem = jsonArray.getJSONArray(i);
					if (elem != null) {
						abilityList.put(elem.getInt(0), elem.getInt(1));
					}
				}
			} catch (Exception e) {
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getName(), "JsonError e = " + e.getMessage());
				}
			}
		}
	}

	public EnemyHpDisplayer getEnemyHpDisplayer() {
		return hpDisplayer;
	}

	/**
	 * Types 21, 22, 23 and 27 read the fire, ice, lightning and magic resistances. Types 16, 17,
	 * 18 and 20 read the physical resistance, and any other type returns 0.
	 */
	public int getResist(int type) {
		int res = 0;
		switch (type) {
		case 21: {
			res = entity.getResist_fire();
			break;
		}
		case 23: {
			res = entity.getResist_lightning();
			break;
		}
		case 22: {
			res = entity.getResist_ice();
			break;
		}
		case 27: {
			res = entity.getResist_magic();
			break;
		}
		case 16:
		case 17:
		case 18:
		case 20: {
			res = entity.getResist_physical();
			break;
		}
		default:
			break;
		}
		return res;
	}

	public long getMonsterMasterID() {
		return monsterMasterID;
	}

	public void setAppearAngle(float angle) {
		appearAngle = angle;
	}

	/**
	 * Applies the appear angle to X rotation. When a RotSmoother exists, the angle is applied only
	 * if the smoother is not yet initialized, and it is also seeded into the smoother so it does
	 * not swing back.
	 */
	public void setCutinStartAngle() {
		if (getContentView().getRotSmoother() != null) {
			if (!((RotSmoother)getContentView().getRotSmoother()).isInitialized()) {
				getContentView().setRotation(appearAngle, getContentView().getRotation().getY(), getContentView().getRotation().getZ());
				((RotSmoother)getContentView().getRotSmoother()).setCurrentRotationX(appearAngle);
			}
		} else {
			getContentView().setRotation(appearAngle, getContentView().getRotation().getY(), getContentView().getRotation().getZ());
		}
	}
}
