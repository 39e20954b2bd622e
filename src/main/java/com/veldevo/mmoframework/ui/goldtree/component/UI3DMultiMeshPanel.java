/*
 * Draws either an attached multi-mesh view or, while a loading flag is set, a spinning loading
 * image in its place. onUpdate turns the loading image 10 degrees per update while loading. onDraw
 * then either pushes the panel's position, offset, rotation and scale into the mesh view and draws
 * it, or draws the loading texture in 2D, rotated about its scaled center. setMeshView attaches a
 * view and resets the inherited rotation and scale, and the loading path draws nothing until
 * setLoadingImageTexture has supplied a texture.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.view.SpriteMultiMeshView;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;

public class UI3DMultiMeshPanel extends UI3DMeshPanel {

    private SpriteMultiMeshView multiMeshView = null;

    // メッシュロード時に表示する画面
    private boolean loading = false;
    // ロード時に表示する画像
    private UITextureInf loadingTxtUsage = null;
    // 画像を回転させるための角度
    private float rotAngle = 0.0f;
    // 画像回転の中心(X)
    private int rotCenterX = 0;
    // 画像回転の中心(Y)
    private int rotCenterY = 0;

    public UI3DMultiMeshPanel() {
        super();
    }
    
    @Override
    protected void onLoad() {
        super.onLoad();
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        if(loading == true) {
            // ロード画像の表示角度を更新
            rotAngle += 10.0f;
            // The reset only happens after passing 360: from 0 the angle reaches 360, the next
            // step gives 370 and drops to 0, so 360 and 0 are shown on consecutive updates.
            if(rotAngle > 360.0f) rotAngle = 0.0f;
        }
    }

    @Override
    protected void onDraw() {
        if(this.isVisible() == false) return;
        
        if(loading == false) {
            if(multiMeshView != null) {
                // メッシュ表示
                multiMeshView.setPosition(this.getDrawX() + this.getOffsetX(), this.getDrawY() + this.getOffsetY(), zValue);
                multiMeshView.setRotation(rotate[0], rotate[1], rotate[2]);
                multiMeshView.setScale(this.getScale(0), this.getScale(1), this.getScale(2));
                multiMeshView.setFrustum(true);
                multiMeshView.draw();
            }
        } else {
            // Without a loading texture nothing is drawn at all while loading.
            if(loadingTxtUsage == null) return;
            // テクスチャの回転中心設定
            rotCenterX = VirtualManager.get().getScaleInt(loadingTxtUsage.getTextureUsageInf().getClippingRect().width()) / 2;
            rotCenterY = VirtualManager.get().getScaleInt(loadingTxtUsage.getTextureUsageInf().getClippingRect().height()) / 2;
            // ロード画像表示
            SpriteBatch.get().draw2D(loadingTxtUsage.getTextureUsageInf(), this.getXPosition()+this.getWidth()/2, this.getYPosition()+this.getHeight()/2+this.getHeight()/4, zValue, rotAngle, rotCenterX, rotCenterY, getScaleX(), getScaleY(), Align.CENTER);
        }
    }

    public void setMeshView(SpriteMultiMeshView multiMeshView) {
        this.multiMeshView = multiMeshView;
        if(this.multiMeshView != null) {
            this.multiMeshView.setReduceSize(reducesize);
            this.multiMeshView.setPriority(super.priority);
        }
        // Rotation and scale of all three axes are reset even when the view is null, so a newly
        // set view never inherits the previous view's transform.
        for(int i=0; i < 3; i++) {
            rotate[i] = 0.0f; 
            scale[i] = 1.0f;
        }
    }

    public SpriteMultiMeshView getMeshView() {
        return multiMeshView;
    }
    
    public void setLoading(boolean flg) {
        loading = flg;
    }
    
    public boolean isLoading() {
        return this.loading;
    }
    
    public void setLoadingImageTexture(TextureUsageInf textureUsage) {
        // An existing wrapper is reused and only its texture is replaced; a new wrapper is created
        // only the first time.
        if(loadingTxtUsage != null) {
            loadingTxtUsage.setTextureUsageInf(textureUsage);
        } else {
            loadingTxtUsage = new UITextureInf(textureUsage);            
        }
    }

    
}
