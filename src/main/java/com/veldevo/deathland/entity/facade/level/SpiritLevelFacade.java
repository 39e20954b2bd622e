/*
 * Resolves spirit level records from the table held by the inherited serializable facade and never
 * returns null: id 0 yields a default record, and any missing key yields a record set to its
 * maximum values.
 */
package com.veldevo.deathland.entity.facade.level;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.level.SpiritLevel;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 精霊レベル表のファサード層
 */
public class SpiritLevelFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = -392035783729267047L;

    /**
     * クラス宣言
     */
    private static SpiritLevelFacade self = new SpiritLevelFacade(
            SpiritLevel.class);

    /**
     * コンストラクタ
     * @param entityClass
     */
    protected SpiritLevelFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    /**
     * インスタンスを返す
     * @return インスタンス
     */
    public static SpiritLevelFacade get() {
        return self;
    }

    /**
     * 精霊レベル検索
     * @param id 検索対象の精霊レベルID
     * @return 結果
     */
    public SpiritLevel findById(long id) {
        SpiritLevel ret;
        if(id == 0){
            // ID 0 の場合は初期値の精霊レベルを返す
            ret = new SpiritLevel();
        } else {
            ret = (SpiritLevel) getEntity(id);
            if(ret == null){
                if(LogUtil.isEnable()){
                    LogUtil.logw("SpiritLevelFacade", "SpiritLevel not found: "  + id);
                }
                // マスターデータに無い精霊レベルの場合はレベル上限扱いにする
                ret = new SpiritLevel();
                ret.setMaxValue();
            }
        }
        return ret;
    }
    
    public SpiritLevel findByUserSpirit(Spirit spirit, int level){
        // The key packs rarity and level: for rarity 3, rarityPlus 1 and level 25 it is
        // (3*2+1)*1000+25 = 7025, and keys stay distinct only while level is below 1000.
        long key = (spirit.getRarity() * 2 + spirit.getRarityPlus()) * 1000L + level;
        SpiritLevel ret = (SpiritLevel) getEntity(key);
        // Unlike findById, a miss here is not logged; a fresh record is built on each miss, so
        // changing it does not alter the table.
        if(ret == null){
            // マスターデータに無い精霊レベルの場合はレベル上限扱いにする
            ret = new SpiritLevel();
            ret.setMaxValue();
        }
        return ret;
    }

    @Override
    public long getSerialVersionUID() {
        return -392035783729267047L;
    }
}
