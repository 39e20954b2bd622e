/*
 * Hands out GL20Calls command objects for model draws, camera updates, 2D batches, sprite meshes,
 * post-processing, expansion values and cut-ins from one shared instance, so callers can reuse
 * objects instead of allocating one per call. While enabled is false, each getter that takes
 * arguments builds a new command. While it is true, each such getter locks its CallCaches pool. It
 * refills the object from getCache when isCacheAvailable returns true, and otherwise builds a new
 * one and passes it to addCache. onSwitchFrame flips oddFrame and forwards it to every pool in
 * allCaches. That flag also picks the odd or even SetCameraClipPoint and DrawCutinBG instance,
 * while the argument-free commands are fixed shared objects.
 */
package com.veldevo.mmoframework.gl3d.dualthread;

import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls.*;
import com.veldevo.mmoframework.gl3d.mesh.MeshRenderMode;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Vector3F;

import java.util.List;

/**
 * All state lives in the single instance. Pooled getters synchronize on their own pool, while
 * enabled, oddFrame and the odd/even instances are read and written without a lock.
 */
public class DrawCallCacher {
    /**
     * Created once at class initialization and returned by get. Together with the private
     * constructor, this means every caller shares the same pools, the same enabled flag and the
     * same frame parity.
     */
    private static final DrawCallCacher self = new DrawCallCacher();
    /**
     * Frame parity, starting false. Only onSwitchFrame changes it, and only while enabled is true,
     * so it stays fixed while caching is off. getSetCameraClipPointCall and getDrawCutinBGCall
     * read it to choose an instance, and it is passed to every pool on each switch.
     */
    private boolean oddFrame = false;
    /**
     * Starts false, so until setEnabled(true) is called every getter with arguments returns a
     * freshly built command and no pool is touched.
     */
    private boolean enabled = false;

    /**
     * One pool per argument-bearing command type. Each pool object is also the monitor its getter
     * locks, so concurrent callers of the same getter take turns, while callers of different
     * getters hold different monitors and do not wait on each other.
     */
    private final CallCaches<ModelDrawMuM> modelDrawMuMCaches = new CallCaches<>();
    private final CallCaches<ModelDraw> modelDrawCaches = new CallCaches<>();
    private final CallCaches<ModelDrawMuMWithMatrix> modelDrawMuMWithMatrixCaches = new CallCaches<>();
    private final CallCaches<ModelDrawWithMatrix> modelDrawWithMatrixCaches = new CallCaches<>();
    /**
     * ClearScreenOnce commands get their own pool like every other argument-bearing type, so reuse
     * never mixes objects of different command classes.
     */
    private final CallCaches<ClearScreenOnce> clearScreenOnceCaches = new CallCaches<>();
    private final CallCaches<UpdateCamera> updateCameraCaches = new CallCaches<>();
    private final CallCaches<UpdateCameraFOV> updateCameraFOVCaches = new CallCaches<>();
    private final CallCaches<UpdateCameraNear> updateCameraNearCaches = new CallCaches<>();
    private final CallCaches<UpdateCameraCutin> updateCameraCutinCaches = new CallCaches<>();
    private final CallCaches<UpdateCameraCutinFOV> updateCameraCutinFOVCaches = new CallCaches<>();
    /**
     * The five 2D batch types below each get a separate pool, even where two of them take
     * identical arguments, so a reused object always has the class its getter returns.
     */
    private final CallCaches<BatchDraw2DSprite> batchDraw2DSpriteCaches = new CallCaches<>();
    private final CallCaches<BatchDrawAutoTileSprite> batchDrawAutoTileSpriteCaches = new CallCaches<>();
    private final CallCaches<BatchDraw2DSpriteWMap> batchDraw2DSpriteWMapCaches = new CallCaches<>();
    private final CallCaches<BatchDraw2DRect> batchDraw2DRectCaches = new CallCaches<>();
    private final CallCaches<BatchDraw2DSpriteBefore3D> batchDraw2DSpriteBefore3DCaches = new CallCaches<>();
    private final CallCaches<SpriteMeshDraw> spriteMeshDrawCaches = new CallCaches<>();
    private final CallCaches<SpriteMultiMeshDraw> spriteMultiMeshDrawCaches = new CallCaches<>();
    /**
     * Pool for SetPostProcess, the only post-process command that takes arguments; its counterpart
     * DisablePostProcess is a single object in the next field.
     */
    private final CallCaches<SetPostProcess> setPostProcessCaches = new CallCaches<>();
    /**
     * DisablePostProcess takes no arguments, so this one object is built here and returned by
     * getDisablePostProcessCall in both modes. It is not listed in allCaches, so clear and
     * onSwitchFrame never reach it.
     */
    private final DisablePostProcess disablePostProcessCache = new DisablePostProcess();
    /**
     * Ten separate pools for the ten SetExpansion types, each filled by its own getter from a
     * single float value.
     */
    private final CallCaches<SetExpansion1> setExpansion1Caches = new CallCaches<>();
    private final CallCaches<SetExpansion2> setExpansion2Caches = new CallCaches<>();
    private final CallCaches<SetExpansion3> setExpansion3Caches = new CallCaches<>();
    private final CallCaches<SetExpansion4> setExpansion4Caches = new CallCaches<>();
    private final CallCaches<SetExpansion5> setExpansion5Caches = new CallCaches<>();
    private final CallCaches<SetExpansion6> setExpansion6Caches = new CallCaches<>();
    private final CallCaches<SetExpansion7> setExpansion7Caches = new CallCaches<>();
    private final CallCaches<SetExpansion8> setExpansion8Caches = new CallCaches<>();
    private final CallCaches<SetExpansion9> setExpansion9Caches = new CallCaches<>();
    private final CallCaches<SetExpansion10> setExpansion10Caches = new CallCaches<>();
    /**
     * Two clip-point instances, one per frame parity, built with zeros. While caching is on,
     * getSetCameraClipPointCall overwrites one of them in place instead of drawing from a pool.
     * They are not in allCaches, so clear leaves their last values in place.
     */
    private final SetCameraClipPoint setCameraClipPointOddCache = new SetCameraClipPoint(0, 0, 0);
    private final SetCameraClipPoint setCameraClipPointEvenCache = new SetCameraClipPoint(0, 0, 0);
    /**
     * Odd and even DrawCutinBG instances that start with a null shader and zeros for every number
     * until getDrawCutinBGCall fills one. Like the clip points, they bypass the pools and are
     * untouched by clear.
     */
    private final DrawCutinBG drawCutinBGOddCache = new DrawCutinBG(null, 0, 0, 0, 0, 0, 0, 0);
    private final DrawCutinBG drawCutinBGEvenCache = new DrawCutinBG(null, 0, 0, 0, 0, 0, 0, 0);
    /**
     * Each of the six argument-free cut-in and capture commands from here on has exactly one
     * shared object, returned as-is by its getter whether or not caching is enabled.
     */
    private final EnableBGCCapture enableBGCCaptureCache = new EnableBGCCapture();
    private final DisableBGCCapture disableBGCCaptureCache = new DisableBGCCapture();
    private final EnableCutin enableCutinCache = new EnableCutin();
    private final DisableCutin disableCutinCache = new DisableCutin();
    private final EnableCutinBG enableCutinBGCache = new EnableCutinBG();
    private final DisableCutinBG disableCutinBGCache = new DisableCutinBG();

