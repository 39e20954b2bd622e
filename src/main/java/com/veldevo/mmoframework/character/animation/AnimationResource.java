/*
 * Native animation data read from one bbm file and registered under the loader's unique
 * identifier. load stores the length that GL20Wrap.loadBBM returns, and unload frees the data by
 * the same name.
 */
package com.veldevo.mmoframework.character.animation;

import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.utils.ResourceLoader;

public class AnimationResource extends UsableResource {
    private final ResourceLoader bbmFile;
    /**
     * Stays 0 until load has run.
     */
    private int lengthMillis;
    
	AnimationResource(ResourceLoader bbmFile) {
	    this.bbmFile = bbmFile;
    }
	
	@Override
	protected void load() {
    	// getUniqueName is overridden in the parented subclass, so this call registers under
    	// whichever name the concrete class defines.
    	lengthMillis = GL20Wrap.loadBBM(getUniqueName(), bbmFile.getPath());
	}

	@Override
	protected void unload() {
    	GL20Wrap.unloadAnimationResource(getUniqueName());
	}
	
	public String getUniqueName() {
		return bbmFile.getUniqueIdentifier();
	}

	public int getLength() {
		return lengthMillis;
	}
}
