/*
 * Holds one per-rank adjustment row as a mutable bean: an id, a rank and two int rates. Nothing
 * here applies the rates. Getters return the stored values unchanged, and setters accept any int,
 * including negatives.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * 武器レアリティ補正エンティティ
 */
public class ForgeWeaponAdjust implements Entity {
    private static final long serialVersionUID = 8575011064763138092L;
    private long id;

    private int forge_rank;
    /**
     * Both rates are whole numbers, and this class does no scaling or division with them.
     */
    private int damage_rate;
    private int adjust_rate;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**	レア度 */
    public int getForge_rank() {
        return forge_rank;
    }
    /**	レア度 */
    public void setForge_rank(int aValue) {
        forge_rank = aValue;
    }

    /**	攻撃・反動値 */
    public int getDamage_rate() {
        return damage_rate;
    }
    /**	攻撃・反動値 */
    public void setDamage_rate(int aValue) {
        damage_rate = aValue;
    }

    /**	体力覚醒スキル補正値 */
    public int getAdjust_rate() {
        return adjust_rate;
    }
    /**	体力覚醒スキル補正値 */
    public void setAdjust_rate(int aValue) {
        adjust_rate = aValue;
    }

    @Override
    public long getSerialVersionUID() {
        return ForgeWeaponAdjust.serialVersionUID;
    }
}
