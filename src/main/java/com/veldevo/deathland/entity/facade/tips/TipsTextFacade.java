/*
 * Provides the single shared facade for TipsText entities, built when the class initializes and
 * reached through get. findById casts the getEntity result and logs a warning when nothing is
 * returned for the id.
 */
package com.veldevo.deathland.entity.facade.tips;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.tips.TipsText;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class TipsTextFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = 7245497260898702004L;
    
    private static TipsTextFacade self = new TipsTextFacade(TipsText.class);
    
    protected TipsTextFacade(Class<? extends Entity> type) {
        super(type);
    }
    
    public static TipsTextFacade get() {
        return self;
    }
    
    public TipsText findById(long id) {
        // The entity or null comes from getEntity. The warning is written only when
        // LogUtil.isEnable() is true, tagged with the simple class name. A null result is still
        // returned to the caller.
        TipsText ret = (TipsText)getEntity(id);
        if (ret == null && LogUtil.isEnable()) {
            LogUtil.logw(this.getClass().getSimpleName(), "TipsText not found: "+id);
        }
        return ret;
    }

    @Override
    public long getSerialVersionUID() {
        return TipsTextFacade.serialVersionUID;
    }
}
