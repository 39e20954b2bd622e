/*
 * Works out the side effects of a skill hit and encodes them as a comma-separated result string,
 * and also runs hit and range checks for auto attacks. checkKnockBackAndAoE sends player auto
 * attacks (skill IDs 0 and 1) to a knock-back calculation. That calculation uses the equipped
 * weapon's adjustment data and the area collision. All other skills go to an area search over
 * either players or enemies, which fills the caller's list with extra targets. Every knock-back
 * calculation shares one static scratch vector. checkAutoAttackHit rolls a hit from a normal
 * density of the distance compared with the weapon's suitable range, and getSkillRangeString maps
 * a skill's area and range to a display label.
 */
package com.veldevo.deathland.skill;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.ai.TargetType;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.WeaponAdjust;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.entity.facade.item.WeaponAdjustFacade;
import com.veldevo.deathland.system.BattleSystemProperties;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.AreaView;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

import java.util.List;
import java.util.Random;

public class SkillUtil {
	/**
	 * Area kinds are picked by using the skill's per-rank target value as an ordinal: 0 single, 1
	 * all players, 2 around caster, 3 around target.
	 */
	public enum SKillArea {
		SINGLE, ALL_PLAYER, AROUND_CASTER, AROUND_TARGET;
		public static SKillArea fromValue(final int value) {
			// Any value outside 0..3, such as -1 or 4, falls back to SINGLE instead of throwing.
			return (value >= 0 && value < SKillArea.values().length) ? SKillArea.values()[value] : SINGLE;
		}
	}

	public static boolean isPlayerAutoAttack(final long skillID) {
		return skillID == 0 || skillID == 1;
	}

	public static final int RANGE_SKILL_WEIGHT = 200;

	// 戻り値は "有効フラグ,ノックバック先X(×100),ノックバック先Z(×100),スタン時間(ms),追加対象フラグ" の形式。
	// 追加対象がある場合は、対象ごとに "$ID!100!0!0!0!0!" を続ける。
	public static String checkKnockBackAndAoE(final Skill skill,final int skillRank, final Unit caster, final Unit target, List<Unit> additionalTargets, int continuousAttackCount) {
		// Auto attacks take the knock-back path whatever the target type is; other skills branch
		// on whether the target is an enemy, so any non-enemy target is searched against the
		// area's users.
		if (SkillUtil.isPlayerAutoAttack(skill.getId())) {
			return checkKnockBackAutoAttack(skill,skillRank,caster, target, additionalTargets, continuousAttackCount);
		} else {
			if (target.getType() != TargetType.ENEMY) {
				return checkAoEToPlayers(skill, skillRank, caster, target, additionalTargets);
			} else {
				return checkAoEToEnemies(skill, skillRank, caster, target, additionalTargets);
			}
		}
	}

	/**
	 * Shared scratch point reused by every knock-back calculation; after the probing loop it holds
	 * the landing point that gets encoded into the result.
	 */
	private static final Vector3F tmpKnockBackPos = new Vector3F();

