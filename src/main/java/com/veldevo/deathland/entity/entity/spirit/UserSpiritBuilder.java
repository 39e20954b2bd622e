/*
 * Fills an existing UserSpirit from one serialized record, read either as tokens from a
 * StringScanner or as a comma-separated string. Both create overloads read the fields in one fixed
 * order, so the order of the setter calls is the record layout. The first 82 values are required
 * in both. The scanner overload treats the last 11 values as four optional groups, while the
 * string overload requires all 93. Both set potential to 100 instead of reading it, and both do
 * nothing when the spirit is null.
 */
package com.veldevo.deathland.entity.entity.spirit;

import com.veldevo.utils.StringScanner;

import java.util.Date;

/**
 * Holds only static methods and no state, so callers use it without creating an instance.
 */
public class UserSpiritBuilder {

	/**
	 * Each scan.next* call advances the scanner, so the calls below must follow the writer's field
	 * order exactly. When spirit is null nothing is read, and the caller's scanner stays where it
	 * was.
	 */
	public static void create(UserSpirit spirit, StringScanner scan) {
		if(spirit != null) {
			// Swapping or removing any line here shifts every later value into the wrong field,
			// because fields are matched by position alone.
			spirit.setId(scan.nextLong());
			spirit.setUser(scan.nextInt());
			spirit.setUserCharacter(scan.nextLong());
			spirit.setSpirit(scan.nextLong());
			spirit.setSpiritState(scan.nextInt());
			spirit.setLevel(scan.nextInt());
			spirit.setExp(scan.nextLong());
			spirit.setTrans_count(scan.nextInt());
			spirit.setSkill_point(scan.nextLong());
			spirit.setSkill_point_total(scan.nextInt());
			spirit.setNow_healthpoint(scan.nextInt());
			spirit.setMax_healthpoint(scan.nextInt());
			spirit.setNow_magicpoint(scan.nextInt());
			spirit.setMax_magicpoint(scan.nextInt());
			spirit.setDead_check(scan.nextInt());
			
			spirit.setBasic_healthpoint(scan.nextInt());
			spirit.setBasic_magicpoint(scan.nextInt());
			spirit.setStrength(scan.nextInt());
			spirit.setDexterity(scan.nextInt());
			spirit.setConstutition(scan.nextInt());
			spirit.setIntelligence(scan.nextInt());
			spirit.setWisdom(scan.nextInt());
			spirit.setCharisma(scan.nextInt());
			
			spirit.setResist_phisical(scan.nextInt());
			spirit.setResist_magic(scan.nextInt());
			spirit.setResist_fire(scan.nextInt());
			spirit.setResist_ice(scan.nextInt());
			spirit.setResist_lightning(scan.nextInt());
			spirit.setResist_min(scan.nextInt());
			spirit.setResist_poison(scan.nextInt());
			spirit.setResist_healing(scan.nextInt());
			spirit.setResist_body(scan.nextInt());
			spirit.setResist_divine(scan.nextInt());
			spirit.setResist_chaos(scan.nextInt());
			spirit.setResist_light(scan.nextInt());
			spirit.setResist_dark(scan.nextInt());
			spirit.setResist_nature(scan.nextInt());
			spirit.setResist_science(scan.nextInt());
			
			// Three passive skill slots: all three ids are read first, then the three ranks, then
			// the three levels, rather than one slot at a time.
			spirit.setPassive_skill_00(scan.nextLong());
			spirit.setPassive_skill_01(scan.nextLong());
			spirit.setPassive_skill_02(scan.nextLong());
			spirit.setPassive_skill_rank_00(scan.nextInt());
			spirit.setPassive_skill_rank_01(scan.nextInt());
			spirit.setPassive_skill_rank_02(scan.nextInt());
			spirit.setPassive_skill_level_00(scan.nextInt());
			spirit.setPassive_skill_level_01(scan.nextInt());
			spirit.setPassive_skill_level_02(scan.nextInt());
			
			// The five active slots use the same grouping as the passive slots: five ids, then
			// five ranks, then five levels.
			spirit.setActive_skill_00(scan.nextLong());
			spirit.setActive_skill_01(scan.nextLong());
			spirit.setActive_skill_02(scan.nextLong());
			spirit.setActive_skill_03(scan.nextLong());
			spirit.setActive_skill_04(scan.nextLong());
			spirit.setActive_skill_rank_00(scan.nextInt());
			spirit.setActive_skill_rank_01(scan.nextInt());
			spirit.setActive_skill_rank_02(scan.nextInt());
			spirit.setActive_skill_rank_03(scan.nextInt());
			spirit.setActive_skill_rank_04(scan.nextInt());
			spirit.setActive_skill_level_00(scan.nextInt());
			spirit.setActive_skill_level_01(scan.nextInt());
			spirit.setActive_skill_level_02(scan.nextInt());
			spirit.setActive_skill_level_03(scan.nextInt());
			spirit.setActive_skill_level_04(scan.nextInt());
			
			spirit.setGroup_skill_id(scan.nextLong());
			spirit.setGroup_skill_rank(scan.nextInt());
			
			spirit.setFusion_line(scan.nextInt());
			spirit.setFusion_type(scan.nextInt());
			spirit.setFusion_spirits_00(scan.nextLong());
			spirit.setFusion_spirits_01(scan.nextLong());
			spirit.setFusion_spirits_02(scan.nextLong());
			// Each fusion end token has its underscores turned back into spaces before
			// Date(String) parses it. Text that Date(String) cannot parse throws
			// IllegalArgumentException, after the earlier fields have already been set.
			spirit.setFusion_end_00(new Date(scan.next().replace('_', ' ')));
			spirit.setFusion_end_01(new Date(scan.next().replace('_', ' ')));
			spirit.setFusion_end_02(new Date(scan.next().replace('_', ' ')));
			
			spirit.setExpansion_00(scan.nextLong());
			spirit.setExpansion_01(scan.nextLong());
			spirit.setExpansion_02(scan.nextLong());
			spirit.setExpansion_03(scan.nextLong());
			spirit.setExpansion_04(scan.nextLong());
			spirit.setExpansion_05(scan.nextLong());
			spirit.setExpansion_06(scan.nextLong());
			spirit.setExpansion_07(scan.nextLong());
			spirit.setExpansion_08(scan.nextLong());
			spirit.setExpansion_09(scan.nextLong());
			// Potential consumes no token. It always overwrites any earlier value with 100, so a
			// maintainer adding a stored potential must also add a read here and in the string
			// overload.
			spirit.setPotential(100);
			
			// hasNext is checked only once before each group, so a group is read whole or not at
			// all. For example, a record of 86 tokens (82 required plus 4 bonus rates) sets the
			// bonus rates and skips the three later groups, which keep whatever values the spirit
			// already had.
			if(scan.hasNext()) {
				spirit.setBonusSuccessRate(scan.nextInt());
				spirit.setBonusExpRate(scan.nextInt());
				spirit.setBonusSpRate(scan.nextInt());
				spirit.setBonusComboRate(scan.nextInt());
			}
			
			// The second optional group is read only when a token remains after the bonus rates.
			// Its middle value is parsed as a float, not an int.
			if(scan.hasNext()) {
				spirit.setTrans_point(scan.nextLong());
				spirit.setTrans_gauge(scan.nextFloat());
				spirit.setBonusTransrate(scan.nextInt());
			}
			
			// Minimum and maximum damage form the third optional group and are read as a pair.
			if(scan.hasNext()) {
				spirit.setMin_damage(scan.nextInt());
				spirit.setMax_damage(scan.nextInt());
			}
			
			// The last optional group. With all four groups present, the record has 93 tokens in
			// total.
			if(scan.hasNext()) {
				spirit.setBasic_attack(scan.nextInt());
				spirit.setSoul_ratio(scan.nextInt());
			}
		}
	}
	
