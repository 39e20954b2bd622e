/*
 * Wraps one compressed texture with a single 800 by 420 region starting at 1, 1, looked up through
 * the one IMGID constant. init must run before getUsageInfo returns anything but null.
 */
package com.veldevo.deathland.resource.texturedata;

import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.utils.Rectangle;

public class TxtCharacterMakeBG extends TextureData {
    
    private static TxtCharacterMakeBG self = new TxtCharacterMakeBG();
    
    public static enum IMGID {
        IMG_ID_CM_BG,
    }
    /**
     * This array is private, unlike the sub tables in sibling classes, so the region can only
     * change here.
     */
    private static Rectangle[] sub = {
        new Rectangle(    1,     1,  800,  420),
    };
    private TextureUsageInf[] usageInfos;
    
    public TxtCharacterMakeBG() {
        usageInfos = new TextureUsageInf[IMGID.values().length];
    }
    
    public static TxtCharacterMakeBG get(){
        return self;
    }
    
    @Override
    public void init(final UITextureManager.TextureResources texRes){
        // The single-argument compressed path builds creation info from false and passes no blend
        // mode.
        super.initCompressed(texRes);
        for(IMGID imgid : IMGID.values()){
            this.usageInfos[imgid.ordinal()] = new TextureUsageInf(this.getTexture(), sub[imgid.ordinal()]);
        }
    }
    
    /**
     * Indexes by ordinal, so IMG_ID_CM_BG reads slot 0.
     */
    public static TextureUsageInf getUsageInfo(final IMGID subImg){
        return get().usageInfos[subImg.ordinal()];
    }
}
