/*
 * Provides one shared lookup of EmotionText records by id, built at class load over the
 * serializable entity base, warning when an id is absent.
 */
package com.veldevo.deathland.entity.facade.emotion;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.emotion.EmotionText;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class EmotionTextFacade extends SerializableEntityFacade {
    private static final long serialVersionUID = 4419418711157821272L;
    private static EmotionTextFacade self = new EmotionTextFacade(EmotionText.class);

    protected EmotionTextFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static EmotionTextFacade get() {
        return self;
    }

    public EmotionText findById(long id) {
        // A null result means no record for id; it is logged when enabled and then returned
        // unchanged, so callers must check for null.
        EmotionText ret = (EmotionText) getEntity(id);
        if (ret == null && LogUtil.isEnable()) {
            LogUtil.logw(getClass().getSimpleName(), "EmotionText not found: " + id);
        }
        return ret;
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
