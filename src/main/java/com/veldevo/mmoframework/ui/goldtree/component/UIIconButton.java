/*
 * A button that draws an optional icon texture centred on the button body, after the base button
 * draws. The icon comes from iconImageDef during XML setup or from setIconTexture, and onLoad and
 * onUnload use or release its texture.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

/**
 * アイコン付きボタンを表示できるようにするための実装機能<br>
 */
public class UIIconButton extends UIButton {
    
    /** とりあえずスキン指定可能なアイコンをいれとく */
    public String iconImageDef = null;
    
    public TextureUsageInf iconTexture = null;
    
    @Override
    protected void onUnload() {
        super.onUnload();
        if (this.iconTexture != null) {
            this.iconTexture.getUseTexture().release();
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        if (this.iconTexture != null) {
            this.iconTexture.getUseTexture().use();
        }
    }
    
    
    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
        super.onXmlPropertiesSet(parser);
        
        if (iconImageDef != null) {
            // Without iconImageDef the icon stays null, and nothing is drawn unless setIconTexture
            // supplies one.
            iconTexture = parser.parseTextureUsage(iconImageDef);
        }
    }
    

    @Override
    protected void onDraw() {
        super.onDraw();
        
        if (iconTexture != null) {
            // When clipping is required, the icon is drawn with the clip shader and the parent's
            // clipping uniforms, so a parent must exist then.
            if (isClippingRequired()) {
            	SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(),
            			iconTexture,
            			getXPosition() + getWidth() / 2,
            			getYPosition() + getHeight() / 2,
            			zValue - 0.1f,
            			Align.CENTER,
            			getParent().getClippingUniforms());
            	
            } else {
            	SpriteBatch.get().draw2D(iconTexture,
            			getXPosition() + getWidth() / 2,
            			getYPosition() + getHeight() / 2,
            			zValue - 0.1f, Align.CENTER);
            }
        }
    }
    
    public void setIconTexture(TextureUsageInf tex) {
        // The texture is not marked used here. use() is called only in the next onLoad.
        iconTexture = tex;
    }
    
}
