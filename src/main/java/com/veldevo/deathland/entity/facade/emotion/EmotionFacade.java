/*
 * Provides one shared lookup of Emotion records by id, created at class load on the serializable
 * entity base, with a warning when an id has no record.
 */
package com.veldevo.deathland.entity.facade.emotion;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.emotion.Emotion;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class EmotionFacade extends SerializableEntityFacade {
    private static final long serialVersionUID = -6958464016088111496L;
    private static EmotionFacade self = new EmotionFacade(Emotion.class);

    protected EmotionFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static EmotionFacade get() {
        return self;
    }

    public Emotion findById(long id) {
        // The cast result may be null; that case is only logged, so callers must check it.
        Emotion ret = (Emotion) getEntity(id);
        // The tag comes from the runtime class name, so a subclass would log under its own name.
        if (ret == null && LogUtil.isEnable()) {
            LogUtil.logw(getClass().getSimpleName(), "Emotion not found: " + id);
        }
        return ret;
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
