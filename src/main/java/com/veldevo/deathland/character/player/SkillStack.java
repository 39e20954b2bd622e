package com.veldevo.deathland.character.player;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.utils.Pair;

/**
 * スキルを一件だけ保持するスタック。<br><br>
 * 新しくスキルをスタックするのではなく、スタック情報を上書きする。
 */
public class SkillStack {

    /**
     * All four fields describe one pushed skill. When nothing is pushed, the getters return null,
     * 0 or false.
     */
    private Pair<Skill, Integer> stackSkill;
    private Unit stackTarget;
    private int stackSkillNumber;
    private boolean stackShowCutin;

    public SkillStack() {
    }

    /** スタックされているスキルを取得する <br>
     * スタックされていない場合はnullを返す
     *
     * @return スタックされたスキル */
    public Pair<Skill, Integer> getStackedSkill() {
        return this.stackSkill;
    }

    /** スタックされているターゲットを取得する <br>
     * スタックされていない場合はnullを返す
     *
     * @return スタックされたターゲット */
    public Unit getStackedTarget() {
        return this.stackTarget;
    }

    /** スタックされているスキルの所持番号を取得する<br>
     * スタックされていない場合は0を返す
     *
     * @return 所持番号 */
    public int getStackSkillNumber() {
        return this.stackSkillNumber;
    }

    /** スタック時の演出フラグを取得する
     *
     * @return true:演出有 false:演出無 */
    public boolean isStackShowCutin() {
        return this.stackShowCutin;
    }

    /** スキルを指定して上書きする
     *
     * @param skill 保存するスキル
     * @param target 保存するターゲット
     * @param skillNumber 所持番号
     * @param showCutin 演出フラグ */
    public void overridePush(Pair<Skill, Integer> skill, Unit target, int skillNumber, boolean showCutin) {
        // Each push replaces all four fields together. The stack therefore holds at most one skill
        // and never pairs a new skill with an old target.
        this.stackSkill = skill;
        this.stackTarget = target;
        this.stackSkillNumber = skillNumber;
        this.stackShowCutin = showCutin;
    }

    /** スキル情報をクリアします */
    public void erase() {
        // Restores the values a new instance starts with: null skill and target, number 0, cutin
        // off.
        this.stackSkill = null;
        this.stackTarget = null;
        this.stackSkillNumber = 0;
        this.stackShowCutin = false;
    }
}
