/*
 * Looks up CutInCamera records held by the serializable entity base. A record can be found by its
 * id or by scanning for the camera tied to a monster master id, all through one instance made at
 * class load.
 */
package com.veldevo.deathland.entity.facade.effect;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.effect.CutInCamera;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

public class CutInCameraFacade extends SerializableEntityFacade {
    private static final long serialVersionUID = 0;
    private static CutInCameraFacade self = new CutInCameraFacade(CutInCamera.class);

    protected CutInCameraFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static CutInCameraFacade get() {
        return self;
    }

    public CutInCamera findById(long id) {
        return (CutInCamera) getEntity(id);
    }

    /**
     * Scans linearly in the sparse array's index order and returns the first camera whose monster
     * master id matches. If several match, only the earliest can be reached; null means none
     * matched.
     */
    public CutInCamera findByMonsterId(long monsterId) {
        CutInCamera camera;

        LongSparseArray<Entity> sa = getSparseArray();
        int size = sa.size();
        for(int i = 0; i < size; i++){
            camera = (CutInCamera) sa.valueAt(i);
            if(camera.getMonster_master_id() == monsterId){
                return camera;
            }
        }

        return null;
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
