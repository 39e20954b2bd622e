/*
 * A main-menu button that draws a background plate, an icon centred on it, a white caption below
 * it, and optionally a "new" badge or a numeric count badge. Both constructors pick a normal and a
 * pressed plate from the enabled flag, and load() must run before draw(). load() loads the
 * textures, fetches the badge textures and digit definitions only when a badge is wanted, and
 * builds the caption texture. Each draw() recomputes the icon offset for the requested alignment
 * through checkAddOffset and enlarges the button while it is selected. screenOrientationChanged()
 * rebuilds the caption texture.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.DLGoldtreeDebugTool;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.mmoframework.gl3d.sprite.NumberDrawer;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.texture.TextTextureBox;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.UIComponentUtil;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.List;

public class MainMenuItemIcon extends NameItemIcon {

    /**
     * Raw caption text; load() and screenOrientationChanged() pass it through the dynamic text
     * processor before rendering it.
     */
    protected String menuName = "";

    /**
     * Shift that centres the icon on the plate for the current alignment; checkAddOffset rewrites
     * it on every draw.
     */
    protected int addOffsetX = 0;
    protected int addOffsetY = 0;
    /**
     * Reset to 1.0 at the start of each draw and raised to 1.2 while selected; it scales the plate
     * and icon but not the caption.
     */
    protected float drawScale = 1.0f;
    /**
     * The item constructor keeps the default of true, while the icon constructor takes it as an
     * argument.
     */
    protected boolean autoLineBreak = true;

    /**
     * When set, this badge wins over numberBubble in draw().
     */
    protected boolean newBubble;
    /**
     * Zero means no count badge.
     */
    protected int numberBubble;
    /**
     * The two badge textures stay null unless load() sees a badge request.
     */
    protected TextureUsageInf newBubbleTxt;
    protected TextureUsageInf newTxt;

    /**
     * Takes the caption from the item's own name and stores the enabled flag in active.
     */
    public MainMenuItemIcon(UIComponent parent, UserItem item, int stack_num, NumbersDefinition numbersDefinition, String name, String action, boolean enableButton, boolean newBubble, int numberBubble) {
        super(parent,item,stack_num,null);

        this.name = name;
        this.action = action;
        this.newBubble = newBubble;
        this.numberBubble = numberBubble;
        this.active = enableButton;

        menuName = item.getItem().getName();

        // When enabled, the plate is the item's own background definition. The pressed plate is
        // the equip-touch image for skill items and the menu-touch image otherwise. When disabled,
        // skill items keep their item background with equip-touch, and other items show the
        // disabled plate in both states.
        if (enableButton) {
            this.textureIconBg = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage(item.getItem().getIconBgImageDef()));
            if(item != null && item.getItem().getItem_type() == ItemType.SKILLITEM.ordinal()){
                this.textureIconBgDrag = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_IBT_EQUIP_TOUCH"));
            }else{
                this.textureIconBgDrag = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_MENU_BT_TOUCH"));
            }
        } else {
            if(item != null && item.getItem().getItem_type() == ItemType.SKILLITEM.ordinal()){
                this.textureIconBgDrag = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_IBT_EQUIP_TOUCH"));
                this.textureIconBg = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage(item.getItem().getIconBgImageDef()));
            }else{
                this.textureIconBg = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_MENU_BT_NO"));
                this.textureIconBgDrag = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_MENU_BT_NO"));
            }
        }
        // The icon comes from the item's icon image directly, not through the texture-usage
        // parser.
        this.textureIcon = new UITextureInf(item.getItem().getIconImage());
    }

    /**
     * Builds a button from a texture-usage name instead of an item. When enabled, it uses the
     * normal and touch menu plates; when disabled, it uses the disabled plate for both states.
     */
    public MainMenuItemIcon(final UIComponent parent, final String icon, final String menuName, final String name, final String action, final boolean enableButton, final boolean newBubble, final int numberBubble, final boolean autoLineBreak) {
        super(parent, null, 0, null);

        this.name = name;
        this.action = action;
        this.newBubble = newBubble;
        this.numberBubble = numberBubble;
        this.autoLineBreak = autoLineBreak;

        this.menuName = menuName;

        if (enableButton) {
            this.textureIconBg = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_MENU_BT"));
            this.textureIconBgDrag = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_MENU_BT_TOUCH"));
        } else {
            this.textureIconBg = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_MENU_BT_NO"));
            this.textureIconBgDrag = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_MENU_BT_NO"));
        }

        // The icon name is resolved by the same parser that resolves the plate names.
        this.textureIcon = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage(icon));
    }

    @Override
    public Object clone() {
        MainMenuItemIcon out = null;
        try {
            out = (MainMenuItemIcon)super.clone();
            out.cyphers = this.cyphers.clone();
        } catch (final Exception e) {
            e.printStackTrace();
            out = null;
        }
        return out;
    }

    @Override
    public void load() {
        if (textureIconBg != null) {
            textureIconBg.load();
        }
        if (textureIconBgDrag != null) {
            textureIconBgDrag.load();
        }
        if (textureIcon != null) {
            textureIcon.load();
        }

        // Badge resources are fetched only here, and only when a badge is requested, so draw()
        // finds them non-null exactly when it draws a badge.
        if (newBubble || numberBubble != 0) {
            newBubbleTxt = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COUNT_BUBBLE);
            newTxt = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COUNT_NEW);
            // Digit definitions come from a fixed asset path and are parsed against the shared
            // parser so NumberDrawer can render the count.
            numbersDefinition = PlatformFactory.get().getLoadUI().loadNumbersDefinition("goldtree/numbers/stdNumbersDef.gto");
            numbersDefinition.parseAndUse(DLXMLParser.get().getParser());
        }

        String txt = menuName;
        int fontSize = 20;
        if (GoldTree.get().getDynamicTextProcessor() != null) {
            txt = GoldTree.get().getDynamicTextProcessor().processDynamicText(txt);
        }

        // "$" marks a line break after the fifth character
        if (autoLineBreak && txt.length() > 5) {
            txt = txt.substring(0, 5) + "$" + txt.substring(5);
        }

        // An existing caption texture is reused when it already matches the text, colour and size.
        // Otherwise the old one goes back to the manager before a new one is requested, so each
        // button holds at most one caption texture.
        if (textTexture == null || !textTexture.equals(txt, "white", fontSize, false)) {
            if (textTexture != null) {
                TextTextureManager.get().releaseTexture(textTexture);
            }
            textTexture = TextTextureManager.get().getTextBoxTexture(txt, "white", fontSize, false, 0, -1, TextTextureBox.Align.LEFT);
        }
    }

    @Override
    public void draw(int x, int y, float z, Align align, List<Pair<Integer, Float>> optionParams,boolean keyCheck) {
        // Assumes load() has already run, since the icon and plates are dereferenced without
        // checks.
        this.drawScale = 1.0f;

        // A selected button swaps to the pressed plate and is drawn 20% larger.
        UITextureInf baseData = this.textureIconBg;
        if (selected) {
            this.drawScale = 1.2f;
            baseData = this.textureIconBgDrag;
        }

        // Offsets always come from the unpressed plate's clipping rect, even while the pressed
        // plate is shown.
        checkAddOffset(this.textureIconBg.getTextureUsageInf(),align);

        // Non-null optionParams select the clip-sprite shader variants; otherwise the plain draw
        // calls are used with the same geometry.
        if (optionParams != null) {
            SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(), baseData.getTextureUsageInf(), x, y, z, 0.0f, drawScale, drawScale, align, optionParams);
            // The icon's z is shifted by -0.1 from the plate's so the two layers never share a
            // depth.
            SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(),
                    textureIcon.getTextureUsageInf(),
                    x + addOffsetX,
                    y + addOffsetY,
                    z - 0.1f,
                    0.0f,
                    drawScale,
                    drawScale,
                    align,
                    optionParams);

            if (textTexture != null && textTexture.getTexture() != null) {
                // The caption is top-aligned 40 scaled units below the button origin at scale 1,
                // so it does not grow when the button is selected.
                UIComponentUtil.get().drawBoldString(GoldTree.get().getClipSpriteShaderName(), textTexture.getTexture(),
                        x,
                        y + VirtualManager.get().getScaleInt(40),
                        z,
                        0.0f,
                        0,
                        0,
                        1.0f,
                        1.0f,
                        0,
                        Align.TOP,
                        optionParams);
            }
        } else {
            SpriteBatch.get().draw2D(baseData.getTextureUsageInf(), x, y, z, 0.0f, drawScale, drawScale, align);
            SpriteBatch.get().draw2D(textureIcon.getTextureUsageInf(),
                    x + addOffsetX,
                    y + addOffsetY,
                    z - 0.1f,
                    0.0f,
                    drawScale,
                    drawScale,
                    align);

            if (textTexture != null && textTexture.getTexture() != null) {
                UIComponentUtil.get().drawBoldString(textTexture.getTexture(),
                                                     x,
                                                     y + VirtualManager.get().getScaleInt(40),
                                                     z,
                                                     0.0f,
                                                     0,
                                                     0,
                                                     1.0f,
                                                     1.0f,
                                                     0,
                                                     Align.TOP);
            }
        }

        // Badges are anchored 26 scaled units left of and above the button origin.
        int offsetX = VirtualManager.get().getScaleInt(26);
        int offsetY = VirtualManager.get().getScaleInt(26);

        if (newBubble) {
            // The badge texture and its text overlay sit at successively lower z values than the
            // plate and icon.
            SpriteBatch.get().draw2D(newBubbleTxt, (x - offsetX), y - offsetY, z - 2.0f, align);
            SpriteBatch.get().draw2D(newTxt, (x - offsetX), y - offsetY, z - 3.0f, align);
        } else if(numberBubble != 0) {
            SpriteBatch.get().draw2D(newBubbleTxt, (x - offsetX), y - offsetY, z - 2.0f, align);
            int carryOffsetX = 0;
            // Counts of 10 or more move 8 scaled units further left so the wider number stays on
            // the bubble; 12 is shifted, 9 is not.
            if (numberBubble >= 10) {
                carryOffsetX = VirtualManager.get().getScaleInt(-8);
            }

            // The digits get a further nudge of 5 units left and 9 units up relative to the
            // bubble.
            NumberDrawer.get().drawNumber(numberBubble, numbersDefinition, (x - offsetX - VirtualManager.get().getScaleInt(5) + carryOffsetX), y - offsetY - VirtualManager.get().getScaleInt(9), z - 3.0f, 0);
        }

        // When the debug tool asks for it, the component's hit area is drawn as well.
        if (DLGoldtreeDebugTool.get().isContainsDebugEnable()) {
            drawContainsDebugDraw(z);
        }
    }

    /**
     * Computes half the size difference between plate and icon for each side the alignment
     * anchors. Example: with a TOPLEFT alignment, a plate 100 wide and an icon 60 wide, addOffsetX
     * is (100-60)/2 = 20. With RIGHT, the same sizes give -20. CENTER gives 0. An alignment
     * outside these nine leaves the previous offsets unchanged.
     */
    private void checkAddOffset(TextureUsageInf baseUseage,Align align){
        int textureBgWidth  = VirtualManager.get().getScaleInt(baseUseage.getClippingRect().width());
        int textureBgHeight = VirtualManager.get().getScaleInt(baseUseage.getClippingRect().height());
        int textureWidth = VirtualManager.get().getScaleInt(textureIcon.getClippingRectWidth());
        int textureHeight = VirtualManager.get().getScaleInt(textureIcon.getClippingRectHeight());
        if(align == Align.TOPLEFT){
            addOffsetX = (textureBgWidth - textureWidth) / 2;
            addOffsetY = (textureBgHeight - textureHeight) / 2;
        }else if(align == Align.TOP){
            addOffsetX = 0;
            addOffsetY = (textureBgHeight - textureHeight) / 2;
        }else if(align == Align.TOPRIGHT){
            addOffsetX = (textureWidth - textureBgWidth) / 2;
            addOffsetY = (textureBgHeight - textureHeight) / 2;
        }else if(align == Align.LEFT){
            addOffsetX = (textureBgWidth - textureWidth) / 2;
            addOffsetY = 0;
        }else if(align == Align.CENTER){
            addOffsetX = 0;
            addOffsetY = 0;
        }else if(align == Align.RIGHT){
            addOffsetX = (textureWidth - textureBgWidth) / 2;
            addOffsetY = 0;
        }else if(align == Align.BOTTOMLEFT){
            addOffsetX = (textureBgWidth - textureWidth) / 2;
            addOffsetY = (textureHeight - textureBgHeight) / 2;
        }else if(align == Align.BOTTOM){
            addOffsetX = 0;
            addOffsetY = (textureHeight - textureBgHeight) / 2;
        }else if(align == Align.BOTTOMRIGHT){
            addOffsetX = (textureWidth - textureBgWidth) / 2;
            addOffsetY = (textureHeight - textureBgHeight) / 2;
        }
    }


    /**
     * Unlike load(), this always releases and re-requests the caption texture, even when the text
     * is unchanged. It returns early when there is no caption.
     */
    @Override
    public void screenOrientationChanged(final ScreenOrientationMode mode) {
        if (menuName == null || menuName.isEmpty()) {
            return;
        }

        String txt = menuName;
        int fontSize = 20;
        if (GoldTree.get().getDynamicTextProcessor() != null) {
            txt = GoldTree.get().getDynamicTextProcessor().processDynamicText(txt);
        }

        if (autoLineBreak && txt.length() > 5) {
            txt = txt.substring(0, 5) + "$" + txt.substring(5);
        }

        if (textTexture != null) {
            TextTextureManager.get().releaseTexture(textTexture);
        }
        // Font size, colour and left alignment match load(), so both paths produce the same
        // caption.
        textTexture = TextTextureManager.get().getTextBoxTexture(txt, "white", fontSize, false, 0, -1, TextTextureBox.Align.LEFT);
    }

    public String getMenuName() {
        return menuName;
    }
}
