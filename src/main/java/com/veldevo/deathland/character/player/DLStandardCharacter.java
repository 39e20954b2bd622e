/*
 * Keeps a networked player character's HP, overdose, appearance and equipment in step with server
 * notifications, and drives its view, HP gauges, effect positions and outgoing attack commands.
 * Incoming onNotify* calls overwrite fields and raise needsPrepare when looks or gear change, so
 * the mesh is rebuilt through createMesh or loadByDelayedLoader. Battle events are forwarded to a
 * per-character UnitTheater, which update() ticks each frame along with the delayed middle HP
 * drain. broadcastAutoAttack and broadcastSkillCast roll criticals, pick elements and combo rings,
 * then send A# command strings. Status buff refresh needs onUpdateInformation to send UPHI#GET#
 * before syncStatusBuffIconMgr accepts the reply.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.area.comboring.ComboRing;
import com.veldevo.deathland.audio.SoundUtil;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.UnitTheater;
import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.ai.TargetType;
import com.veldevo.deathland.character.ai.UnitAI;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillAttributeManager;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.DelayedLoader;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.LoaderType;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.ParallelLoaderForOneLayerMesh;
import com.veldevo.deathland.online.notify.UnitParameterGettable;
import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.online.notify.event.UnitWeaponInfo;
import com.veldevo.deathland.skill.AutoAttackResult;
import com.veldevo.deathland.skill.SkillCritical;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.deathland.skill.passive.PassiveSkillType;
import com.veldevo.deathland.skill.passive.UserPassiveSkill;
import com.veldevo.deathland.system.BattleSystemProperties;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.RescueKitUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.SkillMenuUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.WaitRescueUI;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TargetRingElement;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.util.WeaponUtil;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.remocon.CharacterRemoCon;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.MersenneTwisterFast;
import com.veldevo.utils.Vector3F;

import java.util.Arrays;
import java.util.List;

/**
 * Implements Unit so battle code can treat this player like any other combatant; most getters
 * delegate to the content view, so they need the view to exist before they are called.
 */
public class DLStandardCharacter extends PlayerCharacter implements Unit {

    /** 中間HPの減少アニメーション開始までの時間(ms) */
    protected static final int HP_ANIME_START_TIME = 1000;

    // HP進行関連ここから
    protected int currentHP;
    /**
     * Lagging HP value drawn behind currentHP. updateMiddleHpBar lowers it toward currentHP after
     * a delay, and the method never leaves it below currentHP.
     */
    protected int middleHp;
    protected int maxHP;
    /**
     * Per-call step sizes for the current gauge and the middle HP. The update methods only ever
     * raise them, so after a large hit the faster step stays in force.
     */
    protected int currentHpSpeed = 0;
    protected int middleHpSpeed = 0;
    /**
     * Divisors for the step size: a gap of d HP moves max(d, 20) / 20 per call. For example, a gap
     * of 400 gives 20 per call and closes in about 20 calls, while a gap of 15 gives 1 per call.
     */
    protected final int CURRENT_HP_SPEED = 20;
    protected final int MIDDLE_HP_SPEED = 20;
    /**
     * Delay before the middle HP starts to drain. It is armed when a gap opens and reinitialised
     * when the gap closes.
     */
    protected final HotTimer hpAnimeTimer = new HotTimer();

    /** 現在のHPゲージ表示値 */
    protected int currentGauge;

    protected int maxMP;
    protected int currentMP;

    /**
     * Hit-timing effect offsets, read from system properties on first use and then cached; the
     * flag stops repeated lookups.
     */
    private boolean effectDamageOffsetSet = false;
    private float effectDamageOffsetX;
    private float effectDamageOffsetY;
    private float effectDamageOffsetZ;
    /**
     * Cached offsets for HIT_CONTINUOUS timing, loaded the same lazy way as the damage offsets but
     * from separate properties.
     */
    private boolean effectContinuousOffsetSet = false;
    private float effectContinuousOffsetX;
    private float effectContinuousOffsetY;
    private float effectContinuousOffsetZ;
    /**
     * Scratch vectors reused by getEffectDisplayPosition. The returned position is this same
     * object, so a caller that keeps it must copy it before the next call.
     */
    Vector3F effectPosition = new Vector3F();
    Vector3F effectOffset = new Vector3F();

    /**
     * Receives damage, action, bullet and death notifications for this character and plays the
     * matching motions and effects; update() ticks it once per frame.
     */
    UnitTheater theater = new UnitTheater(this);

    /**
     * Armor master ids: indexes 0-9 hold regular equipment and 10-19 hold costume pieces (see
     * updateArmorId). They start as an empty array, like spiritIds, so the first comparison
     * against server data reports a change.
     */
    protected long[] armorIds = new long[0];
    protected long[] spiritIds = new long[0];
    /**
     * -1 means no weapon has been received yet. The value is compared in onNotifyWeaponInfo and
     * passed to the delayed mesh loader.
     */
    protected long weaponId = -1;

    /**
     * Appearance values start at -1, so the first onNotifyLoginInfo raises needsPrepare unless the
     * server sends the same values.
     */
    protected int facePattern = -1;
    protected int skinColor = -1;
    protected int hairStyle = -1;
    protected int hairColor = -1;
    protected int gender = -1;

    /** 入室時などリソース作成が必要か */
    private boolean needsPrepare = false;

    /** UPHI送信時のミリ秒時間 */
    private long uphiSendTimeMS = 0;

    /** trueなら敵キャラ、falseなら味方キャラ */
    private boolean enemy = false;

    /**
     * Last target passed to onNotifyAction; getCurrentTarget returns it.
     */
    Unit aimingTarget = null;

    /**
     * Loader queued by loadByDelayedLoader. It stays null until then, which is why
     * isLoadThreadEnded and isStartLoaded report false before any load is queued.
     */
    private ParallelLoaderForOneLayerMesh parallelLoaderThread = null;

    /** クリティカル、属性など取得用 */
    private UserPassiveSkill passiveSkill = new UserPassiveSkill();

    /**
     * Every instance reports TargetType.PLAYER from getType, which checkWillCombo and the enemy
     * casts rely on to tell players from enemies.
     */
    private static final TargetType kType = TargetType.PLAYER;
    /**
     * One generator, seeded once with the clock when the class loads, is shared by every character
     * for critical rolls.
     */
    private static final MersenneTwisterFast mersenneTwisterFast = new MersenneTwisterFast(System.currentTimeMillis());

    @Override
    public Vector3F getPosition() {
        // Position and scale come from the content view, so these calls need the view to have been
        // created.
        return this.getContentView().getPosition();
    }

    @Override
    public Vector3F getScale() {
        return this.getContentView().getScale();
    }

    /**
     * Switches getTargetType between HOSTILE and BENEFICIAL. That also changes the hit radius and
     * whether death or removal releases auto-attack targeting.
     */
    public void setEnemy(boolean enemy) {
        this.enemy = enemy;
    }

    /**
     * The view shows the damage first, then the theater plays its reaction from the same
     * notification.
     */
    public void onNotifyDamage(DamageNotify damage) {
        StandardCharacterView charaView = (StandardCharacterView)this.getContentView();
        charaView.notifyDamage(damage);

        this.theater.notifyDamage(damage, false);
    }