	/**
	 * Same layout as the scanner overload, but every value through soul ratio is required. A
	 * record with fewer than 93 fields throws ArrayIndexOutOfBoundsException partway through, and
	 * the setters already called stay applied. Fields after the 93rd are ignored. If spirit is not
	 * null, a null string throws NullPointerException at the split.
	 */
	public static void create(UserSpirit spirit, String string) {
		if(spirit != null) {
			// String.split drops trailing empty strings, so a record ending in empty fields gives
			// fewer elements and fails the length check described above.
			String[] structers = string.split(",");
			// Each index++ takes one field in order, so index equals 93 after the last setter.
			// Inserting a field anywhere shifts all later ones.
			int index = 0;
			
			// parseLong and parseInt do not trim, so a field with spaces around it, such as " 5",
			// throws NumberFormatException.
			spirit.setId(Long.parseLong(structers[index++]));
			spirit.setUser(Integer.parseInt(structers[index++]));
			spirit.setUserCharacter(Long.parseLong(structers[index++]));
			spirit.setSpirit(Long.parseLong(structers[index++]));
			spirit.setSpiritState(Integer.parseInt(structers[index++]));
			spirit.setLevel(Integer.parseInt(structers[index++]));
			spirit.setExp(Long.parseLong(structers[index++]));
			spirit.setTrans_count(Integer.parseInt(structers[index++]));
			spirit.setSkill_point(Long.parseLong(structers[index++]));
			spirit.setSkill_point_total(Integer.parseInt(structers[index++]));
			spirit.setNow_healthpoint(Integer.parseInt(structers[index++]));
			spirit.setMax_healthpoint(Integer.parseInt(structers[index++]));
			spirit.setNow_magicpoint(Integer.parseInt(structers[index++]));
			spirit.setMax_magicpoint(Integer.parseInt(structers[index++]));
			spirit.setDead_check(Integer.parseInt(structers[index++]));
			
			spirit.setBasic_healthpoint(Integer.parseInt(structers[index++]));
			spirit.setBasic_magicpoint(Integer.parseInt(structers[index++]));
			spirit.setStrength(Integer.parseInt(structers[index++]));
			spirit.setDexterity(Integer.parseInt(structers[index++]));
			spirit.setConstutition(Integer.parseInt(structers[index++]));
			spirit.setIntelligence(Integer.parseInt(structers[index++]));
			spirit.setWisdom(Integer.parseInt(structers[index++]));
			spirit.setCharisma(Integer.parseInt(structers[index++]));
			
			spirit.setResist_phisical(Integer.parseInt(structers[index++]));
			spirit.setResist_magic(Integer.parseInt(structers[index++]));
			spirit.setResist_fire(Integer.parseInt(structers[index++]));
			spirit.setResist_ice(Integer.parseInt(structers[index++]));
			spirit.setResist_lightning(Integer.parseInt(structers[index++]));
			spirit.setResist_min(Integer.parseInt(structers[index++]));
			spirit.setResist_poison(Integer.parseInt(structers[index++]));
			spirit.setResist_healing(Integer.parseInt(structers[index++]));
			spirit.setResist_body(Integer.parseInt(structers[index++]));
			spirit.setResist_divine(Integer.parseInt(structers[index++]));
			spirit.setResist_chaos(Integer.parseInt(structers[index++]));
			spirit.setResist_light(Integer.parseInt(structers[index++]));
			spirit.setResist_dark(Integer.parseInt(structers[index++]));
			spirit.setResist_nature(Integer.parseInt(structers[index++]));
			spirit.setResist_science(Integer.parseInt(structers[index++]));
			
			spirit.setPassive_skill_00(Long.parseLong(structers[index++]));
			spirit.setPassive_skill_01(Long.parseLong(structers[index++]));
			spirit.setPassive_skill_02(Long.parseLong(structers[index++]));
			spirit.setPassive_skill_rank_00(Integer.parseInt(structers[index++]));
			spirit.setPassive_skill_rank_01(Integer.parseInt(structers[index++]));
			spirit.setPassive_skill_rank_02(Integer.parseInt(structers[index++]));
			spirit.setPassive_skill_level_00(Integer.parseInt(structers[index++]));
			spirit.setPassive_skill_level_01(Integer.parseInt(structers[index++]));
			spirit.setPassive_skill_level_02(Integer.parseInt(structers[index++]));
			
			spirit.setActive_skill_00(Long.parseLong(structers[index++]));
			spirit.setActive_skill_01(Long.parseLong(structers[index++]));
			spirit.setActive_skill_02(Long.parseLong(structers[index++]));
			spirit.setActive_skill_03(Long.parseLong(structers[index++]));
			spirit.setActive_skill_04(Long.parseLong(structers[index++]));
			spirit.setActive_skill_rank_00(Integer.parseInt(structers[index++]));
			spirit.setActive_skill_rank_01(Integer.parseInt(structers[index++]));
			spirit.setActive_skill_rank_02(Integer.parseInt(structers[index++]));
			spirit.setActive_skill_rank_03(Integer.parseInt(structers[index++]));
			spirit.setActive_skill_rank_04(Integer.parseInt(structers[index++]));
			spirit.setActive_skill_level_00(Integer.parseInt(structers[index++]));
			spirit.setActive_skill_level_01(Integer.parseInt(structers[index++]));
			spirit.setActive_skill_level_02(Integer.parseInt(structers[index++]));
			spirit.setActive_skill_level_03(Integer.parseInt(structers[index++]));
			spirit.setActive_skill_level_04(Integer.parseInt(structers[index++]));
			
			spirit.setGroup_skill_id(Long.parseLong(structers[index++]));
			spirit.setGroup_skill_rank(Integer.parseInt(structers[index++]));
			
			spirit.setFusion_line(Integer.parseInt(structers[index++]));
			spirit.setFusion_type(Integer.parseInt(structers[index++]));
			spirit.setFusion_spirits_00(Long.parseLong(structers[index++]));
			spirit.setFusion_spirits_01(Long.parseLong(structers[index++]));
			spirit.setFusion_spirits_02(Long.parseLong(structers[index++]));
			// Dates are handled the same way as in the scanner overload: underscores are turned
			// into spaces, then Date(String) parses the result.
			spirit.setFusion_end_00(new Date(structers[index++].replace('_', ' ')));
			spirit.setFusion_end_01(new Date(structers[index++].replace('_', ' ')));
			spirit.setFusion_end_02(new Date(structers[index++].replace('_', ' ')));
			
			spirit.setExpansion_00(Long.parseLong(structers[index++]));
			spirit.setExpansion_01(Long.parseLong(structers[index++]));
			spirit.setExpansion_02(Long.parseLong(structers[index++]));
			spirit.setExpansion_03(Long.parseLong(structers[index++]));
			spirit.setExpansion_04(Long.parseLong(structers[index++]));
			spirit.setExpansion_05(Long.parseLong(structers[index++]));
			spirit.setExpansion_06(Long.parseLong(structers[index++]));
			spirit.setExpansion_07(Long.parseLong(structers[index++]));
			spirit.setExpansion_08(Long.parseLong(structers[index++]));
			spirit.setExpansion_09(Long.parseLong(structers[index++]));
			// As in the scanner overload, potential is set to 100 and takes no field, so index
			// does not move here.
			spirit.setPotential(100);
			
			// Unlike the scanner overload, these last four groups are mandatory here, with no
			// check for whether more fields exist.
			spirit.setBonusSuccessRate(Integer.parseInt(structers[index++]));
			spirit.setBonusExpRate(Integer.parseInt(structers[index++]));
			spirit.setBonusSpRate(Integer.parseInt(structers[index++]));
			spirit.setBonusComboRate(Integer.parseInt(structers[index++]));
			
			spirit.setTrans_point(Long.parseLong(structers[index++]));
			// Float.parseFloat also accepts forms such as "1.5f" or an exponent, which the int
			// fields around it would reject.
			spirit.setTrans_gauge(Float.parseFloat(structers[index++]));
			spirit.setBonusTransrate(Integer.parseInt(structers[index++]));
			
			spirit.setMin_damage(Integer.parseInt(structers[index++]));
			spirit.setMax_damage(Integer.parseInt(structers[index++]));
			
			// These are the 92nd and 93rd fields and the last ones read.
			spirit.setBasic_attack(Integer.parseInt(structers[index++]));
			spirit.setSoul_ratio(Integer.parseInt(structers[index++]));
		}
	}
}
