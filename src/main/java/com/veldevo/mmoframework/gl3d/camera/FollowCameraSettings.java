/*
 * Holds five float settings for a follow camera: two angles, a distance, a Y offset relative to
 * the followed object and a zoom ratio. The constructor delegates to set, so both paths assign the
 * same fields.
 */
package com.veldevo.mmoframework.gl3d.camera;

public class FollowCameraSettings {

    /** カメラアングル */
    private float angleX, angleY;

    /** カメラ距離 */
    private float distance;

    /** 追従オブジェにたいするカメラのY方向のオフセット*/
    private float offY;

    /** ズームによる距離変化の比率 */
    private float zoomRatio;

    public FollowCameraSettings(float angleX, float angleY, float distance, float offY, float zoomRatio) {
        set(angleX, angleY, distance, offY, zoomRatio);
    }

    /**
     * Replaces all five values at once without checking them, so any float given is stored.
     */
    public void set(float angleX, float angleY, float distance, float offY, float zoomRatio) {
        this.angleX = angleX;
        this.angleY = angleY;
        this.distance = distance;
        this.offY = offY;
        this.zoomRatio = zoomRatio;
    }

    public float getAngleX() {
        return angleX;
    }

    public float getAngleY() {
        return angleY;
    }

    public float getDistance() {
        return distance;
    }

    public float getOffY() {
        return offY;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

}
