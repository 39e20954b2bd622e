package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.skill.KnockBack;
import com.veldevo.deathland.skill.combo.Combo;
import com.veldevo.deathland.skill.drain.Drain;
import com.veldevo.deathland.skill.reflect.Reflect;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * Holds one effect result. Which fields are filled depends on the constructor used. Unset fields
 * keep the Java defaults (0, null, false), except attackDirection, which starts at -1.
 */
public class Damage
{
	public static enum DamageType
	{
		HP_DAMAGE,			//< HP増減/死亡系
		MP_DAMAGE,			//< MP増減系
		STATUS_BUFF,		//< ステータス系異常
		ABILITY_BUFF,		//< 状態異常系
		SPIRIT_RESURRECT,	//< 魂の復活　パッシブ発動など
		PARTY_BUFF,			//< パーティーバフ
		SPIRIT_STATUS_BUFF,	//< 魂のステータスバフ
		ABILITY_RESIST;		//< 装備効果系状態異常抵抗
		
		
		/**
		 * Maps by declaration order, so i is the ordinal: 0 is HP_DAMAGE and 7 is ABILITY_RESIST.
		 * Reordering or inserting constants changes what each incoming int means. A value below 0
		 * or above 7 throws ArrayIndexOutOfBoundsException.
		 */
		public static DamageType parseFromInt(int i)
		{
			DamageType[] types = DamageType.values();
			return types[i];
		}
	}
	
	private KnockBack knockBack = null;	//< ノックバック
	
	/* 攻撃を受けた方向 */
	private int attackDirection = -1;	//< 攻撃を受けた方向（グローバルリソースのConstants使用）
	
	/**
	 * ステータス異常かどうか
	 */
	private boolean infection = false;
	
	/**
	 * 魂のUSERSPIRITIDです。
	 */
	private long userSpiritId = 0;
	
	/**
	 * ダメージタイプです。
	 */
	private final DamageType damageType;	// ダメージタイプ(HP,MP,状態)
	
	/**
	 * ステータス異常ID<BR>
	 * ID変換辞書<BR>
	 * 
	 * 		1       毒<BR>
	 * 		2        麻痺<BR>
	 * 		3        全能力低下<BR>
	 * 		4        攻撃力低下<BR>
	 * 		5        命中力低下<BR>
	 * 		6        回避力低下<BR>
	 * 		7        防御力低下<BR>
	 * 		8        速度低下<BR>
	 * 		9        スキル発動阻害<BR>
	 * 		10        紙化<BR>
	 * 		11        透明化(味方のみ)<BR>
	 * 		12        混乱<BR>
	 * 		13        束縛<BR>
	 * 		14        ボス系耐性低下<BR>
	 * 		15        継続HP回復<BR>
	 * 		16        継続MP回復<BR>
	 * 		<BR>
	 * 		17        全能力アップ<BR>
	 * 		18        攻撃力アップ<BR>
	 * 		19        命中力アップ<BR>
	 * 		20        回避力アップ<BR>
	 * 		21        防御力アップ<BR>
	 * 		22        体力増強<BR>
	 * 		23        精神増強<BR>
	 * 		24        残留思念<BR>
	 * 		25        会心効果<BR>
	 * 		26        復活（魂）<BR>
	 * 		27        朦朧<BR>
	 * 		28        <BR>
	 * 		29        <BR>
	 * 		30        <BR>
	 * 		<BR>
	 * 		31        つかみダメージ<BR>
	 * 		32        スタン<BR>
	 * 		33        覚醒化<BR>
	 * 		34        キャラクター性転換(男性に変更)<BR>
	 * 		35        キャラクター性転換(女性に変更)<BR>
	 * 		<BR>
	 * 		<BR>
	 * 		以降、アイテムや装備品で使用される可能性のある耐性<BR>
	 * 		<BR>
	 * 		<BR>
	 * 		「ST」スタン耐性<BR>
	 * 		「PO」毒耐性<BR>
	 * 		「PA」麻痺耐性<BR>
	 * 		「AT」全ステータス低下耐性<BR>
	 * 		「MI」命中率低下耐性<BR>
	 * 		「DX」回避率低下耐性<BR>
	 * 		「DF」防御力低下(物理)耐性<BR>
	 * 		「SP」速度低下耐性<BR>
	 * 		「SK」スキル不発耐性<BR>
	 * 		「本体」スキル紙化耐性<BR>
	 * 		「FC」混乱耐性<BR>
	 * 		「SE」魔封じ(束縛)耐性<BR>
	 * 		「IL」朦朧耐性<BR>
	 * 		「AB」アビリティ使用不可耐性<BR>
	 * 		「TR」罠耐性<BR>
	 */
	private int statusID;
	
