/*
 * Single shared coordinator for the current camera, the one cut-in camera, pinch zoom state and
 * the vertical angle rules for point auto-rotate cameras. Camera creation and change application
 * go to callbacks, which must be set before createCamera or applyCameraChanges is called, or a
 * NullPointerException is thrown. Zoom flows from updateCameraZoomParam, which turns a pinch scale
 * change into a clamped zoom, through setCameraZoom into the current camera when zoom is enabled.
 * The Y-angle helpers compute adjustment rates from descent and collision, and
 * adjustYAngleOfPointAutoRotCamera applies a rate only inside the 0 to 50 range unless backing
 * out.
 */
package com.veldevo.mmoframework.gl3d.camera;

import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

public class CameraManager{
    private static final String TAG = "CameraManager";
    private static CameraManager self = new CameraManager();

    private static final float DEFAULT_Y_ANGLE				= 0.0f;
    private static final float MAX_Y_ANGLE_ZOOM			= 50.0f;
    private static final float MIN_Y_ANGLE					= 0.0f;
    /**
     * Zoom values above this switch on slide mode.
     */
    private static final float CAMERA_SLIDE_MODE_BOUND     = 7.0f;

    /**
     * May be null: setCameraZoom then returns the default zoom, setShake does nothing and the
     * Y-angle adjustment returns false.
     */
    Camera currentCamera;

    private float yAngle = DEFAULT_Y_ANGLE;
    private float cameraZoomParam = Camera.DEFAULT_ZOOM_FACTOR;
    /**
     * Pinch scale at the last zoom update; it is the divisor in updateCameraZoomParam, which is
     * why setPrevScaleFactor keeps it positive.
     */
    private float prevScaleFactor = Camera.DEFAULT_ZOOM_FACTOR;
    boolean cameraUpdated = false;
    private boolean enableZoom = false;
    private boolean cameraSlideMode = false;

    private Vector3F keepPositionOfPointAutoRotCamera = new Vector3F();
    private Vector3F keepRotationOfPointAutoRotCamera = new Vector3F();

    /**
     * Amount the camera is currently raised by; it limits how far a decrease can go and is
     * subtracted in setYAngle.
     */
    private float adjustYAngle = MIN_Y_ANGLE;

    private boolean cameraCollisionAdjust = false;

    /**
     * Single cut-in camera shared by all callers, created together with the manager.
     */
    private final CameraCutin cameraCutin = new CameraCutin<>();

    private CameraCreator cameraCreator = null;
    private CameraChanger cameraChanger = null;


    public void applyCameraChanges() {
        cameraChanger.applyCameraChanges();
    }

    public static interface CameraCreator {
        public PointCamera createCamera();
    }

    public static interface CameraChanger {
        void applyCameraChanges();
    }

    public static CameraManager get(){
        return self;
    }

    public void setCurrentCamera(Camera camera){
        this.currentCamera = camera;
    }

    public void setCameraCreator(CameraCreator cameraCreator) {
        this.cameraCreator = cameraCreator;
    }

    public void setCameraChanger(CameraChanger cameraChanger) {
        this.cameraChanger = cameraChanger;
    }

    public PointCamera createCamera() {
        return cameraCreator.createCamera();
    }

    public Camera getCurrentCamera(){
        return currentCamera;
    }

    public boolean isCameraUpdated() {
        return cameraUpdated;
    }

    public void setCameraUpdated(boolean updated) {
        cameraUpdated = updated;
    }

    /**
     * True when the rate is a decrease and the angle is already at or below zero.
     */
    public boolean needToBack(float nowYAngle, float adjustYAngle) {
        return adjustYAngle < 0.0f && nowYAngle <= 0.0f;
    }

    public boolean checkTheLimitsOfYAngleForMoving(float nowYAngle, boolean needBack) {
        return needBack || (0f < nowYAngle && nowYAngle < getMaxYAngle());
    }

    public boolean checkTheLimitsOfYAngle(float nowYAngle){
        return  (0f < nowYAngle && nowYAngle < getMaxYAngle());
    }

