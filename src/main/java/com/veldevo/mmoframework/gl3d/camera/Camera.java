/*
 * Abstract camera that turns a subclass's position and rotation into one draw-side camera update
 * call per frame. update() first asks the subclass for pos and rot through updateCameraPosRot. It
 * then advances any shake started by setShake. Finally it registers a call built by DrawCallCacher
 * with GL20CallManager, adding shake offsets, a fixed 180 on X, zoom scaled by screen orientation,
 * and the depth-of-field and MSAA settings. When debug mode is on, the debug offsets edited by the
 * add and set methods are added in place of the manual shake_rot. Position, rotation and shake
 * state are plain fields shared by update and the setters, so a caller that changes a returned
 * vector changes the camera directly.
 */
package com.veldevo.mmoframework.gl3d.camera;

import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.MersenneTwisterFast;
import com.veldevo.utils.Vector3F;

abstract public class Camera {

    public enum CameraMode{
        HighAngle,
        Default,
        Zoom
    }

    /**
     * Matches the 0.65 portrait multiplier that baseZoomFactor applies.
     */
    public static final float DEFAULT_PORTRAIT_ZOOM = 0.65f;
    public static final float DEFAULT_ZOOM_FACTOR = 2.4f;
    public static final float MAX_ZOOM_FACTOR = 15f;

    protected Vector3F pos = new Vector3F();
    protected Vector3F rot = new Vector3F();
    /**
     * Manual rotation added on top of rot in the non-debug draw call; unlike the timed shake
     * offsets, it is not cleared when a shake ends.
     */
    private Vector3F shake_rot = new Vector3F();
    /**
     * Unscaled zoom; update multiplies it by baseZoomFactor, so the default 2.4 is sent as 2.4 *
     * 0.65 = 1.56 in portrait.
     */
    float zoomFactor = DEFAULT_ZOOM_FACTOR;

    // 振動関連
    boolean					isShaking			= false;
    /**
     * Slice length in milliseconds given to an axis set whose amplitude or frequency array is
     * passed to setShake as null.
     */
    static final float	SHAKE_TIME_SLICE	= 100.0f;
    /**
     * Peak per-axis offsets; cameraShake draws a new value between about minus and plus this
     * amount each slice, and a value of 0 or less keeps that axis still.
     */
    float[]					shake_posAmplitude	= new float[3];//カメラ振動強度
    float[]					shake_rotAmplitude	= new float[3];
    /**
     * Offsets currently applied, held constant until the axis enters a new time slice.
     */
    float[]					current_shake_posAmplitude	= new float[3];//カメラ振動強度
    float[]					current_shake_rotAmplitude	= new float[3];
    Vector3F				shake_pos_offset	= new Vector3F();	// カメラ位置のオフセット
    Vector3F				shake_rot_offset	= new Vector3F();	// カメラの向きのオフセット
    /**
     * These act as slice lengths in milliseconds: elapsed time divided by them gives the slice
     * index.
     */
    float[]					shake_posFrequency	= new float[3];	// 振動周波数
    float[]					shake_rotFrequency	= new float[3];
    HotTimer				shake_timer			= new HotTimer();
    /**
     * Last slice index that drew a new amplitude, per axis; setShake resets them to 0, so slice 0
     * keeps a zero offset.
     */
    int[]					shake_posCurSlice	= new int[3];
    int[]					shake_rotCurSlice	= new int[3];
    /**
     * Seeded from wall-clock time, so shake patterns differ between runs.
     */
    MersenneTwisterFast		random				= new MersenneTwisterFast(System.currentTimeMillis());
    private Vector3F tmpDebugPos = new Vector3F();
    private Vector3F tmpDebugRot = new Vector3F();

    /**
     * Degrees to radians, pi / 180.
     */
    protected static final float kDegToRad = 0.0174532925f;
    /**
     * Frames still to wait; update counts this down instead of running shake_timer.
     */
    int shake_frameDelay;

    // デバッグ関係
    private boolean debugEnabled = false;
    private Vector3F debugPosOffset = new Vector3F();
    private Vector3F debugRotOffset = new Vector3F();
    private float debugZoomFactorOffset = 0.0f;

    /**
     * Depth-of-field range, passed unchanged into every camera update call.
     */
    private float minDOFDistance = 0.0f;
    private float maxDOFDistance = 0.0f;

    private boolean msaa = false;

    private CameraMode cameraMode = CameraMode.Zoom;

    public void setMinDOFDistance(float minDOFDistance) {
        this.minDOFDistance = minDOFDistance;
    }

    public void setMaxDOFDistance(float maxDOFDistance) {
        this.maxDOFDistance = maxDOFDistance;
    }


    public void setMSAA(boolean msaa) {
        this.msaa = msaa;
    }

    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    /**
     * Called at the start of each update to place pos and rot before the shake and debug offsets
     * are added.
     */
    protected abstract void updateCameraPosRot();

    public Vector3F getPosition() {
        return pos;
    }

    public Vector3F getRotation() {
        return rot;
    }

