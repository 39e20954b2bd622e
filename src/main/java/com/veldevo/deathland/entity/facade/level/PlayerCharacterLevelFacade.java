/*
 * Reads player character level records from the table held by the inherited serializable facade,
 * keyed by id, and writes a warning log when an id has no record.
 */
package com.veldevo.deathland.entity.facade.level;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.level.PlayerCharacterLevel;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class PlayerCharacterLevelFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = -8177693396331184844L;

    // クラス宣言
    private static PlayerCharacterLevelFacade self = new PlayerCharacterLevelFacade(
            PlayerCharacterLevel.class);

    /**
     * コンストラクタ
     * 
     * @param entityClass
     */
    protected PlayerCharacterLevelFacade(
            Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    /**
     * インスタンスを返す
     * 
     * @return インスタンス
     */
    public static PlayerCharacterLevelFacade get() {
        return self;
    }

    public PlayerCharacterLevel findById(long id) {
        PlayerCharacterLevel ret = (PlayerCharacterLevel) getEntity(id);
        if (ret == null && LogUtil.isEnable()) {
            // A miss is only logged, never replaced, so callers must handle the null return
            // themselves.
            LogUtil.logw("PlayerCharacterLevelFacade", "PlayerCharacterLevel not found: " + id);

        }
        return ret;
    }

    @Override
    public long getSerialVersionUID() {
        // Kept equal to the serialVersionUID field.
        return -8177693396331184844L;
    }

}
