/*
 * Singleton that plays a cut-in: a background texture drawn through queued draw calls, a
 * three-phase Spine animation (start, loop, end) and an optional text animation, both registered
 * with SpineManager. load must succeed before enable or disable do anything. enable starts a timed
 * run; update, given the current nanoTime each frame, switches phases, moves the background and
 * auto-disables; draw queues the background and sets Spine visibility. Run times are nanoseconds
 * from System.nanoTime, while animation lengths are treated as milliseconds and multiplied by
 * 1000000L.
 */
package com.veldevo.mmoframework.area;

import com.veldevo.mmoframework.character.animation.CurrentAnimationGettable;
import com.veldevo.mmoframework.effect.fullscreen.FullScreenFXManager;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.FollowCameraSettings;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.spine.SpineAnimation;
import com.veldevo.mmoframework.spine.SpineManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Matrix4F;

public class CutinManager {
    /**
     * Required lengths of the texture and text arrays given to load, and exclusive upper bounds
     * for the indices passed to enable.
     */
    public static final int BG_MAX = 6;
    public static final int SPINE_TEXT_MAX = 9;


    private static final double BG_SCROLL_SPEED_X = 0.0;
    private static final double BG_SCROLL_SPEED_Y = 2.5;
    /**
     * The background tilt moves linearly from BG_ROT_START to BG_ROT_END over the whole run, a
     * delta of 45.
     */
    private static final double BG_ROT_START = -53.0;
    private static final double BG_ROT_END = -8.0;
    private static final double BG_ROT_DELTA = BG_ROT_END - BG_ROT_START;

    private static final float SPINE_Z = 110.0f;
    private static final float SPINE_TEXT_Z = SPINE_Z - 10.0f;

    private static final CutinManager self = new CutinManager();


    /**
     * Keys for the two animations in SpineManager; each phase switch adds the new animation under
     * the same key.
     */
    private static final String SPINE_KEY = "cutin";
    private static final String SPINE_TEXT_KEY = "cutin_text";


    private boolean enabled = false;
    private SpineAnimation spineStart = null;
    private SpineAnimation spineLoop = null;
    private SpineAnimation spineEnd = null;
    private SpineAnimation[] spineText = null;

    private SpineAnimation curSpine = null;
    private SpineAnimation curSpineText = null;

    private Texture[] bgs = null;
    private String bgShader = null;

    /**
     * startTime is System.nanoTime at enable; autoDisableNanos is the run length counted from it.
     */
    private long startTime = 0;
    private long autoDisableNanos = 0;

    private Matrix4F rot = new Matrix4F();
    private float uvOffX = 0.0f;
    private float uvOffY = 0.0f;


    private PreparableView followView = null;
    /**
     * When true the manager runs the follow view for the cut-in: it updates and draws it and
     * disprepares it on disable.
     */
    private boolean followViewForCutinOnly = false;

    private int bgIndex = 0;

    private CutinManager() {
    }

    public static CutinManager get() {
        return self;
    }


