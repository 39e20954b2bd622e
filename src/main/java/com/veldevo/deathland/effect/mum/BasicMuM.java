/*
 * Maps effect names to an effect class and its cache class, and builds an instance through a
 * constructor that takes the cache class. parse turns a name into a constant. createMuM then
 * fetches the cache for a resource and pass from BasicMumCacheManager and passes it to that
 * constructor.
 */
package com.veldevo.deathland.effect.mum;

import com.veldevo.deathland.effect.mum.cache.BasicAnimCache;
import com.veldevo.deathland.effect.mum.cache.BasicMuMCache;
import com.veldevo.deathland.effect.mum.cache.BasicMumCacheManager;
import com.veldevo.deathland.effect.mum.cache.BasicParticleCache;
import com.veldevo.deathland.effect.mum.cache.BasicTexAnimParticleCache;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mum.engine.PMuM;

public enum BasicMuM {
	BasicAnim(BasicAnim.class, BasicAnimCache.class)
	, BasicParticle(BasicParticle.class, BasicParticleCache.class)
	, BasicUVScrollParticle(BasicParticle.class, BasicParticleCache.class)
	, BasicTexAnimParticle(BasicTexAnimParticle.class, BasicTexAnimParticleCache.class)
	;
	Class<? extends PMuM> mumClass;
	Class<? extends BasicMuMCache> mumCacheClass;
	
	BasicMuM(Class<? extends PMuM> mumClass, Class<? extends BasicMuMCache> mumCacheClass) {
		this.mumClass = mumClass;
		this.mumCacheClass = mumCacheClass;
	}
	
	public PMuM createMuM(MrfResource mrfResource, int passIdx) {
		if (mumClass == null || mumCacheClass == null) return null;
		PMuM mum;
		try {
			// getConstructor needs a public constructor whose single parameter is exactly the
			// cache class, and any reflection or construction failure is rethrown unchecked.
			mum = mumClass.getConstructor(mumCacheClass).newInstance(BasicMumCacheManager.get().getCache(mrfResource, passIdx, mumCacheClass));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return mum;
	}
	
    public static BasicMuM parse(String mumName) {
        // BasicMult is an alias for BasicAnim, and BasicUVScrollParticle builds the same classes
        // as BasicParticle. Unknown names return null, and a null name throws
        // NullPointerException.
        if (mumName.equals("BasicAnim") || mumName.equals("BasicMult")) {
            return BasicAnim;
        } else if (mumName.equals("BasicParticle")) {
            return BasicParticle;
        } else if (mumName.equals("BasicUVScrollParticle")) {
            return BasicUVScrollParticle;
        } else if (mumName.equals("BasicTexAnimParticle")) {
            return BasicTexAnimParticle;
        } else {
            return null;
        }
    }

}
