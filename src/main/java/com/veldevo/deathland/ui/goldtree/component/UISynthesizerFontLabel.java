/*
 * Draws a short string as a row of glyph sprites from the TxtFontSyn texture set, one sprite per
 * character, each with its own alpha. setText maps every character to a glyph index or a space
 * marker, then calls updateScale. updateScale fixes the glyph size, the total width and height,
 * and the offset to the first glyph's centre. onDraw walks the same indices with the same advances
 * and draws each glyph centred through an alpha shader. The character lookup is static and is
 * shared by all instances.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UISynthesizerFontLabel extends UIHideNShowComponent {

    /**
     * Stored in textList for any character not found in TEXT_TABLE; such a character is not drawn
     * and only advances the pen by half a glyph width.
     */
    private static final int SPACE_STRING_CODE = -1;

    private static final float BASE_TEXT_WIDTH = 80;
    private static final float BASE_TEXT_HEIGHT = 108;

    /**
     * An entry's position is also the ordinal of its image in TxtFontSyn.IMGID, so the index found
     * for a character selects its texture directly.
     */
    private static final String[] TEXT_TABLE = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "!", "?", "合", "成", "功", "大", "奇", "跡", "階", "級", "上", "昇", "技", "術", "向", "条", "件", "解", "除", "精", "神", "侵", "食", "失", "敗"};

    private static Map<String, Integer> textMap = null;

    public String text = null;
    public float textScale = 1.0f;
    /**
     * Added between neighbouring characters before virtual scaling; the negative default pulls
     * glyphs together.
     */
    public int padding = -8;
    /**
     * Reused for every glyph and cleared each time, so only slot 0, carrying that glyph's alpha,
     * is passed.
     */
    private List<Pair<Integer, Float>> uniform = new ArrayList<Pair<Integer, Float>>();

    /**
     * Glyph width before virtual scaling: BASE_TEXT_WIDTH times scaleX, truncated. A scaleX of 0.5
     * gives 40, and a space then takes 20.
     */
    private int textSize = 0;
    private int textLength = 0;

    private int[] textList = null;
    private float[] alpha = null;
    private int calcTextWidth = 0;
    private int calcTextHeight = 0;

    /**
     * Offset from the component position to the centre of the first glyph, needed because glyphs
     * are drawn with centre alignment.
     */
    private int startDrawX = 0;
    private int startDrawY = 0;

    @Override
    public void onChildAdded(UIComponent ui) {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected void onLoad() {
        setText(text);
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode orientation) {

    }

    @Override
    protected void onUpdate() {

    }

    @Override
    protected void onDraw() {
        // A zero width means no layout has been computed yet.
        if (calcTextWidth == 0) {
            return;
        }
        // These advances must match those summed in updateScale, so that the drawn row spans
        // calcTextWidth.
        int vPadding = VirtualManager.get().getScaleInt(padding);
        int textWidth = VirtualManager.get().getScaleInt(textSize) + vPadding;
        int spaceWidth = VirtualManager.get().getScaleInt(textSize / 2) + vPadding;

        int dx = getXPosition() + startDrawX;
        int dy = getYPosition() + startDrawY;

        String shaderName = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");

        for (int i = 0; i < textLength; i++) {
            if (textList[i] != SPACE_STRING_CODE) {
                TextureUsageInf tUsage = TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.values()[textList[i]]);

                uniform.clear();
                uniform.add(new Pair<Integer, Float>(0, alpha[i]));
                SpriteBatch.get().draw2D(shaderName, tUsage, dx, dy, zValue, 0,
                        0, 0, getScaleX(), getScaleY(), Align.CENTER, uniform
                );

                dx += textWidth;
            } else {
                dx += spaceWidth;
            }
        }
    }

    @Override
    protected void onSetVisible(boolean visible) {

    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {

    }

    @Override
    public int getWidth() {
        return isCalculateSize() ? calcTextWidth : 0;
    }

    @Override
    public int getHeight() {
        return isCalculateSize() ? calcTextHeight : 0;
    }

    public void setText(String text) {
        // Null or empty input leaves the previous text, indices and layout unchanged.
        if (text == null || text.length() == 0) {
            return;
        }
        this.text = text;

        this.textLength = text.length();

        textList = new int[textLength];
        alpha = new float[textLength];
        // The first call on any instance fills the shared map and puts every glyph texture in use
        // once.
        if (textMap == null) {
            textMap = new HashMap<String, Integer>();
            for (int i = 0; i < TEXT_TABLE.length; i++) {
                textMap.put(TEXT_TABLE[i], i);
                // テクスチャをロード
                TextureUsageInf tUsage = TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.values()[i]);
                tUsage.getUseTexture().use();
            }
        }
        // With mapping on, this also fills textList and resets every alpha to 1.
        updateScale(getScaleX(), getScaleY(), true);
    }

    /**
     * Needs the alpha array sized by setText; before that textLength is 0 and nothing changes.
     */
    public void setAlpha(float retio) {
        for (int i = 0; i < textLength; i++) {
            alpha[i] = retio;
        }
    }

    private void updateScale(float sx, float sy, boolean doMapping) {
        setScaleX(sx);
        setScaleY(sy);

        textSize = (int) (BASE_TEXT_WIDTH * getScaleX());
        int textWidth = VirtualManager.get().getScaleInt(textSize);
        int spaceWidth = VirtualManager.get().getScaleInt(textSize / 2);
        int vPadding = VirtualManager.get().getScaleInt(padding);

        calcTextWidth = 0;
        calcTextHeight = 0;

        for (int i = 0; i < textLength; i++) {
            // Each UTF-16 char is looked up on its own.
            String checkKey = text.substring(i, i + 1);

            if (textMap.containsKey(checkKey)) {

                if (doMapping) {
                    textList[i] = textMap.get(checkKey);
                }
                calcTextWidth += textWidth;

                // iの配置に対して画像の実際の高さを収集する
                TextureUsageInf tUsage = TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.values()[textList[i]]);
                // Row height is the tallest clipping rectangle among drawn glyphs; spaces add
                // nothing.
                if (calcTextHeight < tUsage.getClippingRect().height()) {
                    calcTextHeight = tUsage.getClippingRect().height();
                }
            } else {
                if (doMapping) {
                    textList[i] = SPACE_STRING_CODE;
                }
                calcTextWidth += spaceWidth;
            }

            if (doMapping) {
                alpha[i] = 1.0f;
            }
        }

        // Padding falls only between characters, so three characters with padding -8 add twice the
        // scaled -8.
        calcTextWidth += (textLength - 1) * vPadding;
        // Height is scaled by scaleY and the virtual scale, while widths see scaleX only through
        // textSize.
        calcTextHeight = VirtualManager.get().getScaleInt((int) (calcTextHeight * getScaleY()));
        startDrawX = textWidth / 2;
        startDrawY = calcTextHeight / 2;
    }

    /**
     * Changes the scale without remapping characters or resetting alpha, so textList must already
     * be filled by setText.
     */
    public void updateScale(float sx, float sy) {
        updateScale(sx, sy, false);
    }

    public void updateAlpha(float alpha_) {
        // Unlike setAlpha, this needs setText to have run first, since alpha is otherwise
        // unallocated.
        Arrays.fill(alpha, alpha_);
    }
}
