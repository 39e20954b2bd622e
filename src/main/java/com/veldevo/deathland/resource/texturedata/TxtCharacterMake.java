/*
 * Cuts one uncompressed, alpha-enabled texture into four named regions. init loads the texture and
 * then builds one descriptor per IMGID, in enum order, and getUsageInfo looks them up by ordinal
 * through the shared static instance.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtCharacterMake extends TextureData {

    private static TxtCharacterMake self = new TxtCharacterMake();
    /**
     * The ordinal of each constant selects its rectangle in sub, so the two lists must stay the
     * same length and order.
     */
    public static enum IMGID {
        IMG_ID_CM_TILE,
        IMG_ID_CM_BT01,
        IMG_ID_CM_BT02,
        IMG_ID_CD_NAMEPLATE,
    }
    /**
     * Read as x, y, width and height, two 406 by 48 bars sit at y 1 and y 51 (1 + 48 + 2), and the
     * 200 by 200 and 224 by 32 regions start at y 101 (51 + 48 + 2), at x 1 and x 203 (1 + 200 +
     * 2).
     */
    public static Rectangle[] sub = {
        new Rectangle(    1,   101,  200,  200),
        new Rectangle(    1,     1,  406,   48),
        new Rectangle(    1,    51,  406,   48),
        new Rectangle(  203,   101,  224,   32),
    };
    private TextureUsageInf[] usageInfos;
    
    public TxtCharacterMake() {
        usageInfos = new TextureUsageInf[IMGID.values().length];
    }
    
    public static TxtCharacterMake get(){
        return self;
    }
    
    @Override
    public void init(final UITextureManager.TextureResources texRes){
        // Goes through the uncompressed path, which forwards with alpha set to true.
        super.init(texRes);
        for(IMGID imgid : IMGID.values()){
            this.usageInfos[imgid.ordinal()] = new TextureUsageInf(this.getTexture(), sub[imgid.ordinal()]);
        }
    }
    
    /**
     * Returns null for any IMGID until init has run on the shared instance.
     */
    public static TextureUsageInf getUsageInfo(final IMGID subImg){
        return get().usageInfos[subImg.ordinal()];
    }
}
