/*
 * Provides the single shared facade for TipsResource entities, built when the class initializes
 * and reached through get. findById casts the getEntity result and logs a warning when nothing is
 * returned for the id.
 */
package com.veldevo.deathland.entity.facade.tips;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.tips.TipsResource;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class TipsResourceFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = -4869264773038014640L;

    private static TipsResourceFacade self = new TipsResourceFacade(TipsResource.class);
    
    protected TipsResourceFacade(Class<? extends Entity> type) {
        super(type);
    }

    public static TipsResourceFacade get() {
        return self;
    }
    
    public TipsResource findById(long id) {
        // The entity or null comes from getEntity. The warning is written only when
        // LogUtil.isEnable() is true, tagged with this class's simple name. Either way, the
        // result, null included, goes back to the caller.
        TipsResource ret = (TipsResource)getEntity(id);
        if (ret == null && LogUtil.isEnable()) {
            LogUtil.logw(this.getClass().getSimpleName(), "TipsResource not found: "+id);
        }
        return ret;
    }
    
    @Override
    public long getSerialVersionUID() {
        return TipsResourceFacade.serialVersionUID;
    }
}
