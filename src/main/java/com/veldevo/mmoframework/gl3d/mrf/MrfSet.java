/*
 * Groups Mrf objects under caller-chosen keys and drives them together. update advances each one.
 * load uses each Mrf in the map's iteration order and can pause through LoadSmoother after each
 * one. unload releases each one.
 */
package com.veldevo.mmoframework.gl3d.mrf;

import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.gl3d.dualthread.LoadSmoother;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class MrfSet extends UsableResource {
    HashMap<Object, Mrf> mrfMap = new HashMap<Object, Mrf>();
    private boolean loadSlowly = false;

    public void addMrf(Object key, Mrf mrf) {
        // A repeated key replaces the earlier Mrf and only logs an error; this set no longer loads
        // or releases the replaced one.
        if( mrfMap.put(key, mrf) != null )
            if (LogUtil.isEnable())
                LogUtil.loge("AnimationSet", "You specified two times the same mrf : " + mrf.toString());
    }

    public void update() {
        Mrf mrf;
        Collection<Mrf> mrfs = mrfMap.values();
        for (Iterator<Mrf> iterator = mrfs.iterator(); iterator.hasNext();) {
            mrf = iterator.next();
            mrf.update();
        }
    }

    public Mrf getMrf(Object key){
        return mrfMap.get(key);
    }

    @Override
    public void load() {

        Mrf mrf;
        Collection<Mrf> mrfs = mrfMap.values();
        for (Iterator<Mrf> iterator = mrfs.iterator(); iterator.hasNext();) {
            mrf = iterator.next();
            mrf.use();
            // When loadSlowly is set, waits after each Mrf so loading is spread out instead of
            // happening all at once.
            if( loadSlowly ){
                LoadSmoother.waitAfterLoad();
            }
        }
    }

    @Override
    public void unload() {
        Mrf mrf;
        Collection<Mrf> mrfs = mrfMap.values();
        for (Iterator<Mrf> iterator = mrfs.iterator(); iterator.hasNext();) {
            mrf = iterator.next();
            mrf.release();

        }
    }

    /**
     * Read only inside load, so it must be set before loading to have any effect.
     */
    public void setLoadSlowly(boolean loadSlowly) {
        this.loadSlowly = loadSlowly;
    }
}
