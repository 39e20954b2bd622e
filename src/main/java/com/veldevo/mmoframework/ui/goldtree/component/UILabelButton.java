/*
 * A button that adds a caption texture from TextTextureManager on top of the UIButton drawing.
 * onLoad and onUnload first run the button's own handling, then request or release the caption
 * texture, keyed by caption, color, size and shadow flag. onDraw draws the button first, then
 * centers the caption over it at a 0.4 offset from the button's zValue.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.TextTextureData;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.UIComponentUtil;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;

public class UILabelButton extends UIButton {
    public String caption;
    public int captionTextSize;
    public String captionTextColor;
    public boolean captionTextShadow;

    private TextTextureData textTexture = null;

    public UILabelButton() {
        captionTextSize = 12;
        captionTextColor = UILabel.DEFAULT_TEXT_COLOR;
    }

    /**
     * Copy constructor
     *
     * @param src Original object
     */
    public UILabelButton(UILabelButton src) {
        super(src);
        if (src != null) {
            this.caption = src.caption;
            this.captionTextSize = src.captionTextSize;
            this.captionTextColor = src.captionTextColor;
            this.captionTextShadow = src.captionTextShadow;
            // The source's caption texture is shared and retained once more, so each button
            // releases its own count in onUnload.
            this.textTexture = src.textTexture;
            if (textTexture != null) {
                textTexture.retain();
            }
        }
    }

    @Override
    protected void onUnload() {
        super.onUnload();
        if (textTexture != null) {
            TextTextureManager.get().releaseTexture(textTexture);
            textTexture = null;
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // A new caption texture is fetched only when none is held or its key differs, and the old
        // one is released before it is replaced.
        if (textTexture == null || !textTexture.equals(caption, captionTextColor, captionTextSize, captionTextShadow)) {
            if(textTexture != null){
                TextTextureManager.get().releaseTexture(textTexture);
            }
            textTexture = TextTextureManager.get().getTextTexture(caption, captionTextColor, captionTextSize, captionTextShadow);
        }
    }

    @Override
    protected void onDraw() {
        super.onDraw();

        if (this.textTexture != null && this.textTexture.getTexture() != null) {
            // Caption is drawn centered on the button
            if(isClippingRequired()){
                // Centering uses the size difference halved: a 120 px button with an 80 px caption
                // puts the text at x + 20. The clipped path uses the clip shader without bold
                // drawing.
                SpriteBatch.get().drawAutoTile2D(GoldTree.get().getClipSpriteShaderName(), this.textTexture.getTexture(), getXPosition() + ((getWidth() - (this.textTexture.getTexture().getClippingRect().width())) / 2), getYPosition() + ((getHeight() - this.textTexture.getTexture().getClippingRect().height()) / 2), zValue - 0.4f, Align.TOPLEFT, getParent().getClippingUniforms());
            }
            else {
                // Without clipping, the caption is drawn bold at scale 1.0 and is not affected by
                // the button's scale.
                UIComponentUtil
                        .get()
                        .drawBoldString(this.textTexture.getTexture(),
                                getXPosition() + ((getWidth() - (this.textTexture.getTexture().getClippingRect().width())) / 2),
                                getYPosition() + ((getHeight() - this.textTexture.getTexture().getClippingRect().height()) / 2),
                                zValue - 0.4f, 0.0f, 0, 0, 1.0f, 1.0f, 0, Align.TOPLEFT);
            }
        }
    }

    public void setCaption(String pCaption) {
        // load() follows so the caption texture is refreshed for the new text.
        this.caption = pCaption;
        this.load();
    }
}
