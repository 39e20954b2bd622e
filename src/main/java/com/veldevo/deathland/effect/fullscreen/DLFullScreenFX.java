/*
 * Maps a model master ID to a new full-screen effect through the type CodeMagician reports: a
 * fresh XYBlur or RadialBlur, or null when no type comes back or the type has no case here.
 */
package com.veldevo.deathland.effect.fullscreen;

import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.code.MagicFullScreenFXType;
import com.veldevo.mmoframework.effect.fullscreen.FullScreenFX;

public class DLFullScreenFX {
    
    public static FullScreenFX getFX(long modelMasterID){
        MagicFullScreenFXType type = CodeMagician.get().getFullScreenFXType(modelMasterID);
        if(type != null){
            switch(type){
                case XY_BLUR:
                    return new XYBlur();
                case RADIAL_BLUR:
                    return new RadialBlur();
                default:
                    break;
            }
        }
        return null;
    }
}
