/*
 * Plays a three-letter title animation at the screen centre as a chain of timed STATE phases: a
 * short wait, each letter widening in turn, a hold, then a vertical squash of all letters before
 * END. update works out the phase from the wall clock, writes each letter's scales into its enum
 * constant and queues one light flash per letter in lightList; draw only reads these values. init
 * must run before the first update, because it resets the clock, the phase and the state held in
 * the enum constants.
 */
package com.veldevo.deathland.effect.info;

import com.veldevo.deathland.resource.texturedata.TxtInfoMessage;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.LinkedList;
import java.util.List;

public class KisekiEffect implements InfoEffect
{
    private enum STATE
    {
        WAIT                (null, 0, 30),
        KI                  (TxtInfoMessage.getUsageInfo(TxtInfoMessage.IMGID.IMG_ID_KISEKI_KI), LEFT, LETTER_DURATION),
        /**
         * With a 442-pixel screen height LETTER_WIDTH is 45, so the letters land at -45, 0 and 45
         * from the centre.
         */
        SEKI                (TxtInfoMessage.getUsageInfo(TxtInfoMessage.IMGID.IMG_ID_KISEKI_SEKI), KI.x + LETTER_WIDTH, LETTER_DURATION),
        EX                  (TxtInfoMessage.getUsageInfo(TxtInfoMessage.IMGID.IMG_ID_KISEKI_EX), SEKI.x + LETTER_WIDTH, LETTER_DURATION),
        WAIT2               (null, 0, 400),
        FLIP                (null, 0, 150),
        END                 (null, 0, 0);

        private final TextureUsageInf tui;
        private final int x;
        private final int duration;

        /**
         * Enum constants are single instances, so this state is shared by every KisekiEffect and
         * persists between runs until init resets it.
         */
        private float sclX, sclY;
        private long lightStartTime;
        private float lightScale;

        STATE(TextureUsageInf tui, int x, int duration) {
            this.tui = tui;
            this.x = x;
            this.duration = duration;
        }

        private void init(){
            sclX = 0;
            sclY = LETTER_SCALE;
            lightStartTime = 0;
            lightScale = 0;
        }
    }

    private long startTime;
    private STATE curState = STATE.WAIT;
    private List<STATE> lightList = new LinkedList<>();

    private static final int OFF_X = VirtualManager.get().getScreenWidth() / 2, OFF_Y = VirtualManager.get().getScreenHeight() / 2;
    private static final float SCALE = ((float)VirtualManager.get().getScreenHeight()/ 442);
    private static final float LETTER_SCALE = SCALE * 0.75f;

    private static final int LETTER_DURATION = 100;
    private static final int LIGHT_DURATION = 200;
    private static final int LETTERS_NUM = 3;

    private static final int LETTER_WIDTH = (int) Math.floor(60 * LETTER_SCALE);
    private static final int LEFT = -(LETTER_WIDTH * (LETTERS_NUM - 1)) / 2;

    private static final float LETTER_Z = -9.9f, LIGHT_Z = -9.8f;

    private static final float PI_2 = (float) (Math.PI / 2);

    private static final TextureUsageInf TUI_LIGHT = TxtInfoMessage.getUsageInfo(TxtInfoMessage.IMGID.IMG_ID_KISEKI_SLASH);
    private static final float LIGHT_MAX_SCALE = 7f * SCALE;

    @Override
    public void init() {
        startTime = System.currentTimeMillis();
        curState = STATE.WAIT;
        lightList.clear();
        for (STATE s : STATE.values())
            s.init();
    }

    @Override
    public void update() {
        update(System.currentTimeMillis());
    }

    private void update(final long curTime)
    {
        switch (curState)
        {
            case KI:
            case SEKI:
            case EX:
            {
                // Quarter-sine ease: halfway through the 100 ms phase the width is sin(PI/4),
                // about 0.71 of LETTER_SCALE.
                final float vel = Math.min((float) (curTime - startTime) / curState.duration, 1f);
                curState.sclX = (float) Math.sin(PI_2 * vel) * LETTER_SCALE;

                // Each letter is queued only once, since init zeroes lightStartTime; the flash is
                // timed from the phase start.
                if (curState.lightStartTime <= 0)
                {
                    curState.lightStartTime = startTime;
                    lightList.add(curState);
                }
                break;
            }
            case FLIP:
            {
                final float vel = Math.min((float) (curTime - startTime) / curState.duration, 1f);
                // A sine shifted by a quarter turn is a cosine, so the height falls from
                // LETTER_SCALE to 0 over the phase.
                final float scale = (float) Math.sin(PI_2 * vel + PI_2) * LETTER_SCALE;
                for (STATE s : STATE.values())
                    if (s.tui != null)
                        s.sclY = scale;
                break;
            }
        }

        if (lightList.size() > 0)
        {
            for (STATE s : lightList)
            {
                float vel = Math.min((float) (curTime - s.lightStartTime) / LIGHT_DURATION, 1f);
                // Triangle over 200 ms: the flash peaks at LIGHT_MAX_SCALE after 100 ms and is
                // half that at 50 ms.
                if (vel >= 0.5f){
                    vel = 1 - vel;
                }
                s.lightScale = LIGHT_MAX_SCALE * vel * 2;
            }
            // Lights are queued in start order, so the head is the oldest; at most one expires per
            // update.
            if (curTime - lightList.get(0).lightStartTime >= LIGHT_DURATION)
                lightList.remove(0);
        }

        if (curTime - startTime >= curState.duration)
        {
            // Advancing by the duration rather than jumping to curTime avoids drift, and the
            // recursion runs each phase a long frame skipped, so skipped letters still reach full
            // width and queue their light. END lasts 0 and is never left.
            startTime += curState.duration;
            if (curState != STATE.END) {
                curState = STATE.values()[curState.ordinal() + 1];
                update(curTime);
            }
        }
    }

    @Override
    public void draw() {
        SpriteBatch.get().setUseDisplayScale(false);
        for (STATE s : lightList)
            SpriteBatch.get().draw2D(TUI_LIGHT, OFF_X + s.x, OFF_Y, LIGHT_Z, 0, SCALE, s.lightScale, Align.CENTER);

        for (STATE s : STATE.values())
        {
            if (s.tui != null && s.ordinal() <= curState.ordinal())
                SpriteBatch.get().draw2D(s.tui, OFF_X + s.x, OFF_Y, LETTER_Z, 0, s.sclX, s.sclY, Align.CENTER);
        }
        SpriteBatch.get().setUseDisplayScale(true);
    }

    @Override
    public boolean isFinished() {
        return curState == STATE.END;
    }
}
