/*
 * Singleton wrapper that starts the XY blur full-screen effect through FullScreenFXManager. Each
 * fade installs a new XYBlur with a fixed mesh resource and the arguments for its fade type, and
 * passes the runnable along. Fade-outs do not start the effect when no blur is active; they run
 * the runnable at once.
 */
package com.veldevo.deathland.ui.goldtree;

import com.veldevo.deathland.effect.fullscreen.XYBlur;
import com.veldevo.deathland.effect.fullscreen.XY_BLUR_ARGUMENTS;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.mmoframework.effect.fullscreen.FullScreenFXManager;

/**
 * ゴルツリー用UIのぼやけエフェクト用ヘルパー
 */
public class UIBlurHelper {

    private static UIBlurHelper self = new UIBlurHelper();

    public static UIBlurHelper get() {
        return self;
    }

    /**
     * This instance is used only to ask effectIsActive; each fade installs a new XYBlur instead.
     */
    private XYBlur xyBlur = new XYBlur();

    public void fadeIn(Runnable runnable) {
        setFade(XY_BLUR_ARGUMENTS.FADE_IN, runnable);
    }

    public void fadeOut(Runnable runnable) {
        if (effectIsActiveXYBlur()) {
            setFade(XY_BLUR_ARGUMENTS.FADE_OUT, runnable);
        } else {
            // A null runnable is allowed and skipped; otherwise it runs immediately on the calling
            // thread.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public void fadeInInstant(Runnable runnable) {
        setFade(XY_BLUR_ARGUMENTS.FADE_IN_INSTANT, runnable);
    }

    public void fadeOutInstant(Runnable runnable) {
        if (effectIsActiveXYBlur()) {
            setFade(XY_BLUR_ARGUMENTS.FADE_OUT_INSTANT, runnable);
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void setFade(XY_BLUR_ARGUMENTS fadeType, Runnable runnable) {
        // Every fade type uses the same mesh resource and differs only in its arguments.
        FullScreenFXManager.get().setFullScreenFX(new XYBlur(),
                MrfFactory.get().createMrfResource(662085020100L), fadeType.getArguments(), runnable);
    }
    
    public boolean effectIsActiveXYBlur() {
        return FullScreenFXManager.get().effectIsActive(xyBlur);
    }

}
