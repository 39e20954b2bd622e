/*
 * Keeps a single compressed texture with alpha and one usage descriptor over the rectangle 0, 0,
 * 1024, 1024. getUsageInfo gives null until init runs, and each init rebuilds both the texture and
 * the descriptor.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtBGEffect4 extends TextureData {
    
    private static final TxtBGEffect4 instance = new TxtBGEffect4();
    
    private TextureUsageInf usageInfo;
    
    private TxtBGEffect4() {
        this.usageInfo = null;
    }

    public static TxtBGEffect4 get() {
        return instance;
    }

    @Override
    public void init(final UITextureManager.TextureResources texRes) {
        // Passes true for alpha and 4 for blend mode to the compressed creation path.
        super.initCompressed(texRes, true, 4);
        this.usageInfo = new TextureUsageInf(this.getTexture(),
                new Rectangle(0, 0, 1024, 1024));
    }
    
    /**
     * Static shortcut to the singleton's descriptor; it is null before init.
     */
    public static TextureUsageInf getUsageInfo() {
        return get().usageInfo;
    }
}