    /**
     * Copies the values into the kept vectors, so later camera motion does not change them; any
     * other camera type only logs an error.
     */
    public void keepPositionAndRotationForPointAutoRotCamera() {
        if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(),"keepPositionAndRotationForPointAutoRotCamera");
        }
        if (currentCamera instanceof PointAutoRotCamera) {
            keepPositionOfPointAutoRotCamera.set(currentCamera.getPosition());
            keepRotationOfPointAutoRotCamera.set(currentCamera.getRotation());
        } else {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "error: currentCamera is not PointAutoRotCamera");
            }
        }
    }

    public Vector3F getKeepPositionOfPointAutoRotCamera() {
        return keepPositionOfPointAutoRotCamera;
    }

    public Vector3F getKeepRotationOfPointAutoRotCamera() {
        return keepRotationOfPointAutoRotCamera;
    }

    public void setCameraCollisionAdjust(boolean isAdjust) {
        cameraCollisionAdjust = isAdjust;
    }

    public boolean isCameraCollisionAdjust() {
        return cameraCollisionAdjust;
    }

    /**
     * Applies yAngleRate to the current point auto-rotate camera if the result is allowed, and
     * reports whether it moved. Example: at 49, a rate of 2 gives 51, which is outside 0 to 50, so
     * nothing changes and false is returned.
     */
    public boolean adjustYAngleOfPointAutoRotCamera(float yAngleRate, boolean backView) {
        Camera camera = getCurrentCamera();
        if (camera instanceof PointAutoRotCamera) {

            float nowYAngle = ((PointAutoRotCamera) camera).getFollowViewYAngle();

            boolean needBack = backView
                    ? true
                    : needToBack(nowYAngle, yAngleRate);

            // When backing out of a decrease at or below zero, the rate is negated, turning -2
            // into +2; with backView set, the rate is kept as given.
            if (needBack) {
                if (!backView) {
                    yAngleRate *= -1.0f;
                }
            } else {

                // 角度を減らす場合、カメラを上げているときのみ戻すことができる
                if (yAngleRate < 0.0f && adjustYAngle < Math.abs(yAngleRate)) {
                    // A decrease bigger than adjustYAngle is replaced by a decrease of adjustYAngle.
                    yAngleRate = -adjustYAngle;
                }
            }

            // needBack bypasses the range check, so a back move can leave the 0 to 50 range.
            boolean success = checkTheLimitsOfYAngleForMoving(nowYAngle + yAngleRate, needBack);
            if (success) {
                ((PointAutoRotCamera) getCurrentCamera()).incrFollowViewYAngle(yAngleRate);
                return true;
            }
        }
        return false;
    }

    /**
     * プレイヤーが段差など移動時に下降する場合、カメラのY角度を変更するための値を取得する.<br>
     * カメラの向きを変えることで下降時のめまいを防止する
     *
     * @return カメラのY角度変更値の割合。正の時が上げる方向で負の時が下げる方向<br>
     *         変更なしの場合は0が返り値となる
     */
    public float getAdjustYAngleFromGoingDown(Vector3F nowPos, Vector3F prevPos) {
        // Example: a drop from 1.0 to 0.85 is 0.15, at least 0.13, so 2 is returned; a drop of 0.1
        // or any rise returns 0.
        final float downAdjustRate = 2.0f;
        final float downYLimit = 0.13f;
        float adjustYAngle = 0;

        // 下降しているか判定
        boolean isGoingDown = nowPos.getY() < prevPos.getY();
        if (isGoingDown) {
            // 下降の距離が規定値より大きいか判定
            float distY		= prevPos.distanceY(nowPos);
            boolean moveLarge = distY >= downYLimit;
            if (moveLarge) {
                adjustYAngle = downAdjustRate;
            }
        }

        return adjustYAngle;
    }

    /**
     * Returns +2 only when the camera hits an object and distance / cameraObjectRadius exceeds
     * collisionDistance, otherwise -2. Example: distance 3 and radius 1.5 give 2, so with a
     * collisionDistance of 1.5 the angle goes up.
     */
    public float getAdjustYAngleFromCollision(boolean isHitCamera2Obj, float distance, float collisionDistance, float cameraObjectRadius){
        final float adjustRate = 2.0f;
        float cameraAdjustYAngle = adjustRate;

        if(isHitCamera2Obj){//当たっている場合
            float calc_objDistance		= distance/cameraObjectRadius;
            boolean isAdjustUp		= calc_objDistance > collisionDistance;
            if(isAdjustUp == false){
                //角度を落とす
                cameraAdjustYAngle *= -1.0f;
            }
        }else{
            //角度を落とす
            cameraAdjustYAngle *= -1.0f;
        }

        return cameraAdjustYAngle;
    }

    public void setAdjustYAngle(float adjustYAngle) {
        this.adjustYAngle = adjustYAngle;
    }

    public float getMaxYAngle() {
        return MAX_Y_ANGLE_ZOOM;
    }

    public float getMinYAngle() {
        return MIN_Y_ANGLE;
    }

    public float getDefaultYAngle() {
        return DEFAULT_Y_ANGLE;
    }

    public float getYAngle() {
        return yAngle;
    }

    /**
     * Stores the angle minus adjustYAngle, floored at zero: 10 with an adjustment of 3 gives 7,
     * while 2 gives 0.
     */
    public void setYAngle(float yAngle) {
        if(yAngle - adjustYAngle < 0.0f)
        {
            this.yAngle = 0.0f;
        }
        else
        {
            this.yAngle = yAngle - adjustYAngle;
        }
    }

    public CameraCutin getCameraCutin() {
        return cameraCutin;
    }

    public void setShake(int startFrame, int time, float[] posOscillationAmplitude, float[] posOscillationFrequency, float[] rotOscillationAmplitude, float[] rotOscillationFrequency, float targetRange , Vector3F targetPos) {
        Camera camera = getCurrentCamera();
        if(camera != null){
            camera.setShake(startFrame,time,posOscillationAmplitude,posOscillationFrequency,rotOscillationAmplitude,rotOscillationFrequency, targetRange, targetPos);
        }
    }


    /**
     * Returns the zoom that applies: the default when there is no camera, otherwise param itself.
     * The camera, the stored zoom and slide mode change only while zoom is enabled.
     */
    public float setCameraZoom(float param){
        if(currentCamera == null){
            param = Camera.DEFAULT_ZOOM_FACTOR;
        }else{

            if(enableZoom) {
                currentCamera.setZoomFactor(param);
                cameraZoomParam = param;
                if(cameraZoomParam > CAMERA_SLIDE_MODE_BOUND){
                    cameraSlideMode = true;
                }else{
                    cameraSlideMode = false;
                }
            }
        }
        return param;
    }

    /**
     * Scales the stored zoom by the relative pinch change since the last call and clamps it to 2.4
     * through 15. Example: a previous scale of 1.0 and a current scale of 1.2 give a change of
     * 0.2, so 2.4 becomes 2.88.
     */
    public void updateCameraZoomParam(float currentScaleFactor){
        float change_factor = (currentScaleFactor - prevScaleFactor) / prevScaleFactor;
        float newZoomParam = cameraZoomParam * (1+change_factor);

        /*最小、最大のズーム幅を設定*/
        if(newZoomParam <= Camera.DEFAULT_ZOOM_FACTOR){
            newZoomParam = Camera.DEFAULT_ZOOM_FACTOR;
        }else if(newZoomParam >= Camera.MAX_ZOOM_FACTOR){
            newZoomParam = Camera.MAX_ZOOM_FACTOR;
        }
        setCameraZoom(newZoomParam);
        // Recorded even when zoom is disabled, so the next change is measured from here.
        prevScaleFactor = currentScaleFactor;
    }

    public float getCameraZoomParam() {
        return cameraZoomParam;
    }

    public boolean isEnableZoom() {
        return enableZoom;
    }

    public void setEnableZoom(boolean enableZoom) {
        this.enableZoom = enableZoom;
    }

    public boolean isCameraSlideMode() {
        return cameraSlideMode;
    }

    public void setPrevScaleFactor(float prevScaleFactor) {
        // Float.MIN_VALUE is the smallest positive float, so zero and negative scales are ignored
        // and the divisor stays positive.
        if(prevScaleFactor < Float.MIN_VALUE)
           return;
        this.prevScaleFactor = prevScaleFactor;
    }

}
