/*
 * Draws whole and decimal numbers digit by digit from a NumbersDefinition's digit textures, adding
 * a minus glyph for negatives and a dot glyph for the decimal point. Digits are written to the
 * shared cyphers buffer, least significant first. They are drawn right to left from x, with every
 * digit advanced by the scaled width of digit 0 plus padding. For each digit, a given shader with
 * uniforms wins, then the clip shader with the parent's clipping uniforms, then a plain draw. The
 * single shared instance holds the digit buffer, so calls must not interleave.
 */
package com.veldevo.mmoframework.gl3d.sprite;

import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UIComponentUtil;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.List;

public class NumberDrawer {
    private static NumberDrawer self = new NumberDrawer();
    public TextTexture minus;
    int numcyphers;
    /**
     * Scratch digit buffer, least significant first; its 30 slots are more than either method
     * computes (19 for a long, 16 for the float path).
     */
    int[] cyphers = new int[30];
    private TextTexture dot;

    public static NumberDrawer get(){
        return self;
    }

    public void drawNumber(long num, NumbersDefinition numbersDefinition, int x,int y, float z, int padding, UIComponent c, String useShader, List<Pair<Integer,Float>> uniforms, float scale, float scaleY)
    {
        // The minus texture is created on first use and shared with drawFloatNumber.
        if ( minus == null ){
            minus = new TextTexture("-", VirtualManager.get().getScaleInt(20), 0xFFFFFFFF, true);
            minus.use();
        }

        if( num == 0 ){
            numcyphers = 1;
            cyphers[0] = 0;
        }else {
            // For 345, log10 is about 2.54, giving 3 digits.
            numcyphers = (int) Math.log10(Math.abs(num)) + 1;
            int div = 0;
            for (int i = 0; i < numcyphers; ++i) {
                // Digit i is (|num| / 10^i) % 10: for 345, i=0 gives 5, i=1 gives 4 and i=2 gives
                // 3.
                cyphers[i] = (int)(Math.abs(num) / (long)Math.pow(10, div++) % 10);
            }
        }

        int drawY = y - VirtualManager.get().getScaleInt(2);
        if( num < 0 ){
            // The minus sits left of x with a scaled gap of 1, moved down a scaled 10.
            UIComponentUtil.get().drawBoldString(minus, x - minus.getClippingRect().width() - VirtualManager.get().getScaleInt(1), drawY + VirtualManager.get().getScaleInt(10), z, 0.0f, 0, 0,1.0f, 1.0f, 0, Align.TOPLEFT);
        }
        // Every digit uses the scaled width of digit 0 as its advance.
        int numWidth = VirtualManager.get().getScaleInt((int)(numbersDefinition.getNum(0).getClippingRect().width() * scale));
        for(int i = 0; i < numcyphers; ++i){
            // The least significant digit is rightmost: with 3 digits, i=0 sits at
            // x+2*(numWidth+padding) and i=2 at x.
            int drawX = x + (numcyphers - i - 1)*numWidth + (numcyphers - i - 1)*padding;
            if( useShader != null && uniforms != null )
                SpriteBatch.get().draw2D(useShader, numbersDefinition.getNum(cyphers[i]), drawX, drawY, z, 0.0f, 0,0,scale, scaleY, Align.TOPLEFT, uniforms);
            else if( c != null && c.isClippingRequired() )
                SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(), numbersDefinition.getNum(cyphers[i]), drawX, drawY, z, 0.0f, 0,0,scale, scaleY, Align.TOPLEFT, c.getParent().getClippingUniforms());
            else
                SpriteBatch.get().draw2D(numbersDefinition.getNum(cyphers[i]), drawX, drawY, z, 0.0f, 0,0,scale, scaleY, Align.TOPLEFT);
        }
    }


    /**
     * Takes position, z and clipping from the component, at scale 1.
     */
    public void drawNumber(long num, NumbersDefinition numbersDefinition, int padding, UIComponent c){
        drawNumber(num, numbersDefinition, c.getXPosition(), c.getYPosition(), c.zValue, padding, c, null, null, 1, 1);
    }

    public void drawNumber(long num, NumbersDefinition numbersDefinition, int padding, UIComponent c, float scale, float scaleY){
        drawNumber(num, numbersDefinition, c.getXPosition(), c.getYPosition(), c.zValue, padding, c, null, null, scale, scaleY);
    }

    public void drawNumber(long num, NumbersDefinition numbersDefinition, int padding, UIComponent c, String useShader, List<Pair<Integer,Float>> uniforms, float scale, float scaleY){
        drawNumber(num, numbersDefinition, c.getXPosition(), c.getYPosition(), c.zValue, padding, c, useShader, uniforms, scale, scaleY);
    }

    /**
     * No component, shader or scaling: a plain draw at the given position.
     */
    public void drawNumber(long num, NumbersDefinition numbersDefinition, int x, int y, float z, int padding){
        drawNumber(num, numbersDefinition, x, y, z, padding, null, null, null, 1, 1);
    }

    /**
     * Creates the dot texture on first request and keeps it for later calls.
     */
    public TextTexture getDot() {
        if ( dot == null ){
            dot = new TextTexture(".", VirtualManager.get().getScaleInt(10), 0xFFFFFFFF, true);
            dot.use();
        }
        return dot;
    }

    public void drawFloatNumber(float num, NumbersDefinition numbersDefinition, int x, int y, float z, int padding, UIComponent c, String useShader, List<Pair<Integer,Float>> uniforms, float scale, float scaleY)
    {
        VirtualManager vm = VirtualManager.get();
        if ( minus == null ){
            minus = new TextTexture("-", vm.getScaleInt(20), 0xFFFFFFFF, true);
            minus.use();
        }
        // The dot must exist even for zero, because dotWidth below reads it.
        if ( dot == null )
            getDot();
        // Always six fraction digits, with trailing zeros kept.
        int numbersComma = 6;
        if( num == 0 ){
            numcyphers = 1;
            cyphers[0] = 0;
        }else {

            // Scales by 10^6 and truncates, so the six decimals become integer digits: 3.25
            // becomes 3250000.
            long numTmp = (long)(num*1000000);

            int numbersBeforeComma;

            // A value between -1 and 1 still gets one integer digit, the leading 0.
            if( (int)num != 0 )

                numbersBeforeComma = (int) Math.log10(Math.abs((int)num)) + 1;

            else

                numbersBeforeComma = 1;

            // For 3.25 this gives 1+6=7 digits, 3250000, and for 0.5 it gives 7 digits, 0500000.
            numcyphers = numbersBeforeComma+numbersComma;
            int div = 0;
            for (int i = 0; i < numcyphers; ++i) {
                cyphers[i] = (int)(Math.abs(numTmp) / (long)Math.pow(10, div++) % 10);
            }
        }

        int drawY = y - vm.getScaleInt(2);
        if( num < 0 ){
            // Unlike drawNumber, the minus here has a scaled gap of 5 and no downward shift.
            UIComponentUtil.get().drawBoldString(minus, x - minus.getClippingRect().width() - vm.getScaleInt(5), drawY, z, 0.0f, 0, 0,1.0f, 1.0f, 0, Align.TOPLEFT);
        }
        int numWidth = vm.getScaleInt((int)(numbersDefinition.getNum(0).getClippingRect().width() * scale));
        SpriteBatch spriteBatch = SpriteBatch.get();
        GoldTree goldTree = GoldTree.get();
        boolean dotDrawed = false;
        // The dot's width plus a scaled 1 of spacing.
        int dotWidth = dot.getClippingRect().width() + vm.getScaleInt(1);
        for(int i = 0; i < numcyphers; ++i){
            // Once the dot is placed, the integer digits shift left by dotWidth to leave room for
            // it.
            int drawX = x + (numcyphers - i - 1)*numWidth + (numcyphers - i - 1)*padding - (dotDrawed ? dotWidth : 0);
            TextureUsageInf texNum = numbersDefinition.getNum(cyphers[i]);
            if( useShader != null && uniforms != null )
                spriteBatch.draw2D(useShader, texNum, drawX, drawY, z, 0.0f, 0,0,scale, scaleY, Align.TOPLEFT, uniforms);
            else if( c != null && c.isClippingRequired() )
                spriteBatch.draw2D(goldTree.getClipSpriteShaderName(), texNum, drawX, drawY, z, 0.0f, 0,0,scale, scaleY, Align.TOPLEFT, c.getParent().getClippingUniforms());
            else
                spriteBatch.draw2D(texNum, drawX, drawY, z, 0.0f, 0,0,scale, scaleY, Align.TOPLEFT);

            // i=5 is the first fraction digit, so the dot goes just left of it; for 3.25 that is
            // after the 2 and before the 3.
            if( i == numbersComma - 1 && num != 0 ){
                dotDrawed = true;
                drawX += -dotWidth;
                // Moved down a scaled 10, as the minus is in drawNumber.
                UIComponentUtil.get().drawBoldString(dot, drawX, drawY + vm.getScaleInt(10), z, 0.0f, 0, 0,1.0f, 1.0f, 0, Align.TOPLEFT);

            }
        }
    }

    /**
     * No component, shader or scaling: a plain draw at the given position.
     */
    public void drawFloatNumber(float num, NumbersDefinition numbersDefinition, int x,int y, float z, int padding){
        drawFloatNumber(num, numbersDefinition, x, y, z, padding, null, null, null, 1, 1);
    }
}