    /**
     * Lists all 28 CallCaches fields so clear and onSwitchFrame can reach each pool in one loop. A
     * pool field that is left out of this array is neither cleared nor told about frame switches.
     * The single and odd/even instance fields are deliberately absent because they are not
     * CallCaches.
     */
    private final CallCaches<?>[] allCaches = new CallCaches[]{
            this.modelDrawMuMCaches,
            this.modelDrawCaches,
            this.modelDrawMuMWithMatrixCaches,
            this.modelDrawWithMatrixCaches,
            this.clearScreenOnceCaches,
            this.updateCameraCaches,
            this.updateCameraFOVCaches,
            this.updateCameraNearCaches,
            this.updateCameraCutinCaches,
            this.updateCameraCutinFOVCaches,
            this.batchDraw2DSpriteCaches,
            this.batchDrawAutoTileSpriteCaches,
            this.batchDraw2DSpriteWMapCaches,
            this.batchDraw2DRectCaches,
            this.batchDraw2DSpriteBefore3DCaches,
            this.spriteMeshDrawCaches,
            this.spriteMultiMeshDrawCaches,
            this.setPostProcessCaches,
            this.setExpansion1Caches,
            this.setExpansion2Caches,
            this.setExpansion3Caches,
            this.setExpansion4Caches,
            this.setExpansion5Caches,
            this.setExpansion6Caches,
            this.setExpansion7Caches,
            this.setExpansion8Caches,
            this.setExpansion9Caches,
            this.setExpansion10Caches
    };

    /**
     * Private, so self is the only instance and all pools and flags are shared through get.
     */
    private DrawCallCacher() {
    }

    /**
     * Because self is a static final field set during class initialization, every thread that
     * calls get sees the same fully constructed instance without any locking.
     */
    public static DrawCallCacher get() {
        return self;
    }

    /**
     * Switches between pooled and fresh-object modes. Only the flag changes: the pools and
     * oddFrame keep their state, so objects pooled earlier are still there when caching is
     * switched back on. Getters and onSwitchFrame read the flag without synchronization.
     */
    public void setEnabled(boolean f) {
        this.enabled = f;
    }

    /**
     * Calls clear on each of the 28 pools regardless of the enabled flag. The fixed single
     * instances and the odd/even pairs keep their objects and their last values, and oddFrame is
     * not reset.
     */
    public void clear() {
        // Iterates the array rather than the fields, so it covers exactly the pools listed in
        // allCaches.
        for (CallCaches<?> caches : this.allCaches) {
            caches.clear();
        }
    }

    /**
     * Each call flips oddFrame and passes the new value to every pool, but only while caching is
     * enabled. Trace: enabled with oddFrame false, the first call makes it true and every pool
     * receives onSwitchFrame(true); the next call makes it false and every pool receives false.
     * While disabled, calls do nothing and the parity stays where it was.
     */
    public void onSwitchFrame() {
        if (this.enabled) {
            // Flipping before the loop means the pools receive the same parity value that getters
            // will read until the next switch.
            this.oddFrame = !this.oddFrame;
            for (CallCaches<?> caches : this.allCaches) {
                // The pools are notified in array order. Nothing here synchronizes on them, so a
                // getter on another thread may still be inside its own pool's lock while this loop
                // runs.
                caches.onSwitchFrame(this.oddFrame);
            }
        }
    }

    /**
     * Builds a ModelDrawMuM from three Vector3F arguments unpacked into nine floats in pos,
     * rotate, scale order, each in x, y, z order, plus the mesh, shader, mrf, timing, animation
     * name, indices and values arrays, frustum flag and anim. pos, rotate and scale must be
     * non-null, because each is read through getX, getY and getZ in both modes.
     */
    public ModelDrawMuM getModelDrawMuMCall(
            String meshName,
            Vector3F pos,
            Vector3F rotate,
            Vector3F scale,
            String shader,
            String mrf,
            float max_time,
            float t,
            String animationName,
            int[] indices,
            float[] values,
            boolean frustum,
            Animation anim) {
        ModelDrawMuM ret;
        // Caching off: every call allocates a new command, takes no lock and leaves the pool
        // untouched.
        if (!this.enabled) {
            // The Vector3F components are read here at call time, so later changes to pos, rotate
            // or scale by the caller do not reach this command through these floats.
            ret = new ModelDrawMuM(
                    meshName,
                    pos.getX(),
                    pos.getY(),
                    pos.getZ(),
                    rotate.getX(),
                    rotate.getY(),
                    rotate.getZ(),
                    scale.getX(),
                    scale.getY(),
                    scale.getZ(),
                    shader,
                    mrf,
                    max_time,
                    t,
                    animationName,
                    indices,
                    values,
                    frustum,
                    anim
            );
        } else {
            // Holding the pool's monitor keeps the isCacheAvailable check and the following
            // getCache or addCache together. Another caller of this getter cannot interleave
            // between them.
            synchronized (this.modelDrawMuMCaches) {
                if (this.modelDrawMuMCaches.isCacheAvailable()) {
                    // The object returned by getCache still holds values from its previous use
                    // until set on the next line overwrites them with this call's arguments.
                    ret = this.modelDrawMuMCaches.getCache();
                    // set takes the same arguments in the same order as the constructor, so a
                    // reused object and a new one end up with equal contents for equal input.
                    ret.set(
                            meshName,
                            pos.getX(),
                            pos.getY(),
                            pos.getZ(),
                            rotate.getX(),
                            rotate.getY(),
                            rotate.getZ(),
                            scale.getX(),
                            scale.getY(),
                            scale.getZ(),
                            shader,
                            mrf,
                            max_time,
                            t,
                            animationName,
                            indices,
                            values,
                            frustum,
                            anim
                    );
                } else {
                    // No pooled object is available, so a new one is built. This class only grows
                    // a pool through this kind of else-branch.
                    ret = new ModelDrawMuM(
                            meshName,
                            pos.getX(),
                            pos.getY(),
                            pos.getZ(),
                            rotate.getX(),
                            rotate.getY(),
                            rotate.getZ(),
                            scale.getX(),
                            scale.getY(),
                            scale.getZ(),
                            shader,
                            mrf,
                            max_time,
                            t,
                            animationName,
                            indices,
                            values,
                            frustum,
                            anim
                    );
                    // Registers the new object while the lock is still held, so the pool learns of
                    // it before any other caller of this getter checks availability.
                    this.modelDrawMuMCaches.addCache(ret);
                }
            }
        }
        // In both modes the caller receives one command carrying exactly the arguments of this
        // call.
        return ret;
    }