    /**
     * Meant to run once per frame; the order matters because the shake offsets and the registered
     * call both read the pos and rot that were just computed.
     */
    public void update() {
        updateCameraPosRot();

        if (isShaking) {
            // The frame delay is spent before the timer advances, so startFrame updates pass
            // before elapsed time starts to grow.
            if (shake_frameDelay > 0) {
                --shake_frameDelay;
            } else {
                shake_timer.run();
            }
            if (shake_timer.isFinished()) {
                isShaking = false;
                // Ending a shake clears the offsets so the next call draws the unshaken pose.
                rot.setZ(0);
                shake_rot_offset.set(0, 0, 0);
                shake_pos_offset.set(0, 0, 0);
            } else {
                cameraShake();
            }
        }

        updateZoom();

        // 上ビューと別にデバッグ用のカメラを動かせるようにする
        if (debugEnabled) {
            // Debug branch: adds the debug position, rotation and zoom offsets and leaves out
            // shake_rot.
            GL20CallManager.get().registerCall(
                    DrawCallCacher.get().getUpdateCameraCall(
                            pos.getX() + shake_pos_offset.getX() + debugPosOffset.getX(),
                            pos.getY() + shake_pos_offset.getY() + debugPosOffset.getY(),
                            pos.getZ() + shake_pos_offset.getZ() + debugPosOffset.getZ(),
                            rot.getX() + shake_rot_offset.getX() + 180 + debugRotOffset.getX(),
                            rot.getY() + shake_rot_offset.getY() + debugRotOffset.getY(),
                            rot.getZ() + shake_rot_offset.getZ() + debugRotOffset.getZ(),
                            zoomFactor * baseZoomFactor() + debugZoomFactorOffset,
                            getDistanceToTarget(),
                            minDOFDistance,
                            maxDOFDistance,
                            msaa)
            );
        } else {
            // The 180 added to X is applied here rather than stored in rot; addDebugPosOffset adds
            // the same 180 so its axes match the drawn view.
            GL20CallManager.get().registerCall(DrawCallCacher.get().getUpdateCameraCall(
                    pos.getX() + shake_pos_offset.getX(),
                    pos.getY() + shake_pos_offset.getY(),
                    pos.getZ() + shake_pos_offset.getZ(),
                    rot.getX() + shake_rot_offset.getX() + shake_rot.getX() + 180,
                    rot.getY() + shake_rot_offset.getY() + shake_rot.getY(),
                    rot.getZ() + shake_rot_offset.getZ() + shake_rot.getZ(),
                    zoomFactor * baseZoomFactor(),
                    getDistanceToTarget(),
                    minDOFDistance,
                    maxDOFDistance,
                    msaa)
            );
        }
    }

    /**
     * Splits elapsed time into slices per axis and, on entering a later slice, draws a new random
     * offset that holds until the next slice. Example: a slice length of 100 and 250 ms elapsed
     * give slice 2, so if the last slice was 1, a new value between about -A and A replaces the
     * old one.
     */
    private void cameraShake() {
        long elapsedMillis = shake_timer.getElapsedMillis();

        for (int i = 0; i < 3; ++i) {
            int slice;
            boolean recalcAmplitude;

            {
                slice = (int) (elapsedMillis / shake_posFrequency[i]);
                // A zero slice length gives Infinity, which casts to Integer.MAX_VALUE, so that
                // axis draws once and then holds.
                recalcAmplitude = (shake_posAmplitude[i] > 0) && (slice > shake_posCurSlice[i]);
                if (recalcAmplitude) {
                    shake_posCurSlice[i] = slice;

                    // nextFloat is in [0, 1), so the factor lies in [-1, 1) and the sign of the
                    // offset is random.
                    current_shake_posAmplitude[i] =
                            shake_posAmplitude[i] * (random.nextFloat() * 2.0f - 1.0f);
                }
            }
            {
                slice = (int) (elapsedMillis / shake_rotFrequency[i]);
                recalcAmplitude = (shake_rotAmplitude[i] > 0) && (slice > shake_rotCurSlice[i]);
                if (recalcAmplitude) {
                    shake_rotCurSlice[i] = slice;

                    current_shake_rotAmplitude[i] =
                            shake_rotAmplitude[i] * (random.nextFloat() * 2.0f - 1.0f);
                }
            }
        }
        shake_rot_offset.set(
                current_shake_rotAmplitude[0],
                current_shake_rotAmplitude[1],
                current_shake_rotAmplitude[2]
        );
        shake_pos_offset.set(
                current_shake_posAmplitude[0],
                current_shake_posAmplitude[1],
                current_shake_posAmplitude[2]
        );
    }