	private int paramId;	// ステータスID
	private int paramNum;	// 効力
	
	/**
	 * 状態が付与された持続時間をミリ秒で持ちます<BR>
	 */
	private int buffEndTime;
	
	/**
	 * 状態付与開始時間<BR>
	 * System.currentTimeMillis()で格納します<BR>
	 */
	private long buffStartTime;
	
	/**
	 * 発動した際の数値です<BR>
	 * <BR>
	 * ステータスで使う場合は上昇幅と<BR>
	 * 与えるダメージを受けた後、補正前のダメージ値です<BR>
	 */
	private float paramPower;
	
	/**
	 * 発動スキルのIDです<BR>
	 */
	private long skillId;
			
	/**
	 * 発動者のIDです<BR>
	 * キャラごとに割り振られたuniqueIDが格納されます（サーバー、クライアント両方）<BR>
	 */
	private int casterId;
	
	//! 状態異常系で使用する
	private int valueAfterCalculation;
	/**
	 * Set only by the full HP/MP constructor; otherwise it is 0.
	 */
	public int getValueAfterCalculation() {
		return valueAfterCalculation;
	}

	public int getDamageValue() {
		return damageValue;
	}

	public int getHealValue() {
		return healValue;
	}

	/**
	 * 補正後ダメージ値です
	 */
	private int damageValue;
	
	/**
	 * 回復量です
	 */
	private int healValue;
	
	private Reflect reflect;		// 反射
	private int reflectSource;		// 反射取得元
	private Drain drain;			// 吸収
	private int drainSource;		// 吸収取得元
	private Combo combo;			// コンボ
	private int death; 			// 攻撃またはバッドステータスで死亡時は1<BR>
	
	/**
	 * HP/MPダメージ用のコンストラクタ
	 * @param damType
	 */
	public Damage(DamageType damType)
	{
		// Only the type is set here. Every value, reflect and drain stays 0 or null.
		this.damageType = damType;
	}
	
	/**
	 * HP/MPダメージ用のコンストラクタ
	 * @param damType
	 * @param valueAfterCalculation
	 * @param damageValue
	 * @param healValue
	 * @param reflect
	 * @param reflectSource
	 * @param drain
	 * @param drainSource
	 * @param combo
	 * @param knockBack
	 * @param death
	 * @param skillId
	 * @param charaId
	 * @param attackDirection
	 */
	public Damage(DamageType damType, int valueAfterCalculation, int damageValue, int healValue, Reflect reflect, int reflectSource,
			Drain drain, int drainSource, Combo combo, KnockBack knockBack, int death, long skillId, int charaId, int attackDirection)
	{
		// This path leaves statusID, the buff timing and infection at their defaults, so
		// isInfection() returns false.
		this.damageType = damType;
		this.valueAfterCalculation = valueAfterCalculation;
		this.damageValue = damageValue;
		this.healValue = healValue;
		this.reflect = reflect;
		this.reflectSource = reflectSource;
		this.drain = drain;
		this.drainSource = drainSource;
		this.combo = combo;
		this.knockBack = knockBack;
		this.death = death;
		this.skillId = skillId;
		this.casterId = charaId;
		this.attackDirection = attackDirection;
	}
	
	/**
	 * 継続回復とかの<BR> 
	 * 
	 * @param damType
	 * @param statusId
	 * @param buffLimit
	 * @param paramId
	 * @param numParam
	 * @param skillId
	 * @param charaId
	 */
	public Damage(DamageType damType, int statusId, int buffLimit, int paramId, int numParam, long skillId, int charaId)
	{
		this.damageType = damType;
		this.statusID = statusId;
		this.paramId = paramId;
		this.paramNum = numParam;
		// A limit of 0 means no lasting status. Any other value, negative included, marks it as
		// infection.
		this.infection = (buffLimit == 0 ? false : true);
		// Despite its name, this holds a duration in ms measured from buffStartTime, not an
		// absolute end time.
		this.buffEndTime = buffLimit;
		// The start is stamped when the object is built, not when the effect is applied.
		this.buffStartTime = System.currentTimeMillis();
		this.skillId = skillId;
		this.casterId = charaId;	
		
		if(LogUtil.isEnable())
		{
			LogUtil.logi(Damage.class.getSimpleName(), "damageType=" + this.damageType + "/statusID=" + this.statusID + "/paramId=" + this.paramId + "/paramNum=" + this.paramNum + "/infection=" + this.infection + "/buffEndTime=" + this.buffEndTime + "/buffStartTime=" + this.buffStartTime + "/skillId=" + this.skillId + "/caster=" + this.casterId);
		}
	}
	
