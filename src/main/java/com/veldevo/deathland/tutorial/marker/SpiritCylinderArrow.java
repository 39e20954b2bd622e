/*
 * Draws a tutorial hint of two vertical arrow pairs centred on a UI component: one stack 20 and 38
 * units above its centre and one 48 and 66 below. The component's position and size are read once
 * at construction, so later moves of the component are not followed. update converts the timer's
 * elapsed ratio into a frame index, and draw uses it to bob each arrow vertically, with each later
 * arrow in a stack two frames behind.
 */
package com.veldevo.deathland.tutorial.marker;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.marker.Marker2D;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;

public class SpiritCylinderArrow implements Marker2D {
    int[] rightAnimOffset = {0, -4, -8, -10, -11, -10, -8, -4, 0, 4, 8, 10, 11, 10, 8, 4};
    int[] leftAnimOffset = {0, 4, 8, 10, 11, 10, 8, 4, 0, -4, -8, -10, -11, -10, -8, -4};
    int nowFrame = 0;
    HotTimer timer = new HotTimer();
    int[] rightDrawX;
    int[] rightDrawY;
    int[] leftDrawX;
    int[] leftDrawY;

    public SpiritCylinderArrow(UIComponent component) {
        // Integer halving rounds down, so a component at x 10 with width 25 gets centerX 10 + 12 =
        // 22.
        int centerX = component.getXPosition() + component.getWidth() / 2;
        int centerY = component.getYPosition() + component.getHeight() / 2;

        rightDrawX = new int[]{centerX, centerX};
        rightDrawY = new int[]{centerY - 20, centerY - 38};
        leftDrawX = new int[]{centerX, centerX};
        leftDrawY = new int[]{centerY + 48, centerY + 66};

        timer.set(600, true);
    }

    @Override
    public void update() {
        timer.run();
        nowFrame = (int) (timer.getElapsedTimeRatio() * (rightAnimOffset.length - 1));
    }

    @Override
    public void draw() {
        TextureUsageInf tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_TUTORIAL_ARROW);
        for (int i = 0; i < rightDrawY.length; i++) {
            // each successive arrow lags two frames behind the previous one, wrapped into the table
            int modifiedFrame = nowFrame - i * 2;
            // Adding 16 before taking % 16 keeps frame 1 minus 2 at index 15 instead of -1.
            modifiedFrame += rightAnimOffset.length;
            modifiedFrame %= rightAnimOffset.length > 0 ? rightAnimOffset.length : 1;

            // The upper stack reads leftAnimOffset and the lower one reads rightAnimOffset, which
            // are negations of each other. At frame 4 the upper arrow sits at centerY - 20 + 11 -
            // 11 = centerY - 20 and the lower at centerY + 48 - 11 - 11 = centerY + 26. At frame
            // 12 they sit at centerY - 42 and centerY + 48, so the two stacks close in and spread
            // apart together.
            SpriteBatch.get().draw2D(
                    tex,
                    rightDrawX[i],
                    rightDrawY[i] + leftAnimOffset[modifiedFrame] - 11,
                    -1000.0f,
                    180f,
                    VirtualManager.get().getScaleInt(tex.getClippingRect().width()) / 2,
                    VirtualManager.get().getScaleInt(tex.getClippingRect().height()) / 2,
                    1.0f,
                    1.0f,
                    Align.CENTER);

            SpriteBatch.get().draw2D(
                    tex,
                    leftDrawX[i],
                    leftDrawY[i] + rightAnimOffset[modifiedFrame] - 11,
                    -1000.0f,
                    0.0f,
                    VirtualManager.get().getScaleInt(tex.getClippingRect().width()) / 2,
                    VirtualManager.get().getScaleInt(tex.getClippingRect().height()) / 2,
                    1.0f,
                    1.0f,
                    Align.CENTER);
        }
    }
}
