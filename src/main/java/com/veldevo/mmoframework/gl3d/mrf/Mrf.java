/*
 * Tracks playback of one animation backed by an MrfResource. play and rewind arm the timer with
 * animLength, each update advances it, and isScenePlaying stays true until the timer finishes.
 * Loading this object uses the underlying resource, and unloading releases it.
 */
package com.veldevo.mmoframework.gl3d.mrf;

import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;

public class Mrf extends UsableResource {
    HotTimer timer = new HotTimer();
    int users = 0;
    MrfResource mrfResource;
    int animLength;

    Mrf(MrfResource mrfResource, int animLength){
        this.mrfResource = mrfResource;
        this.animLength = animLength;
    }

    public void update(){
        timer.run();
    }


    public void play() {
        timer.set(animLength);
    }
    /**
     * Identical to play: playback restarts from the full animLength.
     */
    public void rewind(){
        timer.set(animLength);
    }

    public boolean isScenePlaying() {
        return ! timer.isFinished();

    }

    @Override
    protected void load() {

		if( LogUtil.isEnable() ) LogUtil.logd("Animation","Loading mrf: " + mrfResource.getMrfUniqueKey());
        mrfResource.use();

    }

    @Override
    protected void unload() {

			if( LogUtil.isEnable() ) LogUtil.logd("Animation","Unloading mrf: " + mrfResource.getMrfUniqueKey());
        mrfResource.release();
    }
}
