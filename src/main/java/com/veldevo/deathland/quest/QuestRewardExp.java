/*
 * Serializable value holder for an experience result: a long experience total, an int level-up
 * flag and an int current level, with a no-arg, an all-fields and a copy constructor plus plain
 * getters and setters.
 */
package com.veldevo.deathland.quest;

import java.io.Serializable;

public class QuestRewardExp implements Serializable {
    private long currentExp;
    private int  levelUpFlg;
    private int  currentLvl;

    /**
     * Leaves currentLvl at its Java default of 0, so all three fields start at zero.
     */
    public QuestRewardExp() {
        currentExp = 0;
        levelUpFlg = 0;
    }

    public QuestRewardExp(long currentExp, int levelUpFlg, int currentLvl) {
        this.currentExp = currentExp;
        this.levelUpFlg = levelUpFlg;
        this.currentLvl = currentLvl;
    }

    /**
     * A null source leaves every field at its default of 0 instead of throwing.
     */
    public QuestRewardExp(QuestRewardExp src) {
        if (src != null) {
            this.currentExp = src.currentExp;
            this.levelUpFlg = src.levelUpFlg;
            this.currentLvl = src.currentLvl;
        }
    }

    public long getCurrentExp() {
        return currentExp;
    }

    public void setCurrentExp(long currentExp) {
        this.currentExp = currentExp;
    }

    public int getLevelUpFlg() {
        return levelUpFlg;
    }

    public void setLevelUpFlg(int levelUpFlg) {
        this.levelUpFlg = levelUpFlg;
    }

    public int getCurrentLvl() {
        return currentLvl;
    }

    public void setCurrentLvl(int currentLvl) {
        this.currentLvl = currentLvl;
    }
}
