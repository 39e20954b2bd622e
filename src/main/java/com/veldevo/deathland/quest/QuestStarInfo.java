/*
 * Serializable holder for three star values, the current star count, the new star count and a
 * bonus value, with zero, all-fields and copy constructors and plain accessors.
 */
package com.veldevo.deathland.quest;

import java.io.Serializable;

public class QuestStarInfo implements Serializable {
    private int     currentStar;
    private int     newStar;
    private int     bonusValue;

    public QuestStarInfo() {
        currentStar = 0;
        newStar     = 0;
        bonusValue  = 0;
    }

    public QuestStarInfo(int currentStar, int newStar, int bonusValue) {
        this.currentStar = currentStar;
        this.newStar     = newStar;
        this.bonusValue  = bonusValue;
    }

    /**
     * A null source leaves all three values at 0 instead of throwing.
     */
    public QuestStarInfo(QuestStarInfo src) {
        if (src != null) {
            this.currentStar = src.currentStar;
            this.newStar     = src.newStar;
            this.bonusValue  = src.bonusValue;
        }
    }

    public int getCurrentStar() {
        return currentStar;
    }

    public void setCurrentStar(int currentStar) {
        this.currentStar = currentStar;
    }

    public int getNewStar() {
        return newStar;
    }

    public void setNewStar(int newStar) {
        this.newStar = newStar;
    }

    public int getBonusValue() {
        return bonusValue;
    }

    public void setBonusValue(int bonusValue) {
        this.bonusValue = bonusValue;
    }
}
