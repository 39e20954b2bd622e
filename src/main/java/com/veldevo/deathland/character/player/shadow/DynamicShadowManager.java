/*
 * Singleton that prepares and releases the single shared view of every ShadowType and draws one of
 * them under a given character. Because each type has only one view, drawShadow rebinds that
 * view's parent and light direction just before each draw.
 */
package com.veldevo.deathland.character.player.shadow;

import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.utils.Vector3F;

public class DynamicShadowManager {
    private static DynamicShadowManager self = new DynamicShadowManager();
    
    public static DynamicShadowManager get(){
        return self;
    }

    private DynamicShadowManager(){
    }

    public void load(){
        for(ShadowType shadowType : ShadowType.values()){
            shadowType.getView().prepare();
        }
    }
    public void unload(){
        for(ShadowType shadowType : ShadowType.values()){
            shadowType.getView().disprepare();
        }
    }
    
    /**
     * The same view serves every character of this type, so the parent and light direction from
     * the previous call are replaced here.
     */
    public void drawShadow(ShadowType shadowType, CharacterView parentView, Vector3F lightDir){
        DynamicShadowView view = shadowType.getView();
        view.setParentView(parentView);
        view.setLightDir(lightDir);
        view.draw();
    }
}