    /**
     * Starts a shake unless targetPos is farther than targetRange in the XZ plane. An out-of-range
     * call returns before touching any state, so a shake already running continues. The passed
     * arrays are kept by reference and need at least three entries.
     */
    public void setShake(int startFrame, int time, float[] posOscillationAmplitude, float[] posOscillationFrequency, float[] rotOscillationAmplitude, float[] rotOscillationFrequency, float targetRange, Vector3F targetPos) {
        if (targetPos != null) {
            float len = pos.distanceXZ(targetPos);
            if (len > targetRange) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "Out Of Range dist:" + len + " range:" + targetRange);
                }
                return;
            }
        }

        isShaking = true;

        // If either array of a pair is null, that pair falls back to zero amplitude with 100 ms
        // slices, so those axes do not move.
        if (posOscillationAmplitude != null && posOscillationFrequency != null) {
            shake_posAmplitude = posOscillationAmplitude;
            shake_posFrequency = posOscillationFrequency;
        } else {
            shake_posAmplitude = new float[3];
            shake_posFrequency = new float[3];
            for (int i = 0; i < 3; ++i) {
                shake_posAmplitude[i] = 0.0f;
                shake_posFrequency[i] = SHAKE_TIME_SLICE;
            }
        }
        if (rotOscillationAmplitude != null && rotOscillationFrequency != null) {
            shake_rotAmplitude = rotOscillationAmplitude;
            shake_rotFrequency = rotOscillationFrequency;
        } else {
            shake_rotAmplitude = new float[3];
            shake_rotFrequency = new float[3];
            for (int i = 0; i < 3; ++i) {
                shake_rotAmplitude[i] = 0.0f;
                shake_rotFrequency[i] = SHAKE_TIME_SLICE;
            }
        }

        // Restarting from slice 0 with zero offsets means the first new values appear only once
        // elapsed time reaches one slice length.
        for (int i = 0; i < 3; ++i) {
            shake_rotCurSlice[i] = 0;
            shake_posCurSlice[i] = 0;
            current_shake_rotAmplitude[i] = 0;
            current_shake_posAmplitude[i] = 0;
        }

        // shake_timer is set here but only starts running after startFrame updates.
        shake_frameDelay = startFrame;
        shake_timer.set(time);
    }

    public boolean isShaking() {
        return isShaking;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public Vector3F getDebugPosOffset() {
        return debugPosOffset;
    }

    /**
     * Adds the offset along world axes, unlike addDebugPosOffset.
     */
    public void addDebugPos(float x, float y, float z) {
        tmpDebugPos.set(x, y, z);
        debugPosOffset.add(tmpDebugPos);
    }

    /**
     * Moves the debug position along the camera's own axes, using the same rotation the debug draw
     * call sends: rot plus 180 on X plus the debug rotation offset, without shake.
     */
    public void addDebugPosOffset(float x, float y, float z) {
        tmpDebugPos.set(x, y, z);
        tmpDebugRot.set(
                rot.getX() + 180 + debugRotOffset.getX(),
                rot.getY() + debugRotOffset.getY(),
                rot.getZ() + debugRotOffset.getZ());
        debugPosOffset.addWithAxisRotationYXZ(tmpDebugPos, tmpDebugRot);
    }

    public Vector3F getDebugRotOffset() {
        return debugRotOffset;
    }

    public float getDebugZoomFactorOffset() {
        return debugZoomFactorOffset;
    }

    public void setDebugZoomFactorOffset(float debugZoomFactorOffset) {
        // Clamps the offset so zoomFactor plus the offset stays just above zero; with zoomFactor
        // 2.4, a request of -3 becomes -2.4 + 0.000011.
        this.debugZoomFactorOffset = (zoomFactor + debugZoomFactorOffset < 1e-5f)
                ? -zoomFactor + 1.1e-5f
                : debugZoomFactorOffset;
    }

    public void addDebugZoomFactorOffset(float debugZoomFactorOffset) {
        setDebugZoomFactorOffset(this.debugZoomFactorOffset + debugZoomFactorOffset);
    }

    public void resetDebugOffsets() {
        debugPosOffset.set(0, 0, 0);
        debugRotOffset.set(0, 0, 0);
        debugZoomFactorOffset = 0.0f;
    }

    /**
     * Portrait screens scale the zoom to 0.65 of its landscape value.
     */
    private float baseZoomFactor() {
        return ScreenOrientationManager.get().isLandscape()
                ? 1.0f
                : 0.65f;
    }

    private void updateZoom() {
    }

    /**
     * Sent with every camera update call as the distance term.
     */
    abstract protected float getDistanceToTarget();

    public float getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Returns the live vector, so a caller's changes take effect in the next update.
     */
    public Vector3F getShakeRot() {
        return shake_rot;
    }

    public void resetShakeRot() {
        setShakeRot(0.0f, 0.0f, 0.0f);
    }

    public void setShakeRot(float x, float y) {
        setShakeRot(x, y, 0.0f);
    }

    public void setShakeRot(float x, float y, float z) {
        shake_rot.set(x, y, z);
    }

    public void addShakeRot(float x, float y) {
        addShakeRot(x, y, 0.0f);
    }

    /**
     * Accumulates onto the current manual rotation; resetShakeRot sets it back to zero.
     */
    public void addShakeRot(float x, float y, float z) {
        shake_rot.add(x, y, z);
    }


}
