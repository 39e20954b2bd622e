/*
 * Draws a tutorial hint of three arrow pairs beside a fixed point: one set 100, 120 and 140 units
 * to its right and a mirrored set the same distances to its left. The constructor fixes those base
 * positions and sets up the timer. update turns the timer's elapsed ratio into a frame index, and
 * draw reads that index on each call, so update must run between draws for the arrows to move.
 */
package com.veldevo.deathland.tutorial.marker;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.marker.Marker2D;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;

public class ChangeSpiritArrow implements Marker2D {
    /**
     * Sixteen offsets make one swing from 0 out to -11, back through 0 to 11 and home;
     * leftAnimOffset holds the same values negated, so each pair moves in mirror image.
     */
    int[] rightAnimOffset = {0, -4, -8, -10, -11, -10, -8, -4, 0, 4, 8, 10, 11, 10, 8, 4};
    int[] leftAnimOffset = {0, 4, 8, 10, 11, 10, 8, 4, 0, -4, -8, -10, -11, -10, -8, -4};
    int nowFrame = 0;
    HotTimer timer = new HotTimer();
    int[] rightDrawX;
    int[] rightDrawY;
    int[] leftDrawX;
    int[] leftDrawY;

    public ChangeSpiritArrow(int posX, int posY) {
        rightDrawX = new int[]{posX + 100, posX + 120, posX + 140};
        rightDrawY = new int[]{posY, posY, posY};
        leftDrawX = new int[]{posX - 100, posX - 120, posX - 140};
        leftDrawY = new int[]{posY, posY, posY};

        timer.set(600, true);
    }

    @Override
    public void update() {
        timer.run();
        // Multiplying by 15 rather than 16 means a ratio of 0.5 gives frame 7, and only a full
        // ratio of 1.0 reaches the last entry.
        nowFrame = (int) (timer.getElapsedTimeRatio() * (rightAnimOffset.length - 1));
    }

    @Override
    public void draw() {
        TextureUsageInf tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_TUTORIAL_ARROW2);
        for (int i = 0; i < rightDrawY.length; i++) {
            // each successive arrow lags two frames behind the previous one, wrapped into the table
            int modifiedFrame = nowFrame - i * 2;
            // Adding the length before the modulo keeps the index non-negative, because Java's %
            // keeps the dividend's sign: frame 1 with i = 1 gives 1 - 2 + 16 = 15.
            modifiedFrame += rightAnimOffset.length;
            modifiedFrame %= rightAnimOffset.length > 0 ? rightAnimOffset.length : 1;

            // Subtracting 11, the table's peak, makes the right arrow's x run from its base minus
            // 22 up to its base.
            SpriteBatch.get().draw2D(
                    tex,
                    rightDrawX[i] + rightAnimOffset[modifiedFrame] - 11,
                    rightDrawY[i],
                    -1000.0f,
                    270f,
                    VirtualManager.get().getScaleInt(tex.getClippingRect().width()) / 2,
                    VirtualManager.get().getScaleInt(tex.getClippingRect().height()) / 2,
                    1.0f,
                    1.0f,
                    Align.CENTER);

            SpriteBatch.get().draw2D(
                    tex,
                    leftDrawX[i] + leftAnimOffset[modifiedFrame] - 11,
                    leftDrawY[i],
                    -1000.0f,
                    90f,
                    VirtualManager.get().getScaleInt(tex.getClippingRect().width()) / 2,
                    VirtualManager.get().getScaleInt(tex.getClippingRect().height()) / 2,
                    1.0f,
                    1.0f,
                    Align.CENTER);
        }
    }

}
