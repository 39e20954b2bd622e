/*
 * Singleton helper that draws text textures through SpriteBatch, optionally with a debug rectangle
 * covering the text's clipping area. Each draw method first draws that rectangle at posZ - 0.2
 * when debugTextArea is on, then draws the text at posZ - 0.1 with the chosen shader and uniforms.
 * The rectangle always uses containsfaderShader with the fixed containsUniforms, while the text
 * uses whatever the caller passes, or "usedef" with no uniforms. setDebugTextArea toggles the
 * rectangle, which is off by default.
 */
package com.veldevo.mmoframework.ui.goldtree;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * コンポーネントツリーに属さないけど色々と便利な機能を提供するクラス
 */
public class UIComponentUtil {

    private static UIComponentUtil self = new UIComponentUtil();

    public static UIComponentUtil get() {
        return self;
    }

    /**
     * Built by ShaderManager from the vertex and fragment shader paths when the class initialises.
     */
    public static final String SPRITE_ALPHA_SHADER_NAME = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
    private boolean debugTextArea = false;
    /**
     * Shader used only for the debug rectangle.
     */
    private String containsfaderShader = "fader_fader";
    private List<Pair<Integer, Float>> containsUniforms = new ArrayList<Pair<Integer, Float>>();
    /**
     * Private, so self is the only instance. The four index/value pairs are fixed here and shared
     * by every debug rectangle draw.
     */
    private UIComponentUtil() {
        //デバッグ用矩形の描画に渡すuniform
        containsUniforms.add(new Pair<Integer, Float>(0, 0.2f));
        containsUniforms.add(new Pair<Integer, Float>(1, 1.0f));
        containsUniforms.add(new Pair<Integer, Float>(2, 0.0f));
        containsUniforms.add(new Pair<Integer, Float>(3, 0.0f));
    }

    /**
     * 文字テクスチャを描画する(デバッグ時はテキスト領域の矩形も描画する)
     */
    public void drawBoldString(TextTexture textureResource, int posX, int posY, float posZ, float rotAngle, int rotCenterX, int rotCenterY, float scaleX, float scaleY, int priority, Align alignment) {
        if (debugTextArea == true) {
            // The alignment turns the anchor posX and posY plus the clip width and height into a
            // top-left corner. The rectangle is then sized to the clipping rect.
            SpriteBatch.get().drawRect(containsfaderShader, alignment.getTopLeftX(posX, textureResource.getClippingRect().width()), alignment.getTopLeftY(posY, textureResource.getClippingRect().height()), posZ - 0.2f, textureResource.getClippingRect().width(), textureResource.getClippingRect().height(), containsUniforms);
        }
        
        // Uses the "usedef" shader with null uniforms. The text is drawn at posZ - 0.1, offset
        // from the debug rectangle's posZ - 0.2.
        SpriteBatch.get().drawAutoTile2D("usedef", textureResource, posX, posY, posZ - 0.1f, rotAngle, rotCenterX, rotCenterY, scaleX, scaleY, priority, alignment, null);
    }

    /**
     * 指定シェーダーとuniformで文字テクスチャを描画する(デバッグ時はテキスト領域の矩形も描画する)
     */
    public void drawBoldAlphaString(String shader, TextTexture textureResource, int posX, int posY, float posZ, float rotAngle, int rotCenterX, int rotCenterY, float scaleX, float scaleY, int priority, Align alignment, List<Pair<Integer, Float>> uniforms) {

        if (debugTextArea == true) {
            SpriteBatch.get().drawRect(containsfaderShader, alignment.getTopLeftX(posX, textureResource.getClippingRect().width()), alignment.getTopLeftY(posY, textureResource.getClippingRect().height()), posZ - 0.2f, textureResource.getClippingRect().width(), textureResource.getClippingRect().height(), containsUniforms);
        }

        // The caller's uniforms go straight to SpriteBatch. They never affect the debug rectangle.
        SpriteBatch.get().drawAutoTile2D(shader, textureResource, posX, posY, posZ - 0.1f, rotAngle, rotCenterX, rotCenterY, scaleX, scaleY, priority, alignment, uniforms);
    }

    /**
     * 指定シェーダーとuniformで文字テクスチャを描画する(デバッグ時はテキスト領域の矩形も描画する)
     */
    public void drawBoldString(String shader, TextTexture textureResource, int posX, int posY, float posZ, float rotAngle, int rotCenterX, int rotCenterY, float scaleX, float scaleY, int priority, Align alignment, List<Pair<Integer, Float>> uniforms) {
        if (debugTextArea == true) {
            SpriteBatch.get().drawRect(containsfaderShader, alignment.getTopLeftX(posX, textureResource.getClippingRect().width()), alignment.getTopLeftY(posY, textureResource.getClippingRect().height()), posZ - 0.2f, textureResource.getClippingRect().width(), textureResource.getClippingRect().height(), containsUniforms);
        }

        SpriteBatch.get().drawAutoTile2D(shader, textureResource, posX, posY, posZ - 0.1f, rotAngle, rotCenterX, rotCenterY, scaleX, scaleY, priority, alignment, uniforms);
    }

    public void setDebugTextArea(boolean enable) {
        debugTextArea = enable;
    }

    public boolean isDebugTextArea() {
        return debugTextArea;
    }
}
