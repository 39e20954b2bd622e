/*
 * Resolves EffectDetail records by id and logs a warning for ids with no record. It also maps a
 * weapon master id to its effect by reading the weapon's effect master id from ItemWeaponFacade.
 */
package com.veldevo.deathland.entity.facade.effect;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.effect.EffectDetail;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class EffectDetailFacade extends SerializableEntityFacade {
    private static final long serialVersionUID = 2776248827877052251L;
    private static EffectDetailFacade self = new EffectDetailFacade(EffectDetail.class);

    /**
     * Private constructor, so the static self is the only instance.
     */
    private EffectDetailFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static EffectDetailFacade get() {
        return self;
    }

    public EffectDetail findById(long id) {
        EffectDetail ret = (EffectDetail) getEntity(id);
        // Warns only when logging is enabled; callers still receive null and must check for it.
        if (ret == null && LogUtil.isEnable()) {
            LogUtil.logw(getClass().getSimpleName(), "Attempt to access to unpresent effect master with id=" + id);
        }
        return ret;
    }

    public EffectDetail findByWeapon(long weaponMasterID) {
        ItemWeapon wpn = ItemWeaponFacade.get().findById(weaponMasterID);
        // An effect master id of 0 means the weapon has no effect and yields null with no lookup
        // or warning. Any other id goes through findById, so a missing effect is logged. The
        // weapon is dereferenced unchecked, so weaponMasterID must name an existing weapon.
        return wpn.getEffect_master_id() == 0 ? null : findById(wpn.getEffect_master_id());
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
