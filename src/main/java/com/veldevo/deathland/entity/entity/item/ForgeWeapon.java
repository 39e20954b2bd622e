/*
 * Holds one weapon forging record as a mutable bean: an id, a type, a rank and the id of a cost
 * record. Accessors store and return values unchanged, and there are no range checks on type or
 * rank.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.Entity;

/**
 *
 * 武器錬成アイテムエンティティ
 *
 */
public class ForgeWeapon implements Entity{
    private static final long serialVersionUID = 8619196893365049021L;
    private long id;

    private int  forge_type;
    private int  forge_rank;
    /**
     * A long, the same width as the id returned by getId.
     */
    private long forge_weapon_cost_id;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**	種別 */
    public int getForge_type() {
        return forge_type;
    }
    /**	種別 */
    public void setForge_type(int aValue) {
        forge_type = aValue;
    }

    /**	レア度 */
    public int getForge_rank() {
        return forge_rank;
    }
    /**	レア度 */
    public void setForge_rank(int aValue) {
        forge_rank = aValue;
    }

    /**	錬成武器種別コスト */
    public long getForge_weapon_cost_id() {
        return forge_weapon_cost_id;
    }
    /**	錬成武器種別コスト */
    public void setForge_weapon_cost_id(long aValue) {
        forge_weapon_cost_id = aValue;
    }

    @Override
    public long getSerialVersionUID() {
        return ForgeWeapon.serialVersionUID;
    }
}
