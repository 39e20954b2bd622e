/*
 * Gives read access to the guild level table held by the inherited serializable facade: lookup by
 * key with a warning log on a miss, lookup by level number through a full scan, and the highest
 * level, computed once and cached in maxLevel.
 */
package com.veldevo.deathland.entity.facade.level;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.level.GuildLevel;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

/**
 * ギルドのレベル表のファサード層
 */
public class GuildLevelFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = 1244713307715952459L;

    /**
     * クラス宣言
     */
    private static GuildLevelFacade self = new GuildLevelFacade(
            GuildLevel.class);

    /**
     * -1 means not yet computed; getMaxLevel replaces it on its first call and keeps that value
     * afterwards.
     */
    private int maxLevel = -1;                  //レベルの上限.
    
    /**
     * コンストラクタ
     * @param entityClass
     */
    protected GuildLevelFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    /**
     * インスタンスを返す
     * @return インスタンス
     */
    public static GuildLevelFacade get() {
        return self;
    }

    /**
     * ギルドレベル検索
     * @param id 検索対象のギルドレベルID
     * @return 結果
     */
    public GuildLevel findById(long id) {
        GuildLevel ret = (GuildLevel) getEntity(id);
        // The warning is written only when logging is enabled; the null result still goes back to
        // the caller.
        if(ret == null && LogUtil.isEnable()){
            LogUtil.logw("GuildLevelFacade", "GuildLevel not found: "  + id);
        }
        return ret;
    }

    public GuildLevel findByLevel(int level) {
        
        LongSparseArray<Entity> list = getSparseArray();
        
        int len = list.size();
        for (int i = 0; i < len; i++) {
            GuildLevel guildLevel = (GuildLevel) list.valueAt(i);
            if (guildLevel.getLevel() == level) {
                return guildLevel;
            }
        }
        
        return null;
    }
    
    /**
     * レベルテーブル最大のレベルを返す
     */
    public int  getMaxLevel (){
        if (maxLevel == -1) {
            LongSparseArray<Entity> list = getSparseArray();
            // Takes the entry at the last index as the top level, so the table must be non-empty
            // and its last entry must carry the highest level.
            GuildLevel entity = (GuildLevel) list.valueAt(list.size() - 1);
            maxLevel = entity.getLevel();
        }
        return maxLevel;
    }
    
    @Override
    public long getSerialVersionUID() {
        return 1244713307715952459L;
    }
}