    /**
     * Same pattern as getModelDrawMuMCall, but position, rotation and scale arrive as nine
     * separate floats rather than Vector3F objects. It also takes a MeshRenderMode and has no
     * indices or values arrays, so no null Vector3F can fail here.
     */
    public ModelDraw getModelDrawCall(
            String modelName,
            float x,
            float y,
            float z,
            float rx,
            float ry,
            float rz,
            float sx,
            float sy,
            float sz,
            String shader,
            String mrf,
            float max_time,
            float t,
            String animationName,
            boolean frustum,
            MeshRenderMode meshRenderMode,
            Animation anim) {
        ModelDraw ret;
        if (!this.enabled) {
            // Disabled path, built from the 18 arguments in the same order as the pooled paths
            // below.
            ret = new ModelDraw(
                    modelName,
                    x,
                    y,
                    z,
                    rx,
                    ry,
                    rz,
                    sx,
                    sy,
                    sz,
                    shader,
                    mrf,
                    max_time,
                    t,
                    animationName,
                    frustum,
                    meshRenderMode,
                    anim
            );
        } else {
            // Locks only the ModelDraw pool, so a ModelDrawMuM caller on another thread can
            // proceed at the same time.
            synchronized (this.modelDrawCaches) {
                if (this.modelDrawCaches.isCacheAvailable()) {
                    ret = this.modelDrawCaches.getCache();
                    // Overwrites all 18 fields of the reused command, including meshRenderMode and
                    // anim, so nothing from its previous use is carried over through these
                    // parameters.
                    ret.set(
                            modelName,
                            x,
                            y,
                            z,
                            rx,
                            ry,
                            rz,
                            sx,
                            sy,
                            sz,
                            shader,
                            mrf,
                            max_time,
                            t,
                            animationName,
                            frustum,
                            meshRenderMode,
                            anim
                    );
                } else {
                    ret = new ModelDraw(
                            modelName,
                            x,
                            y,
                            z,
                            rx,
                            ry,
                            rz,
                            sx,
                            sy,
                            sz,
                            shader,
                            mrf,
                            max_time,
                            t,
                            animationName,
                            frustum,
                            meshRenderMode,
                            anim
                    );
                    // Example: if caching is on and a frame issues three ModelDraw calls while
                    // isCacheAvailable keeps returning false, this line runs three times and the
                    // pool receives three new objects.
                    this.modelDrawCaches.addCache(ret);
                }

            }
        }
        return ret;
    }

    /**
     * Takes a prebuilt transform array in place of position, rotation and scale. This method
     * passes the matrix reference through unchanged and does not check its length or contents.
     */
    public ModelDrawWithMatrix getModelDrawWithMatrixCall(
            String meshName,
            float[] matrix,
            String shader,
            String mrf,
            float max_time,
            float t,
            String animationName,
            boolean frustum,
            Animation anim) {
        ModelDrawWithMatrix ret;
        if (!this.enabled) {
            ret = new ModelDrawWithMatrix(
                    meshName,
                    matrix,
                    shader,
                    mrf,
                    max_time,
                    t,
                    animationName,
                    frustum,
                    anim
            );
        } else {
            // Separate pool and monitor from the plain ModelDraw and the MuM variants, so the four
            // model-draw getters never hand out each other's objects.
            synchronized (this.modelDrawWithMatrixCaches) {
                if (this.modelDrawWithMatrixCaches.isCacheAvailable()) {
                    ret = this.modelDrawWithMatrixCaches.getCache();
                    // Same nine arguments as the constructor below. The matrix reference given by
                    // this call replaces whatever the reused object held.
                    ret.set(
                            meshName,
                            matrix,
                            shader,
                            mrf,
                            max_time,
                            t,
                            animationName,
                            frustum,
                            anim
                    );
                } else {
                    ret = new ModelDrawWithMatrix(
                            meshName,
                            matrix,
                            shader,
                            mrf,
                            max_time,
                            t,
                            animationName,
                            frustum,
                            anim
                    );
                    // Only reached when the pool reports nothing available; the new object goes
                    // into the pool before the lock is released.
                    this.modelDrawWithMatrixCaches.addCache(ret);
                }

            }
        }
        return ret;
    }