	/**
	 * 動的（状態異常付与などの）ダメージ用のコンストラクタ
	 * @param damType			:ダメージタイプ(状態異常)
	 * @param buffType			:状態異常ID
	 * @param buffLimit			:状態異常付与の持続時間
	 * @param buffPower			:状態異常付与の威力
	 * 
	 */
	public Damage(DamageType damType, int buffType, int buffLimit, float buffPower, long skillId, int charaId)
	{
		// paramPower is set only by this constructor or by setParamPower.
		this.damageType = damType;
		this.statusID = buffType;
		this.infection = (buffLimit == 0 ? false : true);
		this.buffEndTime = buffLimit;
		this.buffStartTime = System.currentTimeMillis();
		this.paramPower = buffPower;
		this.skillId = skillId;
		this.casterId = charaId;	
	}
	
	
	/**
	 * 動的（状態異常付与などの）ダメージ用のコンストラクタ<BR>
	 * 
	 * @param damType			:ダメージタイプ(状態異常)
	 * @param buffType			:状態異常ID
	 * @param buffLimit			:状態異常付与の持続時間
	 * @param skillId			:スキルID
	 * @param charaId			:発動キャラID
	 */
	public Damage(DamageType damType, int buffType, int buffLimit, long skillId, int charaId)
	{
		this.damageType = damType;
		this.statusID = buffType;
		this.infection = (buffLimit == 0 ? false : true);
		this.buffEndTime = buffLimit;
		this.buffStartTime = System.currentTimeMillis();
		this.skillId = skillId;
		this.casterId = charaId;		
		
		if(LogUtil.isEnable())
		{
			LogUtil.logi(Damage.class.getSimpleName(), "damageType=" + this.damageType + "/statusID=" + this.statusID + "/infection=" + this.infection + "/buffEndTime=" + this.buffEndTime + "/buffStartTime=" + this.buffStartTime + "/skillId=" + this.skillId + "/caster=" + this.casterId);
		}
	}
	
	/**
	 * If the fourth argument is an int, Java picks this overload over the float buffPower one,
	 * because long is the closer widening. Pass a float literal to reach the other one.
	 */
	public Damage(DamageType damType, int buffType, int buffLimit, long spiritId, long skillId, int charaId)
	{
		this.damageType = damType;
		this.statusID = buffType;
		this.infection = (buffLimit == 0 ? false : true);
		this.buffEndTime = buffLimit;
		this.buffStartTime = System.currentTimeMillis();
		this.userSpiritId = spiritId;
		this.skillId = skillId;
		this.casterId = charaId;		
	}
	
	public DamageType getDamageType()
	{		
		return this.damageType;	
	}
	
	public int getStatusID(){return statusID;}
	public int getParamId(){return paramId;}
	public int getParamNum(){return paramNum;}
	public boolean isInfection(){return infection;}
	public int getBuffEndTime(){return buffEndTime;}
	
	/**
	 * 魂のHP再設定用<BR>
	 */
	private int currentHpForSpirit;
	/**
	 * No constructor sets the spirit HP fields; they stay 0 until these setters are called.
	 */
	public void setCurrentHpForSpirit(int hp){currentHpForSpirit = hp;}
	public int getCurrentHpForSpirit(){return currentHpForSpirit;}
	
	/**
	 * 魂の最大HP再設定用<BR>
	 */
	private int maxHpForSpirit;
	public void setMaxHpForSpirit(int hp){maxHpForSpirit = hp;}
	public int getMaxHpForSpirit(){return maxHpForSpirit;}
	
	public void setParamPower(float _paramPower) {paramPower = _paramPower;}
	public float getParamPower(){return paramPower;}
	
	/**
	 * 反射
	 * @return
	 */
	public Reflect getReflect()
	{
		return reflect;
	}
	
	/**
	 * 反射取得元
	 * @return
	 */
	public int getReflectSource()
	{
		return reflectSource;
	}
	
	/**
	 * 吸収
	 * @return
	 */
	public Drain getDrain()
	{
		return drain;
	}
	
	/**
	 * 吸収取得元
	 * @return
	 */
	public int getDrainSource()
	{
		return drainSource;
	}
	
	/**
	 * コンボ
	 * @return
	 */
	public Combo getCombo()
	{
		return combo;
	}
	
	/**
	 * ノックバック
	 * @return
	 */
	public KnockBack getKnockBack()
	{
		return knockBack;
	}
	
	/**
	 * 魂のIDを返します。
	 * @return
	 */
	public long getUserSpiritId()
	{
		return userSpiritId;
	}
	
	/**
	 * 死亡フラグ
	 * @return
	 */
	public int getDeath()
	{
		return death;
	}
	
	public long getSkillId() 
	{
		return skillId;
	}

	public int getCasterId()
	{
		return casterId;
	}
	
	public int getAttackDirection()
	{
		return attackDirection;
	}
}
