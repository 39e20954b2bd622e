/*
 * Lets part of a UI tree use a texture owned by a TextureUsageInf. Setting the usage info calls
 * load at once, which calls use() on its texture. release does nothing, so the TextureUsageInf
 * alone decides the texture's lifetime. Copies share the same TextureUsageInf.
 */
package com.veldevo.mmoframework.ui.goldtree;

import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;

import java.io.Serializable;

/**
 * UIツリーの一部でテクスチャーの取り扱いを外部に委ねたい場合に使用する
 */
public class UITextureInf implements Serializable {

    private TextureUsageInf texture = null;

    /**
     * テクスチャー未設定で作成する
     */
    public UITextureInf() {
        texture = null;
    }

    /**
     * テクスチャーを設定してloadする
     */
    public UITextureInf(TextureUsageInf inf) {
        // Loads immediately through the setter.
        setTextureUsageInf(inf);
    }

    /**
     * コピー用のプライベートコンストラクタ
     */
    private UITextureInf(UITextureInf inf) {
        if(inf != null){
            //shallow(参照コピーしてるだけなのでtextureResourceは同じ)
            texture = inf.getTextureUsageInf();
        }
    }

    /**
     * 現在の設定をコピーして返す
     */
    public static UITextureInf copyUITextureInf(UITextureInf inf) {
        // A null input gives null rather than an empty wrapper.
        return inf == null ? null : new UITextureInf(inf);
    }

    public void load() {
        // Does nothing when no usage info is set or when its texture is null.
        if(texture != null){
            if(texture.getUseTexture() != null){
                texture.getUseTexture().use();
            }
        }
    }
    public void release() {
        //TextureUsageInfがテクスチャーを保持して使いまわすので、ここでは解放しない
    }

    public void setTextureUsageInf(TextureUsageInf inf) {
        texture = inf;
        load();
    }
    public TextureUsageInf getTextureUsageInf() {
        return texture;
    }
    /**
     * These getters do not check for null and throw NullPointerException when no TextureUsageInf
     * is set.
     */
    public int getClippingRectX(){
        return texture.getClippingRect().getX();
    }
    public int getClippingRectY(){
        return texture.getClippingRect().getY();
    }
    public int getClippingRectWidth(){
        return texture.getClippingRect().width();
    }
    public int getClippingRectHeight(){
        return texture.getClippingRect().height();
    }
    public int getUseTextureWidth(){
        return texture.getUseTexture().getWidth();
    }
    public int getUseTextureHeight(){
        return texture.getUseTexture().getHeight();
    }
}
