/*
 * Holds four first-time achievement flags, filled from a string array and read through getters;
 * all start at 0.
 */
package com.veldevo.deathland.userdata;

public class UserAchievementManager {
    private static final UserAchievementManager self = new UserAchievementManager();
    public static UserAchievementManager get() {
        return self;
    }
    private UserAchievementManager() {
    }

    private int firstSkillRankUp = 0;
    private int firstMakeSpirit = 0;
    private int firstFusionSpirit = 0;
    private int firstEquipWeaponOrArmor = 0;

    public int getFirstSkillRankUp() {
        return firstSkillRankUp;
    }

    public int getFirstMakeSpirit() {
        return firstMakeSpirit;
    }

    public int getFirstFusionSpirit() {
        return firstFusionSpirit;
    }

    public int getFirstEquipWeaponOrArmor() { return firstEquipWeaponOrArmor; }

    /**
     * Positions are fixed: [0] make spirit, [1] skill rank-up, [2] fusion spirit, [3] equip weapon
     * or armor. An array shorter than 3 changes nothing, and a 3-element array sets the first
     * three flags and leaves the fourth as it was. Non-numeric text throws NumberFormatException.
     */
    public void setAchievement(String achievementData[]){

        if(achievementData.length > 2){
            int mTmp = 0;
            mTmp = Integer.parseInt(achievementData[0]);
            firstMakeSpirit = mTmp;

            mTmp = Integer.parseInt(achievementData[1]);
            firstSkillRankUp = mTmp;

            mTmp = Integer.parseInt(achievementData[2]);
            firstFusionSpirit = mTmp;
        }

        if(achievementData.length > 3){
            int mTmp = 0;
            mTmp = Integer.parseInt(achievementData[3]);
            firstEquipWeaponOrArmor = mTmp;
        }
    }
}
