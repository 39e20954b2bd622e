/*
 * Draws a text string as a row of skill-font sprites instead of rendered glyphs. setText turns
 * each character into an image id through the skill word map (unknown characters become gaps) and
 * builds one texture usage per drawn index. On its first call it also fills in the scaled widths,
 * the map, the sprite batch and the tree singleton. onDraw then walks the ids left to right,
 * moving x by the glyph width or the gap width times the X scale. Until setText has run the length
 * is 0, so nothing is drawn.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.entity.facade.skill.SkillWordFacade;
import com.veldevo.deathland.resource.texturedata.TxtFontSkill;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.HashMap;
import java.util.Map;

public class UISkillEffectLabel extends UIHideNShowComponent {
    protected String m_text = null;
    protected int m_textLength = 0;
    /**
     * Maps one-character strings to ordinals of TxtFontSkill.IMGID; setText reads it but never
     * modifies it.
     */
    protected Map<String,Integer> m_textMap = null;
    /**
     * One code per character of m_text, or SPACE_STRING_CODE where the character has no entry in
     * the map.
     */
    protected int[] m_textList = null;
    /**
     * Keyed by character index and filled only for non-gap indices; onDraw looks up exactly those
     * indices.
     */
    protected Map<Integer, UITextureInf> m_txtUsage = new HashMap<Integer, UITextureInf>();
    protected int m_textWidth = 0;      //ピクセル単位のテキストの幅
    protected int m_spaceWidth = 0;     //ピクセル単位のスペース（空白）の幅
    protected SpriteBatch m_spriteBatch = null;
    protected GoldTree m_goldTree = null;

    /**
     * Marks a gap; -1 can never be an enum ordinal, so it cannot collide with a real image id.
     */
    private static final int SPACE_STRING_CODE = -1;
    /**
     * Base widths in unscaled units; Initialize scales them through VirtualManager before they are
     * used.
     */
    private static final int SPACE_STRING_WIDTH = 24;
    private static final int NIXIE_TEXT_WIDTH = 50;

    public UISkillEffectLabel() {
    }

    /**
     * The map and code array are shared with the source by reference; m_txtUsage copies the source's entries.
     */
    public UISkillEffectLabel(UISkillEffectLabel src) {
        super(src);

        if(src != null) {
            m_text = src.m_text;
            m_textLength = src.m_textLength;
            m_textMap = src.m_textMap;
            m_textList = src.m_textList;
            m_textWidth = src.m_textWidth;
            m_spaceWidth = src. m_spaceWidth;
            m_spriteBatch = src.m_spriteBatch;
            m_goldTree = src.m_goldTree;
            m_txtUsage.putAll(src.m_txtUsage);
        }
    }

    /**
     * Fills only fields still at 0 or null, so values carried over by the copy constructor are
     * kept; setText calls it before reading the map.
     */
    private void Initialize() {
        if(m_textWidth == 0) {
            m_textWidth = VirtualManager.get().getScaleInt(NIXIE_TEXT_WIDTH);
        }

        if(m_spaceWidth == 0) {
            m_spaceWidth = VirtualManager.get().getScaleInt(SPACE_STRING_WIDTH);
        }

        if(m_textMap == null) {
            m_textMap = SkillWordFacade.get().getMap();
        }

        if(m_spriteBatch == null) {
            m_spriteBatch = SpriteBatch.get();
        }

        if(m_goldTree == null) {
            m_goldTree = GoldTree.get();
        }
    }

    /**
     * A null argument is ignored and the previous text, codes and textures stay as they were.
     */
    public void setText(String text) {
        if(text != null) {
            m_text = text;
            m_textLength = text.length();
            m_textList = new int[m_textLength];

            Initialize();

            // Cleared first so that entries left at indices from a longer previous text cannot
            // survive.
            m_txtUsage.clear();
            for(int i = 0; i < m_textLength; i++) {
                // Each char is looked up on its own, so a character stored as two chars yields two
                // separate lookups.
                String key = m_text.substring(i, i + 1);

                if(m_textMap.containsKey(key)) {
                    m_textList[i] = m_textMap.get(key);
                } else {
                    m_textList[i] = SPACE_STRING_CODE;
                }

                int addId = m_textList[i];
                // The id is used as an ordinal into IMGID.values(); an id outside that range
                // throws ArrayIndexOutOfBoundsException here.
                if (addId != SPACE_STRING_CODE) {
                    //IDをめちゃめちゃ大量に渡しているため、enumがあればいいと思う
                    m_txtUsage.put(i, new UITextureInf(TxtFontSkill.getUsageInfo(TxtFontSkill.IMGID.values()[addId])));
                }

            }
        }
    }

    @Override
    public void onDraw() {
        // Example at X scale 1 with widths 50 and 24, text glyph-glyph-gap-glyph: the glyphs land
        // at x, x+50 and x+124. The compound += truncates the float product to int.
        if (isVisible()) {
            int drawX = getXPosition();
            int drawY = getYPosition();

            for(int i = 0; i < m_textLength; i++) {
                if(m_textList[i] != SPACE_STRING_CODE) {
                    //第一引数＝文字のテクスチャ情報、2,3番目の引数はX,Y、続いてＺ、回転
                    m_spriteBatch.draw2D(m_txtUsage.get(i).getTextureUsageInf(), drawX, drawY, zValue, 0f, 0, 0, getScaleX(), getScaleY(), align);

                    //次の文字座標の更新
                    drawX += (m_textWidth * getScaleX());
                } else {
                    drawX += (m_spaceWidth * getScaleX());
                }
            }
        }
    }

    /**
     * Both update hooks are empty because the label neither blinks nor animates.
     */
    @Override
    public void update() {
        //点滅とかしないので
    }

    @Override
    protected void onUpdate() {
        //点滅とかしないので
    }

    /**
     * Reports zero height and width, so a wrapping layout gives this label no space.
     */
    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public void onSetVisible(boolean visible) {
    }

    @Override
    protected void onLoad() {

    }

    @Override
    public void onChildAdded(UIComponent child) {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {

    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

    }
}