	/**
	 * Only a player caster produces knock-back. The current battle slot's weapon adjustment
	 * supplies distance, stun chance and stun time, each indexed by the combo count. When the
	 * feature flag is off or no adjustment is found, the defaults of 1.5 units and 166 ms of stun
	 * are used.
	 */
	private static String checkKnockBackAutoAttack(final Skill skill, final int skillRank, final Unit caster, final Unit target,
											List<Unit> additionalTargets, int continuousAttackCount) {
		if (caster.getType() != TargetType.PLAYER) {
			return "0,0,0,0,0";
		}

		// 装備中の武器の調整値を取得
		final DLStandardCharacter character = (DLStandardCharacter) caster;
		WeaponAdjust weaponAdjust = null;
		if (character != null) {
			final BattleSlot battleslot = character.getContentView().getBattleSlots().getCurrentSlot();
			if (battleslot != null) {
				final ItemWeapon weapon = battleslot.getWeaponEntity();
				if(weapon != null) weaponAdjust = WeaponAdjustFacade.get().findMotion(weapon.getCode_motion_weapon_id());
			}
		}

		// ノックバック演算を行う.
		final Vector3F casterPos = caster.getPosition();
		final Vector3F targetPos = target.getPosition();
		// Direction from caster to target in the XZ plane; it is used below to rotate the +X
		// knock-back offset so the target is pushed straight away from the caster.
		final float angle = (float) Math.atan2(targetPos.getZ() - casterPos.getZ(), targetPos.getX() - casterPos.getX());
		
		
		// 敵キャラの場合のみ、モンスターのノックバック補正を適用する
		float knockBackDistanceCoefficient = 1;
		float knockBackStanCoefficient = 1;
		if (target.getType() == TargetType.ENEMY) {
			DLEnemyCharacter enemyCharacter = (DLEnemyCharacter) target;
			if (enemyCharacter != null) {
				// Monster master values are percentages, so 150 becomes a 1.5 multiplier on
				// distance or stun time.
				knockBackDistanceCoefficient = (float)enemyCharacter.getMonsterMaster().getKnock_back_distance_coefficient() / 100;
				knockBackStanCoefficient = (float)enemyCharacter.getMonsterMaster().getKnock_back_stan_coefficient() / 100;
			}
		}
		
		
		float KNOCK_BACK_DISTANCE = 1.5f;
		long KNOCK_BACK_STUN_MS = 166L;
		if (SystemProperties.get().getEnableKnockBackFromWeaponAdjust() == 1 && weaponAdjust != null) {
			// The combo count is one-based here, so the first hit of a chain reads index 0 of the
			// weapon's tables.
			KNOCK_BACK_DISTANCE = (float) weaponAdjust.getKnockBackDistance(continuousAttackCount - 1) * knockBackDistanceCoefficient;
			int stanProbability = weaponAdjust.getKnockBackStanProbability(continuousAttackCount - 1);
			Random rand = new Random();
			int r = rand.nextInt(100);
			// r ranges over 0..99 and stun applies when r does not exceed the probability. A
			// probability of 30 stuns on draws 0 through 30, and 100 or more always stuns.
			if (stanProbability - r < 0) {
				KNOCK_BACK_STUN_MS = 0L;
			} else {
				KNOCK_BACK_STUN_MS = (long) (weaponAdjust.getKnockBackStanTime(continuousAttackCount - 1) * knockBackStanCoefficient);
			}
		}

		// A zero or negative distance skips knock-back; this includes a weapon table entry of 0 or
		// a monster distance coefficient of 0.
		if (KNOCK_BACK_DISTANCE <= 0.0f) {
			// ノックバックしない場合は除外する
			return "0,0,0,0,0";
		}

		// ノックバック中の移動可否をチェック
		final Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		final AreaView areaView = (area != null)? area.getContentView() : null;
		final AreaCollision areaCollision = (areaView != null)? areaView.getAreaCollision() : null;
		boolean hit = false;
		// Probes from the full distance back toward the target in 0.1 steps; for 1.5 units the
		// offsets are 1.5, 1.4 … 0.1. Each candidate is rotated onto the caster-to-target line and
		// checked by the area collision, which may adjust the point, and the loop stops at the
		// first candidate without a hit.
		for (int i = 0; i < 10.0f * KNOCK_BACK_DISTANCE; i++) {
			tmpKnockBackPos.set(
					targetPos.getX() + KNOCK_BACK_DISTANCE - i * 0.1f, 
					targetPos.getY(), 
					targetPos.getZ());
			Vector3F.rotatePointXZ(tmpKnockBackPos, tmpKnockBackPos, targetPos, angle);
			if (areaCollision != null) {
				hit = areaCollision.judgeAndAdjust(
						targetPos.getX(), targetPos.getY(), targetPos.getZ(), 
						tmpKnockBackPos.getX(), tmpKnockBackPos.getY(), tmpKnockBackPos.getZ(),
						tmpKnockBackPos);
				if (!hit) break;
			}
		}

		if (hit) {
			// ノックバック補正に失敗したらノックバックをキャンセルする
			return "0,0,0,0,0";
		}

		// ノックバック処理
		int knockBackX;
		// Positions are sent in hundredths, and rounding goes toward the target's original
		// coordinate. For example, a landing X of 12.345 east of the target becomes floor(1234.5)
		// = 1234.
		if(targetPos.getX() > tmpKnockBackPos.getX()){
			knockBackX = (int) Math.ceil(100.0f * tmpKnockBackPos.getX());
		} else {
			knockBackX = (int) Math.floor(100.0f * tmpKnockBackPos.getX());
		}
		
		int knockBackZ;
		if(targetPos.getZ() > tmpKnockBackPos.getZ()){
			knockBackZ = (int) Math.ceil(100.0f * tmpKnockBackPos.getZ());
		}else{
			knockBackZ = (int) Math.floor(100.0f * tmpKnockBackPos.getZ());
		}
		
		
		
		// Flag 1 marks a valid knock-back; the trailing 0 means no additional targets.
		return "1," + knockBackX + "," + knockBackZ + "," + KNOCK_BACK_STUN_MS + ",0";
	}

