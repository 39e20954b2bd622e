/*
 * Lists shadow kinds. Each kind builds one DynamicShadowView when the enum is initialized, so
 * every user of a kind shares that view and its mesh.
 */
package com.veldevo.deathland.character.player.shadow;

import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.utils.ResourceLoader;

public enum ShadowType {
    PLAYER(new AssetsFileLoader("model/shadow/fx_mdl_sw_pc_0100.bo3")),
            ;
    private DynamicShadowView view;

    public DynamicShadowView getView() {
        return view;
    }

    ShadowType(ResourceLoader shadowModelRource){
        view = new DynamicShadowView(shadowModelRource);
    }
}
