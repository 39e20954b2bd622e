/*
 * Tutorial achievements, such as FusionSpirit sent by SetTutorialAchievementAPCommand.
 */
package com.veldevo.deathland.tutorial;

public enum TutorialAchievement {
	SpiritCylinder, MakeSpirit, FusionSpirit, SkillRankUp, EquipWeaponOrArmor, MaxNum

};
