/*
 * Provides one shared lookup of LobbyEvent records by id, created at class load on the
 * serializable entity base, with a warning when an id is absent.
 */
package com.veldevo.deathland.entity.facade.event;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.event.LobbyEvent;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class LobbyEventFacade extends SerializableEntityFacade {
    private static final long serialVersionUID = -4895132947163963595L;
    private static LobbyEventFacade self = new LobbyEventFacade(LobbyEvent.class);

    protected LobbyEventFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static LobbyEventFacade get() {
        return self;
    }

    public LobbyEvent findById(long id) {
        // A null result is logged when logging is on and then returned, so callers must handle
        // null themselves.
        LobbyEvent ret = (LobbyEvent) getEntity(id);
        if (ret == null && LogUtil.isEnable()) {
            // The tag is a fixed string rather than the runtime class name, so it stays the same
            // even for a subclass.
            LogUtil.logw("LobbyEventFacade", "LobbyEvent not found: " + id);
        }
        return ret;
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
