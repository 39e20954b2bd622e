/*
 * Draws a gauge image cut off at a fraction of its width by a shader. The fill texture comes from
 * useImage when the XML properties are set, or from setUseImageTexture, and onLoad resolves the
 * bar shader and loads the texture. onDraw converts filledness into a horizontal texture
 * coordinate passed as the single uniform. One Pair object is mutated each draw, so the uniform
 * list must contain exactly that pair; onLoad, onXmlPropertiesSet and the copy constructor each
 * rebuild the list around it.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class UIBar extends UIHideNShowComponent {
    
    public float filledness = 1.0f;
    /**
     * 回転角度
     */
    float rotAngle = 0.0f;
    /**
     * 画像生成がスキップされたか
     */
    private boolean dontParseImageDef = false;
    /**
     * ユニフォーム変数(1個、uv情報の操作用ユニフォームはサイズによって変化する。)
     */
    private Pair<Integer, Float> uniformPair = new Pair<Integer, Float>(0, 0.0f);
    /**
     * ユニフォーム変数リスト
     */
    private List<Pair<Integer, Float>> uniforms = new ArrayList<Pair<Integer, Float>>();
    /**
     * 使用シェーダー名
     */
    private String shaderName;
    /**
     * URL:ゲージ画像に関する情報
     */
    public String useImage;
    /**
     * ゲージ画像のTextureInf
     */
    UITextureInf fillTxt;

    public UIBar() {
        
    }
    
    public UIBar(UIBar src) {
        super(src);

        if(src != null) {
            this.shaderName = src.shaderName;
            this.useImage = src.useImage;
            this.filledness = src.filledness;
            this.rotAngle = src.rotAngle;
            this.fillTxt = UITextureInf.copyUITextureInf(src.fillTxt);
            this.dontParseImageDef = src.dontParseImageDef;
            // uv座標はonDraw()で算出されるuniformPair.setSecond()の値で決定される。
            this.uniforms.clear();
            // The copy's list holds its own pair rather than the source's, so the two bars' fill
            // values stay independent.
            this.uniforms.add(this.uniformPair);
        }
    }
    
    @Override
    public int getWidth() {
            
        if (isCalculateSize() == false || fillTxt == null) {
            return 0;
        }

        // The size comes only from the virtual-screen scaling of the clipping rect; scaleX and
        // scaleY are applied when drawing, not here.
        return VirtualManager.get().getScaleInt(fillTxt.getClippingRectWidth());
    }

    @Override
    public int getHeight() {
        if (isCalculateSize() == false || fillTxt == null) {
            return 0;
        }
        
        return VirtualManager.get().getScaleInt(fillTxt.getClippingRectHeight());
    }

	@Override
	public void onChildAdded(UIComponent child) {}

	@Override
	protected void onReset() {}

    @Override
    protected void onUnload() {
        if(fillTxt != null) {
            fillTxt.release();
            fillTxt = null;
        }
    }

    @Override
    protected void onLoad() {
        // The shader name is resolved from the vertex and fragment shader names on every load.
        shaderName = ShaderManager.getShaderName("spritevshader", "fhpbar_shader");
        if(fillTxt != null) {
            fillTxt.load();
        }
        
        // Clearing first keeps exactly one entry however many times load runs.
        uniforms.clear();
        uniforms.add(uniformPair);
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode mode) {}

    @Override
    protected void onUpdate() {
        
    }

    @Override
    protected void onDraw() {
        if(fillTxt == null) {
            return;
        }

        // ユニフォーム変数更新
        float xUV = (float) fillTxt.getClippingRectX() / (float)fillTxt.getUseTextureWidth();
        // The uniform is the u coordinate where the fill ends: the clip's left edge plus the
        // filled share of its width, both as fractions of the texture width. Clip x 64, width 128,
        // texture 256 and filledness 0.5 give 0.25 + 0.5 * 0.5 = 0.5. filledness is not clamped.
        float widthUV = (float) fillTxt.getClippingRectWidth() / (float)fillTxt.getUseTextureWidth();
        uniformPair.setSecond(xUV + (widthUV * filledness));
        
        // The bar is drawn top-left aligned with zero rotation and pivot.
        SpriteBatch.get().draw2D(shaderName, fillTxt.getTextureUsageInf(), this.getXPosition(), this.getYPosition(), this.zValue, 0, 0, 0, scaleX, scaleY, Align.TOPLEFT, uniforms);
    }
        
    @Override
    protected void onSetVisible(boolean visible) {}
    
    public void setFilledness(float filledness) {
        this.filledness = filledness;
    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
        // When parsing is skipped, fillTxt stays null and nothing is drawn until
        // setUseImageTexture supplies a texture.
        if(isDontParseImageDef() == false) {
            fillTxt = new UITextureInf(parser.parseTextureUsage(useImage));
        }
        uniforms.clear();
        uniforms.add(uniformPair);
    }

    /**
     * HP画像を動的に変更
     */
    public void setUseImageTexture(TextureUsageInf texture) {
        if(fillTxt != null) {
            fillTxt.setTextureUsageInf(texture);
        } else {
            fillTxt = new UITextureInf(texture);            
        }
    }

    public void setDontParseImageDef(boolean dontParseImageDef) {
        this.dontParseImageDef = dontParseImageDef;
    }

    public boolean isDontParseImageDef() {
        return dontParseImageDef;
    }
}
