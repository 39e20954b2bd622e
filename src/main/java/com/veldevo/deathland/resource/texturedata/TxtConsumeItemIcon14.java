/*
 * Builds TextureUsageInf entries for nine 64x64 cells of a single atlas texture, one per IMGID
 * constant. One instance exists from class load. init must run first: it fills each ordinal's
 * entry from getTexture() and sub. getUsageInfo then returns that entry through the shared
 * instance.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtConsumeItemIcon14 extends TextureData {

    /**
     * Set before sub in textual order, so sub is null during construction.
     */
    private static TxtConsumeItemIcon14 self = new TxtConsumeItemIcon14();
    public static enum IMGID {
        IMG_ID_ITEM00,
        IMG_ID_ITEM01,
        IMG_ID_ITEM02,
        IMG_ID_ITEM03,
        IMG_ID_ITEM04,
        IMG_ID_ITEM05,
        IMG_ID_ITEM06,
        IMG_ID_ITEM07,
        IMG_ID_ITEM08,
    }
    /**
     * Must follow IMGID order; three cells per row with a 66-pixel pitch, e.g. ordinal 7 is at
     * (67, 133).
     */
    public static Rectangle[] sub = {
        new Rectangle(    1,   1,  64,  64),
        new Rectangle(   67,   1,  64,  64),
        new Rectangle(  133,   1,  64,  64),
        new Rectangle(    1,  67,  64,  64),
        new Rectangle(   67,  67,  64,  64),
        new Rectangle(  133,  67,  64,  64),
        new Rectangle(    1, 133,  64,  64),
        new Rectangle(   67, 133,  64,  64),
        new Rectangle(  133, 133,  64,  64),
    };
    private TextureUsageInf[] usageInfos;
    
    public TxtConsumeItemIcon14() {
        usageInfos = new TextureUsageInf[IMGID.values().length];
    }
    
    public static TxtConsumeItemIcon14 get(){
        return self;
    }
    
    @Override
    public void init(final UITextureManager.TextureResources texRes){
        super.init(texRes);
        for(IMGID imgid : IMGID.values()){
            this.usageInfos[imgid.ordinal()] = new TextureUsageInf(this.getTexture(), sub[imgid.ordinal()]);
        }
    }
    
    /**
     * Returns null until init has run.
     */
    public static TextureUsageInf getUsageInfo(final IMGID subImg){
        return get().usageInfos[subImg.ordinal()];
    }
}
