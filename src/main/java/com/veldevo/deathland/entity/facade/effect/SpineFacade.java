/*
 * Provides one shared lookup of Spine records by id on top of the serializable entity base,
 * warning when an id has no record.
 */
package com.veldevo.deathland.entity.facade.effect;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.effect.Spine;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class SpineFacade extends SerializableEntityFacade {
    private static final long serialVersionUID = 1923002423202107070L;
    private static SpineFacade self = new SpineFacade(Spine.class);

    /**
     * Private constructor: the static self is the only instance.
     */
    private SpineFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static SpineFacade get() {
        return self;
    }

    public Spine findById(long id) {
        Spine ret = (Spine) getEntity(id);
        // Tests the log switch before building the message string, so a miss costs nothing when
        // logging is off; null is still returned.
        if (ret == null && LogUtil.isEnable()) {
            LogUtil.logw(getClass().getSimpleName(), "Attempt to access to unpresent effect master with id=" + id);
        }
        return ret;
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