    /**
     * Stops and unregisters both animations, drops the follow view and queues the disable draw
     * call. Before load it only logs.
     */
    public void disable() {
        if (!isLoaded()) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "cutin spine not yet loaded");
            }
            return;
        }

        if (curSpine != null) {
            curSpine.stop();
            curSpine = null;
            SpineManager.get().remove(SPINE_KEY);
        }

        if (curSpineText != null) {
            curSpineText.stop();
            curSpineText = null;
            SpineManager.get().remove(SPINE_TEXT_KEY);
        }

        if (followView != null) {
            if (followViewForCutinOnly) {
                followView.disprepare();
            }
            followView = null;
        }

        GL20CallManager.get().registerCall(DrawCallCacher.get().getDisableCutinCall());
        this.enabled = false;
    }


    public void enable(int bgIndex, int textIndex, long autoDisableNanos) {
        if (!isLoaded()) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "cutin spine not yet loaded");
            }
            return;
        }

        // An invalid background index rejects the whole call, while an out-of-range text index
        // only means no text is shown.
        if (bgIndex < 0 || bgIndex >= BG_MAX) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "invalid bgIndex: " + bgIndex + ". must be [0, " + BG_MAX + ")");
            }
            return;
        }

        this.startTime = System.nanoTime();
        this.bgIndex = bgIndex;
        this.autoDisableNanos = autoDisableNanos;

        if (curSpine != null) {
            curSpine.stop();
        }

        // Short runs go straight to the end phase, with its start moved back so it finishes
        // exactly at auto-disable: end length 500 ms and a 300 ms run start it 200 ms before now.
        if (autoDisableNanos <= spineEnd.getLength() * 1000000L) {
            this.curSpine = spineEnd;
            setCurSpineOverrides();
            this.curSpine.start(startTime + autoDisableNanos - spineEnd.getLength() * 1000000L);
        } else {
            this.curSpine = spineStart;
            setCurSpineOverrides();
            this.curSpine.start(startTime);
        }


        // The main animation sits at x = 400/480 of screen height and mid height, so a 720-high
        // screen gives (600, 360).
        float screenWidth = VirtualManager.get().getScreenWidth();
        float screenHeight = VirtualManager.get().getScreenHeight();
        SpineManager.get()
            .add(SPINE_KEY, curSpine, 400.0f * screenHeight / 480.0f, 0.5f * screenHeight,
                SPINE_Z);


        if (curSpineText != null) {
            curSpineText.stop();
            curSpineText = null;
        }

        if (textIndex >= 0 && textIndex < SPINE_TEXT_MAX) {
            this.curSpineText = spineText[textIndex];
            this.curSpineText.start(startTime);


            SpineManager.get()
                .add(SPINE_TEXT_KEY, curSpineText, 0.5f * screenWidth, 0.5f * screenHeight,
                    SPINE_TEXT_Z);
        }


        GL20CallManager.get().registerCall(DrawCallCacher.get().getEnableCutinCall());
        this.enabled = true;
    }

    /**
     * Overrides are cleared first so index 0 shows the default art. Any other index maps
     * attachments f1_01..f1_08 in slots f1 and f01 to its own set: bgIndex 2 maps f1_03 to f3_03.
     */
    private void setCurSpineOverrides() {
        curSpine.clearOverrideTexUVMap();
        if (bgIndex > 0) {
            for (int i = 1; i <= 8; i++) {
                String originalAttachmentName = "f1_0" + i;
                String newAttachmentName = "f" + (bgIndex + 1) + "_0" + i;
                curSpine
                    .setOverrideRegionAttachment("f1", originalAttachmentName, newAttachmentName);
                curSpine
                    .setOverrideRegionAttachment("f01", originalAttachmentName, newAttachmentName);

            }
        }
    }


    public void setBGShader(String bgShader) {
        this.bgShader = bgShader;
    }


    public boolean isLoaded() {
        return spineStart != null;
    }


    public void load(SpineAnimation spineStart, SpineAnimation spineLoop, SpineAnimation spineEnd,
        Texture[] bgs, SpineAnimation[] spineText) {
        if (isLoaded()) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "cutin spine already loaded");
            }
            return;
        }


        // Every animation must be present and both arrays must have exactly BG_MAX and
        // SPINE_TEXT_MAX entries, or nothing is stored.
        if (spineStart == null || spineLoop == null || spineEnd == null || (bgs == null
            || bgs.length != CutinManager.BG_MAX) || (spineText == null
            || spineText.length != CutinManager.SPINE_TEXT_MAX)) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "cutin spine cannot be loaded");
            }
            return;
        }

        this.bgs = bgs;
        for (Texture bg : this.bgs) {
            bg.use();
        }


        this.bgs = bgs;


        this.spineText = spineText;
        for (SpineAnimation spine : this.spineText) {
            spine.use();
        }


        // spineStart is assigned last, and isLoaded tests only it, so the manager counts as loaded
        // only after every texture and animation has had use called.
        this.spineStart = spineStart;
        this.spineStart.use();

        this.spineLoop = spineLoop;
        this.spineLoop.use();

        this.spineEnd = spineEnd;
        this.spineEnd.use();

    }

    public void update(long nanoTime) {
        if (!enabled) {
            return;
        }

        final long nanoElapsed = nanoTime - startTime;

        // Reaching the run length ends the cut-in at once, before any phase or background work.
        if (nanoElapsed >= autoDisableNanos) {
            disable();
            return;
        }

        // Once the remaining time fits inside the end animation, it replaces the current one with
        // the same moved-back start as in enable. This holds on every frame in that window, so
        // each call passes the same start time.
        if (autoDisableNanos - nanoElapsed <= spineEnd.getLength() * 1000000L) {
            float screenHeight = VirtualManager.get().getScreenHeight();

            curSpine.stop();
            this.curSpine = spineEnd;
            setCurSpineOverrides();
            this.curSpine.start(startTime + autoDisableNanos - spineEnd.getLength() * 1000000L);
            SpineManager.get()
                .add(SPINE_KEY, curSpine, 400.0f * screenHeight / 480.0f, 0.5f * screenHeight,
                    SPINE_Z);

        } else if (curSpine == spineStart && nanoElapsed >= spineStart.getLength() * 1000000L) {
            // The start phase has played its full length outside the end window; the loop is
            // started at startTime plus that length, so its clock begins where the start ended.
            float screenHeight = VirtualManager.get().getScreenHeight();

            curSpine.stop();
            this.curSpine = spineLoop;
            setCurSpineOverrides();
            this.curSpine.start(startTime + spineStart.getLength() * 1000000L);
            SpineManager.get()
                .add(SPINE_KEY, curSpine, 400.0f * screenHeight / 480.0f, 0.5f * screenHeight,
                    SPINE_Z);
        }

        // The text is removed once its own length has elapsed, independent of the main phases.
        if (curSpineText != null && nanoElapsed >= curSpineText.getLength() * 1000000L) {
            curSpineText.stop();
            curSpineText = null;
            SpineManager.get().remove(SPINE_TEXT_KEY);
        }


        final double nanoElapsedSec = nanoElapsed / 1000000000.0;

        rot.setIdentity();
        // Halfway through a run the angle is -53 + 45 × 0.5 = -30.5.
        rot.rotateZ((float) (BG_ROT_START + BG_ROT_DELTA * nanoElapsed / autoDisableNanos));
        // The product is taken modulo 1, so the offset wraps: at 0.5 s the Y offset is 1.25 % 1 =
        // 0.25.
        uvOffX = (float) (BG_SCROLL_SPEED_X * nanoElapsedSec % 1);
        uvOffY = (float) (BG_SCROLL_SPEED_Y * nanoElapsedSec % 1);


        if (followView != null && followViewForCutinOnly) {
            followView.update();
        }
    }

    public void draw() {

        // During a full-screen capture the background and follow view are skipped and both
        // animations hidden; visibility is restored on the next draw outside capture.
        boolean fullScreenCapture = FullScreenFXManager.get().isCapture();

        if (enabled && !fullScreenCapture) {

            // Only indices 0, 1, 4 and 5 are sent, the 2x2 block that a Z rotation changes.
            float[] rotMat = rot.getValues();

            int bgResId = bgs[bgIndex].getNativeResId();
            GL20CallManager.get().registerCall(
                DrawCallCacher.get()
                    .getDrawCutinBGCall(bgShader, bgResId, rotMat[0], rotMat[1], rotMat[4],
                        rotMat[5], uvOffX, uvOffY), true);

            if (followView != null && followViewForCutinOnly) {
                followView.draw();
            }
        }

        if (curSpine != null) {
            curSpine.setVisible(!fullScreenCapture);
        }
        if (curSpineText != null) {
            curSpineText.setVisible(!fullScreenCapture);
        }

    }


    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The same view is also handed to the cut-in camera with the given settings, so the camera
     * follows it.
     */
    public <T extends PreparableView & CurrentAnimationGettable> void setFollowView(
        T followView, boolean forCutinOnly, FollowCameraSettings followCameraSettings) {
        this.followView = followView;
        this.followViewForCutinOnly = forCutinOnly;

        CameraManager.get().getCameraCutin()
            .setFollowView(followView, followCameraSettings);
    }


    public SpineAnimation getCurSpineText() {
        return curSpineText;
    }
}
