/*
 * Holds one per-rank pair of yen rates as a mutable bean keyed by id, one rate for forging cost
 * and one for selling. The class only stores the rates and does no arithmetic with them. No setter
 * checks range or sign.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * 武器錬成コスト・売却価格倍率エンティティ
 */
public class ForgeWeaponCostYenRate implements Entity {

    private static final long serialVersionUID = 333470084931820364L;
    private long id;

    /**
     * Has the same name and int type as the rank field in ForgeWeapon and ForgeWeaponAdjust,
     * though nothing in these classes links them.
     */
    private int forge_rank;
    private int cost_yen_rate;
    private int sell_yen_rate;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /** レア度 */
    public int getForge_rank() {
        return forge_rank;
    }
    /** レア度 */
    public void setForge_rank(int aValue) {
        forge_rank = aValue;
    }

    /** 錬成開始コスト */
    public int getCost_yen_rate() {
        return cost_yen_rate;
    }
    /** 錬成開始コスト */
    public void setCost_yen_rate(int aValue) {
        cost_yen_rate = aValue;
    }

    /** 売却価格 */
    public int getSell_yen_rate() {
        return sell_yen_rate;
    }
    /** 売却価格 */
    public void setSell_yen_rate(int aValue) {
        sell_yen_rate = aValue;
    }

    @Override
    public long getSerialVersionUID() {
        return ForgeWeaponCostYenRate.serialVersionUID;
    }
}