    /**
     * スキル、または通常攻撃を使用されたことをイベントとして通知する。
     * @param skillID
     * @param skillRank
     * @param target
     * @param additionalTargets
     * @param hit
     * @param continuousAttackCount
     */
    public void onNotifyAction(long skillID, int skillRank, Unit target, List<Unit> additionalTargets, int hit, int continuousAttackCount) {
        // The theater plays the action before the target is recorded, so getCurrentTarget returns
        // the new target only after the call.
        this.theater.notifyAction(skillID, skillRank, target, additionalTargets, 0, hit, continuousAttackCount);

        this.aimingTarget = target;
    }

    @Override
    public void update() {
        // Base update first, then theater motions, then one step of the middle HP drain; this runs
        // once per frame.
        super.update();
        this.theater.update();
        updateMiddleHpBar();
    }

    @Override
    public void onAttackedBySomeone(long skillID, int bulletEffectNum, Unit attacker,
						EffectSet.EffectTiming timing, int continuousAttackCount) {
        // The bullet and attack callbacks below only forward to the theater, which owns the effect
        // timing for this character.
        this.theater.attackedBySomeone(skillID, bulletEffectNum, attacker, timing, continuousAttackCount);
    }

    @Override
    public void onBulletReachedTarget(long skillID, EffectTarget bulletTarget,
						EffectSet.EffectTiming timing) {
        this.theater.bulletReachedTarget(skillID, bulletTarget, timing);
    }

    @Override
    public void reachedByBullet(long skillID, int hashCode) {
        this.theater.reachedByBullet(skillID, hashCode);
    }

    @Override
    public void onCreatePlayerView() {
    }

