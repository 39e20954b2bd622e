/*
 * Places a camera around a followed view. updateCameraPosRot reads the target's position and
 * rotation and passes them to updatePosRotCore. That method puts the inherited pos at the given
 * distance along a heading opposite the target's rotation X, raised by the elevation yAngle, then
 * turns rot's Y to face the target. setFollowView sets the target, distance, elevation, reset
 * angle and collision mode together. The incrementers change elevation, wrapped into [0, 360), and
 * distance. Once setMapInfo has run, the elevation starts from CameraManager and each update
 * writes it back, so the shared CameraManager angle follows this camera.
 */
package com.veldevo.mmoframework.gl3d.camera;

import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

/**
 * カメラ
 *
 */
public class FollowCamera extends Camera {
    /** ビューポインとY軸オフセット初期値 */
    public static final float DEFAULT_OFFSET_Y = 2.9f;

    /** ズームする時Y軸オフセット値 */
    protected static final float ZOOM_OFFSET_Y = 1.3f;

    /** カメラが映すプレイヤー参照 */
    protected PreparableView following = null;

    /** Y軸回転角度 */
    protected float yAngle;

    /** マップ情報が設定済みか。設定後はY軸回転角度を CameraManager に反映する */
    private boolean setMapInfo = false;

    /** カメラからフォーカスしている PreparableView の距離 */
    private float distanceToTarget = 0.0f;

    /**
     * ビュー距離
     * つまり following のビュー位置からカメラまでのベクトルの距離
     */
    protected float distance;

    /**
     * Used only when adjustAndCheckCollision is on. Y is added to the camera height. Z lengthens
     * the horizontal arm fully at yAngle 0 and not at all at 90 degrees.
     */
    protected Vector3F posOffest = new Vector3F();

    /**
     * When adjustAndCheckCollision is on, this is added to the target's Y to make the aim point;
     * the camera position does not change.
     */
    protected float viewPointOffsetY;

    protected float zoomOffsetY;

    private boolean adjustAndCheckCollision = false;

    /** カメラ角度 Y 復帰値 */
    private float resetToYAngle;

    public FollowCamera() {
    }

    /**
     * フォローカメラを設定します。
     *
     * followするViewとカメラの距離、Y軸回転角も設定してください。
     *
     * @param view
     * @param distance カメラからビューまでの距離
     */
    public void setFollowView(PreparableView view, float distance, float yAngle) {
        setFollowView(view, distance, yAngle, true);
    }

    /**
     * フォローカメラを設定します。
     *
     * followするViewとカメラの距離、Y軸回転角も設定してください。
     *
     * @param view
     * @param distance カメラからビューまでの距離
     */
    public void setFollowView(PreparableView view, float distance, float yAngle, boolean adjustAndCheckCollision) {
        // Keeps the elevation given here so getResetToYAngle can still return it after
        // incrFollowViewYAngle or setYAngle change yAngle.
        resetToYAngle = yAngle;
        this.yAngle = yAngle;
        this.distance = distance;
        following = view;
        this.adjustAndCheckCollision = adjustAndCheckCollision;

        // Every full follow setup clears the CameraManager adjust angle.
        CameraManager.get().setAdjustYAngle(0.0f);
    }

    /**
     * フォロー対象のみ設定する。
     * @param view
     */
    public void setFollowView(PreparableView view) {
        // Only the target changes; distance, yAngle, resetToYAngle and the collision flag keep
        // their earlier values.
        following = view;
    }

    /**
     * 指定されたviewにフォーカスしているか
     * @param view
     * @return
     */
    public boolean isFocusing(PreparableView view) {
        return (following == view);
    }

    protected float getYAngle() {
        return yAngle;
    }

    protected void incYAngle(float angle) {
        this.yAngle += angle;
    }

    public void setYAngle(float angle) {
        this.yAngle = angle;
    }

    protected float getDistanceToTarget() {
        // With no target or no target position, the last computed distance is returned, which is 0
        // before any computation.
        if (null != following && null != following.getPosition()) {
            distanceToTarget = following.getPosition().distance(pos);
        }
        return distanceToTarget;
    }

