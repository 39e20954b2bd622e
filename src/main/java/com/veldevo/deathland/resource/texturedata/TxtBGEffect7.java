/*
 * Splits one compressed texture into four 256 by 256 quadrants, each reachable by an IMGID value.
 * init builds the texture and then one descriptor per enum constant, and getUsageInfo indexes
 * those descriptors by ordinal.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtBGEffect7 extends TextureData {
    /**
     * Declaration order is the index into both sub and usageInfos, so IMG_ID_3 (ordinal 2) maps to
     * the rectangle 0, 256.
     */
    public static enum IMGID {
        IMG_ID_1,
        IMG_ID_2,
        IMG_ID_3,
        IMG_ID_4,
    }
    
    public static Rectangle[] sub = {
            new Rectangle(   0,   0, 256, 256),
            new Rectangle(   256,   0, 256, 256),
            new Rectangle(   0,   256, 256, 256),
            new Rectangle(   256,   256, 256, 256),
    };
    
    private static final TxtBGEffect7 instance = new TxtBGEffect7();
    
    private TextureUsageInf[] usageInfos;
    

    private TxtBGEffect7() {
        // The array is sized to the enum count; adding a constant without a matching sub entry
        // makes init throw ArrayIndexOutOfBoundsException.
        usageInfos = new TextureUsageInf[IMGID.values().length];
    }

    public static TxtBGEffect7 get() {
        return instance;
    }
    
    @Override
    public void init(final UITextureManager.TextureResources texRes) {
        // Passes true for alpha and 4 for blend mode, and the texture must exist before the loop
        // below reads getTexture.
        super.initCompressed(texRes, true, 4);
        for(final IMGID imgid : IMGID.values()){
            this.usageInfos[imgid.ordinal()] = new TextureUsageInf(this.getTexture(),
                    sub[imgid.ordinal()]);
        }
    }
    
    /**
     * Returns null for every IMGID before init has filled the array.
     */
    public static TextureUsageInf getUsageInfo(final IMGID subImg) {
        return get().usageInfos[subImg.ordinal()];
    }
    
}