	/**
	 * Collects other living players around the caster or the target for area skills. It writes
	 * them into additionalTargets and lists each one after a leading 0,0,0,0,1 header.
	 */
	private static String checkAoEToPlayers(final Skill skill, final int skillRank, final Unit caster, final Unit target, List<Unit> additionalTargets) {

		final SKillArea skillArea = SKillArea.fromValue(skill.getRank_target(skillRank));
		if (skillArea != SKillArea.AROUND_CASTER && skillArea != SKillArea.AROUND_TARGET) {
			// 範囲攻撃ではない
			return "0,0,0,0,0";
		}

		// 攻撃範囲内にいるプレイヤーを探す.
		final Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		if (area == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(SkillUtil.class.getSimpleName(), "checkAoEToPlayers(): skillId:" + skill.getId() + " no area found. AoE is ignored.");
			}
			return "0,0,0,0,0";
		}
		final List<User> users = area.getUsers();
		// Skill ranges are stored in hundredths of a unit. A range of 350 gives a 3.5 radius,
		// which is compared against squared XZ distance (12.25) so no square root is needed.
		final float skillRange = 0.01f * skill.getRank_range(skillRank);
		final float skillRangeSq = skillRange * skillRange;
		final Vector3F center;
		if (skillArea == SKillArea.AROUND_CASTER) {
			center = caster.getPosition();
		} else {
			center = target.getPosition();
		}

		// Self and self-and-beneficial skills are treated as beneficial for the area search; any
		// other target kind leaves targetType null.
		SkillTargetType targetType = null;
		if (skill.getTarget() == SkillTargetType.BENEFICIAL) {
			targetType = SkillTargetType.BENEFICIAL;
		}
		else if (skill.getTarget() == SkillTargetType.SELF) {
			targetType = SkillTargetType.BENEFICIAL;
		}
		else if (skill.getTarget() == SkillTargetType.SELFANDBENEFICIAL) {
			targetType = SkillTargetType.BENEFICIAL;
		}
		else if (skill.getTarget() == SkillTargetType.HOSTILE) {
			targetType = SkillTargetType.HOSTILE;
		}

		// The list is an output parameter owned by the caller; clearing it drops targets left from
		// any earlier call.
		additionalTargets.clear();
		for (int i = 0, len = users.size(); i < len; i++) {
			final DLStandardCharacter playingCharacter;
			final User user = users.get(i);
			if (user != null) {
				playingCharacter = (DLStandardCharacter) user.getPlayingCharacter();
			} else {
				playingCharacter = null;
			}
			// The caster and the primary target are never listed as additional targets, and
			// neither are empty user slots or players that are not valid and alive.
			if (playingCharacter == null || playingCharacter == caster || playingCharacter == target || !playingCharacter.isValidAndAlive()) {
				continue;
			}
			if (playingCharacter.getTargetType().matchTo(targetType)
					&& playingCharacter.getPosition().distanceXZSq(center) <= skillRangeSq) {
				additionalTargets.add(playingCharacter);
			}
		}