    @Override
    public void onUpdateInformation() {
        // Without a view there is nothing to update, so no request is sent and the send time stays
        // unchanged.
        if (this.getContentView() == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "onUpdateInformation/error: content view is null");
            }
            return;
        }

        // The request is keyed on the local user's active character as well as this one; with no
        // active character the request is skipped.
        UserCharacter usingCharacter = UserFacade.get().getLocalUser().getUsingCharacter();
        if (usingCharacter == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "onUpdateInformation/error: userCharacter is null");
            }
            return;
        }

        // UPHI送信時のミリ秒時間を保持
        this.uphiSendTimeMS = System.currentTimeMillis();

        // ステータスバフ関連のデータ取得
        String send = "UPHI#GET#"
                        + User.getLocalUser().getMmoPlayerID()
                        + "," + usingCharacter.getId() + "&" + this.getCharacterId();
        // Request format is UPHI#GET#<local MMO id>,<local character id>&<this character id>. The
        // send time recorded just before it is what lets syncStatusBuffIconMgr accept the reply.
        MMO1Wrap.get().sendParamToAP(send);

    }

    /**
     * ステータスバフ更新処理
     * @param positiveBuff
     * @param negativeBuff
     * @param spiritPositiveBuffList
     * @param spiritNegativeBuffList
     */
    public void syncStatusBuffIconMgr(long[][] positiveBuff, long[][] negativeBuff,
    			List<long[][]> spiritPositiveBuffList, List<long[][]> spiritNegativeBuffList) {
        // A zero send time means no UPHI#GET# request is pending, so the buff data is dropped
        // rather than shown.
        if (this.uphiSendTimeMS == 0) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "cannot sync status buff unless UPHI#GET# is sent");
            }
            return;
        }
        StandardCharacterView charaView = (StandardCharacterView)this.getContentView();
        if (charaView == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "cannot sync status buff because content view is null");
            }
            return;
        }

        // Both icon managers get the same request time, so stat buffs and spirit buffs are aged
        // from one reference point.
        charaView.syncStatusBuffIconMgr(positiveBuff, negativeBuff, this.uphiSendTimeMS);
        // Clearing the time after both syncs means each request is used by exactly one reply; a
        // second reply without a new request is ignored.
        charaView.syncSpiritBuffIconMgr(spiritPositiveBuffList, spiritNegativeBuffList, this.uphiSendTimeMS);

        // 後片付け
        this.uphiSendTimeMS = 0;
    }

    /** 自分が死亡したときに呼ばれる */
    public void onNotifyDeath() {
        // The death motion is registered before notifyDeath so the theater has it ready when it
        // reacts to the death.
        this.theater.registDeathMotion();
        this.theater.notifyDeath();

        // 自分を対象にしたターゲティングをされていたら、リリースする
        if (this.getTargetType() == SkillTargetType.HOSTILE
                 && this.isTargeted()) {
            if (LogUtil.isEnable()) {
                LogUtil.logi("DLStandardChaacter",
                        "Releasing autoattack");
            }

            // When this hostile character was the touch target and auto-attack is on, auto-attack
            // switches to its rest reserve only if no other enemy is left in the selection fan;
            // otherwise auto-attack carries on.
            if (BattleManager.get().isAutoAttack()) {
                if (this.noMoreEnemies()) {
                    BattleManager.get().setAutoAttackAndRestReserve();
                }
            }
        }

        // Reserves unsetting the touch target rather than unsetting it at once, unlike
        // removeFromGame, which unsets it immediately.
        GameUIManager.get().reserveUnsetTouchTarget();
    }

    /**
     * 全スピリットが倒れたときに呼ばれる。
     */
    public void onNotifySpiritsAllDeath() {
        // Same targeting release as onNotifyDeath, written as one condition, but the theater plays
        // a player-down reaction instead of a death motion.
        this.theater.notifyPlayerDown();

        // ターゲッティング、及び自動プレイ停止処理
        if (this.getTargetType() == SkillTargetType.HOSTILE
                && this.isTargeted()
                && BattleManager.get().isAutoAttack()
                && this.noMoreEnemies()) {
            BattleManager.get().setAutoAttackAndRestReserve();
        }

        GameUIManager.get().reserveUnsetTouchTarget();
    }

    /**
     * ターゲットにできそうなキャラクターはもういない
     * @return
     */
    private boolean noMoreEnemies() {
        // Searches from the local player's view, not this character's, because the fan is the
        // local player's targeting area; a null result means nothing selectable remains.
        PlayerCharacter userChara = User.getLocalUser().getPlayingCharacter();
        Unit tgt = BattleManager.get().getNearestEnemyFan(userChara.getContentView());

        // null: もう選択可能なキャラはいない
        return tgt == null;
    }

    /**
     * プレイヤー情報更新
     */
    public void onNotifyLoginInfo(UnitParameterGettable uparamINFO) {
        // Defaults to refreshing the HP, OD and aura displays as well as the stored values.
        this.onNotifyLoginInfo(uparamINFO, true);
    }

    /**
     * プレイヤー情報更新
     */
    public void onNotifyLoginInfo(UnitParameterGettable uparamINFO, boolean updateParam) {

        // New appearance values are read first so they can be compared with the stored ones before
        // they are overwritten.
        long[] newArmorIds = uparamINFO.getEquipMstIds();
        long newWeaponId = uparamINFO.getWeaponId();
        int newFacePattern = uparamINFO.getFace();
        int newSkinColor = uparamINFO.getSkinColor();
        int newHairStyle = uparamINFO.getHairStyle();
        int newHairColor = uparamINFO.getHairColor();
        int newGender = uparamINFO.getSex();

        // Setting middleHp equal to the new currentHP skips the delayed drain animation for login
        // data.
        this.maxHP = uparamINFO.getMaxHP();
        this.currentHP = uparamINFO.getCurHP();
        this.middleHp = this.currentHP;

        if (LogUtil.isEnable()) {
            LogUtil.logw("DLStandardCharacter", "original face = " + uparamINFO.getFace() + ", hair = " + uparamINFO.getHairStyle());
        }

        // 再作成が必要な状態かチェック
        if (!needsPrepare) {
            // 外見情報が違っている
            boolean mismatch = !Arrays.equals(this.armorIds, newArmorIds);
            mismatch = mismatch || this.facePattern != newFacePattern;
            mismatch = mismatch || this.hairStyle != newHairStyle;
            mismatch = mismatch || this.skinColor != newSkinColor;
            mismatch = mismatch || this.hairColor != newHairColor;
            mismatch = mismatch || this.gender != newGender;

            // needsPrepare is sticky: once true it stays true through later matching updates until
            // setReentered(false) clears it.
            needsPrepare = mismatch;
        }

        // weaponId is stored here but not compared; weapon changes raise needsPrepare only in
        // onNotifyWeaponInfo.
        this.armorIds = newArmorIds;
        this.weaponId = newWeaponId;
        this.facePattern = newFacePattern;
        this.hairStyle = newHairStyle;
        this.skinColor = newSkinColor;
        this.hairColor = newHairColor;
        this.gender = newGender;

        // With updateParam false only the fields change, and the gauges, OD bar and aura keep
        // their old display until the next refresh.
        if(updateParam) {
            // HP表示の更新
            updateMiddleHpBar();
            this.updateHPBar();

            // 覚醒度も登録しておく
            updateODBar(uparamINFO.getOverdose());

            // Auraの色を設定
            this.updateAuraColor();
        }
    }

    /**
     * アーマ情報部分更新
     * Uparamのarmorの一部を更新
     */
    public void updateArmorId(EquipSlot slot, long id) {
        // Writes the regular equipment slot; costume pieces need the three-argument form.
        updateArmorId(slot, id, false);
    }

    /**
     * アーマ情報部分更新
     * Uparamのarmorの一部を更新
     */
    public void updateArmorId(EquipSlot slot, long id, boolean costume) {
        // Taken as a whole, this condition only lets the write happen when the array has at least
        // 20 entries. Shorter arrays are left unchanged and the aura is not refreshed.
        if ((costume || this.armorIds != null) && this.armorIds.length >= 10
                && (!costume || this.armorIds != null) && this.armorIds.length >= 20) {
            // Costume ids sit exactly 10 above their regular slot; for example BODY writes index
            // 1, or 11 for a costume. Slots not listed are ignored.
            switch (slot) {
                case HEAD:
                    if (costume) {
                        this.armorIds[10] = id;
                    }
                    else {
                        this.armorIds[0] = id;
                    }
                    break;

                case BODY:
                    if (costume) {
                        this.armorIds[11] = id;
                    }
                    else {
                        this.armorIds[1] = id;
                    }
                    break;

                case LEGS:
                    if (costume) {
                        this.armorIds[12] = id;
                    }
                    else {
                        this.armorIds[2] = id;
                    }
                    break;

                case HANDS:
                    if (costume) {
                        this.armorIds[13] = id;
                    }
                    else {
                        this.armorIds[3] = id;
                    }
                    break;

                case SHOES:
                    if (costume) {
                        this.armorIds[14] = id;
                    }
                    else {
                        this.armorIds[4] = id;
                    }
                    break;

                case NECK:
                    if (costume) {
                        this.armorIds[15] = id;
                    }
                    else {
                        this.armorIds[5] = id;
                    }
                    break;

                case RIGHTEAR:
                    if (costume) {
                        this.armorIds[16] = id;
                    }
                    else {
                        this.armorIds[6] = id;
                    }
                    break;
                case RIGHTFINGER:
                    if (costume) {
                        this.armorIds[17] = id;
                    }
                    else {
                        this.armorIds[7] = id;
                    }
                    break;

                case ACCESSORY:
                    if (costume) {
                        this.armorIds[18] = id;
                    }
                    else {
                        this.armorIds[8] = id;
                    }
                    break;
                case BACK:
                    if (costume) {
                        this.armorIds[19] = id;
                    }
                    else {
                        this.armorIds[9] = id;
                    }
                    break;
                default:
                    break;
            }

            // The aura is recomputed from the full armor array, so it reflects the slot just
            // written.
            updateAuraColor();
        }
    }

    /**
     * 武器情報部分更新
     */
    public void updateWeaponId(long id) {
        // Only the id is stored; needsPrepare is not raised, so the mesh is not rebuilt here.
        this.weaponId = id;

        updateAuraColor();
    }

    /** ODが変更された */
    public void onNotifyOverdose(int exValue) {
        updateODBar(exValue);
    }

    //--------------------------------------------------------------------------------------------------
    // インターフェース実装
    //--------------------------------------------------------------------------------------------------

    public SkillTargetType getTargetType() {
    	// Other players count as HOSTILE only after setEnemy(true); otherwise skills treat them as
    	// allies.
    	return (this.enemy) ? SkillTargetType.HOSTILE : SkillTargetType.BENEFICIAL;
    }

    /** スキル効果の対象となる（生存している）ユニットかどうかを判定する */
    public boolean isValidAndAlive() {
        // Only HP decides liveness, so a character at 0 or negative HP is excluded from skill
        // effects even if its view still shows it.
        return (this.currentHP > 0);
    }

    public Vector3F getRotation() {
        return this.getContentView().getRotation();
    }

    /** 球オブジェクトの半径 */
    public float getSizeRadius() {
    	// The configured size is a diameter, halved into a radius; hostile players use the
    	// separate enemy player size.
    	return 0.5f * (this.getTargetType() == SkillTargetType.HOSTILE
    						           ? SystemProperties.get().getEnemyPlayerSize()
    						           : SystemProperties.get().getPlayerSize());
    }

    /**
     * このユニットの体力の最大値を取得する
     */
    public int getMaxHP() {
        return this.maxHP;
    }

	@Override
	public DLCharacterView getContentView() {
		// The cast assumes the base class always holds a DLCharacterView for this character.
		return (DLCharacterView)super.getContentView();
	}

    // 外見情報をテクスチャ検出器に反映する（100を超えるS/V値は負の値に変換）
    public void updateSystemTextureDetector() {
        // Colors are packed as H*1000000 + S*1000 + V. For example, 12034105 gives H=12, S=34,
        // V=105, and since V exceeds 100 it becomes -105+100 = -5.
        int skinH = this.skinColor / 1000000;
        int skinS = (this.skinColor / 1000) % 1000;
        int skinV = this.skinColor % 1000;
        int hairH = this.hairColor / 1000000;
        int hairS = (this.hairColor / 1000) % 1000;
        int hairV = this.hairColor % 1000;

        // SystemTextureDetector is a shared singleton, so this overwrites whatever character was
        // set before; call it just before building this character's textures.
        SystemTextureDetector.get().setGender(this.gender);
        SystemTextureDetector.get().setFacePattern(SystemTextureDetector.adjustFacePattern(this.facePattern));
        SystemTextureDetector.get().setHairStyle(SystemTextureDetector.adjustHairStyle(this.hairStyle));

        SystemTextureDetector.get().setSkinHSV(skinH, (skinS>100)?-skinS+100:skinS, (skinV>100)?-skinV+100:skinV );
        SystemTextureDetector.get().setHairHSV(hairH, (hairS>100)?-hairS+100:hairS, (hairV>100)?-hairV+100:hairV );
    }


    /**
     * メッシュ作成用に性別の値を持っておく
     */
    public int getGender() {
        return this.gender;
    }

    /**
     * HPを変更
     */
    public void updateHPBar() {
        // The bar is only touched once a view exists; before that the call just logs.
        DLCharacterView charaView = this.getContentView();
        if (charaView != null) {
            OtherCharVI vi = (OtherCharVI)this.getVisualInterface();
            vi.setHPPercentage(this.getCurrentHPRatio());
        }
        else if (LogUtil.isEnable()) {
            LogUtil.logw(DLStandardCharacter.class.getSimpleName(), "updateHPBar/DLCharacterView not yet created!!");
        }
    }

    /**
     * スピリットのインデックスは使わずにHPを変更
     */
    public void updateHPBar(int indexEquipSpirit) {
        // The spirit index is ignored because this class keeps one HP value for whichever spirit
        // is current.
        updateHPBar();
    }

    /**
     * ODゲージを更新する。
     * @param od  最新のOD値
     */
    protected void updateODBar(int od){
        // The OD bar is only shown for a character that shares a party with the local player's
        // active character.
        int mmoID = User.getLocalUser().getMmoPlayerID();
        long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
        Party party = PartyInformation.get().getPartyFromCharaId(characterId);
        if (party == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "error: party is null");
            }
            return;
        }
        long id = party.getTheOtherBuddyId(this.getParentUser().getPlayingCharacter().getCharacterId(),
        					mmoID, characterId);
        // -1 means the party has no matching other buddy for this character, so the bar is left
        // unchanged.
        if ( id == -1 ) {
            // 該当なければ処理無視
            return;
        }

        DLCharacterView charaView = this.getContentView();
        if (charaView != null) {
            OtherCharVI vi = (OtherCharVI)this.getVisualInterface();
            // The raw OD value is divided by a fixed constant to get the fraction the visual
            // interface displays.
            vi.setODPercentage(od/100940f);
        }
        else if (LogUtil.isEnable()) {
            LogUtil.logw(DLStandardCharacter.class.getSimpleName(), "updateODBar/DLCharacterView not yet created!!");
        }
    }

    /**
     * Raises the displayed gauge toward currentHP by a step of max(gap, 20) / 20. For example,
     * gauge 100 and HP 500 give a step of 20 per call; the step never drops, and the result is
     * clamped at currentHP.
     */
    protected void updateCurrentHpBar() {
    	// 現在のHPを出す処理
        int tmpSpeed = 0;
        if(this.currentHP > this.currentGauge) {
            tmpSpeed = (this.currentHP - this.currentGauge);
            if (tmpSpeed < CURRENT_HP_SPEED) {
                tmpSpeed = CURRENT_HP_SPEED;
            }
            tmpSpeed /= CURRENT_HP_SPEED;
        }

        // Keeps the larger of the old and new step so an ongoing fill does not slow down when a
        // smaller gap follows.
        if(tmpSpeed>this.currentHpSpeed){
            this.currentHpSpeed = tmpSpeed;
        }
        this.currentGauge += this.currentHpSpeed;

        // 現在のHPを超えないように
        if(this.currentGauge > this.currentHP) {
            // Clamping stops the last step from overshooting the real HP.
            this.currentGauge = this.currentHP;
        }
    }

    /**
     * Lowers middleHp toward currentHP after HP_ANIME_START_TIME. For example, middle 1000 and
     * current 600 give a step of 400/20 = 20, so once the delay ends middleHp falls 20 per call
     * for 20 calls.
     */
    protected void updateMiddleHpBar() {
    	// 中間HPを計算する過程。最小値は currentHP
        int tmpSpeed = 0;
        if (this.currentHP < this.middleHp) {
            tmpSpeed = Math.max(this.middleHp - this.currentHP, MIDDLE_HP_SPEED) / MIDDLE_HP_SPEED;
            // The timer is only armed while unstarted, so repeated hits during the delay don't
            // push the drain start back.
            if (this.hpAnimeTimer.isUnstarted()) {
                this.hpAnimeTimer.set(HP_ANIME_START_TIME);
            }
        }
        else {
            // With no gap the timer is finished and reinitialised, so the next hit starts a fresh
            // delay.
            this.hpAnimeTimer.setFinish();
            this.hpAnimeTimer.reinit();
        }
        this.hpAnimeTimer.run();

        if (tmpSpeed > this.middleHpSpeed) {
            this.middleHpSpeed = tmpSpeed;
        }
        // While the delay is running middleHp holds its value; the step applies only after the
        // timer finishes.
        if (this.hpAnimeTimer.isFinished()) {
            this.middleHp += -this.middleHpSpeed;
        }

        //逆転しないように調整
        if (this.middleHp < this.currentHP) {
            // Clamping at currentHP ends the drain, and reinitialising the timer makes the next
            // loss wait the full delay again.
            this.middleHp = this.currentHP;
            this.hpAnimeTimer.reinit();
        }
    }

    public float getCurrentHPRatio() {
        // Returns 0 when either value is zero or negative, which also avoids dividing by a zero
        // maximum.
        if (this.currentHP > 0 && this.maxHP > 0) {
            return (float)this.currentHP / (float)this.maxHP;
        }
        return 0;
    }

    /** このユニットを操作しているプレイヤーのMMOIDを返します */
    public long getMMOPlayerID() {
        // The MMO id is taken from the owning user, not this character, and is used in A# commands
        // and mesh names.
        return this.getParentUser().getMmoPlayerID();
    }

    /**
     * エフェクトの表示位置を得る。
     * @param floor  真の場合は床の高さに表示する
     * @param timing エフェクトのタイミング
     * @return
     */
    public Vector3F getEffectDisplayPosition(boolean floor, EffectSet.EffectTiming timing) {
        // The current position is copied into the shared scratch vector before the offset is
        // added.
        this.effectPosition.set(this.getPosition());

        // Floor effects and zan timings are placed at the character's origin with no offset.
        if (floor || EffectSet.EffectTiming.isZan(timing)) {
            this.effectOffset.set(0.0f, 0.0f, 0.0f);
        }
        else if(EffectSet.EffectTiming.isBullet(timing)) {
        	// Bullets aim at a body height chosen by gender (1.5 when gender is 0, otherwise
        	// 1.35), scaled by the character's Y scale.
        	float h = (gender == 0 ? 1.5f : 1.35f);
            this.effectOffset.set(0, h * this.getScale().getY(), 0);
        }
        else if(EffectSet.EffectTiming.isHit(timing)) {
            if (!effectDamageOffsetSet) {
                effectDamageOffsetSet = true;
                // Property values are in hundredths: a stored 150 becomes an offset of 1.5 units.
                this.effectDamageOffsetX = SystemPropertyFacade.get().getProperty("player_effect_damage_offset_x") / 100.0f;
                this.effectDamageOffsetY = SystemPropertyFacade.get().getProperty("player_effect_damage_offset_y") / 100.0f;
                this.effectDamageOffsetZ = SystemPropertyFacade.get().getProperty("player_effect_damage_offset_z") / 100.0f;
            }
            this.effectOffset.set(effectDamageOffsetX, effectDamageOffsetY, effectDamageOffsetZ);
        }
        else if (timing == EffectSet.EffectTiming.HIT_CONTINUOUS) {
            if (!effectContinuousOffsetSet) {
                effectContinuousOffsetSet = true;
                // Continuous-hit offsets are cached independently, so each group of properties is
                // read at most once per character.
                this.effectContinuousOffsetX = SystemPropertyFacade.get().getProperty("player_effect_continuous_offset_x") / 100.0f;
                this.effectContinuousOffsetY = SystemPropertyFacade.get().getProperty("player_effect_continuous_offset_y") / 100.0f;
                this.effectContinuousOffsetZ = SystemPropertyFacade.get().getProperty("player_effect_continuous_offset_z") / 100.0f;
            }
            this.effectOffset.set(effectContinuousOffsetX, effectContinuousOffsetY, effectContinuousOffsetZ);
        }

        // The offset is rotated by the character's rotation before it is added, so for example a
        // forward offset stays in front of the character as it turns.
        this.effectPosition.addWithAxisRotation(this.effectOffset, this.getRotation());
        if (floor) {
            // エリアのコリジョンから床の高さを取得
            float wy = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision()
            					                   .getHeight(this.getPosition().getX(), this.getPosition().getY(), this.getPosition().getZ());
            // For floor effects the height is replaced with the area collision height at the
            // character's position, after the rotated offset has been added.
            this.effectPosition.setY(wy);
        }
        return this.effectPosition;
    }

    /**
     * スピリット変更通知
     * @param spiritID
     * @param curHP
     * @param maxHP
     */
    public void onNotifySpiritChange(int spiritID, int curHP, int maxHP) {
        // The view is used without a null check, so this notification needs the view to exist.
        DLCharacterView charaView = this.getContentView();

        // The spirit id is converted through EquipSlot.toWeaponSlot_ and the spirit is placed at
        // the view's initial spirit position with the character's rotation.
        charaView.getBattleSlots().setCurrentSpirit(EquipSlot.toWeaponSlot_(spiritID), charaView.getInitialSpiritPosition(),
        											charaView.getRotation());
        // ダミーAI用
        if (DummyPlayerAIUtil.isDummyPlayer(this)) {
            // Dummy players restart the AI of the newly current spirit so it acts on its own
            // again.
            SpiritView spiritView = charaView.getBattleSlots().getCurrentSpirit();
            if (spiritView != null) {
                UnitAI unitAI = spiritView.getUnitAI();
                if (unitAI != null) {
                    unitAI.restart();
                }
            }
        }

        //キャラ情報のcHPとmHPをセット
        this.currentHP = curHP;  //現HP
        // Setting middleHp to the new HP skips the drain animation, since the change comes from a
        // spirit swap rather than damage.
        this.middleHp = curHP;
        this.maxHP = maxHP;  //最大HP
        this.updateMiddleHpBar();
        this.updateHPBar();
    }


    /**
     * Sets the maximum without redrawing; setMaxHP also updates the bar.
     */
    public void setHPMax(int hpMax) {
        this.maxHP = hpMax;
    }

    /**
     * The spirit index is ignored, like the other per-spirit overloads here.
     */
    public void setHPMax(int max, int indexEquipSpirit) {
        setHPMax(max);
    }

    @Override
    public int getCurrentHP() {
        return this.currentHP;
    }

	@Override
	public void setCurrentHP(int cur) {
		this.currentHP = cur;

        // At 0 or less, middleHp is first set to 0 and then clamped to currentHP, so no drain
        // plays after death.
        if (this.currentHP <= 0) {
            this.middleHp = 0;
            this.updateMiddleHpBar();
        }
        this.updateHPBar();
	}


    /**
     * 現在のインデックスのspiritとindexEquipSpiritが一致するときのみ更新
     */
    @Override
    public void setCurrentHP(int hp, int indexEquipSpirit) {
        if (LogUtil.isEnable()) {
            LogUtil.logi(DLStandardCharacter.class.getSimpleName(), "setCurrentHP(int, int) hp=" + hp + "/indexEquipSpirit=" + indexEquipSpirit);
        }

        DLCharacterView charaView = this.getContentView();
        if (charaView != null) {
            // The slot ordinal is one above the spirit index, so ordinal 0 gives -1, meaning no
            // spirit is equipped.
            int nowIndexEquipSpirit = charaView.getBattleSlots().getCurrentSpiritOrdinal() - 1;
            // どちらも負の場合はスピリットなし同士として一致とみなす
            if (nowIndexEquipSpirit < 0 && indexEquipSpirit < 0) {
                // For example, with ordinal 2 the current index is 1: an update for index 1 is
                // applied, one for index 0 is ignored. Any negative index matches no spirit.
                setCurrentHP(hp);
            } // 現在のスピリットと変化が起きたスピリットが一致したときのみHP変化させる
            else if (nowIndexEquipSpirit == indexEquipSpirit) {
                setCurrentHP(hp);
            }
        }
    }

	@Override
	public void setMaxHP(int max) {
		// Unlike setHPMax, this also redraws the HP bar.
		this.maxHP = max;
        this.updateHPBar();
	}

    /**
     * キャラクタアニメータを返す。
     * @return CharacterAnimator
     */
    public CharacterAnimator getCharacterAnimator() {
        // These accessors forward to the content view and need it to exist.
        return this.getContentView().getCharacterAnimator();
    }

    public CharacterRemoCon getRemocon() {
        return this.getContentView().getRemocon();
    }

    public BattleSlots getBattleSlots() {
        return this.getContentView().getBattleSlots();
    }

    public LoadableSpriteView getVisualInterface() {
        return this.getContentView().getVisualInterface();
    }

    @Override
    public void onBuried() {
    }

    @Override
    public void onAsphyxia() {
    }

    public UnitTheater getTheater() {
        return this.theater;
    }

    public Unit getCurrentTarget() {
        return this.aimingTarget;
    }

    /**
     * Same targeting release as onNotifyDeath, but without any theater motion.
     */
    @Override
    public void removeFromGame() {
        // 自分を対象にしたターゲティングをされていたら、リリースする
        if (this.getTargetType() == SkillTargetType.HOSTILE
                 && this.isTargeted()) {
            if (LogUtil.isEnable()) {
                LogUtil.logi("DLStandardChaacter",
                        "Releasing autoattack");
            }

            if (BattleManager.get().isAutoAttack()) {
                if (this.noMoreEnemies()) {
                    BattleManager.get().setAutoAttackAndRestReserve();
                }
            }
        }

        // Unsets the touch target at once rather than reserving it, since the character is leaving
        // the game.
        GameUIManager.get().unsetTouchTarget();
    }

    @Override
    public void setReentered(boolean reentered) {
        // The base class records the flag first. A fresh entry (not a re-entry) clears
        // needsPrepare, while a re-entry keeps whatever mismatch was recorded.
        super.setReentered(reentered);

        // 再入室でなければリソース作成は不要
        if (!reentered) {
            this.needsPrepare = false;
        }

        if (LogUtil.isEnable()) {
            LogUtil.logi(this.getClass().getSimpleName(), "character " + this.getCharacterId() + ": reentered = " + reentered
                         + ", needsPrepare = " + this.needsPrepare);
        }
    }

    /**
     * Reports whether appearance or equipment changed since the last clear, meaning the mesh must
     * be rebuilt.
     */
    public boolean needsPrepare() {
        return this.needsPrepare;
    }


    public OneLayerMesh createMesh(){
        // Builds the mesh synchronously from the stored appearance; loadByDelayedLoader is the
        // queued form and also passes the weapon id.
        return CharacterBuilder.get().createCharacter(this.getMeshName(),
                this.armorIds,
                this.facePattern,
                this.skinColor,
                0,
                this.hairStyle,
                this.hairColor,
                this.gender);
    }

    private String getMeshName() {
        // The mesh name includes the owner's MMO id, so every player's mesh has its own name.
        return "char___" +getParentUser().getMmoPlayerID();
    }

    /**
     * スピリット、武器情報更新通知
     */
    public void onNotifyWeaponInfo(UnitWeaponInfo weaponInfo) {
        long[] newSpiritIds = weaponInfo.getSpiritids();
        long newWeaponId = weaponInfo.getWeaponId();

        // 再作成が必要な状態かチェック
        if (!needsPrepare) {
            // Spirit or weapon changes raise needsPrepare, with the same sticky rule as
            // onNotifyLoginInfo.
            boolean mismatch = !Arrays.equals(this.spiritIds, newSpiritIds);
            mismatch = mismatch || this.weaponId != newWeaponId;
            needsPrepare = mismatch;
        }

        this.spiritIds = newSpiritIds;
        this.weaponId = newWeaponId;
    }

    /**
     * エフェクトの拡大率を取得する。
     * @return エフェクトの拡大率（ベクトル）
     */
	@Override
	public Vector3F getEffectScale() {
		// Effects scale with the character's body scale, so the same effect looks larger on a
		// larger character.
		return getScale();
	}

	/**
	 * 現在ターゲットされているかを調べる。
	 * @return
	 */
	private boolean isTargeted() {
		TouchTarget target = GameUIManager.get().getTouchTarget();
		// The current touch target is cast to CharacterSphereTouchTarget and compared by identity
		// with this character.
		return (target != null && ((CharacterSphereTouchTarget)target).castToSkillTarget() == this) ? true : false;
	}

	public void loadByDelayedLoader(boolean areaCheck) {
	    // The current world is cast to WorldOne to learn whether the area is a combat map, which
	    // is passed to the loader.
	    boolean isCombatMap = ((WorldOne)WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap() ;
	    // 重複ロード対策
	    if (!DelayedLoader.get().isDuplication( this.getCharacterId(), LoaderType.OneLayerMesh ) ) {
	        // A loader is created only when DelayedLoader reports no duplicate for this character
	        // id and mesh type, so repeated calls don't queue the same mesh twice.
	        this.parallelLoaderThread = new ParallelLoaderForOneLayerMesh(
	                isCombatMap
	                , ((StandardCharacterView)this.getContentView())
	                , this.getCharacterId()
	                , this.getMeshName(),
	                this.armorIds,
	                this.weaponId,
	                this.facePattern,
	                this.skinColor,
	                0,
	                this.hairStyle,
	                this.hairColor,
	                this.gender
	                ,false
	                ,DelayedLoader.class
	                ,areaCheck
	                );
	        // The loader is kept in a field so isLoadThreadEnded and isStartLoaded can report its
	        // progress.
	        DelayedLoader.get().reserve( this.parallelLoaderThread ) ;
	    }

	}

	// LoaderThreadの動作状態を判定して返す(未作成ならfalse)
	public boolean isLoadThreadEnded() {
	    // These return false both before any load is queued and while the queued load is still
	    // running.
	    return this.parallelLoaderThread != null ? this.parallelLoaderThread.isFinish() : false;
	}

	// LoaderThreadの動作状態を判定して返す(未作成ならfalse)
	public boolean isStartLoaded() {
	    return this.parallelLoaderThread != null ? this.parallelLoaderThread.isStartLoaded() : false;
	}

    /**
     * スピリット情報を更新する
     * @param chara
     */
    public void updateSpiritInfo( UserCharacter chara) {
        // A null character leaves the stored spirit ids unchanged; needsPrepare is not touched
        // here.
        if (chara != null) {
            this.spiritIds = chara.getSpiritIds();
        }
    }

    public void updateAuraColor(){
        // Skipped when the view is not built yet; the aura is derived from the armor ids alone.
        StandardCharacterView charaView = (StandardCharacterView)this.getContentView();
        if (charaView != null) {
            charaView.updateAuraColor(this.armorIds);
        }
    }

	@Override
	public TargetType getType() {
		return kType;
	}

	/**
	 * ユニットのクリティカル発動をチェックする。
	 * @return
	 */
	private SkillCritical checkCritical(Unit target) {
		// Any missing view, slot or weapon means no critical roll at all.
		DLCharacterView view = this.getContentView();
		if (view == null) {
			return SkillCritical.NOT_CRITICAL;
		}
		BattleSlot battleSlot = view.getBattleSlots().getCurrentSlot();
		if (battleSlot == null) {
			return SkillCritical.NOT_CRITICAL;
		}
		ItemWeapon weaponEntity = battleSlot.getWeaponEntity();
		if (weaponEntity == null) {
			return SkillCritical.NOT_CRITICAL;
		}
		// The weapon's base critical rate is looked up by its item master id.
		int critical = WeaponUtil.get().getCritical(weaponEntity.getItem_master_id());

        // A passive value of 10 gives a coefficient of 1.1; zero or negative values leave it at
        // 1.0.
        float coefficient = 1.0f;  // パッシブスキルの係数値(1.1なら＋10%)
        if (SystemProperties.get().getEnablePassiveSkill() == 1) {
             int tmp = passiveSkill.getCoefficient( this.getContentView(), null, 0, PassiveSkillType.CRITICAL );
             if (tmp > 0 ) {
                 coefficient = 1 + ((float)tmp/100);
             }
        }

        // クリティカル＊パッシブスキル係数
        critical = (int)(critical * coefficient);

		// The rate is truncated to an int after scaling. For example, 20 × 1.1 gives 22; a rate of
		// 0 or less never crits.
		if (critical <= 0) {
			return SkillCritical.NOT_CRITICAL;
		}

        // Enemy targets subtract their critical avoidance. With 22 and an avoidance of 5 the rate
        // becomes 17; if it falls to 0 or less there is no critical.
        if (target != null && target.getType() == TargetType.ENEMY) {
            DLEnemyCharacter enemy = (DLEnemyCharacter)target;
            critical -= enemy.getCriticalAvoid();
            if (critical <= 0) {
                return SkillCritical.NOT_CRITICAL;
            }
        }

		// A roll in [0, 100) below the rate crits, so a rate of 17 gives about a 17% chance.
		if (mersenneTwisterFast.nextDouble() * 100 >= critical) {
			return SkillCritical.NOT_CRITICAL;
		}
		else {
			return SkillCritical.CRITICAL;
		}
	}


    /**
     * 通常攻撃を送信する。
     * @param target    攻撃対象のスキル効果ターゲット
     * @param skill     攻撃アビリティに対する Skill インスタンス
     * @param skillRank 攻撃アビリティのランク
     * @param broadcastBack 自分にも送り返すか
     * @param additionalTargets 追加の攻撃対象
     * @param continuousAttackCount 連撃回数
     * @param attackDirection 攻撃方向
     */
    public AutoAttackResult broadcastAutoAttack(Unit target, Skill skill, int skillRank,
                boolean broadcastBack, List<Unit> additionalTargets, int continuousAttackCount, int attackDirection) {

        // The target is dereferenced for its MMO id and type, so it must not be null.
        AutoAttackResult result;

        //属性の取得
        int resistElement = 0;
        int resistValue = 0;

        // Element selection runs only when passive skills are enabled and this is the local
        // player's own character; otherwise the element stays 0 and combo fields stay 0.
        if (SystemProperties.get().getEnablePassiveSkill() == 1) {
            // 本人の時だけ
            long id = User.getLocalUser().getPlayingCharacter().getCharacterId();

             if ( id == this.getCharacterId() ) {
                    List<Integer> resists = passiveSkill.getWeaponElement(this.getContentView());
                    if (resists.size() > 0) {
                        // Against enemies, the element with the lowest enemy resistance wins; the
                        // resistElement == 0 test makes the first element the starting choice.
                        if (target.getType() == TargetType.ENEMY) {
                            // 敵の耐性が最も低い属性を選ぶ
                            for (int resist : resists) {
                                DLEnemyCharacter enemy = (DLEnemyCharacter)target;
                                if (enemy != null) {
                                    int tmpResistValue = enemy.getResist(resist);

                                    // For example, elements [3, 5] with resists 40 and 10 pick
                                    // element 5 with resist 10; ties keep the earlier element.
                                    if (resistElement == 0 || tmpResistValue < resistValue) {
                                         resistElement = resist;
                                         resistValue = tmpResistValue;
                                    }
                                }
                            }
                        }
                        else {
                            // Non-enemy targets have no resist values to compare, so the first
                            // element is used.
                            resistElement = resists.get(0); //味方の場合は先頭をとる
                        }
                    }
             }
        }

        int willCombo = 0;
        int comboId = 0;
        int comboRingSize = 0;
        // Combo data is computed only when an element was chosen. When no ring matches, comboId
        // becomes -1 and the size 0; with no element both stay 0.
        if (resistElement > 0) {
            willCombo = checkWillCombo(target, resistElement) ? 1 : 0;

            DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
            ComboRing ring = area != null ? area.getComboRingDisplayer().check(resistElement, this.getPosition(), target) : null;
            comboId = (ring != null) ? ring.getComboID() : -1;
            comboRingSize = (ring != null) ? ring.getComboRingSize() : 0;
        }

        result = new AutoAttackResult();

        // クリティカルの判定
        SkillCritical critical = this.checkCritical(target);
        // The critical is rolled once here and both sent in the command and returned to the
        // caller.
        result.setCritical(critical);

        // Command layout: A#attacker,target,skill,rank,willCombo,comboId,critical, then an
        // optional AoE/knockback segment, then hit, continuous count, direction and element.
        String cmnBaseCmd = "A#"
                + this.getMMOPlayerID()
                + ","
                + target.getMMOPlayerID()
                + ","
                + skill.getId()
                + "," + skillRank
                + "," + willCombo
                + "," + comboId
                + ","
                + critical.getValue()
                ;

        // 1体以上に攻撃が飛ぶALL系、またはノックバック系攻撃
        String userStrings = SkillUtil.checkKnockBackAndAoE(skill, skillRank, this, target, additionalTargets, continuousAttackCount);
        // The optional segment is the AoE/knockback data, -1, the combo ring size and -1; it is
        // added only when the helper returns a non-empty string.
        if (userStrings != null && !userStrings.isEmpty()) {
            cmnBaseCmd += "," + userStrings
                                         + ",-1"
                                         ;
            cmnBaseCmd += "," + (comboRingSize) + ",-1";
        }

        // 攻撃が当たっているのか情報 & 連撃回数
        result.setHit(SkillUtil.checkAutoAttackHit(this, target));
        // The hit result goes into the command and into the returned result.
        cmnBaseCmd += "," + result.getHit();
        cmnBaseCmd += "," + continuousAttackCount;

        cmnBaseCmd += "," + attackDirection;
        cmnBaseCmd += "," + resistElement;

        // broadcastBack decides whether the command is also sent back to this client.
        MMO1Manager.get().broadcastUParamCommand(cmnBaseCmd , broadcastBack);

        // Records the cast time in the AI so its auto-attack timing follows this attack.
        UnitAI.setAutoAttackCastTime(System.currentTimeMillis());

        return result;
    }

    /**
     * Only enemy targets can start combos; for them a combo is possible whenever the element has a
     * combo ring element.
     */
    private static boolean checkWillCombo(Unit target, int resistElement) {
        if (target.getType() != TargetType.ENEMY) {
            return false;
        }

        TargetRingElement ringElement = SkillAttributeManager.get().getComboRingElement(resistElement);

        return ringElement != null;
    }
    /**
     * スキル発動を送信する。
     * @param target            攻撃対象
     * @param skill             スキル
     * @param skillRank         スキルランク
     * @param additionalTargets 追加の攻撃対象
     * @param skillNumber       スキル番号
     * @param attackDirection   攻撃方向
     */
    public void broadcastSkillCast(Unit target, Skill skill, int skillRank, List<Unit> additionalTargets, int skillNumber, int attackDirection) {
        // The skill's own resist type drives the combo check, rather than the passive weapon
        // elements used by auto-attacks.
        int willCombo = checkWillCombo(target, skill.getResist_type00()) ? 1 : 0;

        DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
        ComboRing ring = area != null ? area.getComboRingDisplayer().check(skill.getResist_type00(), this.getPosition(), target) : null;
        int comboId = (ring != null) ? ring.getComboID() : -1;

        // Skill casts never roll a critical; the field always carries NOT_CRITICAL.
        SkillCritical critical = SkillCritical.NOT_CRITICAL;

        // スピリットのスキルは自分のIDにスピリット用の加算IDを足して送る
        String cmnBaseCmd = "A#"
                            + (this.getMMOPlayerID()+ SystemProperties.get().getSoulSpiritsAddId()) + ","
                            + target.getMMOPlayerID() + ","
                            + skill.getId()
                            + "," + skillRank
                            + "," + willCombo
                            + "," + comboId
                            + "," + critical.getValue();

        // １体以上に攻撃が飛ぶALL系、またはノックバック系攻撃
        String userStrings = SkillUtil.checkKnockBackAndAoE(skill, skillRank, this, target, additionalTargets, 0);
        if (userStrings != null && !userStrings.isEmpty()) {

            // For skills, the AoE segment carries the current spirit index (ordinal - 1) where
            // auto-attacks send -1.
            int nowIndex = this.getContentView().getBattleSlots().getCurrentSpiritOrdinal() - 1;
            cmnBaseCmd += "," + userStrings + "," + nowIndex;

            // The ring size is sent only with the new combo ring enabled, otherwise 0; the skill
            // number follows either way.
            if (BattleSystemProperties.get().isEnableNewComboRing()) {
                cmnBaseCmd += "," + ((ring != null) ? ring.getComboRingSize() : 0) + "," + skillNumber;
            }
            else {
                cmnBaseCmd += ",0," + skillNumber;
            }
        }

        // Fixed values fill the slots where auto-attacks send hit and continuous count, and the
        // element slot is always 0.
        cmnBaseCmd += "," + "1";
        cmnBaseCmd += "," + "0";
        cmnBaseCmd += "," + attackDirection;
        cmnBaseCmd += "," + "0";

        // Skill casts are never sent back to this client.
        MMO1Manager.get().broadcastUParamCommand(cmnBaseCmd , false);

        SoundUtil.addSkillId(skill.getId());
    }

    public long[] getArmorIds() {
        return this.armorIds;
    }

    public void setArmorIds(long newId, int index) {
        // The write happens only when the index is below the array length; otherwise the array is
        // unchanged.
        if (this.armorIds.length >= index + 1) {
            this.armorIds[index] = newId;
        }
    }

    public UserPassiveSkill getPassiveSkill() {
        return passiveSkill;
    }

    public void updateSpiritAndArmorPassiveSkill() {
        // The passive skill object reads spirit and armor data from this character; refresh it
        // after those change.
        this.passiveSkill.setSpiritAndArmorPassiveSkill(this);
    }

    public void updateWeaponPassiveSkill() {
        this.passiveSkill.setWeaponPassiveSkill(this);
    }


    /**
     * 死んでいたスピリットが復活
     */
    public void onSpiritResurrect(int indexEquipSpirit, Damage params) {
        // Revival needs the battle slots and the revived spirit's view; if either is missing it
        // only logs.
        BattleSlots battleSlots = this.getBattleSlots();
        if (battleSlots == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "battleSlots is null");
            }
            return;
        }
        // Slot numbers are one above the equip index, so index 0 revives slot 1.
        SpiritView spiritView = battleSlots.getSpirit(indexEquipSpirit + 1);
        if (spiritView == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "spiritView is null");
            }
            return;
        }

        // 復活処理前の現在のスピリット番号を取っておく
        int currentIndex = battleSlots.getCurrentSpiritOrdinal();

        // The current ordinal, taken just before, is what decides below whether the revived spirit
        // is the one in use.
        spiritView.goBackToLife();
        // Without a local playing character nothing more is done after the spirit view is revived.
        PlayerCharacter myPlayer = User.getLocalUser().getPlayingCharacter();
        if (myPlayer == null) {
            return;
        }

        // 自分のキャラの場合
        if (myPlayer.getCharacterId() == this.getCharacterId()) {
            // For the local character, the revived spirit's HP is stored whether or not it is the
            // current one.
            EquipSpiritInfoManager.get().setHp(indexEquipSpirit, params.getCurrentHpForSpirit(), params.getMaxHpForSpirit());

            // 現在のスピリットと一致したときのみHPを更新させる
            if (currentIndex == (indexEquipSpirit + 1)){

                // スキルUI用データをリセット
                SkillMenuUI skillMenuUI = (SkillMenuUI)OnTheSpotLoadUIManager.get().getUI("skillMenuUI");
                // The skill menu refresh and the HP change apply only when the revived spirit is
                // the one currently equipped.
                if (skillMenuUI != null) {
                    skillMenuUI.autoChangeAndUpdate();
                }

                this.setCurrentHP(params.getCurrentHpForSpirit());
            }
            // The disable-rescue flag picks which waiting UI is dismissed. Either way, if it isn't
            // showing but the theater is down, the theater is reset and touch input is enabled at
            // once.
            if (SystemProperties.get().getDisableRescue() == 1) {
                WaitRescueUI waitRescueUI = (WaitRescueUI)OnTheSpotLoadUIManager.get().getUI("waitRescueUI");
                if (waitRescueUI != null && waitRescueUI.isCameIn()) {
                    // After the UI leaves, the callback cancels the player's motions, fades out
                    // the blur and brings the game UI back.
                    waitRescueUI.getOutAndRun( new Runnable() {    public void run() {
                        DLCharacterView contentView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
                        contentView.getCharacterAnimator().cancelAllMotions();

                        UIBlurHelper.get().fadeOut(null);
                        InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
                        if (inGameUI != null) {
                            GameUIManager.get().comeIn();
                        }
                    }});
                }
                else if (this.getTheater() != null && this.getTheater().isDown()) {
                    // This reset covers the case where no rescue screen was open but the character
                    // was still marked down.
                    this.getTheater().reset();
                    this.getContentView().getCharacterAnimator().cancelAllMotions();
                    DeathLand.getContext().setScreenTouchable(true);
                }
            }
            else {
                RescueKitUI rescueKitUI = (RescueKitUI)OnTheSpotLoadUIManager.get().getUI("rescueKitUI");
                if (rescueKitUI != null && rescueKitUI.isCameIn()) {
                    // Same dismissal as the wait-rescue branch, but the callback also plays the
                    // rescue kit effect before bringing the game UI back.
                    rescueKitUI.getOutAndRun( new Runnable() {    public void run() {
                        DLCharacterView contentView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
                        contentView.getCharacterAnimator().cancelAllMotions();

                        UIBlurHelper.get().fadeOut(null);
                        InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
                        if (inGameUI != null) {
                            inGameUI.startRescueKitEffect();
                            GameUIManager.get().comeIn();
                        }
                    }});
                }
                else if (this.getTheater() != null && this.getTheater().isDown()) {
                    this.getTheater().reset();
                    this.getContentView().getCharacterAnimator().cancelAllMotions();
                    DeathLand.getContext().setScreenTouchable(true);
                }
            }
            // After a local revival the dummy AI is restarted, the spirit-change UI refreshed and
            // the camera refocused.
            DummyPlayerAIUtil.restartTAI();

            SpiritUtil.updateSpiritChangeBattleUI();

            // カメラを自キャラに向ける
            this.setFocusPlayerCamera();

        }
        // 他人の場合は死亡モーション中ならリセットする
        else {
            // For other players, only a running death motion is undone, found by comparing its
            // anim key with the DEATH motion's key.
            StackableMotion spiritCurrentMotion = this.getCharacterAnimator().getCurrentStackableMotion();
            boolean isDeathMotion = spiritCurrentMotion != null && spiritCurrentMotion.getAnimKey() == StackableMotion.MotionType.DEATH.getActionType().getAnimKey(1);
            // The theater is reset first, and motions are cancelled only if an animator exists.
            if (isDeathMotion && this.getTheater() != null) {
                this.getTheater().reset();
                if (this.getContentView().getCharacterAnimator() != null) {
                    this.getContentView().getCharacterAnimator().cancelAllMotions();
                }
            }
        }
    }

    public void setFocusPlayerCamera() {
        Camera camera = CameraManager.get().getCurrentCamera();
        // Only a PointAutoRotCamera can follow a view; any other camera is left as it is.
        if (camera == null || !(camera instanceof PointAutoRotCamera)) {
            return;
        }

        ((PointAutoRotCamera)camera).setFollowView(this.getContentView());
    }
}
