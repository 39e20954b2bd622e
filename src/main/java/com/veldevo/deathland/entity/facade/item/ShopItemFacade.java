/*
 * Serves as the single shared lookup point for shop item master records held by the inherited
 * serializable facade: findById casts the stored entity for a key, and findByShop scans every
 * stored entry to collect those belonging to one shop.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.ShopItem;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * ショップ商品のファサード層
 *
 */
public class ShopItemFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = 4727783903290457422L;

    /**
     * クラス宣言
     */
    private static ShopItemFacade self = new ShopItemFacade(
            ShopItem.class);

    /**
     * コンストラクタ
     * @param entityClass
     */
    protected ShopItemFacade(
            Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    /**
     * インスタンスを返す
     * @return インスタンス
     */
    public static ShopItemFacade get() {
        return self;
    }

    public ShopItem findById(long id) {
        return (ShopItem) getEntity(id);
    }

    /**
     * 指定ショップの商品一覧を返す
     * @param shopCode ショップ名
     * @return 該当する商品
     */
    public List<ShopItem> findByShop(String shopCode) {
        
        // A new list is built on each call, so callers may change it freely; it stays empty when
        // no entry matches.
        ArrayList<ShopItem> result = new ArrayList<ShopItem>();
        LongSparseArray<Entity> sa = getSparseArray();

        int size = sa.size();
        for (int i=0; i<size; i++) {
            ShopItem it = (ShopItem) sa.valueAt(i);
            // Every stored value is cast to ShopItem, so the table must hold only that type; the
            // shop match is exact and case-sensitive.
            if (it.getShop_name().equals(shopCode))
            {
                result.add(it);
            }
        }
        return result;
    }

    @Override
    public long getSerialVersionUID() {
        // Returns the same number as the serialVersionUID field, so change both together.
        return 4727783903290457422L;
    }
}