		if (additionalTargets.size() <= 0) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(SkillUtil.class.getSimpleName(), "checkAoEToPlayers(): skillId:" + skill.getId() + " no additionalTargets.");
			}
			return "0,0,0,0,0";
		}

		if (LogUtil.isEnable()) {
			LogUtil.logi(SkillUtil.class.getSimpleName(), "checkAoEToPlayers(): skillId:" + skill.getId() + " additionalTargets: " + additionalTargets.size());
		}

		final StringBuilder sb = new StringBuilder();
		sb.append("0,0,0,0,1");

		final int targetCount = additionalTargets.size();
		for (int i = 0; i < targetCount; i++) {
			final Unit unit = additionalTargets.get(i);
			// The same fixed entry layout is repeated for each collected target, in list order.
			sb.append('$').append(unit.getMMOPlayerID())
				.append('!').append(100)
				.append('!').append(0)
				.append('!').append(0)
				.append('!').append(0)
				.append('!').append(0)
				.append('!');
		}

		return sb.toString();
	}

	/**
	 * Runs the same search over the area's enemies, with no beneficial or hostile filter. It
	 * collects only enemies that have appeared and are valid and alive, and it skips the primary
	 * target.
	 */
	private static String checkAoEToEnemies(final Skill skill, final int skillRank, final Unit caster, final Unit target,
			final List<Unit> additionalTargets) {

		final SKillArea skillArea = SKillArea.fromValue(skill.getRank_target(skillRank));
		if (skillArea != SKillArea.AROUND_CASTER && skillArea != SKillArea.AROUND_TARGET) {
			// 範囲攻撃ではない
			return "0,0,0,0,0";
		}
		// 攻撃範囲内にいる敵を探す.
		final Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		if (area == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(SkillUtil.class.getSimpleName(), "checkKnockBackAndAoE(): no area found. AoE is ignored.");
			}
			return "0,0,0,0,0";
		}
		final List<EnemyCharacter> enemies = area.getEnemies();
		final float skillRange = 0.01f * skill.getRank_range(skillRank);
		final float skillRangeSq = skillRange * skillRange;
		final Vector3F center;
		if (skillArea == SKillArea.AROUND_CASTER) {
			center = caster.getPosition();
		} else {
			center = target.getPosition();
		}
		additionalTargets.clear();
		for (int i = 0, len = enemies.size(); i < len; i++) {
			final DLEnemyCharacter enemy = (DLEnemyCharacter) enemies.get(i);
			if (enemy == null || enemy == target || !enemy.isAppeared() || !enemy.isValidAndAlive()) {
				continue;
			}
			if (enemy.getPosition().distanceXZSq(center) <= skillRangeSq) {
				additionalTargets.add(enemy);
			}
		}

		if (additionalTargets.size() <= 0) {
			return "0,0,0,0,0";
		}

		final StringBuilder sb = new StringBuilder();
		sb.append("0,0,0,0,1");

		final int targetCount = additionalTargets.size();
		for (int i = 0; i < targetCount; i++) {
			final Unit unit = additionalTargets.get(i);
			sb.append('$').append(unit.getMMOPlayerID())
			.append('!').append(100)
			.append('!').append(0)
			.append('!').append(0)
			.append('!').append(0)
			.append('!').append(0)
			.append('!');
		}

		return sb.toString();
	}

	/**
	 * Ranges are radii in hundredths, but the label uses the diameter. A range of 300 gives 6.0
	 * and the medium label; below 5 is small and 10 or more is large. Single and all-player areas
	 * return their own labels whatever the range.
	 */
	public static String getSkillRangeString(final Skill skill, final int skillRank) {
		float skillRangeDia = 0.01f * skill.getRank_range(skillRank) * 2.0f; // 半径から直径へ換算
		SKillArea skillArea = SKillArea.fromValue(skill.getRank_target(skillRank));
		if (skillArea == SKillArea.SINGLE) {
			return "単体";
		} else if (skillArea == SKillArea.ALL_PLAYER) {
			return "全体";
		} else {
			return (skillRangeDia < 5.0f) ? "範囲（小）" :
				(5.0f <= skillRangeDia && skillRangeDia < 10.0f) ? "範囲（中）":
					"範囲（大）";
		}
	}

	/**
	 * Returns 1 for a hit and 0 for a miss. When the battle property is not 1, every auto attack
	 * hits. Otherwise a missing battle slot or weapon counts as a miss, and a weapon without
	 * adjustment data always hits.
	 */
	public static int checkAutoAttackHit(final DLStandardCharacter mSkillCharacter, final Unit target) {
		if (BattleSystemProperties.get().getNewBattleCalculateEnableThird() != 1) {
			// 新戦闘ルール第3段階がオンでなければ、命中判定をとらない
			return 1;
		}


		WeaponAdjust weaponAdjust;
		final BattleSlot currentSlot;
		currentSlot = mSkillCharacter.getContentView().getBattleSlots().getCurrentSlot();

		if(currentSlot == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(SKillArea.class.getSimpleName(),"currentSlot="+ currentSlot);
			}
			return 0;
		}

		final ItemWeapon wpMst = currentSlot.getWeaponEntity();

		if(wpMst == null){
			return 0;
		}else{
			weaponAdjust = WeaponAdjustFacade.get().findMotion(wpMst.getCode_motion_weapon_id());
		}

		if(weaponAdjust != null){
			final float puredistance = mSkillCharacter.getPosition().distanceXZ(target.getPosition());
			// Gap between the edges of the two bodies; overlapping units give a ratio of 0 instead
			// of a negative one.
			final float realDistance = puredistance - (mSkillCharacter.getSizeRadius() + target.getSizeRadius());

			// 適正距離に対する実距離の割合
			final float distanceRatio = realDistance > 0.0f ?
					realDistance / weaponAdjust.getSuitable_distance_to_float()
					: 0.0f;

			// 命中補正率
			double value = NORMDIST(distanceRatio, 1, weaponAdjust.getHit_deviation_to_float(), false);
			value *= weaponAdjust.getHit_correction_to_float();

			// Below 1 the value acts as a hit chance; for 0.7, draws 0 through 70 hit and the rest
			// miss.
			if (value < 1) {
				final Random rand = new Random();
				int r = rand.nextInt(100); // 0以上、100未満
				if (r / 100.0f > value) {
					return 0;
				}
			}
		}
		return 1;
	}

	/**
	 * Gaussian probability density at x, with mean u and standard deviation s.
	 */
	private static double NormalDist(double x, double u, double s){
		final double fact = s * Math.sqrt(2 * Math.PI);
		final double expo = (x - u) * (x - u) / (2.0 * s * s);
		return 1 * Math.exp( -1.0 * expo ) / fact;
     }

	/**
	 * With flag false this returns the density at x. With flag true it sums trapezoids of the
	 * density, each x/49999 wide, from dx up to x. This file only uses the density form.
	 */
	private static double NORMDIST(double x, double u, double s, boolean flag){
		double ans;
		final double min = 0;
		if(flag){
		    final double range = x - min;
		    int div_num;
		    div_num = 49999;
		    final double dx = range / div_num;
		    ans=0;
		    for (int i = 1; i < div_num; i++) {
		        final double x2 = i * dx + min;
		        final double lower = NormalDist(x2, u, s);
		        final double x3 = (i + 1) * dx + min;
		        final double upper = NormalDist(x3, u, s);
		        final double area=0.5 * dx * (upper+lower);
		        ans += area;
		    }
		}
		else{
	        ans=NormalDist(x, u, s);
		}
        return ans;
	}

}