    /**
     * マップ情報を設定する。Y軸回転角度を CameraManager から取得する
     *
     * @param combatMap 戦闘マップか
     */
    public void setMapInfo(boolean combatMap) {
        // yAngle is taken over from CameraManager; combatMap is only logged.
        yAngle = CameraManager.get().getYAngle();

        if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(), "setMapInfo combatMap:" + combatMap + ", angle:" + yAngle);
        }

        setMapInfo = true;
    }

    /*
     * (非 Javadoc)
     * @see com.veldevo.mmoframework.gl3d.camera.Camera#updateCameraPosRot()
     */
    protected void updateCameraPosRot() {
        if (null != following) {
            updatePosRotCore(following.getPosition(), following.getRotation());
        }

    }

    /**
     * 位置、回転により、カメラの座標とカメラの回転角を計算する。
     *
     * @param position 位置
     * @param rotation 回転
     */
    protected void updatePosRotCore(Vector3F position, Vector3F rotation) {

        if (adjustAndCheckCollision) {
            // The heading is the target's rotation X turned 180 degrees, putting the camera behind
            // the target. For example, rotation X 0 gives sinY 0 and cosY -1, so the camera moves
            // d units toward negative Z.
            float trotY = kDegToRad * ( rotation.getX() + 180.0f );
            float cameraY = kDegToRad * yAngle;

            float sinY = (float)Math.sin(trotY);
            float cosY = (float)Math.cos(trotY);
            float sinXY = (float)Math.sin(cameraY);
            float cosXY = (float)Math.cos(cameraY);
            float d = (distance+(1.0f-sinXY)*posOffest.getZ()) * cosXY;


            pos.setX(position.getX() + (d * sinY));
            pos.setY(position.getY() + posOffest.getY() + (distance * sinXY));
            pos.setZ(position.getZ() + (d * cosY));

            rot.setX(rotation.getX());
            Vector3F tmpPosition = new Vector3F(position);

            tmpPosition.add(0.0f, viewPointOffsetY, 0.0f);

            // Faces the raised point rather than the raw position, so the view tilts toward
            // viewPointOffsetY above the target.
            rot.setY((float)Math.toDegrees(pos.getYAngleTo(tmpPosition)));
            rot.setZ(rotation.getZ());
        } else {
            float trotY = kDegToRad * ( rotation.getX() + 180.0f );
            float cameraY = kDegToRad * getYAngle();

            float sinY = (float)Math.sin(trotY);
            float cosY = (float)Math.cos(trotY);
            float sinXY = (float)Math.sin(cameraY);
            float cosXY = (float)Math.cos(cameraY);
            // Worked case: distance 10 and yAngle 30 give sinXY 0.5 and d about 8.66. The camera
            // then sits 5 above the target and 8.66 away horizontally.
            float d = distance * cosXY;

            pos.setX(position.getX() + (d * sinY));
            pos.setY(position.getY() + (distance * sinXY));
            pos.setZ(position.getZ() + (d * cosY));

            rot.setX(rotation.getX());
            rot.setY((float)Math.toDegrees(pos.getYAngleTo(position)));
            rot.setZ(rotation.getZ());
        }

        // After setMapInfo, every update writes yAngle back so CameraManager holds the current
        // elevation.
        if (setMapInfo) {
            // Y軸回転角度を CameraManager に反映する
            CameraManager.get().setYAngle(yAngle);
        }
    }

    public float getFollowViewYAngle() {
        return getYAngle();
    }

    public void incrFollowViewYAngle(float value) {
        incYAngle(value);
        // Wraps into [0, 360): for example, 350 plus 20 gives 10, and 10 minus 30 gives 340.
        while (0 > getYAngle()) {
            incYAngle(360.0f);
        }
        while (360.0f <= getYAngle()) {
            incYAngle(-360.0f);
        }
    }

    public PreparableView getFollowing() {
        return following;
    }

    public float getResetToYAngle() {
        return resetToYAngle;
    }

    /**
     * The sum is stored as is; a negative distance flips the offsets and puts the camera on the
     * opposite side of the target.
     */
    public void incFollowViewDistance(float value) {
        distance += value;
    }
}
