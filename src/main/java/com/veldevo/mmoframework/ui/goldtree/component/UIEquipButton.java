/*
 * A button that draws cursor and lock overlays on top of UIButtonEx's own drawing, and in equip
 * mode draws only the effect sprite in place of the base button. Textures are created from the def
 * strings when XML properties are set, loaded in onLoad and released in onUnload, with the base
 * class's load and unload run first. Each frame draws the base or the effect first, then the
 * cursor if its flag is set, then the lock if its flag is set. Each overlay sits at its own depth
 * below zValue, offset by 1.0, 1.2 or 0.8.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.VirtualManager;

public class UIEquipButton extends UIButtonEx {
    public String cursorImageDef = null;
    /**
     * Stays null unless cursorImageDef was set before XML properties were applied; each draw and
     * load step checks for null.
     */
    protected UITextureInf cursorTexture = null;
    public String lockImageDef = null;
    protected UITextureInf lockTexture = null;

    protected boolean cursorFlg = false;
    /**
     * Added to the cursor's y position, so callers can move the cursor up and down by changing it
     * each frame.
     */
    protected int cursorAnimeY = 0;

    /**
     * When true, onDraw replaces the base button drawing with the effect sprite alone.
     */
    protected boolean equipMode = false;

    protected boolean lockFlg = false;

    public UIEquipButton() {
        this.cursorFlg = false;
        this.cursorAnimeY = 0;
        this.equipMode = false;
        this.lockFlg = false;
    }


    /**
     * Copies the def strings, the flags and copies of both textures; with a null source only the
     * base class copy runs.
     */
    public UIEquipButton(UIEquipButton src) {
        super(src);
        if (src != null) {
            this.cursorImageDef = src.cursorImageDef;
            this.cursorTexture = UITextureInf.copyUITextureInf(src.cursorTexture);
            this.lockImageDef = src.lockImageDef;
            this.lockTexture = UITextureInf.copyUITextureInf(src.lockTexture);
            this.cursorFlg = src.cursorFlg;
            this.cursorAnimeY = src.cursorAnimeY;
            this.equipMode = src.equipMode;
            this.lockFlg = src.lockFlg;
        }
    }


    @Override
    protected void onUnload() {
        super.onUnload();
        // Null checks cover buttons whose def strings were never set, since no texture is created
        // for them.
        if (cursorTexture != null) {
            cursorTexture.release();
        }
        if (lockTexture != null) {
            lockTexture.release();
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        if (cursorTexture != null) {
            cursorTexture.load();
        }
        if (lockTexture != null) {
            lockTexture.load();
        }
    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
        super.onXmlPropertiesSet(parser);
        if (cursorImageDef != null) {
            cursorTexture = new UITextureInf(parser.parseTextureUsage(cursorImageDef));
        }
        if (lockImageDef != null) {
            lockTexture = new UITextureInf(parser.parseTextureUsage(lockImageDef));
        }
    }

    @Override
    protected void onDraw() {
        if (equipMode) {
            // 装備選択モード時
            if (effectFlg && effectTexture != null) {
                // The effect is drawn only while effectFlg is set and a texture exists, so in
                // equip mode with no effect the button body draws nothing.
                drawEffect(effectTexture.getTextureUsageInf(), 1.0f, this.effectScale);
            }
        } else {
            super.onDraw();
        }

        if (cursorFlg && cursorTexture != null) {
            this.drawCursor(cursorTexture.getTextureUsageInf(), 1.2f, this.cursorAnimeY);
        }
        if (lockFlg && lockTexture != null) {
            this.drawLock(lockTexture.getTextureUsageInf(), 0.8f);
        }
    }


    protected void drawCursor(TextureUsageInf tex, float offset, int animeY) {
        // Clipped drawing uses the clip shader and the parent's clipping uniforms; otherwise the
        // same sprite is drawn without them.
        if (isClippingRequired()) {
            // The cursor is centred on the button's horizontal middle, a scaled 20 units above its
            // top plus animeY, at double the normal scale: with x 100, width 60, y 200 and a
            // scaled 20 of 30, it centres at (130, 170 + animeY).
            SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(), tex,
                    getXPosition() + (getWidth() / 2), (getYPosition() - VirtualManager.get().getScaleInt(20)) + animeY,
                    zValue - offset, getRotAngle(), getScaleX() * 2 * this.animeScale, getScaleY() * 2 * this.animeScale,
                    Align.CENTER, getParent().getClippingUniforms());
        } else {
            SpriteBatch.get().draw2D(tex, getXPosition() + (getWidth() / 2),
                    (getYPosition() - VirtualManager.get().getScaleInt(20)) + animeY,
                    zValue - offset, getRotAngle(), getScaleX() * 2 * this.animeScale, getScaleY() * 2 * this.animeScale,
                    Align.CENTER);
        }
    }

    protected void drawLock(TextureUsageInf tex, float offset) {
        // Unlike the cursor, the lock is anchored at the button's top-left corner with no extra
        // doubling of scale.
        if (isClippingRequired()) {
            SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(), tex, getXPosition(), getYPosition(),
                    zValue - offset, getRotAngle(),
                    getScaleX() * this.animeScale, getScaleY() * this.animeScale,
                    Align.TOPLEFT, getParent().getClippingUniforms());
        } else {
            SpriteBatch.get().draw2D(tex, getXPosition(), getYPosition(),
                    zValue - offset, getRotAngle(),
                    getScaleX() * this.animeScale, getScaleY() * this.animeScale,
                    Align.TOPLEFT);
        }
    }

    @Override
    protected void drawEffect(TextureUsageInf tex, float offset, float drawScale) {
        if (isClippingRequired()) {
            SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(), tex,
                    getXPosition() + (getWidth() / 2), getYPosition() + (getHeight() / 2),
                    zValue - offset, getRotAngle(), getScaleX() * this.animeScale * drawScale, getScaleY() * this.animeScale * drawScale,
                    Align.CENTER, getParent().getClippingUniforms());
        } else {
            SpriteBatch.get().draw2D(tex, getXPosition() + (getWidth() / 2), getYPosition() + (getHeight() / 2),
                    zValue - offset, getRotAngle(), getScaleX() * this.animeScale * drawScale, getScaleY() * this.animeScale * drawScale,
                    Align.CENTER);
        }
    }


    public boolean isCursorFlg() {
        return cursorFlg;
    }

    public void setCursorFlg(boolean cursorFlg) {
        this.cursorFlg = cursorFlg;
    }

    public int getCursorAnimeY() {
        return cursorAnimeY;
    }

    public void setCursorAnimeY(int cursorAnimeY) {
        this.cursorAnimeY = cursorAnimeY;
    }


    public void setEquipMode(boolean equipMode) {
        this.equipMode = equipMode;
    }


    /**
     * Only decides whether the lock overlay is drawn; nothing else in this class reads it.
     */
    public void setLockFlg(boolean lockFlg) {
        this.lockFlg = lockFlg;
    }

}