    /**
     * Combines the matrix form with the indices and values arrays of the MuM variant. Parameter m
     * sits where matrix sits in getModelDrawWithMatrixCall, and all eleven arguments pass through
     * unchanged.
     */
    public ModelDrawMuMWithMatrix getModelDrawMuMWithMatrixCall(
            String meshName,
            float[] m,
            String shader,
            String mrf,
            float max_time,
            float t,
            String animationName,
            int[] indices,
            float[] values,
            boolean frustum,
            Animation anim) {
        ModelDrawMuMWithMatrix ret;
        if (!this.enabled) {
            ret = new ModelDrawMuMWithMatrix(
                    meshName,
                    m,
                    shader,
                    mrf,
                    max_time,
                    t,
                    animationName,
                    indices,
                    values,
                    frustum,
                    anim
            );
        } else {
            // Lock and pool for this variant alone. Callers of getModelDrawMuMCall use a different
            // monitor and do not wait on this one.
            synchronized (this.modelDrawMuMWithMatrixCaches) {
                if (this.modelDrawMuMWithMatrixCaches.isCacheAvailable()) {
                    ret = this.modelDrawMuMWithMatrixCaches.getCache();
                    ret.set(
                            meshName,
                            m,
                            shader,
                            mrf,
                            max_time,
                            t,
                            animationName,
                            indices,
                            values,
                            frustum,
                            anim
                    );
                } else {
                    ret = new ModelDrawMuMWithMatrix(
                            meshName,
                            m,
                            shader,
                            mrf,
                            max_time,
                            t,
                            animationName,
                            indices,
                            values,
                            frustum,
                            anim
                    );
                    // A growth step for this pool, taken only when isCacheAvailable returned false
                    // under the lock.
                    this.modelDrawMuMWithMatrixCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Wraps four float components r, g, b and a. They pass through without clamping or checks, so
     * out-of-range values reach the command exactly as given.
     */
    public ClearScreenOnce getClearScreenOnceCall(
            float r,
            float g,
            float b,
            float a) {
        ClearScreenOnce ret;
        if (!this.enabled) {
            ret = new ClearScreenOnce(
                    r,
                    g,
                    b,
                    a
            );
        } else {
            // Even this small command is pooled and locked the same way as the large draw commands
            // while caching is on.
            synchronized (this.clearScreenOnceCaches) {
                if (this.clearScreenOnceCaches.isCacheAvailable()) {
                    ret = this.clearScreenOnceCaches.getCache();
                    ret.set(
                            r,
                            g,
                            b,
                            a
                    );
                } else {
                    ret = new ClearScreenOnce(
                            r,
                            g,
                            b,
                            a
                    );
                    this.clearScreenOnceCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Passes two points, ex, ey, ez and lx, ly, lz, together with zoomFactor, distanceToTarget,
     * minDOFDistance, maxDOFDistance and the msaa flag. Nothing is validated here, so for example
     * a minDOFDistance larger than maxDOFDistance reaches the command as given.
     */
    public UpdateCamera getUpdateCameraCall(
            float ex,
            float ey,
            float ez,
            float lx,
            float ly,
            float lz,
            float zoomFactor,
            float distanceToTarget,
            float minDOFDistance,
            float maxDOFDistance,
            boolean msaa) {
        UpdateCamera ret;
        if (!this.enabled) {
            ret = new UpdateCamera(
                    ex,
                    ey,
                    ez,
                    lx,
                    ly,
                    lz,
                    zoomFactor,
                    distanceToTarget,
                    minDOFDistance,
                    maxDOFDistance,
                    msaa
            );
        } else {
            synchronized (this.updateCameraCaches) {
                if (this.updateCameraCaches.isCacheAvailable()) {
                    ret = this.updateCameraCaches.getCache();
                    // Refills all eleven fields of the reused camera command, including the msaa
                    // flag.
                    ret.set(
                            ex,
                            ey,
                            ez,
                            lx,
                            ly,
                            lz,
                            zoomFactor,
                            distanceToTarget,
                            minDOFDistance,
                            maxDOFDistance,
                            msaa
                    );
                } else {
                    ret = new UpdateCamera(
                            ex,
                            ey,
                            ez,
                            lx,
                            ly,
                            lz,
                            zoomFactor,
                            distanceToTarget,
                            minDOFDistance,
                            maxDOFDistance,
                            msaa
                    );
                    this.updateCameraCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Camera variant that carries fovy in place of the zoom, distance, depth-of-field and msaa
     * values. It has its own pool, so mixing both camera kinds in one frame draws from two
     * separate pools.
     */
    public UpdateCameraFOV getUpdateCameraFOVCall(
            float ex,
            float ey,
            float ez,
            float lx,
            float ly,
            float lz,
            float fovy) {
        UpdateCameraFOV ret;
        if (!this.enabled) {
            ret = new UpdateCameraFOV(
                    ex,
                    ey,
                    ez,
                    lx,
                    ly,
                    lz,
                    fovy
            );
        } else {
            synchronized (this.updateCameraFOVCaches) {
                if (this.updateCameraFOVCaches.isCacheAvailable()) {
                    ret = this.updateCameraFOVCaches.getCache();
                    // Seven arguments in the constructor's order, with the two points first and
                    // fovy last.
                    ret.set(
                            ex,
                            ey,
                            ez,
                            lx,
                            ly,
                            lz,
                            fovy
                    );
                } else {
                    ret = new UpdateCameraFOV(
                            ex,
                            ey,
                            ez,
                            lx,
                            ly,
                            lz,
                            fovy
                    );
                    this.updateCameraFOVCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Cut-in camera update taking the two points and a zoomFactor. It has the same seven-argument
     * shape as getUpdateCameraFOVCall but a different command class and pool.
     */
    public UpdateCameraCutin getUpdateCameraCutinCall(
            float ex,
            float ey,
            float ez,
            float lx,
            float ly,
            float lz,
            float zoomFactor) {
        UpdateCameraCutin ret;
        if (!this.enabled) {
            ret = new UpdateCameraCutin(
                    ex,
                    ey,
                    ez,
                    lx,
                    ly,
                    lz,
                    zoomFactor
            );
        } else {
            // Locks the cut-in camera pool only, independent of the regular camera pools above.
            synchronized (this.updateCameraCutinCaches) {
                if (this.updateCameraCutinCaches.isCacheAvailable()) {
                    ret = this.updateCameraCutinCaches.getCache();
                    ret.set(
                            ex,
                            ey,
                            ez,
                            lx,
                            ly,
                            lz,
                            zoomFactor
                    );
                } else {
                    ret = new UpdateCameraCutin(
                            ex,
                            ey,
                            ez,
                            lx,
                            ly,
                            lz,
                            zoomFactor
                    );
                    this.updateCameraCutinCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Cut-in counterpart of getUpdateCameraFOVCall, again with two points and fovy, kept in its
     * own pool.
     */
    public UpdateCameraCutinFOV getUpdateCameraCutinFOVCall(
            float ex,
            float ey,
            float ez,
            float lx,
            float ly,
            float lz,
            float fovy) {
        UpdateCameraCutinFOV ret;
        if (!this.enabled) {
            ret = new UpdateCameraCutinFOV(
                    ex,
                    ey,
                    ez,
                    lx,
                    ly,
                    lz,
                    fovy
            );
        } else {
            synchronized (this.updateCameraCutinFOVCaches) {
                if (this.updateCameraCutinFOVCaches.isCacheAvailable()) {
                    ret = this.updateCameraCutinFOVCaches.getCache();
                    ret.set(
                            ex,
                            ey,
                            ez,
                            lx,
                            ly,
                            lz,
                            fovy
                    );
                } else {
                    ret = new UpdateCameraCutinFOV(
                            ex,
                            ey,
                            ez,
                            lx,
                            ly,
                            lz,
                            fovy
                    );
                    // As in the other getters, the new cut-in FOV command joins its pool before
                    // the lock is released.
                    this.updateCameraCutinFOVCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Smallest camera command, holding a single near value. It follows the same pooled or fresh
     * path as the larger ones.
     */
    public UpdateCameraNear getUpdateCameraNearCall(float near) {
        UpdateCameraNear ret;
        if (!this.enabled) {
            ret = new UpdateCameraNear(
                    near
            );
        } else {
            synchronized (this.updateCameraNearCaches) {
                if (this.updateCameraNearCaches.isCacheAvailable()) {
                    ret = this.updateCameraNearCaches.getCache();
                    // The reused object gets only the new near value. No other state is set
                    // through this getter.
                    ret.set(
                            near
                    );
                } else {
                    ret = new UpdateCameraNear(
                            near
                    );
                    this.updateCameraNearCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Takes a shader name, texture id, integer clip rectangle, float position and depth, a
     * rotation angle about an integer centre, scale, priority and a list of Integer/Float pairs.
     * This method does not read the list; the reference is passed through.
     */
    public BatchDraw2DSprite getBatchDraw2DSpriteCall(
            String useShader,
            int useTexId,
            int clipX,
            int clipY,
            int clipW,
            int clipH,
            float posX,
            float posY,
            float z,
            float rotAngle,
            int rotCenterX,
            int rotCenterY,
            float scaleX,
            float scaleY,
            int priority,
            List<Pair<Integer, Float>> myUniforms) {
        BatchDraw2DSprite ret;
        if (!this.enabled) {
            ret = new BatchDraw2DSprite(
                    useShader,
                    useTexId,
                    clipX,
                    clipY,
                    clipW,
                    clipH,
                    posX,
                    posY,
                    z,
                    rotAngle,
                    rotCenterX,
                    rotCenterY,
                    scaleX,
                    scaleY,
                    priority,
                    myUniforms
            );
        } else {
            // Lock for the 2D sprite pool, separate from the before-3D pool even though both take
            // the same arguments.
            synchronized (this.batchDraw2DSpriteCaches) {
                if (this.batchDraw2DSpriteCaches.isCacheAvailable()) {
                    ret = this.batchDraw2DSpriteCaches.getCache();
                    // The sixteen arguments overwrite the reused sprite command, including the
                    // myUniforms list reference.
                    ret.set(
                            useShader,
                            useTexId,
                            clipX,
                            clipY,
                            clipW,
                            clipH,
                            posX,
                            posY,
                            z,
                            rotAngle,
                            rotCenterX,
                            rotCenterY,
                            scaleX,
                            scaleY,
                            priority,
                            myUniforms
                    );
                } else {
                    ret = new BatchDraw2DSprite(
                            useShader,
                            useTexId,
                            clipX,
                            clipY,
                            clipW,
                            clipH,
                            posX,
                            posY,
                            z,
                            rotAngle,
                            rotCenterX,
                            rotCenterY,
                            scaleX,
                            scaleY,
                            priority,
                            myUniforms
                    );
                    // Grows the 2D sprite pool by one object when nothing was available under the
                    // lock.
                    this.batchDraw2DSpriteCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Like the 2D sprite getter, but the image is identified by useAutoTile and positioned by
     * integer x and y, with no clip rectangle. The remaining rotation, scale, priority and uniform
     * arguments pass through unchanged.
     */
    public BatchDrawAutoTileSprite getBatchDrawAutoTileSpriteCall(
            String useShader,
            int useAutoTile,
            int x,
            int y,
            float z,
            float rotAngle,
            int rotCenterX,
            int rotCenterY,
            float scaleX,
            float scaleY,
            int priority,
            List<Pair<Integer, Float>> myUniforms) {
        BatchDrawAutoTileSprite ret;
        if (!this.enabled) {
            ret = new BatchDrawAutoTileSprite(
                    useShader,
                    useAutoTile,
                    x,
                    y,
                    z,
                    rotAngle,
                    rotCenterX,
                    rotCenterY,
                    scaleX,
                    scaleY,
                    priority,
                    myUniforms
            );
        } else {
            // Pool and monitor for auto-tile sprites only.
            synchronized (this.batchDrawAutoTileSpriteCaches) {
                if (this.batchDrawAutoTileSpriteCaches.isCacheAvailable()) {
                    ret = this.batchDrawAutoTileSpriteCaches.getCache();
                    ret.set(
                            useShader,
                            useAutoTile,
                            x,
                            y,
                            z,
                            rotAngle,
                            rotCenterX,
                            rotCenterY,
                            scaleX,
                            scaleY,
                            priority,
                            myUniforms
                    );
                } else {
                    ret = new BatchDrawAutoTileSprite(
                            useShader,
                            useAutoTile,
                            x,
                            y,
                            z,
                            rotAngle,
                            rotCenterX,
                            rotCenterY,
                            scaleX,
                            scaleY,
                            priority,
                            myUniforms
                    );
                    this.batchDrawAutoTileSpriteCaches.addCache(ret);
                }

            }
        }
        return ret;
    }

    /**
     * The name ends in Calls, but the method returns one command per invocation. It carries both
     * useResId and useMapId alongside the integer clip rectangle and integer x, y, with the usual
     * depth, rotation, scale, priority and uniforms.
     */
    public BatchDraw2DSpriteWMap getBatchDraw2DSpriteWMapCalls(
            String useShader,
            int useResId,
            int useMapId,
            int clipX,
            int clipY,
            int clipW,
            int clipH,
            int x,
            int y,
            float z,
            float rotAngle,
            int rotCenterX,
            int rotCenterY,
            float scaleX,
            float scaleY,
            int priority,
            List<Pair<Integer, Float>> myUniforms) {
        BatchDraw2DSpriteWMap ret;
        if (!this.enabled) {
            ret = new BatchDraw2DSpriteWMap(
                    useShader,
                    useResId,
                    useMapId,
                    clipX,
                    clipY,
                    clipW,
                    clipH,
                    x,
                    y,
                    z,
                    rotAngle,
                    rotCenterX,
                    rotCenterY,
                    scaleX,
                    scaleY,
                    priority,
                    myUniforms
            );
        } else {
            // Separate lock and pool for this map-carrying sprite type.
            synchronized (this.batchDraw2DSpriteWMapCaches) {
                if (this.batchDraw2DSpriteWMapCaches.isCacheAvailable()) {
                    ret = this.batchDraw2DSpriteWMapCaches.getCache();
                    ret.set(
                            useShader,
                            useResId,
                            useMapId,
                            clipX,
                            clipY,
                            clipW,
                            clipH,
                            x,
                            y,
                            z,
                            rotAngle,
                            rotCenterX,
                            rotCenterY,
                            scaleX,
                            scaleY,
                            priority,
                            myUniforms
                    );
                } else {
                    ret = new BatchDraw2DSpriteWMap(
                            useShader,
                            useResId,
                            useMapId,
                            clipX,
                            clipY,
                            clipW,
                            clipH,
                            x,
                            y,
                            z,
                            rotAngle,
                            rotCenterX,
                            rotCenterY,
                            scaleX,
                            scaleY,
                            priority,
                            myUniforms
                    );
                    this.batchDraw2DSpriteWMapCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Takes integer left, top, bw and bh plus depth, priority and uniforms. Unlike the sprite
     * getters, it has no texture, clip, rotation or scale arguments.
     */
    public BatchDraw2DRect getBatchDraw2DRectCall(
            String shader,
            int left,
            int top,
            float z,
            int bw,
            int bh,
            int priority,
            List<Pair<Integer, Float>> myUniforms) {
        BatchDraw2DRect ret;
        if (!this.enabled) {
            ret = new BatchDraw2DRect(
                    shader,
                    left,
                    top,
                    z,
                    bw,
                    bh,
                    priority,
                    myUniforms
            );
        } else {
            // Rectangles use their own pool, so they never receive a reused sprite object.
            synchronized (this.batchDraw2DRectCaches) {
                if (this.batchDraw2DRectCaches.isCacheAvailable()) {
                    ret = this.batchDraw2DRectCaches.getCache();
                    ret.set(
                            shader,
                            left,
                            top,
                            z,
                            bw,
                            bh,
                            priority,
                            myUniforms
                    );
                } else {
                    ret = new BatchDraw2DRect(
                            shader,
                            left,
                            top,
                            z,
                            bw,
                            bh,
                            priority,
                            myUniforms
                    );
                    this.batchDraw2DRectCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Takes exactly the same sixteen parameters as getBatchDraw2DSpriteCall but returns a
     * BatchDraw2DSpriteBefore3D from a separate pool, so the two kinds never share reused objects.
     */
    public BatchDraw2DSpriteBefore3D getBatchDraw2DSpriteBefore3DCall(
            String useShader,
            int useTexId,
            int clipX,
            int clipY,
            int clipW,
            int clipH,
            float posX,
            float posY,
            float z,
            float rotAngle,
            int rotCenterX,
            int rotCenterY,
            float scaleX,
            float scaleY,
            int priority,
            List<Pair<Integer, Float>> myUniforms) {
        BatchDraw2DSpriteBefore3D ret;
        if (!this.enabled) {
            ret = new BatchDraw2DSpriteBefore3D(
                    useShader,
                    useTexId,
                    clipX,
                    clipY,
                    clipW,
                    clipH,
                    posX,
                    posY,
                    z,
                    rotAngle,
                    rotCenterX,
                    rotCenterY,
                    scaleX,
                    scaleY,
                    priority,
                    myUniforms
            );
        } else {
            // A caller of getBatchDraw2DSpriteCall holds a different monitor and is not blocked by
            // this one.
            synchronized (this.batchDraw2DSpriteBefore3DCaches) {
                if (this.batchDraw2DSpriteBefore3DCaches.isCacheAvailable()) {
                    ret = this.batchDraw2DSpriteBefore3DCaches.getCache();
                    ret.set(
                            useShader,
                            useTexId,
                            clipX,
                            clipY,
                            clipW,
                            clipH,
                            posX,
                            posY,
                            z,
                            rotAngle,
                            rotCenterX,
                            rotCenterY,
                            scaleX,
                            scaleY,
                            priority,
                            myUniforms
                    );
                } else {
                    ret = new BatchDraw2DSpriteBefore3D(
                            useShader,
                            useTexId,
                            clipX,
                            clipY,
                            clipW,
                            clipH,
                            posX,
                            posY,
                            z,
                            rotAngle,
                            rotCenterX,
                            rotCenterY,
                            scaleX,
                            scaleY,
                            priority,
                            myUniforms
                    );
                    this.batchDraw2DSpriteBefore3DCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Argument order differs from getModelDrawCall: shader, mrf, max_time, t and animationName
     * come before the nine transform floats, followed by reduction, the integer d, frustum and
     * offsetByBBox. A caller ported from the model getters must reorder accordingly.
     */
    public SpriteMeshDraw getSpriteMeshDrawCalll(
            String modelName,
            String shader,
            String mrf,
            float max_time,
            float t,
            String animationName,
            float x,
            float y,
            float z,
            float rx,
            float ry,
            float rz,
            float sx,
            float sy,
            float sz,
            float reduction,
            int d,
            boolean frustum,
            boolean offsetByBBox) {
        SpriteMeshDraw ret;
        if (!this.enabled) {
            ret = new SpriteMeshDraw(
                    modelName,
                    shader,
                    mrf,
                    max_time,
                    t,
                    animationName,
                    x,
                    y,
                    z,
                    rx,
                    ry,
                    rz,
                    sx,
                    sy,
                    sz,
                    reduction,
                    d,
                    frustum,
                    offsetByBBox
            );
        } else {
            // Locks the sprite-mesh pool for the availability check and the following reuse or
            // growth.
            synchronized (this.spriteMeshDrawCaches) {
                if (this.spriteMeshDrawCaches.isCacheAvailable()) {
                    ret = this.spriteMeshDrawCaches.getCache();
                    // All nineteen arguments overwrite the reused command in the constructor's
                    // order.
                    ret.set(
                            modelName,
                            shader,
                            mrf,
                            max_time,
                            t,
                            animationName,
                            x,
                            y,
                            z,
                            rx,
                            ry,
                            rz,
                            sx,
                            sy,
                            sz,
                            reduction,
                            d,
                            frustum,
                            offsetByBBox
                    );
                } else {
                    ret = new SpriteMeshDraw(
                            modelName,
                            shader,
                            mrf,
                            max_time,
                            t,
                            animationName,
                            x,
                            y,
                            z,
                            rx,
                            ry,
                            rz,
                            sx,
                            sy,
                            sz,
                            reduction,
                            d,
                            frustum,
                            offsetByBBox
                    );
                    this.spriteMeshDrawCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Takes parallel arrays names, useShader, mrfName, max_time, t and animationName with one
     * shared transform. Here x and y are integers, unlike getSpriteMeshDrawCalll. The method does
     * not check that the array lengths agree, and it adds a yawPitchRoll flag before frustum.
     */
    public SpriteMultiMeshDraw getSpriteMultiMeshDrawCall(
            String[] names,
            String[] useShader,
            String[] mrfName,
            float[] max_time,
            float[] t,
            String[] animationName,
            int x,
            int y,
            float z,
            float rx,
            float ry,
            float rz,
            float sx,
            float sy,
            float sz,
            float reduction,
            int d,
            boolean yawPitchRoll,
            boolean frustum) {
        SpriteMultiMeshDraw ret;
        if (!this.enabled) {
            ret = new SpriteMultiMeshDraw(
                    names,
                    useShader,
                    mrfName,
                    max_time,
                    t,
                    animationName,
                    x,
                    y,
                    z,
                    rx,
                    ry,
                    rz,
                    sx,
                    sy,
                    sz,
                    reduction,
                    d,
                    yawPitchRoll,
                    frustum
            );
        } else {
            // Multi-mesh commands have their own pool, distinct from the single sprite-mesh pool
            // above.
            synchronized (this.spriteMultiMeshDrawCaches) {
                if (this.spriteMultiMeshDrawCaches.isCacheAvailable()) {
                    ret = this.spriteMultiMeshDrawCaches.getCache();
                    // The array references from this call replace those held by the reused object;
                    // this method makes no copies of them.
                    ret.set(
                            names,
                            useShader,
                            mrfName,
                            max_time,
                            t,
                            animationName,
                            x,
                            y,
                            z,
                            rx,
                            ry,
                            rz,
                            sx,
                            sy,
                            sz,
                            reduction,
                            d,
                            yawPitchRoll,
                            frustum
                    );
                } else {
                    ret = new SpriteMultiMeshDraw(
                            names,
                            useShader,
                            mrfName,
                            max_time,
                            t,
                            animationName,
                            x,
                            y,
                            z,
                            rx,
                            ry,
                            rz,
                            sx,
                            sy,
                            sz,
                            reduction,
                            d,
                            yawPitchRoll,
                            frustum
                    );
                    this.spriteMultiMeshDrawCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Carries mrfUniqueKey, a texture resource id, a render target index, the capture flag and the
     * indices and values arrays, all passed through unchanged.
     */
    public SetPostProcess getSetPostProcessCall(
            String mrfUniqueKey,
            int texResId,
            int renderTargetIdx,
            boolean capture,
            int[] indices,
            float[] values) {
        SetPostProcess ret;
        if (!this.enabled) {
            ret = new SetPostProcess(
                    mrfUniqueKey,
                    texResId,
                    renderTargetIdx,
                    capture,
                    indices,
                    values
            );
        } else {
            // Pooled like the draw commands. Only the argument-free DisablePostProcess escapes
            // pooling.
            synchronized (this.setPostProcessCaches) {
                if (this.setPostProcessCaches.isCacheAvailable()) {
                    ret = this.setPostProcessCaches.getCache();
                    ret.set(
                            mrfUniqueKey,
                            texResId,
                            renderTargetIdx,
                            capture,
                            indices,
                            values
                    );
                } else {
                    ret = new SetPostProcess(
                            mrfUniqueKey,
                            texResId,
                            renderTargetIdx,
                            capture,
                            indices,
                            values
                    );
                    this.setPostProcessCaches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Returns the one shared instance in both modes. Every caller gets the same object, it never
     * enters a pool, and it is not affected by clear or onSwitchFrame.
     */
    public DisablePostProcess getDisablePostProcessCall() {
        return this.disablePostProcessCache;
    }

    /**
     * First of ten near-identical getters, one per SetExpansion type. Each wraps a single float,
     * with its own pool and its own lock.
     */
    public SetExpansion1 getSetExpansion1Call(float value) {
        SetExpansion1 ret;
        if (!this.enabled) {
            ret = new SetExpansion1(
                    value
            );
        } else {
            // Locks only the SetExpansion1 pool, so setting different expansion slots from
            // different threads does not contend.
            synchronized (this.setExpansion1Caches) {
                if (this.setExpansion1Caches.isCacheAvailable()) {
                    ret = this.setExpansion1Caches.getCache();
                    ret.set(
                            value
                    );
                } else {
                    ret = new SetExpansion1(
                            value
                    );
                    this.setExpansion1Caches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Same single-float pattern for SetExpansion2 with its own pool.
     */
    public SetExpansion2 getSetExpansion2Call(float value) {
        SetExpansion2 ret;
        if (!this.enabled) {
            ret = new SetExpansion2(
                    value
            );
        } else {
            synchronized (this.setExpansion2Caches) {
                if (this.setExpansion2Caches.isCacheAvailable()) {
                    ret = this.setExpansion2Caches.getCache();
                    ret.set(
                            value
                    );
                } else {
                    ret = new SetExpansion2(
                            value
                    );
                    this.setExpansion2Caches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Same single-float pattern for SetExpansion3.
     */
    public SetExpansion3 getSetExpansion3Call(float value) {
        SetExpansion3 ret;
        if (!this.enabled) {
            ret = new SetExpansion3(
                    value
            );
        } else {
            synchronized (this.setExpansion3Caches) {
                if (this.setExpansion3Caches.isCacheAvailable()) {
                    ret = this.setExpansion3Caches.getCache();
                    ret.set(
                            value
                    );
                } else {
                    ret = new SetExpansion3(
                            value
                    );
                    this.setExpansion3Caches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Same single-float pattern for SetExpansion4.
     */
    public SetExpansion4 getSetExpansion4Call(float value) {
        SetExpansion4 ret;
        if (!this.enabled) {
            ret = new SetExpansion4(
                    value
            );
        } else {
            synchronized (this.setExpansion4Caches) {
                if (this.setExpansion4Caches.isCacheAvailable()) {
                    ret = this.setExpansion4Caches.getCache();
                    ret.set(
                            value
                    );
                } else {
                    ret = new SetExpansion4(
                            value
                    );
                    this.setExpansion4Caches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Same single-float pattern for SetExpansion5.
     */
    public SetExpansion5 getSetExpansion5Call(float value) {
        SetExpansion5 ret;
        if (!this.enabled) {
            ret = new SetExpansion5(
                    value
            );
        } else {
            synchronized (this.setExpansion5Caches) {
                if (this.setExpansion5Caches.isCacheAvailable()) {
                    ret = this.setExpansion5Caches.getCache();
                    ret.set(
                            value
                    );
                } else {
                    ret = new SetExpansion5(
                            value
                    );
                    this.setExpansion5Caches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Same single-float pattern for SetExpansion6.
     */
    public SetExpansion6 getSetExpansion6Call(float value) {
        SetExpansion6 ret;
        if (!this.enabled) {
            ret = new SetExpansion6(
                    value
            );
        } else {
            synchronized (this.setExpansion6Caches) {
                if (this.setExpansion6Caches.isCacheAvailable()) {
                    ret = this.setExpansion6Caches.getCache();
                    ret.set(
                            value
                    );
                } else {
                    ret = new SetExpansion6(
                            value
                    );
                    this.setExpansion6Caches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Same single-float pattern for SetExpansion7.
     */
    public SetExpansion7 getSetExpansion7Call(float value) {
        SetExpansion7 ret;
        if (!this.enabled) {
            ret = new SetExpansion7(
                    value
            );
        } else {
            synchronized (this.setExpansion7Caches) {
                if (this.setExpansion7Caches.isCacheAvailable()) {
                    ret = this.setExpansion7Caches.getCache();
                    ret.set(
                            value
                    );
                } else {
                    ret = new SetExpansion7(
                            value
                    );
                    this.setExpansion7Caches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Same single-float pattern for SetExpansion8.
     */
    public SetExpansion8 getSetExpansion8Call(float value) {
        SetExpansion8 ret;
        if (!this.enabled) {
            ret = new SetExpansion8(
                    value
            );
        } else {
            synchronized (this.setExpansion8Caches) {
                if (this.setExpansion8Caches.isCacheAvailable()) {
                    ret = this.setExpansion8Caches.getCache();
                    ret.set(
                            value
                    );
                } else {
                    ret = new SetExpansion8(
                            value
                    );
                    this.setExpansion8Caches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Same single-float pattern for SetExpansion9.
     */
    public SetExpansion9 getSetExpansion9Call(float value) {
        SetExpansion9 ret;
        if (!this.enabled) {
            ret = new SetExpansion9(
                    value
            );
        } else {
            synchronized (this.setExpansion9Caches) {
                if (this.setExpansion9Caches.isCacheAvailable()) {
                    ret = this.setExpansion9Caches.getCache();
                    ret.set(
                            value
                    );
                } else {
                    ret = new SetExpansion9(
                            value
                    );
                    this.setExpansion9Caches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Last expansion getter, for SetExpansion10. Its pool is the final entry in allCaches.
     */
    public SetExpansion10 getSetExpansion10Call(float value) {
        SetExpansion10 ret;
        if (!this.enabled) {
            ret = new SetExpansion10(
                    value
            );
        } else {
            synchronized (this.setExpansion10Caches) {
                if (this.setExpansion10Caches.isCacheAvailable()) {
                    ret = this.setExpansion10Caches.getCache();
                    ret.set(
                            value
                    );
                } else {
                    ret = new SetExpansion10(
                            value
                    );
                    this.setExpansion10Caches.addCache(ret);
                }
            }
        }
        return ret;
    }

    /**
     * With caching on, this getter uses no pool. It returns the odd or even instance for the
     * current parity and overwrites it in place without a lock. Within one frame, every call
     * returns the same object, so the last call's x, y and z are what that object holds. After one
     * onSwitchFrame, the other instance is used, so the object handed out in the previous frame
     * keeps its values.
     */
    public SetCameraClipPoint getSetCameraClipPointCall(float x, float y, float z) {
        SetCameraClipPoint ret;
        // Caching off: a new clip point on each call, unrelated to parity.
        if (!this.enabled) {
            ret = new SetCameraClipPoint(
                    x,
                    y,
                    z
            );
        } else {
            // Trace: from the initial false, one onSwitchFrame while enabled makes oddFrame true
            // and selects setCameraClipPointOddCache; the next switch selects
            // setCameraClipPointEvenCache.
            if (this.oddFrame) {
                ret = this.setCameraClipPointOddCache;
            } else {
                ret = this.setCameraClipPointEvenCache;
            }
            // Writes into a shared instance, so any earlier holder of this same object in the
            // current frame sees the new x, y, z as well.
            ret.set(
                    x,
                    y,
                    z
            );
        }
        return ret;
    }

    /**
     * Argument-free command, returned as the same object on every call and in both modes.
     */
    public EnableBGCCapture getEnableBGCCaptureCall() {
        return this.enableBGCCaptureCache;
    }

    /**
     * Same fixed-object behaviour as the enable getter above.
     */
    public DisableBGCCapture getDisableBGCCaptureCall() {
        return this.disableBGCCaptureCache;
    }

    /**
     * Shared single instance for the cut-in enable command.
     */
    public EnableCutin getEnableCutinCall() {
        return this.enableCutinCache;
    }

    /**
     * Shared single instance for the cut-in disable command.
     */
    public DisableCutin getDisableCutinCall() {
        return this.disableCutinCache;
    }

    /**
     * Shared single instance for the cut-in background enable command.
     */
    public EnableCutinBG getEnableCutinBGCall() {
        return this.enableCutinBGCache;
    }

    /**
     * Shared single instance for the cut-in background disable command, the last of the six fixed
     * objects.
     */
    public DisableCutinBG getDisableCutinBGCall() {
        return this.disableCutinBGCache;
    }

    /**
     * Passes a shader name, texture id, four floats m00 to m11 and a uvOffsetX, uvOffsetY pair.
     * Like the clip point, it alternates between two fixed instances by frame parity instead of
     * using a pool.
     */
    public DrawCutinBG getDrawCutinBGCall(
            String shader,
            int useTexId,
            float m00,
            float m01,
            float m10,
            float m11,
            float uvOffsetX,
            float uvOffsetY) {
        DrawCutinBG ret;
        if (!this.enabled) {
            // Caching off: a new command per call, built from the same eight arguments.
            ret = new DrawCutinBG(
                    shader,
                    useTexId,
                    m00,
                    m01,
                    m10,
                    m11,
                    uvOffsetX,
                    uvOffsetY
            );
        } else {
            // The parity read here is the value onSwitchFrame last set. With caching enabled but
            // onSwitchFrame never called, every call uses the even instance, since oddFrame starts
            // false.
            if (this.oddFrame) {
                ret = this.drawCutinBGOddCache;
            } else {
                ret = this.drawCutinBGEvenCache;
            }
            // Overwrites all eight fields of the chosen instance, replacing the null shader and
            // zeros it was constructed with on first use.
            ret.set(
                    shader,
                    useTexId,
                    m00,
                    m01,
                    m10,
                    m11,
                    uvOffsetX,
                    uvOffsetY
            );
        }
        // Returns either a fresh object or one of the two shared instances, so a caller cannot
        // assume it owns the result while caching is on.
        return ret;
    }
}
