/*
 * Lists the passive skill effect types. Each carries the int code that stored passive skill
 * entries hold in their type field, and getValue returns that code for comparison.
 */
package com.veldevo.deathland.skill.passive;

public enum PassiveSkillType {
    NONE (0),
    HP_UP (1),
    HP_DAMAGE (2),
    HP_RECOVER (3),
    SKILL_HASTE (4),
    CRITICAL (5),
    SKILL_COMBO_TIME (6),
    SKILL_COMBO_POINT (7),
    POSITION_BONUS (8),
    WEAPON_ELEMENT (9),
    OD_UP (10),
    RECOVER_REFLECT (11),;


    int value;
    PassiveSkillType (int value){
        this.value = value;
    }
    public int getValue () {
        return this.value;
    }

}
