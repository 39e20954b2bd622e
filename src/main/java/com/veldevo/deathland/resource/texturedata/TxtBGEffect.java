/*
 * Keeps a single compressed texture with alpha and one usage descriptor covering the rectangle 0,
 * 0, 1024, 1024 of it. init must run before getUsageInfo returns anything but null, and each later
 * init replaces both the texture and the descriptor.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtBGEffect extends TextureData {
    
    private static final TxtBGEffect instance = new TxtBGEffect();
    
    private TextureUsageInf usageInfo;
    
    private TxtBGEffect() {
        this.usageInfo = null;
    }

    public static TxtBGEffect get() {
        return instance;
    }

    @Override
    public void init(final UITextureManager.TextureResources texRes) {
        // Passes true for alpha and 4 for blend mode through to the platform factory unchanged.
        super.initCompressed(texRes, true, 4);
        this.usageInfo = new TextureUsageInf(this.getTexture(),
                new Rectangle(0, 0, 1024, 1024));
    }
    
    /**
     * Static shortcut through the singleton; it yields null until init has run.
     */
    public static TextureUsageInf getUsageInfo() {
        return get().usageInfo;
    }
}
